// Stand-in for the FineBoost utils library (not served by any registry): an HTTP request.
package com.fineboost.utils.http;

public class Request {
}
