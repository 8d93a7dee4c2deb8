/*
 * Adds HsfHealthIndicator to the Spring Boot 2 health system through a nested configuration. That
 * configuration is imported only when the actuator's health auto-configuration class is present.
 */
package com.alibaba.boot.hsf.health2;

import com.alibaba.boot.autoconfigure.condition.ConditionalOnSpringBoot2;

import org.springframework.boot.actuate.autoconfigure.health.ConditionalOnEnabledHealthIndicator;
import org.springframework.boot.actuate.autoconfigure.health.HealthIndicatorAutoConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;

@ConditionalOnSpringBoot2
@Import({ HsfHealthIndicatorAutoConfiguration.HsfHealthIndicatorImport.class })
@ConditionalOnClass(name = { "org.springframework.boot.actuate.autoconfigure.health.HealthIndicatorAutoConfiguration" })
public class HsfHealthIndicatorAutoConfiguration {

    // The indicator is named hsf, so the management.health.hsf.enabled property can switch it off.
    // ConditionalOnMissingBean lets an application's own HsfHealthIndicator bean take the place of
    // this one.
    @ConditionalOnEnabledHealthIndicator("hsf")
    @AutoConfigureBefore(value = { HealthIndicatorAutoConfiguration.class })
    static class HsfHealthIndicatorImport {
        @Bean
        @ConditionalOnMissingBean
        public HsfHealthIndicator hsfHealthIndicator() {
            return new HsfHealthIndicator();
        }
    }
}
