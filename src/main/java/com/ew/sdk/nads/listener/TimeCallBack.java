package com.ew.sdk.nads.listener;

/**
 * The answer to AdManager.getTime: the server time in seconds, or an error.
 */
public interface TimeCallBack {
    void onSuccess(String time);

    void onFail(int code, String msg);
}
