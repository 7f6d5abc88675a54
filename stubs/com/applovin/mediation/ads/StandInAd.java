// Stand-in for the ads AppLovin MAX serves (not served by any registry): a loaded ad of one unit, paid at a $1 eCPM, with its load time.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;

class StandInAd implements MaxAd {
    static final MaxError NOT_READY = new MaxError() {
        @Override
        public int getCode() {
            return -24;
        }

        @Override
        public String getMessage() {
            return "ad not ready";
        }
    };

    private final String adUnitId;
    private final MaxAdFormat format;
    private final long latencyMillis;

    StandInAd(String adUnitId, MaxAdFormat format, long latencyMillis) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.latencyMillis = latencyMillis;
    }

    @Override
    public double getRevenue() {
        return 0.001;
    }

    @Override
    public String getNetworkName() {
        return "AppLovin";
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public String getPlacement() {
        return null;
    }

    @Override
    public MaxAdFormat getFormat() {
        return format;
    }

    @Override
    public MaxAdWaterfallInfo getWaterfall() {
        return () -> latencyMillis;
    }
}
