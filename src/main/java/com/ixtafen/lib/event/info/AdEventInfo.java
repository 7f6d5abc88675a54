/*
 * Immutable ad event record built through its nested Builder: the builder takes the event name up
 * front, optional setters fill ad type and readiness, and build copies all three into final
 * fields.
 */
package com.ixtafen.lib.event.info;

/**
 * An ad event to track: its name, the ad type and whether an ad was ready.
 */
public class AdEventInfo {
    public final String eventName;
    public final String adType;
    public final boolean hasAd;

    private AdEventInfo(Builder builder) {
        eventName = builder.eventName;
        adType = builder.adType;
        hasAd = builder.hasAd;
    }

    public static class Builder {
        private final String eventName;
        private String adType;
        private boolean hasAd;

        public Builder(String eventName) {
            this.eventName = eventName;
        }

        public Builder setAdType(String adType) {
            this.adType = adType;
            return this;
        }

        public Builder setHasAd(boolean hasAd) {
            this.hasAd = hasAd;
            return this;
        }

        /**
         * Unset fields stay null for adType and false for hasAd.
         */
        public AdEventInfo build() {
            return new AdEventInfo(this);
        }
    }
}
