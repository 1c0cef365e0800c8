package com.meizu.gslb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * GSLB settings. The app's settings name the domains GSLB resolves; a request's own settings
 * carry its gslbEnable flag.
 */
public class GslbConfiguration {

    /**
     * Whether the request asked for GSLB. The address table is the only resolution the domains
     * have here (see GslbManager), so nothing reads it: the table applies to a request either way.
     */
    private final Boolean mGslbEnable;
    private final List<String> mDomains;

    private GslbConfiguration(Builder builder) {
        mGslbEnable = builder.mGslbEnable;
        mDomains = Collections.unmodifiableList(new ArrayList<>(builder.mDomains));
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The hosts whose address GSLB hands out, compared without case.
     */
    public List<String> getDomains() {
        return mDomains;
    }

    public static class Builder {
        private Boolean mGslbEnable;
        private final List<String> mDomains = new ArrayList<>();

        public Builder gslbEnable(Boolean gslbEnable) {
            mGslbEnable = gslbEnable;
            return this;
        }

        public Builder domains(String... domains) {
            mDomains.addAll(Arrays.asList(domains));
            return this;
        }

        public GslbConfiguration build() {
            return new GslbConfiguration(this);
        }
    }
}
