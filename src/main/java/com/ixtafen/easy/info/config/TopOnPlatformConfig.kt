/*
 * Holds the app key, app ID and channel strings for this platform, each empty until set.
 */
package com.ixtafen.easy.info.config

import com.ixtafen.easy.info.SdkPlatformConfig

class TopOnPlatformConfig : SdkPlatformConfig() {
    var appKey: String = ""
    var appId: String = ""
    var channel: String = ""
}
