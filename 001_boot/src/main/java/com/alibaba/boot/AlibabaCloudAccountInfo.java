package com.alibaba.boot;

import org.apache.commons.lang3.StringUtils;

/**
 * The Alibaba Cloud account with which the EDAS secure-token service is asked for the tenant and
 * keys, and where that service is.
 */
public class AlibabaCloudAccountInfo {
    private String accessKey;
    private String secretKey;
    private String secureTokenUrl;

    public AlibabaCloudAccountInfo(String accessKey, String secretKey, String secureTokenUrl) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        this.secureTokenUrl = secureTokenUrl;
    }

    /**
     * Only a complete account is used to ask the secure-token service.
     */
    public boolean isComplete() {
        return StringUtils.isNoneBlank(accessKey, secretKey, secureTokenUrl);
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getSecureTokenUrl() {
        return secureTokenUrl;
    }
}
