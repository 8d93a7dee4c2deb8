/*
 * Snapshots a provided service's interface name, version, group and publish readiness from its HSF
 * ServiceMetadata when constructed; the getters return those copies and never read the metadata
 * again.
 */
package com.alibaba.boot.hsf.endpoint;

import com.taobao.hsf.model.metadata.ServiceMetadata;

/**
 * What the /hsf endpoint and the hsf health details show of a provided service.
 */
public class ProviderInfo {

    private final String interfaceName;
    private final String version;
    private final String group;
    private final boolean readyToPublish;

    public ProviderInfo(ServiceMetadata metadata) {
        this.interfaceName = metadata.getInterfaceName();
        this.version = metadata.getVersion();
        this.group = metadata.getGroup();
        // Captured as a primitive at construction, so an info built before the provider registers
        // keeps reporting false after it publishes.
        this.readyToPublish = metadata.isReadyToPublish();
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public String getVersion() {
        return version;
    }

    public String getGroup() {
        return group;
    }

    public boolean isReadyToPublish() {
        return readyToPublish;
    }
}
