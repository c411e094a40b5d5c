/*
 * Builds a Druid pool, a MyBatis SqlSessionFactory, a transaction manager and a SqlSessionTemplate
 * for each alias in the bound MultipleDataSourceProperties. Each one is registered as a singleton
 * named after its alias and type, and is kept in per-alias maps. afterPropertiesSet does all the
 * building once, when this bean is initialised. The four @Bean methods then expose the "default"
 * alias's objects as primary beans, and the getters let other components, such as
 * TransactionHandler, look up any alias. Before initialisation has run, every lookup returns null.
 */
package com.nortavio.mybatis.config;

import com.alibaba.druid.filter.Filter;
import com.github.pagehelper.PageInterceptor;
import com.nortavio.core.base.util.StringUtil;
import com.nortavio.core.jdbc.properties.DruidProperties;
import com.nortavio.core.jdbc.util.JdbcUtil;
import com.nortavio.mybatis.filter.SqlLogFilter;
import com.nortavio.mybatis.properties.DataSourceProperties;
import com.nortavio.mybatis.properties.MultipleDataSourceProperties;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.type.JdbcType;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.SqlSessionTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Primary;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;

@AutoConfigureBefore(DataSourceAutoConfiguration.class)
@EnableConfigurationProperties({DataSourceProperties.class, MultipleDataSourceProperties.class})
public class DataSourceConfig implements InitializingBean {

    private static final Logger log = LoggerFactory.getLogger(DataSourceConfig.class);

    // Maps each alias to its settings; its keys set both the registered bean names and the keys of
    // the four maps below.
    private final MultipleDataSourceProperties properties;
    private final DefaultListableBeanFactory factory;
    // The four maps are keyed by alias and are filled here only in afterPropertiesSet.
    private final Map<String, DataSource> dataSource = new HashMap<>();
    private final Map<String, SqlSessionFactory> sqlSessionFactory = new HashMap<>();
    private final Map<String, DataSourceTransactionManager> transactionManager = new HashMap<>();
    private final Map<String, SqlSessionTemplate> sqlSessionTemplate = new HashMap<>();

    // Set after every alias is built, so a second call to afterPropertiesSet returns at once
    // instead of registering the same bean names again, which registerSingleton would reject.
    private boolean initialized = false;

    public DataSourceConfig(MultipleDataSourceProperties properties, DefaultListableBeanFactory factory) {
        this.properties = properties;
        this.factory = factory;
    }

    // Each of these four returns the entry for alias "default", or null when no such alias was
    // built.
    @Primary
    @Bean
    @ConditionalOnMissingBean
    public DataSource dataSource() {
        return dataSource.get("default");
    }

    @Primary
    @Bean
    @ConditionalOnMissingBean
    public SqlSessionFactory sqlSessionFactory() {
        return sqlSessionFactory.get("default");
    }

    @Primary
    @Bean
    @ConditionalOnMissingBean
    public DataSourceTransactionManager transactionManager() {
        return transactionManager.get("default");
    }

    @Primary
    @Bean
    @ConditionalOnMissingBean
    public SqlSessionTemplate sqlSessionTemplate() {
        return sqlSessionTemplate.get("default");
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        if (initialized) {
            return;
        }

        // Each alias is built in the order DataSource, SqlSessionFactory, manager, template,
        // because each later object wraps an earlier one. For alias "default" the names are
        // defaultDataSource, defaultSqlSessionFactory, defaultTransactionManager and
        // defaultSqlSessionTemplate. If one alias fails, the aliases already done stay registered
        // and initialized stays false.
        for (Map.Entry<String, DataSourceProperties> entry : properties.entrySet()) {
            String alias = entry.getKey();
            // This local shadows the field of the same name; in the rest of the loop, properties
            // means one alias's settings.
            DataSourceProperties properties = entry.getValue();
            DataSource dataSource = buildDruidDataSource(properties);
            factory.registerSingleton(alias + "DataSource", dataSource);
            // A registered singleton gets no destroy callback of its own; this closes the pool.
            factory.registerDisposableBean(alias + "DataSource", ((Closeable) dataSource)::close);
            this.dataSource.put(alias, dataSource);
            log.info(" init {} DruidDataSource success ", alias);

            SqlSessionFactory sqlSessionFactory = buildSqlSessionFactory(dataSource, properties);
            factory.registerSingleton(alias + "SqlSessionFactory", sqlSessionFactory);
            this.sqlSessionFactory.put(alias, sqlSessionFactory);
            log.info(" init {} SqlSessionFactory success ", alias);

            DataSourceTransactionManager transactionManager = new DataSourceTransactionManager(dataSource);
            factory.registerSingleton(alias + "TransactionManager", transactionManager);
            this.transactionManager.put(alias, transactionManager);
            log.info(" init {} DataSourceTransactionManager success ", alias);

            SqlSessionTemplate sqlSessionTemplate = new SqlSessionTemplate(sqlSessionFactory);
            factory.registerSingleton(alias + "SqlSessionTemplate", sqlSessionTemplate);
            this.sqlSessionTemplate.put(alias, sqlSessionTemplate);
            log.info(" init {} SqlSessionTemplate success ", alias);
        }

        initialized = true;
    }

