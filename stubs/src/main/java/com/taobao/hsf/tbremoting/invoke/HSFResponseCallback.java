/*
 * Stand-in for the HSF framework's asynchronous callback type (the HSF RPC framework is served by
 * no registry). The project only tests beans for this type; the in-JVM calls of the stand-in are
 * synchronous, so nothing calls it back.
 */
package com.taobao.hsf.tbremoting.invoke;

public interface HSFResponseCallback {
}
