/*
 * Holds the HSF settings bound from the environment: global scalar defaults, plus one string map
 * per setting for per-interface overrides. HsfConsumerPostProcessor builds an instance through
 * HsfPropertiesUtils and hands the same instance to every consumer definition it registers. Boxed
 * fields such as timeout and needAuth stay null when unset, so callers can tell them apart from
 * zero or false. The int pool sizes cannot do this and stay 0.
 */
package com.alibaba.boot.hsf;

import java.util.HashMap;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * HSF settings under spring.hsf. Each map holds per-interface values keyed by the interface's
 * name, such as <code>spring.hsf.versions[com.example.FooService]=1.0.1</code>, which win over the
 * global value and the annotation.
 */
@ConfigurationProperties(prefix = Constants.PREFIX)
public class HsfProperties {

    /** Whether HSF is enabled */
    private boolean enabled = true;

    /** Service group */
    private String group = Constants.DEFAULT_GROUP;

    /** Service version */
    private String version = Constants.DEFAULT_VERSION;

    /** Client timeout, unset by default */
    private Integer timeout;

    /** Maximum wait time for the consumer's addresses */
    private int maxWaitAddressTime = Constants.DEFAULT_MAXWAITADDRESSTIME;

    /** HSF server min pool size */
    private int corePoolSize;

    /** HSF server max pool size */
    private int maxPoolSize;

    /** Config server centers, comma-delimited */
    private String configserverCenter;

    /** Delayed publish of every provider */
    private String delayPublish;

    /** Whether providers need auth */
    private Boolean needAuth;

    /**
     * Per-interface enable flags, held as text rather than booleans.
     */
    private Map<String, String> enables = new HashMap<String, String>();

    /**
     * Per-interface counterpart of group.
     */
    private Map<String, String> groups = new HashMap<String, String>();

    /**
     * Per-interface counterpart of version.
     */
    private Map<String, String> versions = new HashMap<String, String>();

    /**
     * Per-interface timeouts, held as text while the global timeout is an Integer.
     */
    private Map<String, String> timeouts = new HashMap<String, String>();

    /**
     * Per-interface counterpart of maxWaitAddressTime, held as text.
     */
    private Map<String, String> maxWaitAddressTimes = new HashMap<String, String>();

    /**
     * No global field in this class matches routes; these values exist only per interface.
     */
    private Map<String, String> routes = new HashMap<String, String>();

    /**
     * Per-interface counterpart of configserverCenter.
     */
    private Map<String, String> configserverCenters = new HashMap<String, String>();

    /**
     * Per-interface counterpart of delayPublish.
     */
    private Map<String, String> delayPublishes = new HashMap<String, String>();

    /**
     * Per-interface core pool sizes, held as text while the global value is an int.
     */
    private Map<String, String> corePoolSizes = new HashMap<String, String>();

    /**
     * Per-interface max pool sizes, held as text while the global value is an int.
     */
    private Map<String, String> maxPoolSizes = new HashMap<String, String>();

    /**
     * Only per-interface values exist for invoke types; there is no global field.
     */
    private Map<String, String> invokeTypes = new HashMap<String, String>();

    /**
     * Only per-interface values exist for serialize types; there is no global field.
     */
    private Map<String, String> serializeTypes = new HashMap<String, String>();

    /**
     * Only per-interface values exist for asynchronous-call support; there is no global field.
     */
    private Map<String, String> supportAsynCalls = new HashMap<String, String>();

    /**
     * Only per-interface values exist for regions; there is no global field.
     */
    private Map<String, String> regions = new HashMap<String, String>();

