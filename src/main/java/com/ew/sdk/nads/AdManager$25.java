package com.ew.sdk.nads;

import android.widget.Toast;

import com.fineboost.core.plugin.AppStart;

public final class AdManager$25 implements Runnable {

  public AdManager$25(String adName, String sdkVersion) {
        this.adName = adName;
        this.sdkVersion = sdkVersion;
  }

  public final String adName;
  public final String sdkVersion;
    @Override
    public void run() {
        // The toast uses the application context, so no Activity is needed. AppStart.mApp must
        // already be set.
        Toast.makeText(AppStart.mApp.getApplicationContext(), this.adName + " Ad SDK Version Error! You should use!" + this.sdkVersion, Toast.LENGTH_LONG).show();
    }
}
