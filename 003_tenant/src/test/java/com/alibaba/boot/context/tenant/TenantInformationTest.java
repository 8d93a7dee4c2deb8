/*
 * Checks how TenantInformation is resolved. tenant.id and spas.identity system properties with a
 * spas file win over alibaba.edas.* Spring properties, those properties alone are injected, and a
 * lone spas path or an unreadable file fails bean creation. The masked toString is checked by its
 * exact text.
 */
package com.alibaba.boot.context.tenant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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

public class TenantInformationTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Configuration
    static class Application {
        @Bean
        public TenantInformation tenantInformation() {
            return new TenantInformation();
        }
    }

    @After
    public void clearProperties() {
        System.clearProperty("tenant.id");
        System.clearProperty("spas.identity");
    }

    private TenantInformation start(String... properties) {
        // try-with-resources closes the context; the returned bean is still readable afterwards.
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext()) {
            EnvironmentTestUtils.addEnvironment(context, properties);
            context.register(Application.class);
            context.refresh();
            return context.getBean(TenantInformation.class);
        }
    }

    @Test
    public void jvmPropertiesAndSpasFileWinOverEdasProperties() throws Exception {
        File spas = folder.newFile("spas.properties");
        Files.write(spas.toPath(), "accessKey=ak1\nsecretKey=secret-key-1\n".getBytes(StandardCharsets.UTF_8));
        System.setProperty("tenant.id", "t1");
        System.setProperty("spas.identity", spas.getPath());
        TenantInformation tenant = start("alibaba.edas.tenant-id=other", "alibaba.edas.access-key=other");
        assertEquals("t1", tenant.getTenantId());
        assertEquals("ak1", tenant.getAccessKey());
        assertEquals("secret-key-1", tenant.getSecretKey());
        // "secret-key-1" has 12 characters, so its last five, "key-1", follow the fixed prefix.
        assertEquals("TenantInformation{tenantId='t1', accessKey='ak1', secretKey='***********************key-1'}",
            tenant.toString());
    }

    @Test
    public void edasPropertiesAreInjected() {
        TenantInformation tenant = start("alibaba.edas.tenant-id=t2", "alibaba.edas.access-key=ak2",
            "alibaba.edas.secret-key=sk2");
        assertEquals("t2", tenant.getTenantId());
        assertEquals("ak2", tenant.getAccessKey());
        assertEquals("sk2", tenant.getSecretKey());
    }

    @Test
    public void spasFileWithoutTenantOrUnreadableFileFailsStartup() {
        // With no tenant, a path to a missing file still yields the pairing message, so the
        // pairing check comes before the file is read.
        System.setProperty("spas.identity", new File(folder.getRoot(), "missing").getPath());
        assertStartupFails("should configured at the same time");
        System.setProperty("tenant.id", "t3");
        // Once the tenant is set, the same missing file yields the read error.
        assertStartupFails("read spas.identity file error!");
    }

    /**
     * Only a BeanCreationException is caught; any other exception propagates and fails the test.
     */
    private void assertStartupFails(String message) {
        try {
            start();
            fail("startup should fail");
        } catch (BeanCreationException e) {
            assertTrue(ExceptionUtils.getStackTrace(e), ExceptionUtils.getStackTrace(e).contains(message));
        }
    }
}
