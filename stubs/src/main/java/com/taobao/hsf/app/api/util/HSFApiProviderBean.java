/*
 * Stand-in for the HSF framework's provider bean (the HSF RPC framework is served by no registry).
 * init() publishes the target in the ApplicationModel of this JVM under interface, version and
 * group; a delayed publish leaves it there not ready to publish until register(). unregister()
 * takes it off, register() puts it back ready.
 */
package com.taobao.hsf.app.api.util;

import com.taobao.hsf.model.ApplicationModel;
import com.taobao.hsf.model.ProviderServiceModel;
import com.taobao.hsf.model.metadata.MethodSpecial;
import com.taobao.hsf.model.metadata.ServiceMetadata;

import java.util.Arrays;
import java.util.List;

/**
 * Interface, version, group, target and delayed publish are the only settings this bean acts on;
 * each other setter just records its value as a metadata attribute, which the in-JVM calls never
 * read. The HSF framework applies those settings, for example clientTimeout as the call timeout. A
 * duplicate unique name replaces the earlier provider on publish.
 */
public class HSFApiProviderBean {

    private final ServiceMetadata metadata = new ServiceMetadata();

    private final ProviderServiceModel model = new ProviderServiceModel(metadata);

    private boolean delayedPublish;

    public HSFApiProviderBean() {
        metadata.setGroup("HSF");
        metadata.setVersion("1.0.0");
    }

    public void init() {
        if (metadata.getInterfaceName() == null || metadata.getTarget() == null) {
            throw new IllegalStateException("HSF provider needs a service interface and a target");
        }
        metadata.setReadyToPublish(!delayedPublish);
        ApplicationModel.instance().publish(model);
    }

    public void register() {
        metadata.setReadyToPublish(true);
        ApplicationModel.instance().publish(model);
    }

    public void unregister() {
        ApplicationModel.instance().unpublish(model);
    }

    public ServiceMetadata getMetadata() {
        return metadata;
    }

    public void setServiceInterface(String serviceInterface) {
        metadata.setInterfaceName(serviceInterface);
    }

    public void setServiceInterfaceClass(Class<?> serviceInterfaceClass) {
        metadata.setInterfaceName(serviceInterfaceClass.getName());
    }

    public void setServiceVersion(String serviceVersion) {
        metadata.setVersion(serviceVersion);
    }

    public void setServiceGroup(String serviceGroup) {
        metadata.setGroup(serviceGroup);
    }

    public void setTarget(Object target) {
        metadata.setTarget(target);
    }

    public void setDelayedPublish(String delayedPublish) {
        this.delayedPublish = Boolean.parseBoolean(delayedPublish);
    }

    public void setServiceName(String serviceName) {
        metadata.setAttribute("serviceName", serviceName);
    }

    public void setClientTimeout(int clientTimeout) {
        metadata.setAttribute("clientTimeout", clientTimeout);
    }

    public void setCorePoolSize(String corePoolSize) {
        metadata.setAttribute("corePoolSize", corePoolSize);
    }

    public void setMaxPoolSize(String maxPoolSize) {
        metadata.setAttribute("maxPoolSize", maxPoolSize);
    }

    public void setWriteMode(String writeMode) {
        metadata.setAttribute("writeMode", writeMode);
    }

    public void setRoute(int route) {
        metadata.setAttribute("route", route);
    }

    public void setSerializeType(String serializeType) {
        metadata.setAttribute("serializeType", serializeType);
    }

    public void setPreferSerializeType(String preferSerializeType) {
        metadata.setAttribute("preferSerializeType", preferSerializeType);
    }

    public void setEnableTXC(boolean enableTXC) {
        metadata.setAttribute("enableTXC", enableTXC);
    }

    public void setConfigserverCenter(List<String> configserverCenter) {
        metadata.setAttribute("configserverCenter", configserverCenter);
    }

    public void setMethodSpecials(MethodSpecial[] methodSpecials) {
        metadata.setAttribute("methodSpecials", Arrays.asList(methodSpecials));
    }

    public void setInvokeType(String invokeType) {
        metadata.setAttribute("invokeType", invokeType);
    }

    public void setSupportAsynCall(String supportAsynCall) {
        metadata.setAttribute("supportAsynCall", supportAsynCall);
    }

    public void setIncludeFilters(List<String> includeFilters) {
        metadata.setAttribute("includeFilters", includeFilters);
    }

    public void setRegion(String region) {
        metadata.setAttribute("region", region);
    }

    public void setNeedAuth(boolean needAuth) {
        metadata.setAttribute("needAuth", needAuth);
    }
}
