/*
 * Contract for ad gating: a config JSON source, show and close callbacks, and one permission check
 * per ad type. Every method but onGetConfigJson has a default that allows the ad, does nothing or
 * returns null, so an implementation overrides only what it restricts.
 */
package com.ixtafen.lib.ad.controller;

import androidx.annotation.Nullable;

import com.ixtafen.lib.ad.info.AdInfo;

public interface IAdController {

    @Nullable String onGetConfigJson();

    default boolean onCheck() {
        return true;
    }

    default @Nullable String onGetExplain() {
        return null;
    }

    default void onAdShow(AdInfo adInfo) {
    }

    default void onAdClose(AdInfo adInfo) {
    }

    default boolean canShowInterstitialVideo() {
        return true;
    }

    default boolean canShowInterstitial() {
        return true;
    }

    default boolean canShowVideo() {
        return true;
    }

    default boolean canShowBanner() {
        return true;
    }

    default boolean canShowSplash() {
        return true;
    }

    default boolean canShowNative() {
        return true;
    }

    default boolean canCloseBanner() {
        return true;
    }
}
