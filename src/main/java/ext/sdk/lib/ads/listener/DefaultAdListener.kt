package ext.sdk.lib.ads.listener

import android.app.Application
import com.ixtafen.easy.imp.SDKEasyApplicationImp
import com.ixtafen.lib.ad.info.AdInfo
import listener.AdListener

/**
 * The ad listener the application installs on IxtafenAd: each ad event goes on to the application's
 * own ad callbacks when it implements [SDKEasyApplicationImp]. Revenue and failures have no
 * callback there.
 */
class DefaultAdListener(private val application: Application) : AdListener<AdInfo> {

    private val imp: SDKEasyApplicationImp?
        get() = application as? SDKEasyApplicationImp

    override fun onAdStartLoad(data: AdInfo) {
        imp?.onAdStartLoad(data)
    }

    override fun onAdLoad(data: AdInfo) {
        imp?.onAdLoad(data)
    }

    override fun onAdLoadFail(data: AdInfo, msg: String?) {
    }

    override fun onAdShow(data: AdInfo) {
        imp?.onAdShow(data)
    }

    override fun onAdShowFail(data: AdInfo, msg: String?) {
    }

    override fun onAdClick(data: AdInfo) {
        imp?.onAdClick(data)
    }

    override fun onAdClose(data: AdInfo, success: Boolean) {
        imp?.onAdClose(data, success)
    }

    override fun onAdReward(data: AdInfo) {
        imp?.onAdRewarded(data)
    }

    override fun onAdRevenue(data: AdInfo) {
    }
}
