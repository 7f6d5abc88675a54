// Stand-in for the FineBoost utils library (not served by any registry): an HTTP callback.
package com.fineboost.utils.http;

import java.io.IOException;

public interface Callback {
    void onResponse(Response response);

    void onFailure(Request request, IOException e);
}
