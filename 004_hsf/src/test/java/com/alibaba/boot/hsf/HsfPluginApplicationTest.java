/*
 * Starts HsfPluginApplication and checks three things: the @HSFProvider EchoServiceImpl is
 * registered as echoProvider#HSFProvider, it is marked ready to publish as version 1.0.0.DAILY
 * over HSF, and EchoClient's @HSFConsumer field calls through to it, doubling "ab" to "abab".
 */
package com.alibaba.boot.hsf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.boot.hsf.plugin.EchoClient;
import com.alibaba.boot.hsf.plugin.EchoService;
import com.taobao.hsf.model.ApplicationModel;

import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class HsfPluginApplicationTest {

    @Test
    public void pluginApplicationPublishesProviderAndInjectsConsumer() {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(HsfPluginApplication.class)) {
            assertTrue(context.containsBean("echoProvider#HSFProvider"));
            assertTrue(ApplicationModel.instance().providedService(EchoService.class.getName() + ":1.0.0.DAILY:HSF")
                .getMetadata().isReadyToPublish());
            assertEquals("abab", context.getBean(EchoClient.class).echoService.echo("ab"));
        }
    }
}
