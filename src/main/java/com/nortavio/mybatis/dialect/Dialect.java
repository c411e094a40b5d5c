package com.nortavio.mybatis.dialect;

import com.nortavio.core.lang.BaseQuery;
import com.nortavio.core.lang.PermissionQuery;

import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;

/**
 * 数据库方言，用于处理不同数据库的 SQL 差异。
 *
 */
public interface Dialect {

    /**
     * 查询总记录数的sql
     *
     * @param boundSql 原始SQL
     * @return 查询Count的Sql
     */
    String countSql(BoundSql boundSql);

    /**
     * 生成分页 SQL
     *
     * @param boundSql 原始SQL
     * @param query    分页对象
     * @return 分页 SQL
     */
    String pageSql(BoundSql boundSql, BaseQuery query);

    /**
     * 生成根据权限查询的 sql
     *
     * @param boundSql SQL
     * @param permissionQuery 权限
     * @return 数据权限 Sql
     */
    String permissionSql(BoundSql boundSql, PermissionQuery permissionQuery);

    /**
     * 生成集合 insert 的 sql
     *
     * @param ms mybatis 的配置
     * @param entityClass 实体的类
     * @param tableName 数据库表名
     * @return 批量插入的 sql
     */
    String insertList(MappedStatement ms, Class<?> entityClass, String tableName);

    /**
     * 生成集合 update 的 sql
     *
     * @param ms mybatis 的配置
     * @param entityClass 实体的类
     * @param tableName 数据库表名
     * @return 批量更新的 sql
     */
    String updateListByPrimaryKey(MappedStatement ms, Class<?> entityClass, String tableName);

}
