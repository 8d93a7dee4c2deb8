/*
 * Checks how TenantInformation and AddressInfo beans are filled in a plain
 * AnnotationConfigApplicationContext. JVM system properties or environment variables, together
 * with a spas file, win over Spring properties. Spring properties alone are injected, and a tenant
 * without a readable spas file fails bean creation. Environment variables are changed in-process
 * through reflection and removed in finally blocks; system properties are cleared after each test.
 */
package com.alibaba.boot.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.boot.test.util.EnvironmentTestUtils;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import com.alibaba.boot.context.domain.AddressInfo;
import com.alibaba.boot.context.tenant.TenantInformation;

public class ContextBeansTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Configuration
    static class Application {
        @Bean
        public TenantInformation tenantInformation() {
            return new TenantInformation();
        }

        @Bean
        public AddressInfo addressInfo() {
            return new AddressInfo();
        }
    }

    @After
    public void clearProperties() {
        System.clearProperty("tenant.id");
        System.clearProperty("spas.identity");
    }

    /**
     * Unlike the other tests' helpers, this returns the context open, so the caller must close it.
     */
    private AnnotationConfigApplicationContext start(String... properties) {
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        // The properties are added before refresh, so the beans see them when they are created.
        EnvironmentTestUtils.addEnvironment(context, properties);
        context.register(Application.class);
        context.refresh();
        return context;
    }

    @Test
    public void jvmPropertiesOrEnvironmentAndSpasFileWinOverSpringProperties() throws Exception {
        File spas = folder.newFile("spas.properties");
        Files.write(spas.toPath(), "accessKey=ak1\nsecretKey=sk1\n".getBytes(StandardCharsets.UTF_8));
        System.setProperty("tenant.id", "t1");
        System.setProperty("spas.identity", spas.getPath());
        // The Spring properties accessKey and secretKey set to "other" must lose to the spas
        // file's values.
        try (AnnotationConfigApplicationContext context = start("accessKey=other", "secretKey=other")) {
            TenantInformation tenant = context.getBean(TenantInformation.class);
            assertEquals("t1", tenant.getTenantId());
            assertEquals("ak1", tenant.getAccessKey());
            assertEquals("sk1", tenant.getSecretKey());
        }
        // System properties are cleared partway through, so the second half runs on environment
        // variables alone.
        clearProperties();
        try {
            // The environment forms use underscores: tenant_id and spas_identity.
            setenv("tenant_id", "t4");
            setenv("spas_identity", spas.getPath());
            try (AnnotationConfigApplicationContext context = start("accessKey=other", "secretKey=other")) {
                assertEquals("ak1", context.getBean(TenantInformation.class).getAccessKey());
            }
        } finally {
            // Passing null removes the variables again, so later tests do not see them.
            setenv("tenant_id", null);
            setenv("spas_identity", null);
        }
    }

    /**
     * Sets or, given null, removes an environment variable of this JVM, in the map that
     * System.getenv reads (java.lang is opened to the tests).
     */
    @SuppressWarnings("unchecked")
    private static void setenv(String name, String value) throws Exception {
        // theEnvironment is the JDK-internal map behind System.getenv; setAccessible only succeeds
        // because java.lang is opened.
        Class<?> processEnvironment = Class.forName("java.lang.ProcessEnvironment");
        Field field = processEnvironment.getDeclaredField("theEnvironment");
        field.setAccessible(true);
        Map<Object, Object> environment = (Map<Object, Object>) field.get(null);
        // The map's keys and values are wrapper objects, built here through the nested Variable
        // and Value classes' valueOf.
        Object variable = valueOf(processEnvironment, "Variable", name);
        if (value == null) {
            environment.remove(variable);
        } else {
            environment.put(variable, valueOf(processEnvironment, "Value", value));
        }
    }

    private static Object valueOf(Class<?> processEnvironment, String type, String text) throws Exception {
        // The nested class is found by its binary name, for example
        // java.lang.ProcessEnvironment$Variable, and its private static valueOf(String) is
        // invoked.
        Method valueOf = Class.forName(processEnvironment.getName() + "$" + type).getDeclaredMethod("valueOf", String.class);
        valueOf.setAccessible(true);
        return valueOf.invoke(null, text);
    }

    @Test
    public void springPropertiesAndAddressAreInjected() {
        try (AnnotationConfigApplicationContext context = start("tenant.id=t2", "accessKey=ak2", "secretKey=sk2",
            "address.server.domain=jmenv.local", "address.server.port=8080")) {
            TenantInformation tenant = context.getBean(TenantInformation.class);
            assertEquals("t2", tenant.getTenantId());
            assertEquals("ak2", tenant.getAccessKey());
            assertEquals("sk2", tenant.getSecretKey());
            AddressInfo address = context.getBean(AddressInfo.class);
            assertEquals("jmenv.local", address.getJmenv());
            assertEquals("8080", address.getPort());
            // With no VIP address configured, the getter yields an empty string rather than null.
            assertEquals("", address.getVipAddressUrl());
        }
    }

    @Test
    public void tenantWithoutSpasFileOrUnreadableFileFailsStartup() {
        System.setProperty("tenant.id", "t3");
        // First case: spas.identity is not set at all.
        assertStartupFails("should configured at the same time");
        System.setProperty("spas.identity", new File(folder.getRoot(), "missing").getPath());
        // Second case: spas.identity points at a file that does not exist, which produces the read
        // error.
        assertStartupFails("read spas.identity file error!");
    }

    private void assertStartupFails(String message) {
        try {
            // If startup succeeds, the context is closed at once; only a BeanCreationException
            // counts as the expected failure.
            start().close();
            fail("startup should fail");
        } catch (BeanCreationException e) {
            assertTrue(ExceptionUtils.getStackTrace(e), ExceptionUtils.getStackTrace(e).contains(message));
        }
    }
}
