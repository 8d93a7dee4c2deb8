/*
 * Scanning starts at this package, so the broken provider in the sibling package is not picked up.
 */
package com.alibaba.boot.hsf.sample;

import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class SampleApplication {
}
