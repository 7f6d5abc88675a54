package ext.boot.core

import android.app.Application
import com.ixtafen.deep.data.DeepEventHelper
import com.ixtafen.easy.SDKEasyAdAdapter
import com.ixtafen.easy.imp.SDKEasyApplicationImp
import com.ixtafen.lib.ad.IxtafenAd

/**
 * What must be ready before any other part of the application starts: the deep events hub that
 * the ad callbacks and the game's messages report through, and IxtafenAd's adapter (listeners are
 * added to the adapter in place), which for an application naming its ad platform is SDKEasy's.
 */
object EarlyInitializer {
    fun init(application: Application) {
        DeepEventHelper.init(application)
        if (application is SDKEasyApplicationImp) {
            IxtafenAd.setAdAdapter(SDKEasyAdAdapter(application))
        }
    }
}
