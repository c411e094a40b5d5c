/*
 * Chooses the SQL dialect for a mapped statement by asking its configured database which product
 * it is.
 */
package com.nortavio.mybatis.util;

import com.nortavio.mybatis.dialect.Dialect;
import com.nortavio.mybatis.dialect.PostgreSqlDialect;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.ibatis.mapping.MappedStatement;

/**
 * MyBatis 工具类
 *
 */
public final class MybatisUtil {

    /**
     * 按语句所在数据库的产品名取方言
     */
    public static Dialect getDialect(MappedStatement ms) {
        String database;
        // Each call borrows a connection from the statement's data source and returns it through
        // try-with-resources; a SQLException is rethrown unchecked.
        try (Connection connection = ms.getConfiguration().getEnvironment().getDataSource().getConnection()) {
            database = connection.getMetaData().getDatabaseProductName();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        // Only PostgreSQL, compared case-insensitively, gets a dialect; any other product name,
        // null included, ends in an UnsupportedOperationException naming it.
        if ("PostgreSQL".equalsIgnoreCase(database)) {
            return new PostgreSqlDialect();
        }
        throw new UnsupportedOperationException("No dialect for database " + database);
    }
}
