/*
 * Registers one HSF consumer bean definition for each @HSFConsumer field of the classes of the
 * context's bean definitions, under the field's name, unless spring.hsf.enabled is false.
 */
package com.alibaba.boot.hsf.consumer;

import com.alibaba.boot.hsf.HsfProperties;
import com.alibaba.boot.hsf.annotation.HSFConsumer;
import com.alibaba.boot.hsf.utils.HsfPropertiesUtils;

import java.lang.reflect.Field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.EnvironmentAware;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.Environment;
import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;

/**
 * As a BeanFactoryPostProcessor it works on bean definitions before beans are created, so each
 * consumer becomes a definition that is built later like any other bean.
 */
public class HsfConsumerPostProcessor implements BeanFactoryPostProcessor, EnvironmentAware, ApplicationContextAware {

    private static final Logger logger = LoggerFactory.getLogger(HsfConsumerPostProcessor.class);

    /**
     * setEnvironment casts to ConfigurableEnvironment, so an environment of any other type fails
     * there with ClassCastException.
     */
    private ConfigurableEnvironment environment;

    private ApplicationContext context;

    @Override
    public void postProcessBeanFactory(final ConfigurableListableBeanFactory beanFactory) throws BeansException {
        // The properties are built once per call and shared by every consumer definition
        // registered in this pass.
        final HsfProperties properties = HsfPropertiesUtils.buildHsfProperties(environment);
        if (!properties.isEnabled()) {
            logger.debug("spring.hsf.enabled is false, so skip process @HSFConsumer");
            return;
        }
        // The factory must also be a BeanDefinitionRegistry; otherwise the cast throws
        // ClassCastException.
        final BeanDefinitionRegistry registry = (BeanDefinitionRegistry) beanFactory;
        // The names array is fixed once fetched, so consumer definitions registered below are not
        // themselves scanned.
        for (String beanName : beanFactory.getBeanDefinitionNames()) {
            String className = beanFactory.getBeanDefinition(beanName).getBeanClassName();
            // Definitions without a class name give nothing to scan and are skipped.
            if (className == null) {
                continue;
            }
            // A class that cannot be loaded makes resolveClassName throw IllegalArgumentException,
            // which aborts post-processing.
            Class<?> clazz = ClassUtils.resolveClassName(className, beanFactory.getBeanClassLoader());
            // doWithFields also walks superclasses, so inherited @HSFConsumer fields are found as
            // well.
            ReflectionUtils.doWithFields(clazz, new ReflectionUtils.FieldCallback() {
                @Override
                public void doWith(Field field) {
                    HSFConsumer annotation = AnnotationUtils.getAnnotation(field, HSFConsumer.class);
                    // A bean of the field's name that is already there is kept.
                    if (annotation == null || registry.containsBeanDefinition(field.getName())) {
                        return;
                    }
                    // Bean names come from field names, so when two classes share a field name,
                    // only the first field found is registered, even if the interface types
                    // differ.
                    registry.registerBeanDefinition(field.getName(),
                        new HsfConsumerBeanDefinitionBuilder(field.getType(), annotation).properties(properties)
                            .context(context).beanFactory(beanFactory).build());
                    logger.info("[HSF Starter] register HSF consumer bean: {}, interface: {}", field.getName(),
                        field.getType().getName());
                }
            });
        }
    }

    @Override
    public void setEnvironment(Environment environment) {
        this.environment = (ConfigurableEnvironment) environment;
    }

    @Override
    public void setApplicationContext(ApplicationContext context) {
        this.context = context;
    }
}
