/*
 * Registers a SentinelEndPoint bean in the management context, binding SentinelProperties, only
 * when the "sentinel" endpoint is enabled and no other SentinelEndPoint bean exists.
 */
package com.alibaba.boot.sentinel.endpoint;

import com.alibaba.boot.sentinel.SentinelProperties;

import org.springframework.boot.actuate.autoconfigure.ManagementContextConfiguration;
import org.springframework.boot.actuate.condition.ConditionalOnEnabledEndpoint;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;

@ManagementContextConfiguration
@EnableConfigurationProperties(SentinelProperties.class)
public class SentinelEndPointManagementContextConfiguration {

    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnEnabledEndpoint("sentinel")
    public SentinelEndPoint sentinelEndPoint() {
        return new SentinelEndPoint();
    }

}
