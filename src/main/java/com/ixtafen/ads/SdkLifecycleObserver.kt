/*
 * On the first activity creation seen by this observer, reads the Play install referrer and
 * forwards it to Adjust. A background thread opens an InstallReferrerClient connection. On an OK
 * response it fetches the referrer, and a second background thread sends it to Adjust and then
 * records the checkedInstallReferrer preference, so later launches skip the lookup. Any other
 * response code, or a RemoteException, closes the connection without setting the preference, so
 * the lookup is tried again on a later process start.
 */
package com.ixtafen.ads

import a5.BackgroundThread
import android.app.Activity
import android.os.Bundle
import android.os.RemoteException
import androidx.core.content.edit
import com.adjust.sdk.Adjust
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import t.LifecycleCallbacks

class SdkLifecycleObserver : LifecycleCallbacks() {
  /**
   * Guards against repeats within this process; the stored preference guards across restarts.
   */
  private var checked = false

  override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    if (!checked) {
      checked = true
      if (!sdkPreferences(activity).getBoolean("checkedInstallReferrer", false)) {
        BackgroundThread {
          val referrerClient = InstallReferrerClient.newBuilder(activity).build()
          referrerClient.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
              if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                val response: ReferrerDetails = try {
                  referrerClient.installReferrer
                } catch (e: RemoteException) {
                  e.printStackTrace()
                  referrerClient.endConnection()
                  return
                }
                val referrerUrl = response.installReferrer
                BackgroundThread {
                  Adjust.getDefaultInstance().sendReferrer(referrerUrl, activity)
                  // The flag is written only after sendReferrer returns on this thread.
                  sdkPreferences(activity).edit { putBoolean("checkedInstallReferrer", true) }
                }.start()
                // Runs immediately and does not wait for the inner thread, which already holds
                // referrerUrl.
                referrerClient.endConnection()
              } else {
                referrerClient.endConnection()
              }
            }

            // A disconnect is ignored, and no reconnection is attempted.
            override fun onInstallReferrerServiceDisconnected() {}
          })
        }.start()
      }
    }
  }
}
