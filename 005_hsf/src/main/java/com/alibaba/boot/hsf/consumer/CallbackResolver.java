/*
 * Finds Spring beans annotated with AsyncOn that target a given consumer interface and also
 * implement HSFResponseCallback. It maps each targeted method name to that bean's class name.
 */
package com.alibaba.boot.hsf.consumer;

import com.alibaba.boot.hsf.annotation.AsyncOn;
import com.taobao.hsf.tbremoting.invoke.HSFResponseCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.springframework.context.ApplicationContext;

public class CallbackResolver {

    /**
     * Returns an empty map when the context is null or holds no AsyncOn beans. If two beans name
     * the same method, the one iterated later overwrites the earlier.
     */
    public static Map<String, String> processAsyncOnAnnotation(Class<?> interfaceClass, ApplicationContext context) {
        if (context == null) {
            return Collections.emptyMap();
        }
        Map<String, Object> beans = context.getBeansWithAnnotation(AsyncOn.class);
        if (beans == null || beans.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<String, String> callbacks = new HashMap<String, String>();
        for (final String beanName : beans.keySet()) {
            AsyncOn async = context.findAnnotationOnBean(beanName, AsyncOn.class);
            // Interfaces are compared by canonical name rather than by Class identity.
            if (!interfaceClass.getCanonicalName().equals(async.interfaceName().getCanonicalName())) {
                continue;
            }
            Object bean = beans.get(beanName);
            // Annotated beans that are not callbacks are skipped without notice.
            if (!(bean instanceof HSFResponseCallback)) {
                continue;
            }
            callbacks.put(async.methodName(), bean.getClass().getCanonicalName());
        }
        return callbacks;
    }

}
