// Stand-in for the FineBoost ads SDK (not served by any registry): an error code and message.
package com.fineboost.ads;

public class AdError {
    public int errCode;
    public String errMsg;
}
