/*
 * Registers HsfEndPoint as a bean when HSF is enabled and the Spring Boot 2 actuator endpoint
 * annotation is on the classpath.
 */
package com.alibaba.boot.hsf.endpoint2;

import com.alibaba.boot.autoconfigure.condition.ConditionalOnSpringBoot2;
import com.alibaba.boot.hsf.Constants;
import com.alibaba.boot.hsf.HsfProperties;

import org.springframework.boot.actuate.autoconfigure.endpoint.condition.ConditionalOnEnabledEndpoint;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;

/**
 * Because matchIfMissing is true, the endpoint is on by default. Setting the property named by
 * Constants.ENABLED to false turns it off.
 */
@ConditionalOnProperty(value = { Constants.ENABLED }, matchIfMissing = true)
@EnableConfigurationProperties({ HsfProperties.class })
@ConditionalOnSpringBoot2
@ConditionalOnClass(name = { "org.springframework.boot.actuate.endpoint.annotation.Endpoint" })
public class HsfEndPointAutoconfiguration {

    // An application's own HsfEndPoint bean takes the place of this one. The actuator's endpoint
    // enablement settings can also suppress it.
    @ConditionalOnMissingBean
    @ConditionalOnEnabledEndpoint
    @Bean
    public HsfEndPoint hsfEndPoint() {
        return new HsfEndPoint();
    }
}
