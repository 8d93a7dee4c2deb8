/*
 * Starts the sample Spring Boot application with various spring.hsf properties and checks how the
 * annotation support publishes providers and wires consumers, through HSF's process-wide
 * ApplicationModel and the registered bean definitions. Because that model is shared across the
 * process, each test closes its context, and the first test checks that closing removes the
 * published service. The @After step clears the server pool-size system properties that a run sets
 * from the properties, so later tests start clean. One test starts an application that scans a
 * provider with two interfaces and expects startup to fail.
 */
package com.alibaba.boot.hsf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import com.alibaba.boot.hsf.broken.TwoInterfacesService;
import com.alibaba.boot.hsf.sample.GreetingClient;
import com.alibaba.boot.hsf.sample.GreetingService;
import com.alibaba.boot.hsf.sample.SampleApplication;
import com.taobao.hsf.app.spring.util.HSFSpringConsumerBean;
import com.taobao.hsf.model.ApplicationModel;
import com.taobao.hsf.model.ProviderServiceModel;
import com.taobao.hsf.model.metadata.MethodSpecial;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

public class HsfAnnotationTest {

    /**
     * Fully qualified interface name, used as the key inside indexed properties and as the first
     * part of the provided-service id.
     */
    private static final String SERVICE = GreetingService.class.getName();

    @After
    public void clearProperties() {
        System.clearProperty("hsf.server.min.poolsize");
        System.clearProperty("hsf.server.max.poolsize");
    }

    /**
     * Non-web context, so no server port is bound; properties are given as key=value strings.
     */
    static ConfigurableApplicationContext start(Class<?> application, String... properties) {
        return new SpringApplicationBuilder(application).web(false).properties(properties).run();
    }

    @Test
    public void providerIsPublishedWithResolvedSettings() {
        // Per-service settings override global ones: delay-publish is true globally but false for
        // this service, so it is published at startup.
        try (ConfigurableApplicationContext context = start(SampleApplication.class, "spring.hsf.group=G1",
            "spring.hsf.timeouts[" + SERVICE + "]=5000", "spring.hsf.core-pool-size=8", "spring.hsf.max-pool-size=16",
            "spring.hsf.delay-publish=true", "spring.hsf.delay-publishes[" + SERVICE + "]=false")) {
            // The id joins the interface, the annotation's version 1.0.1 and the group G1 from the
            // properties, separated by colons.
            ProviderServiceModel provider = ApplicationModel.instance().providedService(SERVICE + ":1.0.1:G1");
            assertTrue(provider.getMetadata().isReadyToPublish());
            MutablePropertyValues values = context.getBeanFactory()
                .getBeanDefinition("greetingServiceImpl#HSFProvider").getPropertyValues();
            // The per-service timeout 5000 wins over the annotation's clientTimeout 3000 and is
            // stored as text.
            assertEquals("5000", values.get("clientTimeout"));
            // The pool sizes come from the annotation (10 and 20), while spring.hsf.core-pool-size
            // and max-pool-size surface only as the server system properties checked below.
            assertEquals(10, values.get("corePoolSize"));
            assertEquals(20, values.get("maxPoolSize"));
            assertEquals("8", System.getProperty("hsf.server.min.poolsize"));
            assertEquals("16", System.getProperty("hsf.server.max.poolsize"));
        }
        assertTrue(ApplicationModel.instance().allProvidedServices().isEmpty());

        try (ConfigurableApplicationContext context = start(SampleApplication.class,
            "spring.hsf.enables[" + SERVICE + "]=false")) {
            assertTrue(ApplicationModel.instance().allProvidedServices().isEmpty());
        }
    }

    @SpringBootApplication(scanBasePackageClasses = TwoInterfacesService.class)
    static class BrokenApplication {
    }

    @Test
    public void providerWithTwoInterfacesAndNoServiceInterfaceFailsStartup() {
        try {
            // Closed right away so that, if startup unexpectedly succeeds, the context does not
            // stay open before fail runs.
            start(BrokenApplication.class).close();
            fail("startup should fail");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("implements more than one interface"));
        }
    }

    @Test
    public void consumerFieldCallsTheProvider() {
        try (ConfigurableApplicationContext context = start(SampleApplication.class)) {
            // The field injected through @HSFConsumer calls the provider published by the same
            // application.
            GreetingService service = context.getBean(GreetingClient.class).greetingService;
            assertEquals("hello hsf", service.greet("hsf"));
            try {
                // A null name makes the provider throw, and the same exception type and message
                // reach the caller.
                service.greet(null);
                fail("the provider's exception should come out");
            } catch (IllegalArgumentException e) {
                assertEquals("no name", e.getMessage());
            }
            // The & prefix returns the factory bean itself rather than the proxy it produces.
            HSFSpringConsumerBean consumer = context.getBean("&greetingService", HSFSpringConsumerBean.class);
            // Both the field's futureMethods and the @AsyncOn callback class end up as entries in
            // asyncallMethods.
            assertEquals(Arrays.asList("name:greet;type:future",
                "name:greetLater;type:callback;listener:com.alibaba.boot.hsf.sample.GreetingCallback"),
                consumer.getMetadata().getAttribute("asyncallMethods"));
            // The annotation gives timeout and retries as text; they are read back here as
            // numbers.
            MethodSpecial special = ((List<MethodSpecial>) consumer.getMetadata().getAttribute("methodSpecials")).get(0);
            assertEquals("greet", special.getMethodName());
            assertEquals(100, special.getClientTimeout());
            assertEquals(2, special.getRetries());
            assertEquals(1, ApplicationModel.instance().allConsumedServices().size());
        }
    }

    @Test
    public void disabledHsfRegistersNeitherSide() {
        // With HSF disabled, no providers, consumers or consumer factory beans appear at all.
        try (ConfigurableApplicationContext context = start(SampleApplication.class, "spring.hsf.enabled=false")) {
            assertTrue(ApplicationModel.instance().allProvidedServices().isEmpty());
            assertTrue(ApplicationModel.instance().allConsumedServices().isEmpty());
            assertTrue(context.getBeansOfType(HSFSpringConsumerBean.class).isEmpty());
        }
    }
}
