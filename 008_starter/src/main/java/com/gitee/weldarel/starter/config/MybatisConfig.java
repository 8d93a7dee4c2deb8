/*
 * Exposes a single SqlLogInterceptor instance as a Spring bean.
 */
package com.gitee.weldarel.starter.config;

import com.gitee.weldarel.starter.intercepter.SqlLogInterceptor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * mybatis 拦截器配置
 *
 */
@Configuration
public class MybatisConfig {
    @Bean
    public SqlLogInterceptor sqlLogInterceptor() {
        return new SqlLogInterceptor();
    }
}
