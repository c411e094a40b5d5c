/*
 * Plain bean filled through its setters by Spring Boot's configuration binding: four connection
 * values plus three nested settings groups, for the pool, MyBatis and the paging plugin.
 */
package com.nortavio.mybatis.properties;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * One data source's settings. Bound to spring.datasource it is the alias "default"; under
 * nortavio.datasource.<alias> it is that alias. Blank druid connection settings fall back to the
 * top-level ones.
 */
@ConfigurationProperties(prefix = "spring.datasource")
public class DataSourceProperties {

    private String driverClassName;
    private String url;
    private String username;
    private String password;
    /**
     * The nested groups start as empty objects, so binding can fill their properties and callers
     * can read them even when the configuration has no such block.
     */
    private DruidProperties druid = new DruidProperties();
    private MybatisProperties mybatis = new MybatisProperties();
    private PageHelperProperties pageHelper = new PageHelperProperties();

    public String getDriverClassName() {
        return driverClassName;
    }

    public void setDriverClassName(String driverClassName) {
        this.driverClassName = driverClassName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns the live nested object, not a copy, so changes made through it are seen by every
     * later reader.
     */
    public DruidProperties getDruid() {
        return druid;
    }

    public void setDruid(DruidProperties druid) {
        this.druid = druid;
    }

    public MybatisProperties getMybatis() {
        return mybatis;
    }

    public void setMybatis(MybatisProperties mybatis) {
        this.mybatis = mybatis;
    }

    public PageHelperProperties getPageHelper() {
        return pageHelper;
    }

    public void setPageHelper(PageHelperProperties pageHelper) {
        this.pageHelper = pageHelper;
    }

}
