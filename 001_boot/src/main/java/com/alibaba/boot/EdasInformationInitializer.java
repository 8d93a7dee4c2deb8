package com.alibaba.boot;

import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Resolves the EDAS information once at startup, before any bean is created, and registers it as
 * the bean "edasInformation". Registered in META-INF/spring.factories.
 */
public class EdasInformationInitializer implements ApplicationContextInitializer<ConfigurableApplicationContext> {

    @Override
    public void initialize(ConfigurableApplicationContext applicationContext) {
        EdasInformation edasInformation = EdasInformationUtil.getEdasInformation(applicationContext.getEnvironment());
        applicationContext.getBeanFactory().registerSingleton("edasInformation", edasInformation);
    }
}
