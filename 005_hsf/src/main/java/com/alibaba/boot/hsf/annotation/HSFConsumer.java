/*
 * Field annotation that declares an HSF consumer dependency. Because it is meta-annotated with
 * Autowired, Spring also injects the field. HsfConsumerBeanDefinitionBuilder reads proxyStyle,
 * generic, singleton, filters, routers, config centers, future methods and method specials
 * straight from these attributes when it builds an HSFSpringConsumerBean definition.
 */
package com.alibaba.boot.hsf.annotation;

import com.alibaba.boot.hsf.Constants;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.beans.factory.annotation.Autowired;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Autowired
public @interface HSFConsumer {

    /** Service group */
    String serviceGroup() default Constants.DEFAULT_GROUP;

    /** Service version */
    String serviceVersion() default Constants.DEFAULT_VERSION;

    /** Client timeout */
    int clientTimeout() default -1;

    /** Client timeout */
    String clientTimeoutStr() default "";

    /** Service whether generic */
    boolean generic() default false;

    /** Maximum address wait time */
    int addressWaitTime() default Constants.DEFAULT_MAXWAITADDRESSTIME;

    /** Maximum address wait time */
    String addressWaitTimeStr() default "";

    /** Proxy style, could be cglib/jdk */
    String proxyStyle() default "jdk";

    /** Future methods */
    String[] futureMethods() default { };

    /** Consistent */
    String consistent() default "";

    /** Singleton */
    boolean singleton() default true;

    /** Filters */
    String[] includeFilters() default {};

    /** Routers */
    String[] includeRouters() default {};

    /** Config server centers */
    String[] configServerCenters() default {};

    /**
     * extends model 支持methodSpecial 级别的超时，和重试渗透
     */
    ConsumerMethodSpecial[] methodSpecials() default {};

    /**
     * Per-method override, turned into an HSF MethodSpecial; its strings are parsed with
     * Integer.parseInt, so they must hold decimal integers.
     */
    @interface ConsumerMethodSpecial {

        /**
         * An empty value leaves this method's timeout unset.
         */
        String clientTimeout() default "";

        /**
         * Always parsed, even when left empty, so it must stay a number.
         */
        String retries() default "0";

        /**
         * No default, so every special has to name its method.
         */
        String methodName();
    }

}
