/*
 * Base for DAOs that run statements through an autowired SqlSessionTemplate field shared with
 * subclasses.
 */
package com.nortavio.mybatis.support;

import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 提供 sqlSessionTemplate 的一个抽象类，方便 Dao 的实现。
 *
 */
public abstract class AbstractDao {

    @Autowired
    protected SqlSessionTemplate sqlSessionTemplate;

}
