/*
 * Stand-in for the HSF framework's service metadata (the HSF RPC framework is served by no
 * registry): the identity of one provided or consumed service, whether a provider is ready to
 * publish, the provider's target, and the other settings its bean was given.
 */
package com.taobao.hsf.model.metadata;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceMetadata {

    private String interfaceName;
    private String version;
    private String group;
    private Object target;
    private boolean readyToPublish;
    private final Map<String, Object> attributes = new ConcurrentHashMap<String, Object>();

    /**
     * The key under which a provider is published and a consumer looks it up.
     */
    public String uniqueName() {
        return interfaceName + ":" + version + ":" + group;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public Object getTarget() {
        return target;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    public boolean isReadyToPublish() {
        return readyToPublish;
    }

    public void setReadyToPublish(boolean readyToPublish) {
        this.readyToPublish = readyToPublish;
    }

    /**
     * Settings that the in-JVM calls do not use; a null value is not kept.
     */
    public void setAttribute(String name, Object value) {
        if (value == null) {
            attributes.remove(name);
        } else {
            attributes.put(name, value);
        }
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }
}
