package com.ixtafen.lib.billing.core.info;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The outcome of a billing call. build() fills the plain fields; a handler that knows its
 * platform's codes then sets isCancel, isErrorOwned and the exact state.
 */
public class BillingEasyResult {
    public boolean isSuccess;
    public boolean isCancel;
    public boolean isError;
    public boolean isErrorOwned;
    public int responseCode;
    public String responseMsg;
    public State state;
    /**
     * The platform's own result object, or null.
     */
    @Nullable
    public Object baseObj;

    public enum State {
        SUCCESS, CANCEL, ERROR_OWNED, ERROR_NOT_OWNED, ERROR_OTHER
    }

    @NonNull
    public static BillingEasyResult build(boolean isSuccess, int responseCode, String responseMsg, @Nullable Object baseObj) {
        BillingEasyResult result = new BillingEasyResult();
        result.isSuccess = isSuccess;
        result.isError = !isSuccess;
        result.responseCode = responseCode;
        result.responseMsg = responseMsg;
        result.state = isSuccess ? State.SUCCESS : State.ERROR_OTHER;
        result.baseObj = baseObj;
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        return "BillingEasyResult{" + state + ",code:" + responseCode + ",msg:" + responseMsg + "}";
    }
}
