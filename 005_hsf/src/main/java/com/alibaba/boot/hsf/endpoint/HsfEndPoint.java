/*
 * Serves a read-only actuator view of the HSF runtime at /hsf. It reports the artifact version,
 * the bound HSF properties, the current unit, and a summary of every provided and consumed
 * service. Each request rebuilds the map from the live ApplicationModel, so nothing is cached
 * between calls.
 */
package com.alibaba.boot.hsf.endpoint;

import com.ali.unit.rule.Router;
import com.alibaba.boot.hsf.HsfProperties;
import com.taobao.hsf.model.ApplicationModel;
import com.taobao.hsf.model.ConsumerServiceModel;
import com.taobao.hsf.model.ProviderServiceModel;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.actuate.endpoint.mvc.AbstractMvcEndpoint;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@ConfigurationProperties("endpoints.hsf")
public class HsfEndPoint extends AbstractMvcEndpoint {

    @Autowired
    HsfProperties hsfProperties;

    public HsfEndPoint() {
        // Passing false as the sensitive flag exposes the endpoint without the actuator's
        // sensitive-endpoint protection.
        super("/hsf", false);
    }

    @RequestMapping
    @ResponseBody
    public Map<String, Object> invoke() {
        Map<String, Object> result = new HashMap<>();
        // Read from the jar manifest's Implementation-Version entry; the value is null when the
        // classes are not loaded from a jar that carries it.
        result.put("version", this.getClass().getPackage().getImplementationVersion());
        result.put("properties", hsfProperties);
        result.put("unit", Router.getCurrentUnit());
        Collection<ProviderServiceModel> allProvidedServices = ApplicationModel.instance().allProvidedServices();
        List<ProviderInfo> providers = new LinkedList<>();
        // Each service model is reduced to a ProviderInfo built from its metadata, so that class
        // decides what the response shows for a provider.
        for (ProviderServiceModel providerServiceModel : allProvidedServices) {
            providers.add(new ProviderInfo(providerServiceModel.getMetadata()));
        }
        result.put("providers", providers);
        List<ConsumerInfo> consumers = new LinkedList<>();
        Collection<ConsumerServiceModel> allConsumedServices = ApplicationModel.instance().allConsumedServices();
        for (ConsumerServiceModel consumerServiceModel : allConsumedServices) {
            consumers.add(new ConsumerInfo(consumerServiceModel.getMetadata()));
        }
        result.put("consumers", consumers);
        return result;
    }
}
