// Stand-in for the Yifan data agent's init callback (not served by any registry).
package com.fineboost.sdk.dataacqu;

public interface InitCallback {

    void onInitFinished(boolean success);
}
