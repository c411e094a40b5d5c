/*
 * Combines the tk.mybatis base, ids, condition and example mapper interfaces into one generic
 * mapper for entity type T.
 */
package com.nortavio.mybatis.support;

import tk.mybatis.mapper.annotation.RegisterMapper;
import tk.mybatis.mapper.common.ConditionMapper;
import tk.mybatis.mapper.common.ExampleMapper;
import tk.mybatis.mapper.common.IdsMapper;

@RegisterMapper
public interface BaseMapper<T> extends tk.mybatis.mapper.common.BaseMapper<T>, IdsMapper<T>, ConditionMapper<T>, ExampleMapper<T> {
}
