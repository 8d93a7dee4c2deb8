/*
 * Provider implementing two interfaces without naming a service interface, so startup rejects it.
 */
package com.alibaba.boot.hsf.broken;

import java.io.Serializable;

import com.alibaba.boot.hsf.annotation.HSFProvider;

@HSFProvider
public class TwoInterfacesService implements Runnable, Serializable {

    @Override
    public void run() {
    }
}
