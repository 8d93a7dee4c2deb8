package com.alibaba.boot.hsf.plugin;

import org.springframework.stereotype.Component;

/**
 * A component extending a provider, so that the provider's registrar runs for it a second time.
 */
@Component
public class LoudEchoService extends EchoServiceImpl {
}
