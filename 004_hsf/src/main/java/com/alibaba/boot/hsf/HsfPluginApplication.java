/*
 * Turns on component scanning over the com.alibaba.boot.hsf package tree.
 */
package com.alibaba.boot.hsf;

import org.springframework.context.annotation.ComponentScan;

@ComponentScan(basePackages = {"com.alibaba.boot.hsf"})
public class HsfPluginApplication
{
}
