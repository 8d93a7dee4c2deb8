/*
 * Registers the HSF consumer post-processor unless spring.hsf.enabled is set to false; a missing
 * property counts as enabled.
 */
package com.alibaba.boot.hsf.consumer;

import com.alibaba.boot.hsf.Constants;

import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * HSF Consumer auto configuration
 *
 */
@Configuration
@ConditionalOnProperty(name = Constants.ENABLED, matchIfMissing = true)
public class HsfConsumerAutoConfiguration {

    /**
     * Static, so Spring can create this BeanFactoryPostProcessor without instantiating the
     * configuration class first.
     */
    @Bean
    public static BeanFactoryPostProcessor hsfConsumerPostProcessor() {
        return new HsfConsumerPostProcessor();
    }

}
