/*
 * Stand-in for the HSF framework's consumer bean (the HSF RPC framework is served by no registry).
 * init() adds the consumer to the ApplicationModel of this JVM; its object is a proxy of the
 * interface whose calls run on the target of the provider published there under the same
 * interface, version and group, and fail when none is published and ready.
 */
package com.taobao.hsf.app.api.util;

import com.taobao.hsf.model.ApplicationModel;
import com.taobao.hsf.model.ConsumerServiceModel;
import com.taobao.hsf.model.ProviderServiceModel;
import com.taobao.hsf.model.metadata.MethodSpecial;
import com.taobao.hsf.model.metadata.ServiceMetadata;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import org.springframework.util.ClassUtils;

public class HSFApiConsumerBean {

    private final ServiceMetadata metadata = new ServiceMetadata();

    private final ConsumerServiceModel model = new ConsumerServiceModel(metadata);

    private Class<?> interfaceClass;

    private Object object;

    public HSFApiConsumerBean() {
        metadata.setGroup("HSF");
        metadata.setVersion("1.0.0");
    }

    public void init(boolean sync) throws ClassNotFoundException {
        if (interfaceClass == null) {
            interfaceClass = ClassUtils.forName(metadata.getInterfaceName(), ClassUtils.getDefaultClassLoader());
        }
        object = Proxy.newProxyInstance(interfaceClass.getClassLoader(), new Class<?>[] {interfaceClass},
            new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    return call(method, args);
                }
            });
        ApplicationModel.instance().subscribe(model);
    }

    private Object call(Method method, Object[] args) throws Throwable {
        ProviderServiceModel provider = ApplicationModel.instance().providedService(metadata.uniqueName());
        if (provider == null || !provider.getMetadata().isReadyToPublish()) {
            throw new IllegalStateException("no HSF provider published for " + metadata.uniqueName());
        }
        try {
            // Unlike HSF's consumer, which sends each call over the network to a provider found
            // through its registry, this stub runs the method directly on the provider's target
            // object in the same JVM.
            return method.invoke(provider.getMetadata().getTarget(), args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    public Object getObject() {
        return object;
    }

    protected void unsubscribe() {
        ApplicationModel.instance().unsubscribe(model);
    }

    public ServiceMetadata getMetadata() {
        return metadata;
    }

    public Class<?> getInterfaceClass() {
        return interfaceClass;
    }

    public void setInterfaceName(String interfaceName) {
        metadata.setInterfaceName(interfaceName);
    }

    public void setInterfaceClass(Class<?> interfaceClass) {
        this.interfaceClass = interfaceClass;
        metadata.setInterfaceName(interfaceClass.getName());
    }

    public void setVersion(String version) {
        metadata.setVersion(version);
    }

    public void setGroup(String group) {
        metadata.setGroup(group);
    }

    public void setGeneric(String generic) {
        metadata.setAttribute("generic", generic);
    }

    public void setClientTimeout(int clientTimeout) {
        // In this stub the timeout is only stored as a metadata attribute and no call uses it,
        // unlike HSF, where it limits how long a call waits.
        metadata.setAttribute("clientTimeout", clientTimeout);
    }

    public void setMaxWaitTimeForCsAddress(int maxWaitTimeForCsAddress) {
        metadata.setAttribute("maxWaitTimeForCsAddress", maxWaitTimeForCsAddress);
    }

    public void setProxyStyle(String proxyStyle) {
        metadata.setAttribute("proxyStyle", proxyStyle);
    }

    public void setTarget(String target) {
        metadata.setAttribute("target", target);
    }

    public void setAsyncallMethods(List<String> asyncallMethods) {
        metadata.setAttribute("asyncallMethods", asyncallMethods);
    }

    public void setMethodSpecials(MethodSpecial[] methodSpecials) {
        metadata.setAttribute("methodSpecials", Arrays.asList(methodSpecials));
    }

    public void setIncludeFilters(List<String> includeFilters) {
        metadata.setAttribute("includeFilters", includeFilters);
    }

    public void setIncludeRouters(List<String> includeRouters) {
        metadata.setAttribute("includeRouters", includeRouters);
    }

    public void setConfigserverCenter(List<String> configserverCenter) {
        metadata.setAttribute("configserverCenter", configserverCenter);
    }

    public void setConsistent(String consistent) {
        metadata.setAttribute("consistent", consistent);
    }
}
