// Stand-in for the Pangle (Toutiao) SDK (not served by any registry): its ad manager's version.
package com.bytedance.sdk.openadsdk;

public interface TTAdManager {
    String getSDKVersion();
}
