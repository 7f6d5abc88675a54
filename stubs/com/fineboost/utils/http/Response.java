// Stand-in for the FineBoost utils library (not served by any registry): an HTTP response body.
package com.fineboost.utils.http;

public class Response {
    public byte[] responseContent;
}
