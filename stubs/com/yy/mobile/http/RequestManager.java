// Stand-in for the host's HTTP request manager: a download really fetches the URL into the file
// with HttpURLConnection on a worker thread and reports progress, then the file path or the error.
package com.yy.mobile.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RequestManager {
    private static final RequestManager sInstance = new RequestManager();

    public static RequestManager instance() {
        return sInstance;
    }

    /** The two flags (resume a partial file, high priority) change nothing in this stand-in. */
    public void submitDownloadRequest(String url, String filePath, ResponseListener<String> responseListener,
                                      ResponseErrorListener errorListener, ProgressListener progressListener,
                                      boolean useContinue, boolean highPriority) {
        new Thread(() -> {
            try {
                download(url, filePath, progressListener);
            } catch (IOException e) {
                errorListener.onErrorResponse(e);
                return;
            }
            responseListener.onResponse(filePath);
        }).start();
    }

    private void download(String url, String filePath, ProgressListener progressListener) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            long total = connection.getContentLengthLong();
            new File(filePath).getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(filePath)) {
                byte[] buffer = new byte[8192];
                long loaded = 0;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    loaded += n;
                    progressListener.onProgress(loaded, total);
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
