/*
 * Serves a read-only actuator endpoint with id hsf that returns one map describing HSF in this
 * application. The map holds the implementation version of this package, the bound HsfProperties
 * bean, the value from Router.getCurrentUnit(), and descriptions of every provided and consumed
 * service. Each call rebuilds the map from ApplicationModel.instance(), so the output reflects the
 * services registered at that moment.
 */
package com.alibaba.boot.hsf.endpoint2;

import com.ali.unit.rule.Router;
import com.alibaba.boot.hsf.HsfProperties;
import com.alibaba.boot.hsf.endpoint.ConsumerInfo;
import com.alibaba.boot.hsf.endpoint.ProviderInfo;
import com.taobao.hsf.model.ApplicationModel;
import com.taobao.hsf.model.ConsumerServiceModel;
import com.taobao.hsf.model.ProviderServiceModel;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.actuate.endpoint.annotation.Endpoint;
import org.springframework.boot.actuate.endpoint.annotation.ReadOperation;

@Endpoint(id = "hsf")
public class HsfEndPoint {
    @Autowired
    HsfProperties                     hsfProperties;

    @ReadOperation
    public Map<String, Object> invoke() {
        Map<String, Object> result = new HashMap<>();
        // getImplementationVersion reads the jar manifest and returns null when no version is
        // recorded; HashMap then stores null under "version".
        result.put("version", this.getClass().getPackage().getImplementationVersion());
        result.put("properties", hsfProperties);
        result.put("unit", Router.getCurrentUnit());

        // Each service's metadata is wrapped in a ProviderInfo. An empty collection still puts an
        // empty list under "providers" rather than leaving the key out.
        Collection<ProviderServiceModel> allProvidedServices = ApplicationModel.instance().allProvidedServices();
        List<ProviderInfo> providers = new LinkedList<ProviderInfo>();
        for (ProviderServiceModel providerServiceModel : allProvidedServices) {
            providers.add(new ProviderInfo(providerServiceModel.getMetadata()));
        }
        result.put("providers", providers);

        List<ConsumerInfo> consumers = new LinkedList<ConsumerInfo>();
        Collection<ConsumerServiceModel> allConsumedServices = ApplicationModel.instance().allConsumedServices();
        for (ConsumerServiceModel consumerServiceModel : allConsumedServices) {
            consumers.add(new ConsumerInfo(consumerServiceModel.getMetadata()));
        }
        result.put("consumers", consumers);
        return result;
    }
}
