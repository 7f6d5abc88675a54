// Stand-in for AppLovin MAX's waterfall info (not served by any registry): how long the waterfall took.
package com.applovin.mediation;

public interface MaxAdWaterfallInfo {
    long getLatencyMillis();
}
