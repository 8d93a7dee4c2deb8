package com.alibaba.boot.sentinel;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Sentinel settings under spring.sentinel.
 */
@ConfigurationProperties(prefix = Constants.PREFIX)
public class SentinelProperties {

    /** Whether Sentinel is enabled, by <code>spring.sentinel.enabled=true/false</code>, default is true */
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
