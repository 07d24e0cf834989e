// Stand-in for the host's agreement core: it shows the live agreement with agree and disagree,
// and remembers an agreement in the host's preferences.
package com.yymobile.core.agreement;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.yy.mobile.host.HostApplication;
import com.yy.mobile.pluginstartlive.startlivecore.agreement.IAgreementCore;
import com.yy.mobile.pluginstartlive.startlivecore.agreement.IAgreementResult;

public class AgreementCoreImpl implements IAgreementCore {
    private static final String KEY = "live_agreement_accepted";

    private SharedPreferences prefs() {
        return HostApplication.getContext().getSharedPreferences("agreement", Context.MODE_PRIVATE);
    }

    @Override
    public boolean isLiveAgreementAccepted() {
        return prefs().getBoolean(KEY, false);
    }

    @Override
    public void showLiveAgreementDialog(Context context, IAgreementResult result) {
        new AlertDialog.Builder(context)
                .setTitle("主播直播协议")
                .setMessage("开播前请阅读并同意主播直播协议")
                .setPositiveButton("同意", (d, which) -> {
                    prefs().edit().putBoolean(KEY, true).apply();
                    result.onAgree();
                })
                .setNegativeButton("不同意", (d, which) -> result.onDisagree())
                .show();
    }
}
