/*
 * Copies a consumed service's interface name, version and group out of its HSF ServiceMetadata
 * once, at construction, into final fields that the getters return.
 */
package com.alibaba.boot.hsf.endpoint;

import com.taobao.hsf.model.metadata.ServiceMetadata;

/**
 * What the /hsf endpoint shows of a consumed service.
 */
public class ConsumerInfo {

    private final String interfaceName;
    private final String version;
    private final String group;

    /**
     * Reads the metadata eagerly, so later changes to it are not reflected here; a null metadata
     * fails right away.
     */
    public ConsumerInfo(ServiceMetadata metadata) {
        this.interfaceName = metadata.getInterfaceName();
        this.version = metadata.getVersion();
        this.group = metadata.getGroup();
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
}
