/*
 * Type annotation that makes a class a Spring component to be published as an HSF provider, and
 * imports HsfProviderAnnotationRegistrar wherever it is used. Its attributes carry the service
 * identity (interface, version, group, name), timeouts, server pool sizes and publishing options.
 */
package com.alibaba.boot.hsf.annotation;

import com.alibaba.boot.hsf.Constants;
import com.alibaba.boot.hsf.provider.HsfProviderAnnotationRegistrar;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;
import org.springframework.stereotype.Component;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Component
@Import(HsfProviderAnnotationRegistrar.class)
public @interface HSFProvider {

    String value() default "";

    /** Service interface */
    Class<?> serviceInterface() default Object.class;

    /** Service version */
    String serviceVersion() default Constants.DEFAULT_VERSION;

    /** Service group */
    String serviceGroup() default Constants.DEFAULT_GROUP;

    /** Service name */
    String serviceName() default "";

    /** Client timeout */
    int clientTimeout() default -1;

    /** Client timeout */
    String clientTimeoutStr() default "";

    /** Write mode */
    String writeMode() default "";

    /** ROUTE */
    int route() default -1;

    /** HSF server min pool size */
    int corePoolSize() default 0;

    /** HSF server min pool size */
    String corePoolSizeStr() default "";

    /** HSF server max pool size */
    int maxPoolSize() default 0;

    /** HSF server max pool size */
    String maxPoolSizeStr() default "";

    /** Delayed publish */
    boolean delayedPublish() default false;

    /** config server centers */
    String[] configServerCenters() default { };

    /**
     * Empty by default, meaning no extra filters are named.
     */
    String[] includeFilters() default { };

    boolean enableTXC() default false;

    String invokeType() default "";

    /**
     * Defaults to hessian, the same serialization named in Constants.TARGET_URL_POSTFIX.
     */
    String serializeType() default "hessian";

    /**
     * Held as a string, not a boolean, and defaults to "false".
     */
    String supportAsynCall() default "false";

    String region() default "";

    /**
     * Same name as the Constants.HSF_NEED_AUTH key.
     */
    boolean needAuth() default false;

}
