/*
 * Registers HsfEndPoint in the management context and turns on binding of HsfProperties, which the
 * endpoint injects.
 */
package com.alibaba.boot.hsf.endpoint;

import com.alibaba.boot.hsf.HsfProperties;

import org.springframework.boot.actuate.autoconfigure.ManagementContextConfiguration;
import org.springframework.boot.actuate.condition.ConditionalOnEnabledEndpoint;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;

@ManagementContextConfiguration
@EnableConfigurationProperties(HsfProperties.class)
public class HsfEndPointManagementContextConfiguration {

    /**
     * Created only when no other HsfEndPoint bean exists and the hsf endpoint is not disabled in
     * configuration.
     */
    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnEnabledEndpoint("hsf")
    public HsfEndPoint hsfEndPoint() {
        return new HsfEndPoint();
    }
}
