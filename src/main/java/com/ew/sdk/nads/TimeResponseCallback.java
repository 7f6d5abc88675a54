/*
 * HTTP callback that turns the server-time response into a digits-only string for a TimeCallBack.
 * onResponse decodes the body as UTF-8, strips every non-digit character and reports success, or
 * reports failure for an empty body. onFailure and any exception during decoding report failure as
 * well. Each report is skipped when no TimeCallBack was given.
 */
package com.ew.sdk.nads;

import android.text.TextUtils;

import com.ew.sdk.nads.listener.TimeCallBack;
import com.fineboost.utils.DLog;
import com.fineboost.utils.http.Callback;
import com.fineboost.utils.http.Request;
import com.fineboost.utils.http.Response;

import java.io.IOException;

/**
 * 获取服务器时间接口请求回调
 */

public class TimeResponseCallback implements Callback {
    private final TimeCallBack back;

    private final AdManager manager;

    public TimeResponseCallback(AdManager manager, TimeCallBack back) {
        this.manager = manager;
        this.back = back;
    }

    @Override
    public void onResponse(Response response) {
        String timeStr;
        try {
            timeStr = new String(response.responseContent, "utf-8");
            if (!TextUtils.isEmpty(timeStr)) {
                // Every run of non-digit characters is removed, so a body like "t=1,234" becomes
                // "1234". A non-empty body with no digits becomes an empty string, which is still
                // reported as success.
                timeStr = timeStr.replaceAll("[^\\d]+", "");
                if (DLog.isDebug()) {
                    DLog.d("TimeZone return time: " + timeStr);
                }
                if (back != null)
                    back.onSuccess(timeStr);
            } else {
                // Code 401 means an empty body; 402 means the request failed, or decoding or parsing threw.
                if (back != null)
                    back.onFail(401, "getTime cfg data is empty!!!");
            }
        } catch (Exception e) {
            // This also covers a null response or a null responseContent, whose
            // NullPointerException is reported here as code 402.
            if (back != null)
                back.onFail(402, e.getLocalizedMessage());
        }
    }

    @Override
    public void onFailure(Request request, IOException e) {
        // A null exception is passed on as a null message rather than throwing.
        if (back != null)
            back.onFail(402, e == null ? null : e.getLocalizedMessage());
    }
}
