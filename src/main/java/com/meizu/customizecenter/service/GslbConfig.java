package com.meizu.customizecenter.service;

import com.meizu.gslb.GslbConfigurable;
import com.meizu.gslb.GslbConfiguration;

/**
 * The app's GSLB settings: the hosts GSLB resolves are the release and test API hosts that
 * ApiHost and UrlBuilder choose between, and the update SDK's host.
 */
public class GslbConfig implements GslbConfigurable {

    @Override
    public GslbConfiguration getConfiguration() {
        return GslbConfiguration.builder()
                .domains("api.example", "test-api.example", "update.example")
                .build();
    }
}
