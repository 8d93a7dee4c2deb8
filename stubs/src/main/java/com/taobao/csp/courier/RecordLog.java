/*
 * Stand-in for the record log of the flow-control library that SentinelUtils calls (served by no
 * registry under these packages): writes the line to the slf4j log.
 */
package com.taobao.csp.courier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecordLog {

    private static final Logger logger = LoggerFactory.getLogger(RecordLog.class);

    public static void info(String info) {
        logger.info(info);
    }
}
