/*
 * Starts the whole demo application on a random port. It checks that the context holds the
 * TenantInformation bean declared in ExampleApplication and a bean named edasInformation. getBean
 * throws when no such bean exists, so a missing bean fails the test.
 */
package com.example.demo;

import static org.junit.Assert.assertNotNull;

import com.alibaba.boot.context.tenant.TenantInformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = WebEnvironment.RANDOM_PORT)
public class ExampleApplicationTest {

    @Autowired
    private ApplicationContext context;

    @Test
    public void contextStarts() {
        assertNotNull(context.getBean(TenantInformation.class));
        assertNotNull(context.getBean("edasInformation"));
    }
}
