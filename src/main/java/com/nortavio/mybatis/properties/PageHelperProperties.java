/*
 * Holds one mutable Properties object, empty unless configured, returned by reference for the
 * paging plugin setup to read.
 */
package com.nortavio.mybatis.properties;

import java.util.Properties;

/**
 * 分页插件配置，原样交给 PageInterceptor
 *
 */
public class PageHelperProperties {

    private Properties properties = new Properties();

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }

}
