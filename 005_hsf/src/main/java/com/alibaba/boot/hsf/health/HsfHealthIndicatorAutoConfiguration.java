/*
 * Contributes the HSF health indicator bean when the actuator health and endpoint classes are on
 * the classpath. It is ordered after the standard health indicator setup and before the endpoint
 * setup.
 */
package com.alibaba.boot.hsf.health;

import org.springframework.boot.actuate.autoconfigure.ConditionalOnEnabledHealthIndicator;
import org.springframework.boot.actuate.autoconfigure.EndpointAutoConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@AutoConfigureAfter(name = "org.springframework.boot.actuate.autoconfigure.HealthIndicatorAutoConfiguration")
@ConditionalOnClass(name = {"org.springframework.boot.actuate.health.HealthIndicator", "org.springframework.boot.actuate.autoconfigure.EndpointAutoConfiguration"})
@AutoConfigureBefore(EndpointAutoConfiguration.class)
public class HsfHealthIndicatorAutoConfiguration {

    // Skipped when an HsfHealthIndicator bean already exists or the hsf health indicator is
    // disabled in configuration, which lets an application supply its own.
    @Bean
    @ConditionalOnMissingBean(HsfHealthIndicator.class)
    @ConditionalOnEnabledHealthIndicator("hsf")
    public HsfHealthIndicator hsfHealthIndicator() {
        return new HsfHealthIndicator();
    }
}
