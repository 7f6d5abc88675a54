// Stand-in for AppLovin MAX's reward (not served by any registry): what a rewarded ad paid.
package com.applovin.mediation;

public interface MaxReward {
}
