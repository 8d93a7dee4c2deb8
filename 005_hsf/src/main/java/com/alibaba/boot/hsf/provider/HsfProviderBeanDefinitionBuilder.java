/*
 * Turns one @HSFProvider-annotated class into a bean definition for HSFSpringProviderBean. The
 * caller sets the class and properties through the fluent setters and then calls build. build
 * picks the service interface and returns null if the enables map switches that interface off.
 * Otherwise it fills property values, most of them resolved by ProviderPropertiesResolver from the
 * annotation, the interface name and the properties. The definition refers to the target bean only
 * by name. When a config server center value is resolved, build also registers a
 * StringListFactoryBean helper in the same registry.
 */
package com.alibaba.boot.hsf.provider;

import com.alibaba.boot.hsf.Constants;
import com.alibaba.boot.hsf.HsfProperties;
import com.alibaba.boot.hsf.annotation.HSFProvider;
import com.alibaba.boot.hsf.utils.ProviderPropertiesResolver;
import com.taobao.hsf.app.spring.util.HSFSpringProviderBean;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.util.ClassUtils;
import org.springframework.util.StringUtils;

/**
 * Each instance is meant for one build call, with clazz and properties set before it.
 */
class HsfProviderBeanDefinitionBuilder {
    private static final Logger            logger                      = LoggerFactory
                                                                           .getLogger(HsfProviderBeanDefinitionBuilder.class);

    /**
     * This static counter is shared by every builder in the JVM, so helper names stay unique
     * across providers: configServerConterParseHelper1, then 2, and so on.
     */
    private static AtomicInteger           configCenterParseHelperCounter = new AtomicInteger(
                                                                              0);

    /**
     * 实现服务的接口类代理bean
     */
    private final String                   targetRef;

    private final HSFProvider              annotation;
    private Class<?>                       clazz;
    private HsfProperties                  properties;

    /**
     * targetRef becomes the "target" bean reference, so it must name a bean that exists when the
     * provider is created.
     */
    HsfProviderBeanDefinitionBuilder(String targetRef, HSFProvider annotation) {
        this.targetRef = targetRef;
        this.annotation = annotation;
    }

    /**
     * A null argument falls back to a default HsfProperties, so build can always read the enables
     * map from it.
     */
    HsfProviderBeanDefinitionBuilder properties(HsfProperties properties) {
        this.properties = properties != null ? properties : new HsfProperties();
        return this;
    }

    /**
     * The class matters to build only when the annotation leaves serviceInterface as Object,
     * because the interface is then inferred from it.
     */
    HsfProviderBeanDefinitionBuilder clazz(Class<?> clazz) {
        this.clazz = clazz;
        return this;
    }

