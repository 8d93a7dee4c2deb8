/*
 * Turns Spring properties into the account used to ask the secure-token service; the empty
 * defaults mean isComplete sees blanks, never null, for any missing setting.
 */
package com.alibaba.boot;

import org.springframework.core.env.Environment;

class CommonUtil {

    /**
     * Reads alibaba.cloud.access-key, alibaba.cloud.secret-key and alibaba.cloud.secure-token-url;
     * an unset one stays empty.
     */
    static AlibabaCloudAccountInfo getAlibabaCloudAccountFromEnv(Environment environment) {
        return new AlibabaCloudAccountInfo(environment.getProperty("alibaba.cloud.access-key", ""),
            environment.getProperty("alibaba.cloud.secret-key", ""),
            environment.getProperty("alibaba.cloud.secure-token-url", ""));
    }
}
