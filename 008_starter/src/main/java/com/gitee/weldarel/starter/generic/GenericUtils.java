package com.gitee.weldarel.starter.generic;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 泛型工具
 */
public class GenericUtils {

    /**
     * The first type argument of the class's generic superclass, such as User for a subclass of
     * ExcelImport&lt;User&gt;; Object when it has none.
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> getClassGenricType(final Class<?> clazz) {
        Type genericSuperclass = clazz.getGenericSuperclass();
        if (genericSuperclass instanceof ParameterizedType) {
            Type[] params = ((ParameterizedType) genericSuperclass).getActualTypeArguments();
            if (params.length > 0 && params[0] instanceof Class) {
                return (Class<T>) params[0];
            }
        }
        return (Class<T>) Object.class;
    }
}