    BeanDefinition build(BeanDefinitionRegistry registry) {
        String serviceInterface = null;
        // Object.class means no interface was given. The class must then implement exactly one
        // interface across its hierarchy, for example FooImpl implementing only FooService gives
        // "FooService"'s full name. Any other count throws.
        if (annotation.serviceInterface().equals(Object.class)) {
            Class<?>[] allInterfaces = ClassUtils.getAllInterfacesForClass(clazz);

            if (allInterfaces == null || allInterfaces.length != 1) {
                throw new IllegalArgumentException("@HSFProvider class: " + clazz.getName()
                                                   + " implements more than one interface: "
                                                   + Arrays.toString(allInterfaces));
            }
            serviceInterface = allInterfaces[0].getName();
        } else {
            serviceInterface = annotation.serviceInterface().getName();
        }

        // The map is keyed by interface name. Only a case-insensitive "false" disables the
        // service; a missing key or any other value still publishes.
        if ("false".equalsIgnoreCase(properties.getEnables().get(
                serviceInterface))) {
            logger.warn("HSF service {} is disabled, therefore will not publish.",
                        serviceInterface);
            return null;
        }

        BeanDefinitionBuilder builder = BeanDefinitionBuilder
                .genericBeanDefinition(HSFSpringProviderBean.class);

        // Spring calls init only after all the property values below have been applied.
        builder.setInitMethodName(Constants.INIT_METHOD);
        builder.addPropertyValue("serviceInterface", serviceInterface);
        builder.addPropertyValue("serviceVersion",
                                 ProviderPropertiesResolver
                                                           .resolveVersion(annotation, serviceInterface,
                                                                            properties));
        builder.addPropertyValue("serviceGroup",
                                 ProviderPropertiesResolver.resolveGroup(annotation, serviceInterface,
                                                                          properties));

        // serviceName and route are passed straight from the annotation, without the resolver.
        builder.addPropertyValue("serviceName", annotation.serviceName());

        Object clientTimeout = ProviderPropertiesResolver.resolveTimeout(annotation, serviceInterface, properties);
        // The timeout is added only when the resolver yields a value, so the bean keeps its own
        // default otherwise.
        if (clientTimeout != null) {
            builder.addPropertyValue("clientTimeout", clientTimeout);
        }
        // A blank writeMode is passed as null rather than as an empty or whitespace string.
        builder.addPropertyValue("writeMode",
                                 StringUtils.hasText(annotation.writeMode()) ? annotation.writeMode() : null);
        builder.addPropertyValue("route", annotation.route());
        builder.addPropertyValue("corePoolSize",
                                 ProviderPropertiesResolver.resolveCorePoolSize(annotation, serviceInterface,
                                                                                 properties));
        builder.addPropertyValue("maxPoolSize",
                                 ProviderPropertiesResolver.resolveMaxPoolSize(annotation, serviceInterface,
                                                                                properties));
        builder.addPropertyValue("delayedPublish",
                                 ProviderPropertiesResolver.resolveDelayPublish(annotation, serviceInterface,
                                                                                 properties));
        String configserverCenter = ProviderPropertiesResolver
                .resolveConfigserverCenter(annotation, serviceInterface, properties);
        // The value becomes a reference to a helper bean rather than a plain string, so its
        // comma-delimited text is placeholder-resolved and split when the helper's object is
        // requested.
        if (!StringUtils.isEmpty(configserverCenter)) {
            builder.addPropertyReference("configserverCenter",
                                         createConfigServerCenterParseHelper(registry, configserverCenter));
        }

        String invokeType = ProviderPropertiesResolver.resolveInvokeType(annotation, serviceInterface, properties);
        // invokeType, serializeType, supportAsynCall and region are each set only when their
        // resolved text is non-empty.
        if (!StringUtils.isEmpty(invokeType)) {
            builder.addPropertyValue("invokeType", invokeType);
        }

        String serializeType = ProviderPropertiesResolver.resolveSerializeType(annotation, serviceInterface,
                                                                                properties);
        if (!StringUtils.isEmpty(serializeType)) {
            builder.addPropertyValue("serializeType", serializeType);
        }
        String supportAsynCall = ProviderPropertiesResolver.resolveSupportAsynCall(annotation, serviceInterface,
                                                                                    properties);
        if (!StringUtils.isEmpty(supportAsynCall)) {
            builder.addPropertyValue("supportAsynCall", supportAsynCall);
        }

        // The target is a reference by name, so Spring resolves the bean when the provider is
        // created, not during registration.
        builder.addPropertyReference("target", targetRef);

        // includeFilters is set only when the annotation lists at least one filter.
        if (annotation.includeFilters() != null && annotation.includeFilters().length > 0) {
            builder.addPropertyValue("includeFilters", Arrays.asList(annotation.includeFilters()));
        }

        builder.addPropertyValue("enableTXC", annotation.enableTXC());

        String region = ProviderPropertiesResolver.resolveRegion(annotation, serviceInterface, properties);
        if (!StringUtils.isEmpty(region)) {
            builder.addPropertyValue("region", region);
        }

        builder.addPropertyValue("needAuth", ProviderPropertiesResolver.resolveNeedAuth(annotation, serviceInterface,
                                                                                         properties));
        return builder.getBeanDefinition();
    }

    /**
     * The helper is registered immediately, during build, before the caller registers the provider
     * definition. Its generated name is returned and used as the property reference.
     */
    private String createConfigServerCenterParseHelper(BeanDefinitionRegistry registry, String configserverCenter) {
        BeanDefinitionBuilder builder = BeanDefinitionBuilder.genericBeanDefinition(StringListFactoryBean.class);
        builder.addPropertyValue("listString", configserverCenter);

        AbstractBeanDefinition beanDefinition = builder.getBeanDefinition();
        String beanName = "configServerConterParseHelper" + configCenterParseHelperCounter.incrementAndGet();
        registry.registerBeanDefinition(beanName, beanDefinition);
        return beanName;
    }
}
