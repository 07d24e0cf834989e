// Stand-in for the host's file folders.
package com.yy.mobile.http.utils;

import com.yy.mobile.host.HostApplication;

public class FileUtilsV2 {
    /** The app's files folder, or its external one. */
    public static String getFileDir(boolean external) {
        return (external ? HostApplication.getContext().getExternalFilesDir(null)
                : HostApplication.getContext().getFilesDir()).getAbsolutePath();
    }
}
