/*
 * Holds a titled pair of addresses and picks one through BBHelper.isDebugApp each time getUrl is
 * called.
 */
package com.ralbetec.jalnoren.baseservice.net;

import com.ralbetec.jalnoren.base.BBHelper;

/** An address with a debug and a release form: the debug one in debug builds. */
public final class BBDomain {
    private final String title;
    private final String debugDomain;
    private final String releaseDomain;

    private BBDomain(Builder builder) {
        title = builder.title;
        debugDomain = builder.debugDomain;
        releaseDomain = builder.releaseDomain;
    }

    public String getUrl() {
        // The flag is read at call time, so the choice follows the build flag as it is now; a form
        // never set on the builder comes back null.
        return BBHelper.isDebugApp() ? debugDomain : releaseDomain;
    }

    @Override
    public String toString() {
        // The title and its current address, separated by a space.
        return title + " " + getUrl();
    }

    public static final class Builder {
        private String title;
        private String debugDomain;
        private String releaseDomain;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDebugDomain(String debugDomain) {
            this.debugDomain = debugDomain;
            return this;
        }

        public Builder setReleaseDomain(String releaseDomain) {
            this.releaseDomain = releaseDomain;
            return this;
        }

        /**
         * The builder's values are copied, so changing the builder later does not change domains
         * already built.
         */
        public BBDomain build() {
            return new BBDomain(this);
        }
    }
}
