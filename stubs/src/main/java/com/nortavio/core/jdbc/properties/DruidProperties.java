// Stand-in for the maker's core library, which can't be had: only the members this project calls.
package com.nortavio.core.jdbc.properties;

public class DruidProperties {

    private String driverClassName;
    private String url;
    private String username;
    private String password;
    /** Druid's connection properties, such as "a=1;b=2", handed to the driver and the password callback. */
    private String connectionProperties;
    private String passwordCallbackClassName;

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

    public String getConnectionProperties() {
        return connectionProperties;
    }

    public void setConnectionProperties(String connectionProperties) {
        this.connectionProperties = connectionProperties;
    }

    public String getPasswordCallbackClassName() {
        return passwordCallbackClassName;
    }

    public void setPasswordCallbackClassName(String passwordCallbackClassName) {
        this.passwordCallbackClassName = passwordCallbackClassName;
    }
}
