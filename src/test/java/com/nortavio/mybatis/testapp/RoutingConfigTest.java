/*
 * Starts two separate contexts, one importing DefaultMybatisConfig and one MybatisConfig, each
 * with bean definition overriding allowed, and checks which alias the primary beans belong to.
 * assertPrimaryOn looks up the DataSource, SqlSessionFactory, PlatformTransactionManager and
 * SqlSessionTemplate beans by type. It compares them with the chosen alias's beans from
 * DataSourceConfig.
 */
package com.nortavio.mybatis.testapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.nortavio.mybatis.config.DataSourceConfig;
import com.nortavio.mybatis.config.DefaultMybatisConfig;
import com.nortavio.mybatis.config.MybatisConfig;

import javax.sql.DataSource;

import org.apache.ibatis.session.SqlSessionFactory;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.ImportAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * An application picks DefaultMybatisConfig or MybatisConfig for its primary beans.
 */
class RoutingConfigTest {

    /**
     * These empty holder classes only carry the auto-configuration import for their nested test.
     */
    @EnableAutoConfiguration
    @ImportAutoConfiguration(DefaultMybatisConfig.class)
    static class DefaultRouting {
    }

    @EnableAutoConfiguration
    @ImportAutoConfiguration(MybatisConfig.class)
    static class DruidRouting {
    }

    static void assertPrimaryOn(ApplicationContext context, String alias, Class<?> routingType, String database) {
        DataSourceConfig config = context.getBean(DataSourceConfig.class);
        DataSource dataSource = context.getBean(DataSource.class);
        // The data source must be exactly the given routing class, not a subclass, since class
        // objects are compared by identity.
        assertSame(routingType, dataSource.getClass());
        // Running current_database through the routing source proves which database it reaches.
        assertEquals(database, new JdbcTemplate(dataSource).queryForObject("SELECT current_database()", String.class));
        assertSame(config.getSqlSessionFactory(alias), context.getBean(SqlSessionFactory.class));
        assertSame(config.getTransactionManager(alias), context.getBean(PlatformTransactionManager.class));
        assertSame(config.getSqlSessionTemplate(alias), context.getBean(SqlSessionTemplate.class));
    }

    @Nested
    @SpringBootTest(classes = DefaultRouting.class, properties = "spring.main.allow-bean-definition-overriding=true")
    class WithDefaultMybatisConfig {

        @Test
        void primaryBeansAreDefaults(@Autowired ApplicationContext context) {
            // DefaultMybatisConfig makes the default alias primary, reaching database test.
            assertPrimaryOn(context, "default", DefaultMybatisConfig.RoutingDataSource.class, "test");
        }
    }

    @Nested
    @SpringBootTest(classes = DruidRouting.class, properties = "spring.main.allow-bean-definition-overriding=true")
    class WithMybatisConfig {

        @Test
        void primaryBeansAreDruids(@Autowired ApplicationContext context) {
            // MybatisConfig makes the druid alias primary, reaching database druid.
            assertPrimaryOn(context, "druid", MybatisConfig.RoutingDataSource.class, "druid");
        }
    }
}
