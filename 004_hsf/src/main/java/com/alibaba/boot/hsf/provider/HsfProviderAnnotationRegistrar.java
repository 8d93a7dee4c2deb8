/*
 * Turns a class annotated with HSFProvider into an extra bean definition built by
 * HsfProviderBeanDefinitionBuilder, and skips this when the HSF enabled setting is off. Spring
 * hands the registrar its environment and class loader through the two aware setters before it
 * calls registerBeanDefinitions. That method reads HsfProperties from the environment, derives the
 * bean names from the importing class and loads that class. It then passes the class, its
 * annotation and the properties to the builder. The first time this instance handles a provider,
 * it also copies the configured thread pool sizes into JVM system properties.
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

@Configuration
@ConditionalOnProperty(name = Constants.ENABLED, matchIfMissing = true)
@EnableConfigurationProperties(HsfProperties.class)
@AutoConfigureBefore(HsfConsumerAutoConfiguration.class)
public class HsfProviderAnnotationRegistrar implements ImportBeanDefinitionRegistrar, EnvironmentAware
    , BeanClassLoaderAware
{
    private static final Logger logger = LoggerFactory.getLogger(HsfProviderAnnotationRegistrar.class);

    /**
     * Set by setEnvironment and read on each registerBeanDefinitions call to build HsfProperties.
     */
    private ConfigurableEnvironment environment;

    /**
     * Used to load the importing class from the name in its metadata, and supplied by
     * setBeanClassLoader.
     */
    private ClassLoader classLoader;

    /**
     * Lets configIfNecessary write the thread pool properties at most once per registrar instance,
     * however many providers this instance registers.
     */
    private boolean inited = false;

    @Override
    public void registerBeanDefinitions(AnnotationMetadata importingClassMetadata, BeanDefinitionRegistry registry)
    {
        // Properties are rebuilt from the environment on every call, so a disabled setting returns
        // before any name lookup or class loading.
        HsfProperties hsfProperties = HsfPropertiesUtils.buildHsfProperties(environment);
        if (!hsfProperties.isEnabled())
        {
            if (logger.isDebugEnabled())
            {
                logger.debug("spring.hsf.enabled is false, so skip process @HSFProvider");
            }
            return;
        }

        // The provider bean name is the target bean's name plus a fixed suffix, so each target
        // bean maps to exactly one provider definition name.
        String targetBeanName = BeanNameUtils.beanName(importingClassMetadata, registry);
        String beanName = targetBeanName + Constants.GENERATE_HSFPROVIDERBEAN_SUFFIX;
        String className = importingClassMetadata.getClassName();
        // duplicate registration: keep the existing definition and skip this one
        if (registry.containsBeanDefinition(beanName))
        {
            logger.info("BeanDefinition with the same beanName already existed, please check your config! beanName:"
                + beanName);
            return;
        }

        try
        {
            // A class that cannot be found is rethrown below as a BeanCreationException that names
            // the provider bean.
            Class<?> targetClass = classLoader.loadClass(className);
            HSFProvider hsfProvider = AnnotationUtils.findAnnotation(targetClass, HSFProvider.class);
            // The pool settings are applied here, before the first provider definition is built
            // and registered.
            configIfNecessary(hsfProperties);
            HsfProviderBeanDefinitionBuilder builder =
                new HsfProviderBeanDefinitionBuilder(targetBeanName, hsfProvider)
                    .clazz(targetClass)
                    .properties(hsfProperties);
            BeanDefinition beanDefinition = builder.build(registry);
            // If the builder returns null, nothing is registered and nothing is logged.
            if (beanDefinition != null)
            {
                registry.registerBeanDefinition(beanName, beanDefinition);
                logger.info("[HSF Starter] register HSF provider bean: {}, targetClass: {}", beanName, className);
            }
        }
        catch (ClassNotFoundException e)
        {
            throw new BeanCreationException("create hsf provider bean error! beanName:" + beanName, e);
        }
    }

    private void configIfNecessary(HsfProperties hsfProperties)
    {
        if (!inited)
        {
            configThreadPool(hsfProperties);
            inited = true;
        }
    }

    private void configThreadPool(HsfProperties hsfProperties)
    {
        int coreSize = hsfProperties.getCorePoolSize();
        int maxSize = hsfProperties.getMaxPoolSize();
        // Both properties are skipped unless core is positive and max is at least core. For
        // example, core 50 with max 200 goes ahead, while core 0, or core 100 with max 50, leaves
        // both untouched.
        if (coreSize <= 0 || maxSize < coreSize)
        {
            return;
        }

        // StringUtils.isEmpty is true for null and for "", so only absent or empty values are
        // filled. A value already set, for example through -D on the command line, is never
        // overwritten.
        if (StringUtils.isEmpty(System.getProperty(Constants.HSF_SERVER_MIN_POOLSIZE)))
        {
            System.setProperty(Constants.HSF_SERVER_MIN_POOLSIZE, "" + coreSize);
            logger.info("[HSF Starter] config HSF thread pool: core size = {}", coreSize);
        }
        else
        {
            logger.debug("[HSF Starter] System properties contains {}, skip setting thread pool core size.",
                Constants.HSF_SERVER_MIN_POOLSIZE);
        }

        // The max size follows the same rule on its own, so one property can be filled while the
        // other is kept.
        if (StringUtils.isEmpty(System.getProperty(Constants.HSF_SERVER_MAX_POOLSIZE)))
        {
            System.setProperty(Constants.HSF_SERVER_MAX_POOLSIZE, "" + maxSize);
            logger.info("[HSF Starter] config HSF thread pool: max size = {}", maxSize);
        }
        else
        {
            logger.debug("[HSF Starter] System properties contains {}, skip setting thread pool max size",
                Constants.HSF_SERVER_MAX_POOLSIZE);
        }
    }

    @Override
    public void setEnvironment(Environment environment)
    {
        // The cast requires a ConfigurableEnvironment, and any other Environment type throws
        // ClassCastException here.
        this.environment = (ConfigurableEnvironment) environment;
    }

    @Override
    public void setBeanClassLoader(ClassLoader classLoader)
    {
        this.classLoader = classLoader;
    }
}
