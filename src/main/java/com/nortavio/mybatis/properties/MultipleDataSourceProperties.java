package com.nortavio.mybatis.properties;

import java.util.HashMap;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Maps each alias to its settings under nortavio.datasource. The "default" entry is seeded from the
 * single DataSourceProperties bean.
 */
@ConfigurationProperties(prefix = "nortavio.datasource")
public class MultipleDataSourceProperties extends HashMap<String, DataSourceProperties> {

    public MultipleDataSourceProperties(DataSourceProperties dataSourceProperties) {
        put("default", dataSourceProperties);
    }

}
