/*
 * Publishes each class whose import triggers this registrar as an HSF provider by adding a second
 * bean definition next to the class's own bean. registerBeanDefinitions builds the settings from
 * the environment and stops if they are disabled. Otherwise it loads the importing class, reads
 * its @HSFProvider annotation and passes both to HsfProviderBeanDefinitionBuilder. The resulting
 * definition is registered under the target bean name plus "#HSFProvider". The first call on an
 * instance also copies the pool sizes into JVM system properties, guarded by the inited flag.
 * Spring must call setEnvironment and setBeanClassLoader first, because registerBeanDefinitions
 * reads both fields.
 */
package com.alibaba.boot.hsf.provider;

import com.alibaba.boot.hsf.Constants;
import com.alibaba.boot.hsf.HsfProperties;
import com.alibaba.boot.hsf.annotation.HSFProvider;
import com.alibaba.boot.hsf.consumer.HsfConsumerAutoConfiguration;
import com.alibaba.boot.hsf.utils.BeanNameUtils;
import com.alibaba.boot.hsf.utils.HsfPropertiesUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.BeanClassLoaderAware;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionValidationException;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.EnvironmentAware;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.Environment;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.util.StringUtils;

/**
 * spring bean definition registrar for {@link HSFProvider}
 *
 */
@Configuration
@ConditionalOnProperty(name = Constants.ENABLED, matchIfMissing = true)
@EnableConfigurationProperties(HsfProperties.class)
@AutoConfigureBefore(HsfConsumerAutoConfiguration.class)
public class HsfProviderAnnotationRegistrar implements ImportBeanDefinitionRegistrar, EnvironmentAware,
        BeanClassLoaderAware {

    private static final Logger logger = LoggerFactory.getLogger(HsfProviderAnnotationRegistrar.class);

    private ConfigurableEnvironment environment;

    private ClassLoader classLoader;

    /**
     * configIfNecessary sets this after the first thread-pool setup, so later imports handled by
     * the same instance skip it; nothing synchronizes the check and the set.
     */
    private boolean inited = false;

    @Override
    public void registerBeanDefinitions(AnnotationMetadata importingClassMetadata,
                                        BeanDefinitionRegistry registry) {

        // The properties are rebuilt from the environment on every call, so setEnvironment must
        // already have run.
        final HsfProperties hsfProperties = HsfPropertiesUtils.buildHsfProperties(environment);
        if (!hsfProperties.isEnabled()) {
            if (logger.isDebugEnabled()) {
                logger.debug("spring.hsf.enabled is false, so skip process @HSFProvider");
            }
            return;
        }

        // This is the name of the importing class's own bean. The provider definition refers to it
        // as its target, so the two beans stay separate.
        final String targetBeanName = BeanNameUtils.beanName(importingClassMetadata, registry);
        // For example, a target name "fooService" gives the provider bean name
        // "fooService#HSFProvider".
        final String beanName = targetBeanName + "#" + HSFProvider.class.getSimpleName();
        final String className = importingClassMetadata.getClassName();
        try {
            // The class is loaded through the bean class loader; a ClassNotFoundException is
            // rethrown below as a BeanCreationException carrying the provider bean name.
            Class<?> targetClass = classLoader.loadClass(className);

            // findAnnotation also searches superclasses, interfaces and meta-annotations, so the
            // annotation need not sit directly on the class.
            HSFProvider hsfProvider = AnnotationUtils.findAnnotation(targetClass, HSFProvider.class);

            // This runs before build, so the pool system properties are set even if build later
            // returns null or throws.
            configIfNecessary(hsfProperties);

            final HsfProviderBeanDefinitionBuilder builder = new HsfProviderBeanDefinitionBuilder(targetBeanName,
                    hsfProvider).clazz(targetClass)
                                .properties(hsfProperties);
            BeanDefinition beanDefinition = builder.build(registry);
            // A null result means the builder found this service switched off in the enables map,
            // and nothing is registered.
            if (beanDefinition != null) {
                // A clash on the name fails startup instead of silently replacing the existing
                // definition.
                if (registry.containsBeanDefinition(beanName)) {
                    throw new BeanDefinitionValidationException(
                                                                "BeanDefinition with the same beanName already existed, please check your config! beanName:"
                                                                        + beanName);
                }
                registry.registerBeanDefinition(beanName, beanDefinition);
                logger.info("[HSF Starter] register HSF provider bean: {}, targetClass: {}", beanName, className);
            }
        } catch (ClassNotFoundException e) {
            throw new BeanCreationException("create hsf provider bean error! beanName:" + beanName, e);
        }
    }

    /**
     * global config
     */
    private void configIfNecessary(HsfProperties hsfProperties) {
        if (inited) {
            return;
        }
        configThreadPool(hsfProperties);
        inited = true;
    }

    /**
     * config thread pool
     */
    private void configThreadPool(HsfProperties hsfProperties) {
        int coreSize = hsfProperties.getCorePoolSize();
        int maxSize = hsfProperties.getMaxPoolSize();

        // Pool settings apply only when core is positive and max is not below it. Core 50 with max
        // 200 sets both; core 0, or core 20 with max 10, sets neither.
        if (coreSize > 0 && maxSize >= coreSize) {

            // A value already present in the JVM, for example given with -D, wins. Only a null or
            // empty value is replaced.
            if (StringUtils.isEmpty(System.getProperty(Constants.HSF_SERVER_MIN_POOLSIZE))) {
                System.setProperty(Constants.HSF_SERVER_MIN_POOLSIZE, "" + coreSize);

                logger.info("[HSF Starter] config HSF thread pool: core size = {}", coreSize);
            } else {
                logger.debug("[HSF Starter] System properties contains {}, skip setting thread pool core size.",
                        Constants.HSF_SERVER_MIN_POOLSIZE);
            }

            // The max size is checked on its own, so an existing min property does not stop the
            // max from being set, and vice versa.
            if (StringUtils.isEmpty(System.getProperty(Constants.HSF_SERVER_MAX_POOLSIZE))) {
                System.setProperty(Constants.HSF_SERVER_MAX_POOLSIZE, "" + maxSize);
                logger.info("[HSF Starter] config HSF thread pool: max size = {}", maxSize);
            } else {
                logger.debug("[HSF Starter] System properties contains {}, skip setting thread pool max size.",
                        Constants.HSF_SERVER_MAX_POOLSIZE);
            }
        }
    }

    @Override
    public void setEnvironment(Environment environment) {
        // The cast requires a ConfigurableEnvironment; any other Environment would raise a
        // ClassCastException here.
        this.environment = (ConfigurableEnvironment) environment;
    }

    @Override
    public void setBeanClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }
}
