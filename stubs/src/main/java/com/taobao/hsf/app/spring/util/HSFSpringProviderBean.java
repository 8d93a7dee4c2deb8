/*
 * Stand-in for the HSF framework's Spring provider bean (the HSF RPC framework is served by no
 * registry): the provider bean of HSFApiProviderBean, taken off the ApplicationModel when its
 * Spring context closes.
 */
package com.taobao.hsf.app.spring.util;

import com.taobao.hsf.app.api.util.HSFApiProviderBean;

import org.springframework.beans.factory.DisposableBean;

public class HSFSpringProviderBean extends HSFApiProviderBean implements DisposableBean {

    @Override
    public void destroy() {
        unregister();
    }
}
