/*
 * Builds the primary MyBatis and JDBC beans from the bound DataSourceConfig properties. The data
 * source is a routing data source holding every configured alias, while the session factory,
 * transaction manager and session template are the ones DataSourceConfig returns for the "druid"
 * alias. Because the routing key is fixed to "druid", every connection taken through the routing
 * bean comes from that alias.
 */
package com.nortavio.mybatis.config;

import java.util.HashMap;
import java.util.Map;

import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration
@EnableTransactionManagement
@EnableConfigurationProperties(DataSourceConfig.class)
public class MybatisConfig {

    private static final Logger log = LoggerFactory.getLogger(MybatisConfig.class);

    /**
     * Bound from configuration properties through the annotation on the class; each bean method
     * here reads from it.
     */
    @Autowired
    private DataSourceConfig dataSourceConfig;

    @Primary
    @Bean
    public RoutingDataSource dataSource() {
        return new RoutingDataSource(dataSourceConfig);
    }

    @Primary
    @Bean
    public SqlSessionFactory sqlSessionFactory() {
        return dataSourceConfig.getSqlSessionFactory("druid");
    }

    @Primary
    @Bean
    public DataSourceTransactionManager transactionManager() {
        return dataSourceConfig.getTransactionManager("druid");
    }

    @Primary
    @Bean
    public SqlSessionTemplate sqlSessionTemplate() {
        return dataSourceConfig.getSqlSessionTemplate("druid");
    }

    public static class RoutingDataSource extends AbstractRoutingDataSource {

        public RoutingDataSource(DataSourceConfig config) {
            Map<Object, Object> targetDataSources = new HashMap<>();
            // Each configured alias becomes a lookup key mapped to that alias's data source; a
            // repeated alias overwrites the earlier map entry.
            config.getAlias().forEach(alias -> targetDataSources.put(alias, config.getDataSource(alias)));
            setTargetDataSources(targetDataSources);
            // Used whenever the lookup key matches no entry in the target map.
            setDefaultTargetDataSource(config.getDataSource("druid"));
        }

        @Override
        protected Object determineCurrentLookupKey() {
            // The key is constant, so routing never leaves the "druid" entry whatever the calling
            // context.
            return "druid";
        }
    }

}
