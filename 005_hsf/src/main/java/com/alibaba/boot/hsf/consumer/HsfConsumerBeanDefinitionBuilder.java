/*
 * Turns a consumer interface and its HSFConsumer annotation into a bean definition for
 * HSFSpringConsumerBean, with "init" as its init method. The fluent setters for properties,
 * context and bean factory must run before build. Group, version, timeouts, consistency and route
 * come from ConsumerPropertiesResolver, and the other options are read directly from the
 * annotation. Future methods and AsyncOn callbacks are gathered into the asyncallMethods property,
 * and per-method overrides into methodSpecials.
 */
package com.alibaba.boot.hsf.consumer;

import com.alibaba.boot.hsf.Constants;
import com.alibaba.boot.hsf.HsfProperties;
import com.alibaba.boot.hsf.annotation.HSFConsumer;
import com.alibaba.boot.hsf.lightapi.AsyncMethod;
import com.alibaba.boot.hsf.utils.ConsumerPropertiesResolver;
import com.taobao.hsf.app.spring.util.HSFSpringConsumerBean;
import com.taobao.hsf.model.metadata.MethodSpecial;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.context.ApplicationContext;
import org.springframework.util.StringUtils;

/**
 * HSF consumer bean definition builder
 *
 */
class HsfConsumerBeanDefinitionBuilder {

    private static final Logger logger = LoggerFactory.getLogger(HsfConsumerBeanDefinitionBuilder.class);

    private final Class<?> interfaceClass;

    private final HSFConsumer annotation;

    /**
     * Stays null unless properties() is called; passing null there stores a fresh default
     * HsfProperties instead.
     */
    private HsfProperties properties;

    private BeanFactory beanFactory;

    /**
     * When left null, CallbackResolver returns no callbacks, so only future methods become
     * asynchronous.
     */
    private ApplicationContext context;

    HsfConsumerBeanDefinitionBuilder(Class<?> interfaceClass, HSFConsumer annotation) {
        this.interfaceClass = interfaceClass;
        this.annotation = annotation;
    }

    HsfConsumerBeanDefinitionBuilder properties(HsfProperties properties) {
        this.properties = (properties != null ? properties : new HsfProperties());
        return this;
    }

    HsfConsumerBeanDefinitionBuilder context(ApplicationContext context) {
        this.context = context;
        return this;
    }

    HsfConsumerBeanDefinitionBuilder beanFactory(BeanFactory beanFactory) {
        this.beanFactory = beanFactory;
        return this;
    }

