/*
 * Resolves a tenant id, access key and secret key when the bean is initialized, trying three
 * sources in order: the tenant.id and spas.identity JVM system properties, then the tenant_id and
 * spas_identity environment variables, then the injected alibaba.edas.* properties. Each of the
 * first two sources pairs a tenant id with a path to a properties file that supplies accessKey and
 * secretKey. Logging and toString show the secret key only in masked form.
 */
package com.alibaba.boot.context.tenant;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

public class TenantInformation {
    private static final Logger logger = LoggerFactory
        .getLogger(TenantInformation.class);
    private static final Integer LAST_LETTERS_NUMBER = 5;
    private static final String ENCRYPTION_PREFIX = "***********************";

    /**
     * The empty default after the colon means a missing property gives an empty string instead of
     * a startup failure; a JVM or environment source that succeeds overwrites it.
     */
    @Value("${alibaba.edas.tenant-id:}")
    private String tenantId;

    @Value("${alibaba.edas.access-key:}")
    private String accessKey;

    @Value("${alibaba.edas.secret-key:}")
    private String secretKey;

    @PostConstruct
    public void init() {
        String tenantIdFromJVM = System.getProperty("tenant.id");
        String spasKeyLocationFromJVM = System.getProperty("spas.identity");
        // A complete JVM pair wins outright, while a half-set pair throws here before the
        // environment variables are checked.
        if (initTenantInfo(tenantIdFromJVM, spasKeyLocationFromJVM)) {
            return;
        }

        String tenantIdFromEnv = System.getenv("tenant_id");
        String spasKeyLocationFromEnv = System.getenv("spas_identity");
        if (initTenantInfo(tenantIdFromEnv, spasKeyLocationFromEnv)) {
            return;
        }

        // Reached only when neither pair is set; all three injected values must be non-blank,
        // otherwise just a warning is logged and startup continues.
        if (StringUtils.isNoneBlank(tenantId, accessKey, secretKey)) {
            logger.info("edas.tenant-id={},edas.access-key={},edas.secret-key={}", tenantId,
                accessKey, encryptionString(secretKey));
        } else {
            logger.warn("WARN!edas.tenant-id={},edas.access-key={},edas.secret-key={}.missing tenant info!",
                tenantId, accessKey, encryptionString(secretKey));
        }
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    /**
     * Loads the tenant and keys from the given spas identity file. Returns false when
     * neither value is set; fails when only one of them is set.
     */
    private boolean initTenantInfo(String tenant, String spasPath) {
        if (StringUtils.isNoneBlank(tenant, spasPath)) {
            try {
                // The tenant id is assigned before the file is read, so a read failure leaves it
                // changed while both keys keep their earlier values.
                tenantId = tenant;
                Properties prop = new Properties();
                try (FileInputStream in = new FileInputStream(spasPath)) {
                    prop.load(in);
                }
                // A key absent from the file yields null rather than an error.
                accessKey = prop.getProperty("accessKey");
                secretKey = prop.getProperty("secretKey");
            } catch (IOException e) {
                throw new RuntimeException("read spas.identity file error!", e);
            }
            logger.info("edas.tenant-id={},edas.access-key={},edas.secret-key={}", tenantId,
                accessKey, encryptionString(secretKey));
            return true;
        } else if (StringUtils.isNotBlank(tenant) || StringUtils.isNotBlank(spasPath)) {
            throw new RuntimeException("ERROR, tenant.id and spas.identity should configured at the same time");
        }

        return false;
    }

    // Masks all but the last few characters of the value.
    private String encryptionString(String str) {
        // Blank input, including null, comes back unchanged.
        if (StringUtils.isBlank(str)) {
            return str;
        }

        // For a 12-character value, beginIndex is 7, so the last 5 characters follow the prefix; a
        // value of 5 characters or fewer is kept whole after the prefix.
        int beginIndex = str.length() - LAST_LETTERS_NUMBER > 0 ? str.length() - LAST_LETTERS_NUMBER : 0;
        return ENCRYPTION_PREFIX + str.substring(beginIndex);
    }

    @Override
    public String toString() {
        return "TenantInformation{" +
            "tenantId='" + tenantId + '\'' +
            ", accessKey='" + accessKey + '\'' +
            ", secretKey='" + encryptionString(secretKey) + '\'' +
            '}';
    }
}
