/*
 * Test provider published as echoProvider; it returns its input twice, so "ab" gives "abab".
 */
package com.alibaba.boot.hsf.plugin;

import com.alibaba.boot.hsf.annotation.HSFProvider;

@HSFProvider("echoProvider")
public class EchoServiceImpl implements EchoService {

    @Override
    public String echo(String text) {
        return text + text;
    }
}
