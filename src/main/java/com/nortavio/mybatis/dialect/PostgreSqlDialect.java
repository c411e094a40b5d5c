/*
 * Builds PostgreSQL statement text for the library. pageSql wraps an already bound query and
 * appends filter, sort and LIMIT/OFFSET text. insertList and updateListByPrimaryKey return MyBatis
 * script with a foreach over the parameter named list, binding each element as record. The column
 * set comes from the tk.mybatis entity metadata for the entity class.
 */
package com.nortavio.mybatis.dialect;

import com.nortavio.core.lang.BaseQuery;

import java.util.Set;
import java.util.stream.Collectors;

import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;

import tk.mybatis.mapper.entity.EntityColumn;
import tk.mybatis.mapper.mapperhelper.EntityHelper;

/**
 * PostgreSQL 方言。
 *
 */
public class PostgreSqlDialect extends BaseDialect {

    @Override
    public String pageSql(BoundSql boundSql, BaseQuery query) {
        StringBuilder sql = new StringBuilder();
        sql.append(" SELECT * FROM ( ");
        sql.append(boundSql.getSql());
        // The always-true WHERE keeps the statement valid when condition(query) appends nothing.
        sql.append(" ) TMP_QUERY WHERE 1 = 1 ");
        sql.append(condition(query));
        sql.append(sort(query));
        sql.append(" LIMIT ").append(query.getPageSize());
        // OFFSET skips the earlier pages: pageNum 2 with pageSize 1 gives OFFSET 1, the second row
        // after sorting.
        sql.append(" OFFSET ").append((query.getPageNum() - 1) * query.getPageSize());

        return sql.toString();
    }

    /**
     * 一条 INSERT，每条记录一行 VALUES
     */
    @Override
    public String insertList(MappedStatement ms, Class<?> entityClass, String tableName) {
        Set<EntityColumn> columns = EntityHelper.getColumns(entityClass);
        StringBuilder sql = new StringBuilder();
        sql.append(" INSERT INTO ").append(tableName).append(" ( ");
        sql.append(columns.stream().map(EntityColumn::getColumn).collect(Collectors.joining(", ")));
        sql.append(" ) VALUES ");
        sql.append("<foreach collection=\"list\" item=\"record\" separator=\",\"> ( ");
        // The same column set is iterated for names and placeholders, so each value lines up with
        // its column, and rows are comma-separated inside a single INSERT.
        sql.append(columns.stream().map(column -> column.getColumnHolder("record")).collect(Collectors.joining(", ")));
        sql.append(" ) </foreach>");

        return sql.toString();
    }

    /**
     * 每条记录一条按主键更新全部列的 UPDATE
     */
    @Override
    public String updateListByPrimaryKey(MappedStatement ms, Class<?> entityClass, String tableName) {
        Set<EntityColumn> columns = EntityHelper.getColumns(entityClass);
        StringBuilder sql = new StringBuilder();
        // Statements are joined with semicolons, one UPDATE per record. SET takes every non-id
        // column and WHERE ANDs every id column, so a composite key matches on all its parts.
        sql.append("<foreach collection=\"list\" item=\"record\" separator=\";\"> UPDATE ").append(tableName);
        sql.append(" SET ");
        sql.append(columns.stream().filter(column -> !column.isId())
                .map(column -> column.getColumnEqualsHolder("record")).collect(Collectors.joining(", ")));
        sql.append(" WHERE ");
        sql.append(columns.stream().filter(EntityColumn::isId)
                .map(column -> column.getColumnEqualsHolder("record")).collect(Collectors.joining(" AND ")));
        sql.append(" </foreach>");

        return sql.toString();
    }

}
