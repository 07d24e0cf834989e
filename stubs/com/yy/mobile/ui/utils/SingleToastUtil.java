// Stand-in for the host's toast helper.
package com.yy.mobile.ui.utils;

import android.widget.Toast;

import com.yy.mobile.host.HostApplication;

public class SingleToastUtil {
    public static void showToast(String text) {
        Toast.makeText(HostApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String text, long durationMs) {
        Toast.makeText(HostApplication.getContext(), text, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
