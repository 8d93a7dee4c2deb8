/*
 * Starts the sample application on a free web port with delay-publish on, then reads the /hsf
 * endpoint and the health endpoint over HTTP. It checks that /hsf reports the bound properties,
 * the hsf.unit system property, and the provider and consumer lists, and that hsf health stays
 * OUT_OF_SERVICE until the delayed provider is registered by hand. The @After step removes the
 * hsf.unit system property set at the start of the test.
 */
package com.alibaba.boot.hsf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;
import java.util.Map;

import com.alibaba.boot.hsf.sample.GreetingService;
import com.alibaba.boot.hsf.sample.SampleApplication;
import com.taobao.hsf.app.spring.util.HSFSpringProviderBean;

import org.junit.After;
import org.junit.Test;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class HsfEndPointTest {

    @After
    public void clearProperties() {
        System.clearProperty("hsf.unit");
    }

    @Test
    public void hsfEndpointAndHealth() {
        System.setProperty("hsf.unit", "unit-a");
        // endpoints.health.time-to-live=0 keeps the second /health request from being answered
        // with a cached result.
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(SampleApplication.class)
            .properties("server.port=0", "management.security.enabled=false", "spring.hsf.delay-publish=true",
                "spring.hsf.group=G2", "endpoints.health.time-to-live=0").run()) {
            // server.port=0 picks a free port; the port actually bound is published as
            // local.server.port.
            String url = "http://127.0.0.1:" + context.getEnvironment().getProperty("local.server.port");
            TestRestTemplate rest = new TestRestTemplate();

            Map<?, ?> hsf = rest.getForObject(url + "/hsf", Map.class);
            assertNull(hsf.get("version"));
            assertEquals("G2", ((Map<?, ?>) hsf.get("properties")).get("group"));
            assertEquals("unit-a", hsf.get("unit"));
            Map<?, ?> provider = (Map<?, ?>) ((List<?>) hsf.get("providers")).get(0);
            assertEquals(GreetingService.class.getName(), provider.get("interfaceName"));
            assertEquals("1.0.1", provider.get("version"));
            // Delay-publish leaves the provider unpublished, so it reports false.
            assertEquals(false, provider.get("readyToPublish"));
            Map<?, ?> consumer = (Map<?, ?>) ((List<?>) hsf.get("consumers")).get(0);
            assertEquals("G2", consumer.get("group"));

            ResponseEntity<Map> health = rest.getForEntity(url + "/health", Map.class);
            // OUT_OF_SERVICE makes the whole health response HTTP 503.
            assertEquals(HttpStatus.SERVICE_UNAVAILABLE, health.getStatusCode());
            assertEquals("OUT_OF_SERVICE", ((Map<?, ?>) health.getBody().get("hsf")).get("status"));

            // Registering the provider bean publishes it, which turns hsf health to UP and the
            // response to 200.
            context.getBean("greetingServiceImpl#HSFProvider", HSFSpringProviderBean.class).register();
            health = rest.getForEntity(url + "/health", Map.class);
            assertEquals(HttpStatus.OK, health.getStatusCode());
            assertEquals("UP", ((Map<?, ?>) health.getBody().get("hsf")).get("status"));
        }
    }
}
