/*
 * Checks the Sentinel utilities that wrap HSF provider and consumer beans in JDK proxies, and the
 * /sentinel endpoint of a web application on a free port. Counter stands in for a bean
 * implementing two interfaces, so the test can see that a proxy forwards calls to the same
 * instance, keeps every interface of the bean and lets the bean's own exceptions through
 * unwrapped.
 */
package com.alibaba.boot.sentinel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.Callable;

import com.alibaba.boot.sentinel.utils.SentinelUtils;

import org.junit.Test;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.HttpStatus;

public class SentinelTest {

    /**
     * call increments and returns a per-instance count, so results show that both proxies reach
     * the same object; compareTo always throws.
     */
    static class Counter implements Callable<Integer>, Comparable<Integer> {
        private int count;

        @Override
        public Integer call() {
            return ++count;
        }

        @Override
        public int compareTo(Integer other) {
            throw new IllegalArgumentException("not comparable");
        }
    }

    @Test
    public void proxiesPassCallsOnToTheBean() throws Exception {
        Counter counter = new Counter();
        Callable<Integer> provider = SentinelUtils.proxyHsfProvider((Callable<Integer>) counter);
        Comparable<Integer> consumer = SentinelUtils.proxyHsfConsumer((Comparable<Integer>) counter);
        assertTrue(Proxy.isProxyClass(provider.getClass()));
        // The consumer proxy is typed as Comparable but still implements Callable as well.
        assertTrue(consumer instanceof Callable);
        // Counts 1 then 2 show both proxies delegating to the one counter.
        assertEquals(Integer.valueOf(1), provider.call());
        assertEquals(Integer.valueOf(2), ((Callable<?>) consumer).call());
        try {
            consumer.compareTo(1);
            fail("the bean's exception should come out");
        } catch (IllegalArgumentException e) {
            assertEquals("not comparable", e.getMessage());
        }
        // A null bean yields a null proxy instead of an error.
        assertNull(SentinelUtils.proxyHsfProvider(null));
        assertNull(SentinelUtils.proxyHsfConsumer(null));
    }

    @SpringBootApplication
    static class Application {
    }

    /**
     * server.port=0 is applied first and the caller's properties after it.
     */
    private ConfigurableApplicationContext start(String... properties) {
        return new SpringApplicationBuilder(Application.class).properties("server.port=0").properties(properties).run();
    }

    @Test
    public void sentinelEndpointAnswersTheProperties() {
        // spring.sentinel.enabled=false only changes the reported properties; the endpoint still
        // answers.
        try (ConfigurableApplicationContext context = start("spring.sentinel.enabled=false")) {
            String url = "http://127.0.0.1:" + context.getEnvironment().getProperty("local.server.port") + "/sentinel";
            Map<?, ?> sentinel = new TestRestTemplate().getForObject(url, Map.class);
            assertEquals(false, ((Map<?, ?>) sentinel.get("properties")).get("enabled"));
        }
        // Disabling the endpoint itself removes its mapping, so the request gets 404.
        try (ConfigurableApplicationContext context = start("endpoints.sentinel.enabled=false")) {
            String url = "http://127.0.0.1:" + context.getEnvironment().getProperty("local.server.port") + "/sentinel";
            assertEquals(HttpStatus.NOT_FOUND, new TestRestTemplate().getForEntity(url, Map.class).getStatusCode());
        }
    }
}
