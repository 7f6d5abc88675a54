package com.ew.sdk;

/**
 * The ad listener apps give SDKAgent.setAdListener.
 */
public class AdListener extends com.ew.sdk.ads.AdListener {
}
