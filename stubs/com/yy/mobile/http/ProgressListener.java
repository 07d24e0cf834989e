// Stand-in for the host's HTTP listeners: bytes loaded of total (-1 when unknown).
package com.yy.mobile.http;

public interface ProgressListener {
    void onProgress(long loaded, long total);
}
