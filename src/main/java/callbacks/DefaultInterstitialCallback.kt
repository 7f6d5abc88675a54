package callbacks

import com.ixtafen.lib.ad.info.AdInfo
import listener.InterstitialCallback

/**
 * For interstitials shown without a callback: the close is not followed up.
 */
object DefaultInterstitialCallback : InterstitialCallback<AdInfo> {
    override fun onInterstitialClose(data: AdInfo) {
    }
}
