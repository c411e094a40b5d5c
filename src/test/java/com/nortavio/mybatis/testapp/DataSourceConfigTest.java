/*
 * Checks that each alias exposes its data source, session factory, transaction manager and session
 * template through DataSourceConfig and as beans named after the alias. It also checks that the
 * default alias's beans answer to the plain names, and that each alias reaches its own database.
 */
package com.nortavio.mybatis.testapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.nortavio.mybatis.testapp.druid.DruidItemMapper;
import com.nortavio.mybatis.testapp.mapper.ItemMapper;

import org.junit.jupiter.api.Test;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

class DataSourceConfigTest extends ContextTest {

    @Autowired
    private ApplicationContext context;

    // Injecting the lazy druid mapper adds it to the druid factory's configuration.
    @Autowired
    private DruidItemMapper druidItemMapper;

    @Test
    void eachAliasHasItsBeansAndDatabaseAndDefaultIsPrimary() {
        for (String alias : new String[] {"default", "druid"}) {
            // Beans are named as the alias plus the type, for example druidSqlSessionFactory.
            assertSame(dataSourceConfig.getDataSource(alias), context.getBean(alias + "DataSource"));
            assertSame(dataSourceConfig.getSqlSessionFactory(alias), context.getBean(alias + "SqlSessionFactory"));
            assertSame(dataSourceConfig.getTransactionManager(alias), context.getBean(alias + "TransactionManager"));
            assertSame(dataSourceConfig.getSqlSessionTemplate(alias), context.getBean(alias + "SqlSessionTemplate"));
        }
        // assertSame shows the unprefixed names are the default beans themselves, not copies.
        assertSame(context.getBean("defaultDataSource"), context.getBean("dataSource"));
        assertSame(context.getBean("defaultSqlSessionFactory"), context.getBean("sqlSessionFactory"));
        assertSame(context.getBean("defaultTransactionManager"), context.getBean("transactionManager"));
        assertSame(context.getBean("defaultSqlSessionTemplate"), context.getBean(SqlSessionTemplate.class));

        // currentDatabase reports the database name: test behind default, druid behind druid.
        assertEquals("test", dataSourceConfig.getSqlSessionTemplate("default").getMapper(ItemMapper.class).currentDatabase());
        assertEquals("druid", dataSourceConfig.getSqlSessionTemplate("druid").getMapper(DruidItemMapper.class).currentDatabase());
    }
}
