/*
 * Builds an EdasInformation from Spring properties, then fills in tenant and credentials from the
 * first of three sources that applies: JVM system properties, then process environment variables,
 * then a lookup based on cloud account settings. The first two sources each need a tenant id and
 * the path of a properties file that holds accessKey and secretKey. After a successful lookup,
 * domain and port are published as JVM system properties.
 */
package com.alibaba.boot;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;

class EdasInformationUtil {

    private static final Logger logger = LoggerFactory.getLogger(EdasInformation.class);

    /**
     * Each placeholder has a default, so an unset property gives an empty string rather than an
     * error, except port, which falls back to 8080.
     */
    static EdasInformation getEdasInformation(Environment environment) {
        EdasInformation edasInformation = new EdasInformation();
        edasInformation.setTenantId(environment.resolvePlaceholders("${alibaba.edas.tenant-id:}"));
        edasInformation.setAccessKey(environment.resolvePlaceholders("${alibaba.edas.access-key:}"));
        edasInformation.setSecretKey(environment.resolvePlaceholders("${alibaba.edas.secret-key:}"));
        edasInformation.setDomain(environment.resolvePlaceholders("${address.server.domain:}"));
        edasInformation.setPort(environment.resolvePlaceholders("${address.server.port:8080}"));
        edasInformation.setNamespace(environment.resolvePlaceholders("${alibaba.edas.namespace:}"));


        //from jvm
        String tenantIdFromJVM = System.getProperty("tenant.id");
        String spasKeyLocationFromJVM = System.getProperty("spas.identity");

        // JVM properties win over environment variables. A source is used only when both of its
        // values are non-blank, and setting just one of them throws instead of moving on to the
        // next source.
        if (getFromChangeOrder(edasInformation, tenantIdFromJVM, spasKeyLocationFromJVM)) {
            setDomainAndPort(edasInformation);

            return edasInformation;
        }


        //from env
        String tenantIdFromEnv = System.getenv("tenant_id");
        String spasKeyLocationFromEnv = System.getenv("spas_identity");

        if (getFromChangeOrder(edasInformation, tenantIdFromEnv, spasKeyLocationFromEnv)) {
            setDomainAndPort(edasInformation);

            return edasInformation;
        }


        //from alibaba cloud account
        getFromAlibabaCloudAccount(edasInformation, environment);

        // Missing values here only log a warning, and the object is returned anyway.
        if (StringUtils.isNoneBlank(edasInformation.getTenantId(), edasInformation.getAccessKey(), edasInformation.getSecretKey())) {
            logger.info("edasInformation={}", edasInformation);
        } else {
            logger.warn("WARN! edasInformation={}.missing tenant info!", edasInformation);

        }
        return edasInformation;
    }

    /**
     * Returns false when both values are blank and true after the key file is read. If the file
     * lacks a key, Properties.getProperty returns null, so that key is stored as null.
     */
    private static boolean getFromChangeOrder(EdasInformation edasInformation, String tenant, String spasPath) {
        if (StringUtils.isNoneBlank(tenant, spasPath)) {
            try {
                edasInformation.setTenantId(tenant);

                Properties prop = new Properties();
                try (FileInputStream in = new FileInputStream(spasPath)) {
                    prop.load(in);
                }

                edasInformation.setAccessKey(prop.getProperty("accessKey"));
                edasInformation.setSecretKey(prop.getProperty("secretKey"));
            } catch (IOException e) {
                throw new RuntimeException("read spas.identity file error!", e);
            }
            logger.info("get edas information from change order,{}", edasInformation);
        } else if (StringUtils.isNotBlank(tenant) || StringUtils.isNotBlank(spasPath)) {
            throw new RuntimeException("ERROR, tenant.id and spas.identity should configured at the same time");
        } else {
            return false;
        }
        return true;
    }

    private static void getFromAlibabaCloudAccount(EdasInformation edasInformation, Environment environment) {
        try {
            AlibabaCloudAccountInfo alibabaCloudAccountInfo = CommonUtil.getAlibabaCloudAccountFromEnv(environment);
            EdasSecureTokenUtil.getInformationFromEdas(edasInformation, alibabaCloudAccountInfo);
            setDomainAndPort(edasInformation);
        } catch (Exception e) {
            logger.error("get information from edas error,check your alibaba cloud account info and network");
            throw new RuntimeException(e);
        }
    }

    /**
     * System.setProperty rejects null values, so domain and port must be non-null here. Unset
     * placeholders give an empty domain and port 8080.
     */
    private static void setDomainAndPort(EdasInformation information) {
        System.setProperty("address.server.domain", information.getDomain());
        System.setProperty("address.server.port", information.getPort());
    }
}
