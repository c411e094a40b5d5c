/*
 * Registers the primary MyBatis beans for the "default" data source, all taken from the bound
 * DataSourceConfig. The routing data source holds one target per configured alias. The session
 * factory, transaction manager and session template are each fetched under the "default" key.
 * Because the lookup key is fixed, every connection taken through the routing data source resolves
 * to the "default" target.
 */
package com.nortavio.mybatis.config;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

/**
 * 默认的数据源的配置。
 *
 */
@Configuration
@EnableConfigurationProperties(DataSourceConfig.class)
public class DefaultMybatisConfig {

    @Resource
    private DataSourceConfig dataSourceConfig;

    @Primary
    @Bean
    public RoutingDataSource dataSource() {
        return new RoutingDataSource(dataSourceConfig);
    }

    @Primary
    @Bean
    public SqlSessionFactory sqlSessionFactory() {
        return dataSourceConfig.getSqlSessionFactory("default");
    }

    @Primary
    @Bean
    public DataSourceTransactionManager transactionManager() {
        return dataSourceConfig.getTransactionManager("default");
    }

    @Primary
    @Bean
    public SqlSessionTemplate sqlSessionTemplate() {
        return dataSourceConfig.getSqlSessionTemplate("default");
    }

    /**
     * 数据源
     *
     */
    public static class RoutingDataSource extends AbstractRoutingDataSource {

        public RoutingDataSource(DataSourceConfig dataSourceConfig) {
            Map<Object, Object> targetDataSources = new HashMap<>();
            // Maps every alias name to its own data source; these keys are what
            // determineCurrentLookupKey must return to pick a target.
            dataSourceConfig.getAlias().forEach(name -> targetDataSources.put(name, dataSourceConfig.getDataSource(name)));

            setTargetDataSources(targetDataSources);
            setDefaultTargetDataSource(dataSourceConfig.getDataSource("default"));
        }

        @Override
        protected Object determineCurrentLookupKey() {
            // Fixed key, so routing always selects the target stored under "default" for each
            // connection.
            return "default";
        }
    }

}