    /**
     * HsfConsumerPostProcessor registers nothing when this is false.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Returns null when no timeout was set.
     */
    public Integer getTimeout() {
        return timeout;
    }

    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }

    public int getMaxWaitAddressTime() {
        return maxWaitAddressTime;
    }

    public void setMaxWaitAddressTime(int maxWaitAddressTime) {
        this.maxWaitAddressTime = maxWaitAddressTime;
    }

    /**
     * Returns 0 when unset, just as when it is set to 0.
     */
    public int getCorePoolSize() {
        return corePoolSize;
    }

    public void setCorePoolSize(int corePoolSize) {
        this.corePoolSize = corePoolSize;
    }

    public int getMaxPoolSize() {
        return maxPoolSize;
    }

    public void setMaxPoolSize(int maxPoolSize) {
        this.maxPoolSize = maxPoolSize;
    }

    public String getConfigserverCenter() {
        return configserverCenter;
    }

    public void setConfigserverCenter(String configserverCenter) {
        this.configserverCenter = configserverCenter;
    }

    public String getDelayPublish() {
        return delayPublish;
    }

    public void setDelayPublish(String delayPublish) {
        this.delayPublish = delayPublish;
    }

    /**
     * Returns null when needAuth was never set.
     */
    public Boolean getNeedAuth() {
        return needAuth;
    }

    public void setNeedAuth(Boolean needAuth) {
        this.needAuth = needAuth;
    }

    /**
     * The getters return the live maps, so changes made through them change these properties; the
     * maps start empty, never null.
     */
    public Map<String, String> getEnables() {
        return enables;
    }

    /**
     * The setters replace the whole map; passing null leaves the field null.
     */
    public void setEnables(Map<String, String> enables) {
        this.enables = enables;
    }

    public Map<String, String> getGroups() {
        return groups;
    }

    public void setGroups(Map<String, String> groups) {
        this.groups = groups;
    }

    public Map<String, String> getVersions() {
        return versions;
    }

    public void setVersions(Map<String, String> versions) {
        this.versions = versions;
    }

    public Map<String, String> getTimeouts() {
        return timeouts;
    }

    public void setTimeouts(Map<String, String> timeouts) {
        this.timeouts = timeouts;
    }

    public Map<String, String> getMaxWaitAddressTimes() {
        return maxWaitAddressTimes;
    }

    public void setMaxWaitAddressTimes(Map<String, String> maxWaitAddressTimes) {
        this.maxWaitAddressTimes = maxWaitAddressTimes;
    }

    public Map<String, String> getRoutes() {
        return routes;
    }

    public void setRoutes(Map<String, String> routes) {
        this.routes = routes;
    }

    public Map<String, String> getConfigserverCenters() {
        return configserverCenters;
    }

    public void setConfigserverCenters(Map<String, String> configserverCenters) {
        this.configserverCenters = configserverCenters;
    }

    public Map<String, String> getDelayPublishes() {
        return delayPublishes;
    }

    public void setDelayPublishes(Map<String, String> delayPublishes) {
        this.delayPublishes = delayPublishes;
    }

    public Map<String, String> getCorePoolSizes() {
        return corePoolSizes;
    }

    public void setCorePoolSizes(Map<String, String> corePoolSizes) {
        this.corePoolSizes = corePoolSizes;
    }

    public Map<String, String> getMaxPoolSizes() {
        return maxPoolSizes;
    }

    public void setMaxPoolSizes(Map<String, String> maxPoolSizes) {
        this.maxPoolSizes = maxPoolSizes;
    }

    public Map<String, String> getInvokeTypes() {
        return invokeTypes;
    }

    public void setInvokeTypes(Map<String, String> invokeTypes) {
        this.invokeTypes = invokeTypes;
    }

    public Map<String, String> getSerializeTypes() {
        return serializeTypes;
    }

    public void setSerializeTypes(Map<String, String> serializeTypes) {
        this.serializeTypes = serializeTypes;
    }

    public Map<String, String> getSupportAsynCalls() {
        return supportAsynCalls;
    }

    public void setSupportAsynCalls(Map<String, String> supportAsynCalls) {
        this.supportAsynCalls = supportAsynCalls;
    }

    public Map<String, String> getRegions() {
        return regions;
    }

    public void setRegions(Map<String, String> regions) {
        this.regions = regions;
    }
}
