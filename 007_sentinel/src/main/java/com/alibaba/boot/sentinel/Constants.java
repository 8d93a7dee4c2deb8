/*
 * Holds the property prefix "spring.sentinel" shared by Sentinel configuration binding.
 */
package com.alibaba.boot.sentinel;

public interface Constants {

    String PREFIX = "spring.sentinel";

}