    BeanDefinition build() {
        BeanDefinitionBuilder builder = BeanDefinitionBuilder.genericBeanDefinition(HSFSpringConsumerBean.class);
        builder.setInitMethodName(Constants.INIT_METHOD);
        builder.addPropertyValue("interfaceClass", interfaceClass);

        String group = ConsumerPropertiesResolver.resolveGroup(annotation, interfaceClass, properties, beanFactory);
        builder.addPropertyValue("group", group);

        String version = ConsumerPropertiesResolver.resolveVersion(annotation, interfaceClass, properties, beanFactory);
        builder.addPropertyValue("version", version);

        // Added only when resolved, so a null result leaves the bean's own timeout default in
        // place.
        Object clientTimeout = ConsumerPropertiesResolver.resolveTimeout(annotation, interfaceClass, properties, beanFactory);
        if (clientTimeout != null) {
            builder.addPropertyValue("clientTimeout", clientTimeout);
        }

        Object maxWaitTimeForCsAddress = ConsumerPropertiesResolver.resolveMaxWaitTimeForCsAddress(annotation, interfaceClass, properties, beanFactory);
        // Added even when the resolver returns null.
        builder.addPropertyValue("maxWaitTimeForCsAddress", maxWaitTimeForCsAddress);

        builder.addPropertyValue("proxyStyle", annotation.proxyStyle());

        builder.addPropertyValue("generic", annotation.generic());

        builder.addPropertyValue("singleton", annotation.singleton());

        // Empty arrays are skipped, so the bean keeps its own defaults for these lists.
        if (annotation.includeFilters().length != 0) {
            builder.addPropertyValue("includeFilters", Arrays.asList(annotation.includeFilters()));
        }

        if (annotation.includeRouters().length != 0) {
            builder.addPropertyValue("includeRouters", Arrays.asList(annotation.includeRouters()));
        }

        if (annotation.configServerCenters().length != 0) {
            // The bean property is spelled configserverCenter, unlike the annotation attribute.
            builder.addPropertyValue("configserverCenter", Arrays.asList(annotation.configServerCenters()));
        }

        String consistent = ConsumerPropertiesResolver.resolveConsistent(annotation, properties, beanFactory);
        if (!StringUtils.isEmpty(consistent)) {
            builder.addPropertyValue("consistent", consistent);
        }

        // A non-empty route ip switches this consumer to direct connection to that address.
        String ip = ConsumerPropertiesResolver.resolveRoute(interfaceClass, properties, beanFactory);
        if (!StringUtils.isEmpty(ip)) {
            // Warns whenever the run mode is not "0", but overwrites it only when it is unset. An
            // explicit value such as "1" is kept and only logged. Because the property is
            // JVM-wide, later consumers with a route see "0" and do not warn.
            if (!"0".equals(System.getProperty(Constants.HSF_RUN_MODE))) {
                logger.warn("HSF do not support support targetIP in current run mode. Please add vm arguments -Dhsf.run.mode=0 .");
            }
            if (StringUtils.isEmpty(System.getProperty(Constants.HSF_RUN_MODE))) {
                System.setProperty(Constants.HSF_RUN_MODE, "0");
            }
            // For example, ip "h" becomes "h:12200?v=2.0&_TIMEOUT=3000&..." with the fixed port
            // and options from the postfix.
            builder.addPropertyValue("target", ip + Constants.TARGET_URL_POSTFIX);
            logger.warn("HSF consumer {} is configured to connect to {}, which is not recommended " +
                "in production environment", interfaceClass.getName() + ":" + version,
                ip + Constants.TARGET_URL_POSTFIX);
        }

        // Future methods are added first and callback methods after them, so a name listed in both
        // places appears twice.
        String[] futureMethods = annotation.futureMethods();
        Map<String, String> callbackMethods = CallbackResolver.processAsyncOnAnnotation(interfaceClass, context);

        List<AsyncMethod> asyncMethods = new ArrayList<AsyncMethod>();
        for (String method : futureMethods) {
            logger.debug("future method: {}", method);
            asyncMethods.add(new AsyncMethod(method));
        }

        for (String method : callbackMethods.keySet()) {
            logger.debug("async method: {}, callback listener: {}", method, callbackMethods.get(method));
            asyncMethods.add(new AsyncMethod(method, callbackMethods.get(method)));
        }

        /** Process asynchronous(future and callback) methods */
        processMethods(builder, asyncMethods);

        /** Process method specials */
        List<MethodSpecial> methodSpecials = new ArrayList<MethodSpecial>();
        // Each special always gets its retries, parsed from the string. A bad number throws
        // NumberFormatException out of build and aborts the definition.
        HSFConsumer.ConsumerMethodSpecial[] hsfSpecialMethod = annotation.methodSpecials();
        if (hsfSpecialMethod != null && hsfSpecialMethod.length > 0) {
            for (HSFConsumer.ConsumerMethodSpecial consumerMethodSpecial : hsfSpecialMethod) {
                MethodSpecial methodSpecial = new MethodSpecial();
                methodSpecial.setMethodName(consumerMethodSpecial.methodName());
                // Blank timeouts are skipped, so that method keeps the consumer-level timeout.
                if (StringUtils.hasText(consumerMethodSpecial.clientTimeout())) {
                    methodSpecial.setClientTimeout(Integer.parseInt(consumerMethodSpecial.clientTimeout()));
                }
                methodSpecial.setRetries(Integer.parseInt(consumerMethodSpecial.retries()));
                methodSpecials.add(methodSpecial);
            }
        }

        // Set only when at least one special exists, passed as an array rather than a list.
        if (!methodSpecials.isEmpty()) {
            builder.addPropertyValue("methodSpecials", methodSpecials.toArray(new MethodSpecial[]{}));
        }

        return builder.getBeanDefinition();
    }

    /**
     * Process asynchronous(future and callback) methods, build a signatures list and add to bean as asyncallMethods property.
     *
     * @param builder hsf bean definition builder
     * @param asyncMethods asynchronous method object list
     */
    private void processMethods(BeanDefinitionBuilder builder, List<AsyncMethod> asyncMethods) {
        // Each AsyncMethod renders its own signature. The property is always set, even to an empty
        // list when no async methods exist.
        List<String> asyncMethodSignatures = new ArrayList<String>();
        for (AsyncMethod method : asyncMethods) {
            asyncMethodSignatures.add(method.signature());
        }
        builder.addPropertyValue("asyncallMethods", asyncMethodSignatures);
    }

}
