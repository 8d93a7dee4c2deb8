package com.alibaba.boot.hsf.utils;

import org.springframework.beans.factory.annotation.AnnotatedGenericBeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.annotation.AnnotationBeanNameGenerator;
import org.springframework.core.type.AnnotationMetadata;

public abstract class BeanNameUtils {

    private static final AnnotationBeanNameGenerator BEAN_NAME_GENERATOR = new AnnotationBeanNameGenerator();

    /**
     * The name under which component scanning registers the class: the value of its stereotype
     * annotation (such as @HSFProvider("fooService")), else the generated name ("fooServiceImpl").
     */
    public static String beanName(AnnotationMetadata metadata, BeanDefinitionRegistry registry) {
        return BEAN_NAME_GENERATOR.generateBeanName(new AnnotatedGenericBeanDefinition(metadata), registry);
    }
}
