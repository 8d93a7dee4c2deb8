/*
 * Stand-in for the HSF framework's Spring consumer bean (the HSF RPC framework is served by no
 * registry): a FactoryBean of the consumed interface whose object is HSFApiConsumerBean's proxy,
 * so that fields of that interface are autowired with it.
 */
package com.taobao.hsf.app.spring.util;

import com.taobao.hsf.app.api.util.HSFApiConsumerBean;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.FactoryBean;

public class HSFSpringConsumerBean extends HSFApiConsumerBean implements FactoryBean<Object>, DisposableBean {

    public void init() throws ClassNotFoundException {
        init(false);
    }

    @Override
    public Class<?> getObjectType() {
        return getInterfaceClass();
    }

    @Override
    public boolean isSingleton() {
        return true;
    }

    public void setSingleton(boolean singleton) {
        getMetadata().setAttribute("singleton", singleton);
    }

    @Override
    public void destroy() {
        unsubscribe();
    }
}
