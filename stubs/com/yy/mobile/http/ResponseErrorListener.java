// Stand-in for the host's HTTP listeners: a request that failed.
package com.yy.mobile.http;

public interface ResponseErrorListener {
    void onErrorResponse(Exception error);
}
