/*
 * Reads the device maker, model and Android release from Build.
 */
package easy.core.common.app.util

import android.os.Build

object DeviceInfo {
    fun manufacturer(): String = Build.MANUFACTURER

    fun model(): String = Build.MODEL

    fun systemVersion(): String = Build.VERSION.RELEASE
}
