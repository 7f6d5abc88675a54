// Stand-in for Umeng remote config's status listener (not served by any registry).
package com.umeng.cconfig.listener;

public interface OnConfigStatusChangedListener {

    void onFetchComplete();

    void onActiveComplete();
}
