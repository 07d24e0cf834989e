// Stand-in for the host's HTTP listeners: the answer of a request.
package com.yy.mobile.http;

public interface ResponseListener<T> {
    void onResponse(T response);
}
