// Stand-in for AppLovin MAX's error (not served by any registry): its code and message.
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}
