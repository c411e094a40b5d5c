package com.nortavio.mybatis.properties;

import java.util.ArrayList;
import java.util.List;

/**
 * Druid 配置，增加不输出SQL日志的线程名
 *
 */
public class DruidProperties extends com.nortavio.core.jdbc.properties.DruidProperties {

    /**
     * A thread whose name contains one of these, in any case, logs no SQL.
     */
    private List<String> logExcludeThreadName = new ArrayList<>();

    public List<String> getLogExcludeThreadName() {
        return logExcludeThreadName;
    }

    public void setLogExcludeThreadName(List<String> logExcludeThreadName) {
        this.logExcludeThreadName = logExcludeThreadName;
    }

}
