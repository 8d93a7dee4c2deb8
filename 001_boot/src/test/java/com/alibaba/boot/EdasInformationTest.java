/*
 * Starts a minimal non-web Spring Boot application and checks the EdasInformation bean registered
 * at startup, fed from three sources: JVM properties with a spas file, a cloud account asked of a
 * local secure-token server, and a tenant with no spas file. System properties are shared by the
 * whole JVM, so every test clears them afterwards.
 */
package com.alibaba.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import com.alibaba.edas.securetoken.SecureTokenServer;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;

public class EdasInformationTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Configuration
    static class Application {
    }

    @After
    public void clearProperties() {
        // address.server.* are included because startup itself writes them as system properties,
        // as asserted below; left set, they would leak into later tests.
        for (String name : new String[] {"tenant.id", "spas.identity", "address.server.domain", "address.server.port"}) {
            System.clearProperty(name);
        }
    }

    /**
     * The context is closed on return; the bean is then still readable as a plain object.
     */
    private EdasInformation start(String... properties) {
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(Application.class).web(false)
            .properties(properties).run()) {
            return context.getBean("edasInformation", EdasInformation.class);
        }
    }

    @Test
    public void jvmPropertiesAndSpasFileGiveTenantAndPublishAddressServer() throws Exception {
        File spas = folder.newFile("spas.properties");
        Files.write(spas.toPath(), "accessKey=ak1\nsecretKey=secret-1\n".getBytes(StandardCharsets.UTF_8));
        System.setProperty("tenant.id", "t1");
        System.setProperty("spas.identity", spas.getPath());
        // The Spring property alibaba.edas.tenant-id=other loses to the tenant.id system property.
        EdasInformation information = start("alibaba.edas.tenant-id=other", "address.server.domain=jmenv.local");
        assertEquals("t1", information.getTenantId());
        assertEquals("ak1", information.getAccessKey());
        assertEquals("secret-1", information.getSecretKey());
        assertEquals("jmenv.local", System.getProperty("address.server.domain"));
        // No port was given, so this shows that 8080 is published as the default.
        assertEquals("8080", System.getProperty("address.server.port"));
        // "secret-1" is masked to the fixed prefix plus its last five characters, "ret-1".
        assertTrue(information.toString(), information.toString().contains("secretKey='***********************ret-1'"));
    }

    @Test
    public void cloudAccountAskedOfSecureTokenService() throws Exception {
        Properties accounts = new Properties();
        // cloud-sk matches the secret-key property of the successful start below; the other
        // entries are the tenant and keys that start is expected to receive.
        accounts.setProperty("cloud-ak", "cloud-sk,t2,ak2,sk2");
        // Port 0 lets the operating system pick a free port, which is read back from the server's
        // address.
        HttpServer server = SecureTokenServer.start(0, accounts);
        String url = "alibaba.cloud.secure-token-url=http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            EdasInformation information = start("alibaba.cloud.access-key=cloud-ak", "alibaba.cloud.secret-key=cloud-sk",
                url, "alibaba.edas.namespace=ns1", "address.server.port=9090");
            assertEquals("t2", information.getTenantId());
            assertEquals("ak2", information.getAccessKey());
            assertEquals("sk2", information.getSecretKey());
            assertEquals("ns1", information.getNamespace());
            assertEquals("9090", System.getProperty("address.server.port"));

            // The same access key with a wrong secret gives a signature that does not match, so
            // the server answers 403 and startup fails with that text.
            assertStartupFails("refused with 403", "alibaba.cloud.access-key=cloud-ak",
                "alibaba.cloud.secret-key=wrong", url);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void tenantWithoutSpasFileStopsStartup() {
        System.setProperty("tenant.id", "t3");
        // tenant.id without spas.identity must stop startup.
        assertStartupFails("should configured at the same time");
    }

    private void assertStartupFails(String message, String... properties) {
        try {
            start(properties);
            fail("startup should fail");
        } catch (RuntimeException e) {
            assertTrue(ExceptionUtils.getStackTrace(e), ExceptionUtils.getStackTrace(e).contains(message));
        }
    }
}
