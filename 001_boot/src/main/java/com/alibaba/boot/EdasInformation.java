/*
 * Holds the tenant id, key pair, address-server domain and port, and namespace as mutable strings
 * that setters fill in during startup. toString prints every field, but only the tail of the
 * secret key is shown.
 */
package com.alibaba.boot;

import org.apache.commons.lang3.StringUtils;

/**
 * The application's tenant, keys and address server, as resolved at startup by
 * EdasInformationUtil.
 */
public class EdasInformation {
    /**
     * Number of trailing characters of the secret key that stay visible in toString.
     */
    private static final Integer LAST_LETTERS_NUMBER = 5;
    /**
     * The prefix has a fixed length, so for secrets of five or more characters the masked text
     * does not show how long the secret is.
     */
    private static final String ENCRYPTION_PREFIX = "***********************";

    private String tenantId;
    private String accessKey;
    private String secretKey;
    private String domain;
    private String port;
    private String namespace;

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

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    // Masks all but the last five characters of the value behind a prefix of fixed length.
    private String encryptionString(String str) {
        // A null or blank secret is returned unchanged, so toString then prints null or the blank
        // text itself.
        if (StringUtils.isBlank(str)) {
            return str;
        }
        // For "secret-1" (8 characters) the begin index is 3 and "ret-1" is kept. For a
        // 3-character secret the index clamps to 0, and the whole secret follows the prefix.
        int beginIndex = str.length() - LAST_LETTERS_NUMBER > 0 ? str.length() - LAST_LETTERS_NUMBER : 0;
        return ENCRYPTION_PREFIX + str.substring(beginIndex);
    }

    @Override
    public String toString() {
        // The tenant id and access key are printed in clear; only the secret key goes through the
        // mask.
        return "EdasInformation{" +
            "tenantId='" + tenantId + '\'' +
            ", accessKey='" + accessKey + '\'' +
            ", secretKey='" + encryptionString(secretKey) + '\'' +
            ", domain='" + domain + '\'' +
            ", port='" + port + '\'' +
            ", namespace='" + namespace + '\'' +
            '}';
    }
}
