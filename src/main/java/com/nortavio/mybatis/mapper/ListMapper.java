package com.nortavio.mybatis.mapper;

import com.nortavio.mybatis.provider.ListProvider;

import java.util.List;

import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.UpdateProvider;

import tk.mybatis.mapper.annotation.RegisterMapper;

/**
 * list 的 mapper。
 *
 */
@RegisterMapper
public interface ListMapper<T> {

    /**
     * 插入对象集合，
     *
     * @param list 对象集合
     */
    @InsertProvider(type = ListProvider.class, method = "dynamicSQL")
    void insertList(List<T> list);

    /**
     * 根据主键更新实体对象（全部更新）。
     * <p>
     *
     * @param list 数据记录
     */
    @UpdateProvider(type = ListProvider.class, method = "dynamicSQL")
    void updateListByPrimaryKey(List<T> list);

}
