/*
 * Keeps MyBatis locations as raw strings and turns them into Spring resources on demand. The
 * config and mapper locations have setters but no getters, so readers go through the two resolve
 * methods, while the package names are plain values.
 */
package com.nortavio.mybatis.properties;

import com.nortavio.core.base.util.StringUtil;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

/**
 * MyBatis 配置
 *
 */
public class MybatisProperties {

    /**
     * One shared static resolver serves every instance and handles classpath*: and wildcard
     * patterns.
     */
    private static final PathMatchingResourcePatternResolver RESOLVER = new PathMatchingResourcePatternResolver();

    private String configLocation;
    private String[] mapperLocations;
    private String typeAliasesPackage;
    private String typeHandlersPackage;

    /**
     * @return the config file, or null when none is set
     */
    public Resource resolveConfigLocation() {
        // A location that StringUtil.isBlank judges blank yields null instead of a resource.
        return StringUtil.isBlank(configLocation) ? null : RESOLVER.getResource(configLocation);
    }

    /**
     * @return the resources matched by every pattern, such as classpath*:mapper/*.xml
     */
    public Resource[] resolveMapperLocations() {
        List<Resource> resources = new ArrayList<>();
        // With no patterns set the result is an empty array, never null. Matches are concatenated
        // in pattern order, so a resource matched by two patterns appears twice.
        if (mapperLocations != null) {
            for (String location : mapperLocations) {
                try {
                    resources.addAll(Arrays.asList(RESOLVER.getResources(location)));
                } catch (IOException e) {
                    // Resolution failures surface unchecked, so callers need no throws clause.
                    throw new UncheckedIOException(e);
                }
            }
        }
        return resources.toArray(new Resource[0]);
    }

    public void setConfigLocation(String configLocation) {
        this.configLocation = configLocation;
    }

    public void setMapperLocations(String[] mapperLocations) {
        this.mapperLocations = mapperLocations;
    }

    public String getTypeAliasesPackage() {
        return typeAliasesPackage;
    }

    public void setTypeAliasesPackage(String typeAliasesPackage) {
        this.typeAliasesPackage = typeAliasesPackage;
    }

    public String getTypeHandlersPackage() {
        return typeHandlersPackage;
    }

    public void setTypeHandlersPackage(String typeHandlersPackage) {
        this.typeHandlersPackage = typeHandlersPackage;
    }

}
