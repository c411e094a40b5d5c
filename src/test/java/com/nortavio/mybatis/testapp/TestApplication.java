package com.nortavio.mybatis.testapp;

import com.nortavio.mybatis.config.DataSourceConfig;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

import tk.mybatis.spring.annotation.MapperScan;

/**
 * An application as users write one: mappers of package mapper on the primary factory, those of
 * package druid on the druid alias, lazily since DataSourceConfig registers that factory when it
 * starts; schema.sql runs on every alias.
 */
@SpringBootApplication
@MapperScan(basePackages = "com.nortavio.mybatis.testapp.mapper")
public class TestApplication {

    @Bean
    public InitializingBean schema(DataSourceConfig config) {
        return () -> config.getDataSource().values()
                .forEach(new ResourceDatabasePopulator(new ClassPathResource("schema.sql"))::execute);
    }

    @Configuration
    @MapperScan(basePackages = "com.nortavio.mybatis.testapp.druid", sqlSessionFactoryRef = "druidSqlSessionFactory",
            lazyInitialization = "true")
    static class DruidMappers {
    }
}
