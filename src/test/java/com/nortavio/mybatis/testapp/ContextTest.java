/*
 * Base for the integration tests: one shared Spring Boot context, helpers for plain SQL on any
 * alias, and a reset before each test. The reset deletes every item row on each alias, so counts
 * start at zero.
 */
package com.nortavio.mybatis.testapp;

import com.nortavio.mybatis.config.DataSourceConfig;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * One context for all: aliases default (database test) and druid (database druid), item emptied on both.
 */
@SpringBootTest
public abstract class ContextTest {

    @Autowired
    protected DataSourceConfig dataSourceConfig;

    protected JdbcTemplate jdbc(String alias) {
        return new JdbcTemplate(dataSourceConfig.getDataSource(alias));
    }

    protected int count(String alias) {
        return jdbc(alias).queryForObject("SELECT count(*) FROM item", Integer.class);
    }

    @BeforeEach
    void emptyItems() {
        dataSourceConfig.getAlias().forEach(alias -> jdbc(alias).update("DELETE FROM item"));
    }
}
