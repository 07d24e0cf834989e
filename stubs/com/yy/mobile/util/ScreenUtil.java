// Stand-in for the host's screen helper.
package com.yy.mobile.util;

import com.yy.mobile.host.HostApplication;

public class ScreenUtil {
    private static final ScreenUtil sInstance = new ScreenUtil();

    public static ScreenUtil getInstance() {
        return sInstance;
    }

    public int getHeightPixels() {
        return HostApplication.getContext().getResources().getDisplayMetrics().heightPixels;
    }
}
