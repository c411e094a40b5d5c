/*
 * Item mapper that TestApplication scans onto the primary session factory; currentDatabase names
 * the database its statements run on.
 */
package com.nortavio.mybatis.testapp.mapper;

import com.nortavio.mybatis.mapper.ListMapper;
import com.nortavio.mybatis.support.BaseMapper;
import com.nortavio.mybatis.testapp.Item;

import org.apache.ibatis.annotations.Select;

public interface ItemMapper extends BaseMapper<Item>, ListMapper<Item> {

    @Select("SELECT current_database()")
    String currentDatabase();
}
