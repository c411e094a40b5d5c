/*
 * Supplies the SQL for ListMapper's insertList and updateListByPrimaryKey, whose method names
 * these match. Each resolves the dialect for the mapped statement, the entity class and its table
 * name, then lets the dialect write the statement.
 */
package com.nortavio.mybatis.provider;

import com.nortavio.mybatis.dialect.Dialect;
import com.nortavio.mybatis.util.MybatisUtil;

import org.apache.ibatis.mapping.MappedStatement;

import tk.mybatis.mapper.mapperhelper.MapperHelper;
import tk.mybatis.mapper.provider.ExampleProvider;

/**
 * list 的 Provider。
 *
 */
public class ListProvider extends ExampleProvider {

    public ListProvider(Class<?> mapperClass, MapperHelper mapperHelper) {
        super(mapperClass, mapperHelper);
    }

    public String insertList(MappedStatement ms) {
        Dialect dialect = MybatisUtil.getDialect(ms);
        Class<?> entityClass = getEntityClass(ms);
        // The table name comes from the entity class, not from the statement.
        String tableName = tableName(entityClass);
        return dialect.insertList(ms, entityClass, tableName);
    }

    public String updateListByPrimaryKey(MappedStatement ms) {
        Dialect dialect = MybatisUtil.getDialect(ms);
        Class<?> entityClass = getEntityClass(ms);
        String tableName = tableName(entityClass);
        return dialect.updateListByPrimaryKey(ms, entityClass, tableName);
    }

}
