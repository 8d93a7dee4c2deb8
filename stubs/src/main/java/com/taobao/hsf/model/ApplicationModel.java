/*
 * Stand-in for the HSF framework's application model (the HSF RPC framework is served by no
 * registry). It works inside one JVM: providers are published here under interface, version and
 * group, and consumers find their provider here.
 */
package com.taobao.hsf.model;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApplicationModel {

    private static final ApplicationModel INSTANCE = new ApplicationModel();

    private final Map<String, ProviderServiceModel> providers = new ConcurrentHashMap<String, ProviderServiceModel>();

    private final List<ConsumerServiceModel> consumers = new CopyOnWriteArrayList<ConsumerServiceModel>();

    public static ApplicationModel instance() {
        return INSTANCE;
    }

    public Collection<ProviderServiceModel> allProvidedServices() {
        return providers.values();
    }

    public Collection<ConsumerServiceModel> allConsumedServices() {
        return consumers;
    }

    public void publish(ProviderServiceModel provider) {
        providers.put(provider.getMetadata().uniqueName(), provider);
    }

    public void unpublish(ProviderServiceModel provider) {
        providers.remove(provider.getMetadata().uniqueName(), provider);
    }

    public ProviderServiceModel providedService(String uniqueName) {
        return providers.get(uniqueName);
    }

    public void subscribe(ConsumerServiceModel consumer) {
        consumers.add(consumer);
    }

    public void unsubscribe(ConsumerServiceModel consumer) {
        consumers.remove(consumer);
    }
}
