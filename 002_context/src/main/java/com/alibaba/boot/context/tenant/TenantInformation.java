/*
 * Resolves the tenant id, access key and secret key once, when the bean is initialized. It tries
 * JVM system properties first, then environment variables, then Spring-injected properties. The
 * first two sources give a tenant id and the path of a properties file that holds both keys. A
 * source is used only when both values are non-blank, and a source with only one value throws. The
 * secret is logged only in masked form.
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

import com.alibaba.boot.context.constant.Constant;

/*
 *租户环境变量类
 */
public class TenantInformation {
    private final static Logger logger = LoggerFactory.getLogger(TenantInformation.class);
    private final static Integer LAST_LETTERS_NUMBER = 5;
    private final static String ENCRYPTION_PREFIX = "**********";

    @Value("${tenant.id:}")
    private String tenantId;
    @Value("${accessKey:}")
    private String accessKey;
    @Value("${secretKey:}")
    private String secretKey;

    @PostConstruct
    public void init() {
        // java虚拟机中获取tenantID
        String tenantIdFromJVM = System.getProperty(Constant.TENANT_ID_CONF_KEY);
        String spasKeyLocationFromJVM = System.getProperty(Constant.SPAS_LOCATION_CONF_KEY);
        // If only one of the JVM values is set, this throws, so the environment variables are
        // never checked.
        if (initTenantInfo(tenantIdFromJVM, spasKeyLocationFromJVM)) {
            return;
        }
        //获取系统环境确认tenantId
        String tenantIdFromEnv = System.getenv("tenant_id");
        String spasKeyLocationFromEnv = System.getenv("spas_identity");
        // Reached only when both JVM properties are blank. On success this overwrites the injected
        // field values.
        if (initTenantInfo(tenantIdFromEnv, spasKeyLocationFromEnv)) {
            return;
        }
        //获取application中确认tenantID
        if (StringUtils.isNoneBlank(tenantId, accessKey, secretKey)) {
            logger.info("tenantId={},accessKey={},secretKey={}", tenantId, accessKey, encryptionString(secretKey));
            return;
        }
        // 都获取不到上诉配置，就警告
        logger.warn("WARN!tenantId={},accessKey={},secretKey={}.missing tenant info!", tenantId, accessKey, encryptionString(secretKey));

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
     * Returns false when both arguments are blank. Keys missing from the file leave their fields
     * null, but the method still returns true.
     */
    private boolean initTenantInfo(String tenant, String spasPath) {
        if (StringUtils.isNoneBlank(tenant, spasPath)) {
            try {
                // Set before the file is read, so a read failure leaves tenantId changed when the
                // exception propagates.
                tenantId = tenant;
                Properties prop = new Properties();
                try (FileInputStream in = new FileInputStream(spasPath)) {
                    prop.load(in);
                }
                accessKey = prop.getProperty(Constant.ACCESS_KEY);
                secretKey = prop.getProperty(Constant.SECRET_KEY);
            } catch (IOException e) {
                // An unchecked wrapper, so an unreadable file stops bean initialization instead of
                // falling back to the next source.
                throw new RuntimeException("read spas.identity file error!", e);
            }
            logger.info("tenantId={},accessKey={},secretKey={}", tenantId, accessKey, encryptionString(secretKey));
            return true;
        } else if (StringUtils.isNotBlank(tenant) || StringUtils.isNotBlank(spasPath)) {
            throw new RuntimeException("ERROR, tenant.id and spas.identity should configured at the same time");
        }
        return false;

    }

    //对SecretKey脱敏
    private String encryptionString(String str) {
        //判空
        if (StringUtils.isBlank(str)) {
            return str;
        }
        // For an 8-character secret, beginIndex is 3 and the result is the prefix plus the last
        // five characters. A secret of five or fewer characters is shown whole after the prefix.
        int beginIndex = str.length() - LAST_LETTERS_NUMBER > 0 ? str.length() - LAST_LETTERS_NUMBER : 0;
        return ENCRYPTION_PREFIX + str.substring(beginIndex);
    }
}
