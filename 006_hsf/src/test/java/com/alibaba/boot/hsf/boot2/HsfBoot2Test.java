/*
 * Runs a nested echo provider and consumer on Spring Boot 2 with delay-publish, exposing the hsf
 * and health actuator endpoints over a free web port. It checks that the per-service version
 * property shows in the endpoint's properties, that the consumer takes version 2.0.0 from that
 * property, and that hsf health is OUT_OF_SERVICE until the provider bean is registered. The echo
 * call comes last, after registration has published the provider.
 */
package com.alibaba.boot.hsf.boot2;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import com.alibaba.boot.hsf.annotation.HSFConsumer;
import com.alibaba.boot.hsf.annotation.HSFProvider;
import com.taobao.hsf.app.spring.util.HSFSpringProviderBean;

import org.junit.Test;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;

public class HsfBoot2Test {

    public interface EchoService {
        String echo(String text);
    }

    @HSFProvider(serviceVersion = "2.0.0")
    public static class EchoServiceImpl implements EchoService {
        @Override
        public String echo(String text) {
            return text + "!";
        }
    }

    @Component
    public static class EchoClient {
        /**
         * No version on the annotation; the spring.hsf.versions entry for EchoService supplies
         * 2.0.0.
         */
        @HSFConsumer
        public EchoService echoService;
    }

    @SpringBootApplication
    static class Application {
    }

    @Test
    public void endpointHealthAndConsumerOnBoot2() {
        // Boot 2 exposes only selected web endpoints and hides health details by default, hence
        // the two management settings.
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(Application.class).properties(
            "server.port=0", "management.endpoints.web.exposure.include=hsf,health",
            "management.endpoint.health.show-details=always", "spring.hsf.delay-publish=true",
            "spring.hsf.versions[" + EchoService.class.getName() + "]=2.0.0").run()) {
            // Boot 2 serves actuator endpoints under the /actuator base path.
            String url = "http://127.0.0.1:" + context.getEnvironment().getProperty("local.server.port") + "/actuator";
            TestRestTemplate rest = new TestRestTemplate();

            Map<?, ?> hsf = rest.getForObject(url + "/hsf", Map.class);
            assertEquals("2.0.0", ((Map<?, ?>) ((Map<?, ?>) hsf.get("properties")).get("versions"))
                .get(EchoService.class.getName()));
            // No hsf.unit system property is set in this test, so unit is absent.
            assertEquals(null, hsf.get("unit"));
            assertEquals(false, ((Map<?, ?>) ((List<?>) hsf.get("providers")).get(0)).get("readyToPublish"));
            assertEquals("2.0.0", ((Map<?, ?>) ((List<?>) hsf.get("consumers")).get(0)).get("version"));

            ResponseEntity<Map> health = rest.getForEntity(url + "/health", Map.class);
            assertEquals(HttpStatus.SERVICE_UNAVAILABLE, health.getStatusCode());
            // Boot 2 nests each health indicator's result under details.
            assertEquals("OUT_OF_SERVICE", ((Map<?, ?>) ((Map<?, ?>) health.getBody().get("details")).get("hsf")).get("status"));

            // The bean name is the generated name of the nested class,
            // hsfBoot2Test.EchoServiceImpl, plus the #HSFProvider suffix.
            context.getBean("hsfBoot2Test.EchoServiceImpl#HSFProvider", HSFSpringProviderBean.class).register();
            health = rest.getForEntity(url + "/health", Map.class);
            assertEquals(HttpStatus.OK, health.getStatusCode());
            assertEquals("UP", ((Map<?, ?>) ((Map<?, ?>) health.getBody().get("details")).get("hsf")).get("status"));

            // Reaches the provider only because registration above has published it.
            assertEquals("hi!", context.getBean(EchoClient.class).echoService.echo("hi"));
        }
    }
}
