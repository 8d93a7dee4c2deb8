/*
 * Binds the environment's properties under a prefix onto a new object with Spring Boot's relaxed
 * rules, through the binder of the Spring Boot line that is present: Boot 2's Binder, else Boot
 * 1's RelaxedDataBinder.
 */
package com.alibaba.boot.utils;

import org.springframework.beans.BeanUtils;
import org.springframework.boot.bind.PropertySourcesPropertyValues;
import org.springframework.boot.bind.RelaxedDataBinder;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.Environment;
import org.springframework.util.ClassUtils;

public abstract class BinderUtils {

    private static final String BINDER_CLASS = "org.springframework.boot.context.properties.bind.Binder";

    public static <T> T bind(ConfigurableEnvironment environment, String prefix, Class<T> type) {
        if (ClassUtils.isPresent(BINDER_CLASS, BinderUtils.class.getClassLoader())) {
            return SpringBoot2Binder.bind(environment, prefix, type);
        }
        return SpringBoot1Binder.bind(environment, prefix, type);
    }

    /**
     * Boot 1's binder classes are only loaded on Boot 1, where they exist.
     */
    private static class SpringBoot1Binder {
        static <T> T bind(ConfigurableEnvironment environment, String prefix, Class<T> type) {
            T target = BeanUtils.instantiateClass(type);
            new RelaxedDataBinder(target, prefix).bind(new PropertySourcesPropertyValues(environment.getPropertySources()));
            return target;
        }
    }

    /**
     * Boot 2's Binder is called by reflection, since this module compiles against Boot 1.
     */
    private static class SpringBoot2Binder {
        static <T> T bind(ConfigurableEnvironment environment, String prefix, Class<T> type) {
            try {
                Class<?> binderClass = ClassUtils.forName(BINDER_CLASS, BinderUtils.class.getClassLoader());
                Object binder = binderClass.getMethod("get", Environment.class).invoke(null, environment);
                Object result = binderClass.getMethod("bind", String.class, Class.class).invoke(binder, prefix, type);
                Object bound = result.getClass().getMethod("orElse", Object.class).invoke(result, (Object) null);
                return bound != null ? type.cast(bound) : BeanUtils.instantiateClass(type);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot bind " + prefix + " onto " + type.getName(), e);
            }
        }
    }
}