    private SqlSessionFactory buildSqlSessionFactory(DataSource dataSource, DataSourceProperties properties) {
        try {
            SqlSessionFactoryBean bean = new SqlSessionFactoryBean();
            bean.setDataSource(dataSource);
            bean.setConfigLocation(properties.getMybatis().resolveConfigLocation());
            bean.setMapperLocations(properties.getMybatis().resolveMapperLocations());
            bean.setTypeAliasesPackage(properties.getMybatis().getTypeAliasesPackage());
            bean.setTypeHandlersPackage(properties.getMybatis().getTypeHandlersPackage());
            // The plugin list is left empty; the page interceptor is added to the Configuration
            // below instead.
            bean.setPlugins(new Interceptor[0]);

            // These settings are the same for every alias: a column such as user_name maps to
            // userName, the second-level cache is off, setters are called for null columns, and
            // null parameters are sent as JdbcType.NULL.
            Configuration configuration = new Configuration();
            configuration.setMapUnderscoreToCamelCase(true);
            configuration.setCacheEnabled(false);
            configuration.setCallSettersOnNulls(true);
            configuration.setJdbcTypeForNull(JdbcType.NULL);

            // Each factory gets its own PageHelper interceptor, configured from this alias's
            // pageHelper settings copied into a fresh Properties object.
            PageInterceptor interceptor = new PageInterceptor();
            Properties pageProperties = new Properties();
            pageProperties.putAll(properties.getPageHelper().getProperties());
            interceptor.setProperties(pageProperties);
            configuration.addInterceptor(interceptor);
            bean.setConfiguration(configuration);

            // getObject builds the factory; any exception from it is rethrown wrapped in
            // RuntimeException, which stops afterPropertiesSet.
            return bean.getObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // Druid settings take precedence: driver class, URL, username and password are each copied
    // from the top-level settings only when the Druid value is blank. For example, a blank Druid
    // username with top-level username "app" becomes "app", while a set Druid username is kept.
    // The DruidProperties object is changed in place.
    private DataSource buildDruidDataSource(DataSourceProperties properties) {
        DruidProperties druidProperties = properties.getDruid();
        if (StringUtil.isBlank(druidProperties.getDriverClassName())) {
            druidProperties.setDriverClassName(properties.getDriverClassName());
        }
        if (StringUtil.isBlank(druidProperties.getUrl())) {
            druidProperties.setUrl(properties.getUrl());
        }
        if (StringUtil.isBlank(druidProperties.getUsername())) {
            druidProperties.setUsername(properties.getUsername());
        }
        if (StringUtil.isBlank(druidProperties.getPassword())) {
            druidProperties.setPassword(properties.getPassword());
        }
        // The SQL log filter is given the same Druid settings object, now with the fallbacks
        // applied.
        return JdbcUtil.getDataSource(druidProperties, new Filter[] {new SqlLogFilter(properties.getDruid())});
    }

    // Returns the key set of the settings map itself, not of the maps of built objects.
    public Set<String> getAlias() {
        return properties.keySet();
    }

    // Each single lookup returns null for an unknown alias.
    public DataSource getDataSource(String alias) {
        return dataSource.get(alias);
    }

    public SqlSessionFactory getSqlSessionFactory(String alias) {
        return sqlSessionFactory.get(alias);
    }

    public DataSourceTransactionManager getTransactionManager(String alias) {
        return transactionManager.get(alias);
    }

    public SqlSessionTemplate getSqlSessionTemplate(String alias) {
        return sqlSessionTemplate.get(alias);
    }

    // These return the live maps rather than copies, so a caller's change alters what the alias
    // lookups return.
    public Map<String, DataSource> getDataSource() {
        return dataSource;
    }

    public Map<String, SqlSessionFactory> getSqlSessionFactory() {
        return sqlSessionFactory;
    }

    public Map<String, DataSourceTransactionManager> getTransactionManager() {
        return transactionManager;
    }

    public Map<String, SqlSessionTemplate> getSqlSessionTemplate() {
        return sqlSessionTemplate;
    }

}
