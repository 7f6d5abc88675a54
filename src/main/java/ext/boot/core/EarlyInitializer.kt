package ext.boot.core

import android.app.Application
import com.ixtafen.deep.data.DeepEventHelper

/**
 * What must be ready before any other part of the application starts: the deep events hub that
 * the ad callbacks and the game's messages report through.
 */
object EarlyInitializer {
    fun init(application: Application) {
        DeepEventHelper.init(application)
    }
}
