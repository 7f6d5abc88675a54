/*
 * Holds one ad event's platform, ad unit code, type, the ad SDK's own ad or revenue object,
 * optional scene info and currency code. Revenue is worked out lazily from the stored object on
 * the first getRevenuePrice call and cached. Call setObject before that first read, because a
 * missing object caches 0. Calling setRevenuePrice(-1) makes the next read work it out again.
 */
package com.ixtafen.lib.ad.info;

import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.google.android.gms.ads.AdValue;

import adsdk.AdSdkFlags;

public class AdInfo{
    private String platform;
    private String code;//ad code id
    private String type;
    @Nullable
    private Object object;
    @Nullable
    private SceneInfo sceneInfo;
    private double revenuePrice = -1;
    private String revenueCurrencyCode;//货币

    public double getRevenuePrice() {
        // -1 means the revenue has not been resolved yet
        if(revenuePrice == -1) {
            // AppLovin is checked first, so it wins if both flags are set.
            if(AdSdkFlags.isApplovin()){
                Object obj = getObject();
                if(obj != null && obj instanceof MaxAd){
                    MaxAd ad = (MaxAd) obj;
                    revenuePrice = ad.getRevenue();
                }else{
                    // A missing or non-MaxAd object caches 0, so later calls do not retry.
                    revenuePrice = 0d;
                }
            }else if(AdSdkFlags.isAdMob()) {
                Object obj = getObject();
                if(obj instanceof AdValue) {
                    AdValue ad = (AdValue) obj;
                    // Micros become currency units, e.g. 1,250,000 / 1e6 = 1.25.
                    revenuePrice = ad.getValueMicros() / 1e6d;
                }else{
                    revenuePrice = 0d;
                }
            }else{
                // With neither SDK active, 0 is cached for good.
                revenuePrice = 0d;
            }
        }
        return revenuePrice;
    }

    public String getCode() {
        return code;
    }

    public Object getObject() {
        return object;
    }

    public String getPlatform() {
        return platform;
    }

    public String getRevenueCurrencyCode() {
        return revenueCurrencyCode;
    }

    @Nullable
    public SceneInfo getSceneInfo() {
        return sceneInfo;
    }

    public String getType() {
        return type;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setRevenueCurrencyCode(String revenueCurrencyCode) {
        this.revenueCurrencyCode = revenueCurrencyCode;
    }

    public void setRevenuePrice(double revenuePrice) {
        this.revenuePrice = revenuePrice;
    }

    public void setSceneInfo(@Nullable SceneInfo sceneInfo) {
        this.sceneInfo = sceneInfo;
    }

    public void setType(String type) {
        this.type = type;
    }
}
