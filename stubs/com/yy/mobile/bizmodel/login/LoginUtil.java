// Stand-in for the host's sign-in: the signed-in account's uid (0 when nobody is signed in) and a
// login dialog whose button signs in the stand-in account.
package com.yy.mobile.bizmodel.login;

import android.app.Activity;
import android.app.AlertDialog;

public class LoginUtil {
    public static final long STAND_IN_UID = 10001L;
    private static long sUid;

    public static boolean isLogined() {
        return sUid != 0;
    }

    public static long getUid() {
        return sUid;
    }

    public static void login(long uid) {
        sUid = uid;
    }

    public static void showLoginDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("请先登录")
                .setPositiveButton("登录", (d, which) -> login(STAND_IN_UID))
                .setNegativeButton("取消", null)
                .show();
    }
}
