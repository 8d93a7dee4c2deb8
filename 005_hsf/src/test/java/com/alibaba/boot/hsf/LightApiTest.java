/*
 * Drives the programmatic provider and consumer builders without Spring: publishes a greeting
 * provider under version 2.0.0 and group LIGHT, subscribes a consumer with the same version and
 * group, and checks calls while the provider goes offline and back online.
 */
package com.alibaba.boot.hsf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.alibaba.boot.hsf.lightapi.ProviderService;
import com.alibaba.boot.hsf.lightapi.ServiceFactory;
import com.alibaba.boot.hsf.sample.GreetingService;
import com.alibaba.boot.hsf.sample.GreetingServiceImpl;

import org.junit.Test;

public class LightApiTest {

    @Test
    public void publishSubscribeOfflineAndOnline() {
        ProviderService provider = ServiceFactory.provider().service(GreetingService.class).version("2.0.0")
            .group("LIGHT").impl(new GreetingServiceImpl());
        provider.publish();
        GreetingService consumer = (GreetingService) ServiceFactory.consumer().service(GreetingService.class)
            .version("2.0.0").group("LIGHT").subscribe();
        assertEquals("hello light", consumer.greet("light"));
        try {
            // Settings are frozen once published, so a setter throws IllegalStateException.
            provider.timeout(10);
            fail("a setter after publish should throw");
        } catch (IllegalStateException expected) {
        }

        provider.offline();
        try {
            // With the provider offline, the consumer's call throws IllegalStateException.
            consumer.greet("light");
            fail("no provider is published");
        } catch (IllegalStateException expected) {
        }
        provider.online();
        assertEquals("hello light", consumer.greet("light"));
        // Ends offline, leaving the service unpublished afterwards.
        provider.offline();
    }
}
