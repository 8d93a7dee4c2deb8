/*
 * Marks a component bean as the asynchronous callback handler for one method of an HSF consumer
 * interface; CallbackResolver matches it by interface.
 */
package com.alibaba.boot.hsf.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * Specify hsf client asynchronous calling handler
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Component
public @interface AsyncOn {

    Class<?> interfaceName();

    String methodName();

}
