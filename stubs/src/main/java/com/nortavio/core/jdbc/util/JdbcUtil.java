// Stand-in for the maker's core library, which can't be had: only the members this project calls.
package com.nortavio.core.jdbc.util;

import com.alibaba.druid.filter.Filter;
import com.alibaba.druid.pool.DruidDataSource;
import com.nortavio.core.base.util.StringUtil;
import com.nortavio.core.jdbc.properties.DruidProperties;

import java.util.Arrays;

public final class JdbcUtil {

    /**
     * Builds a Druid pool from the properties, with the filters as its proxy filters. The pool
     * starts on its first connection.
     */
    public static DruidDataSource getDataSource(DruidProperties properties, Filter[] filters) {
        DruidDataSource dataSource = new DruidDataSource();
        dataSource.setDriverClassName(properties.getDriverClassName());
        dataSource.setUrl(properties.getUrl());
        dataSource.setUsername(properties.getUsername());
        dataSource.setPassword(properties.getPassword());
        if (StringUtil.isNotBlank(properties.getConnectionProperties())) {
            dataSource.setConnectionProperties(properties.getConnectionProperties());
        }
        if (StringUtil.isNotBlank(properties.getPasswordCallbackClassName())) {
            try {
                dataSource.setPasswordCallbackClassName(properties.getPasswordCallbackClassName());
            } catch (Exception e) {
                throw new IllegalArgumentException("Invalid password callback class", e);
            }
        }
        dataSource.setProxyFilters(Arrays.asList(filters));
        return dataSource;
    }
}
