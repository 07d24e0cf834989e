// Small working replacement of the KProgressHUD library (no registry serves it for this code): a
// dialog that shows a custom view.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

public class KProgressHUD {
    private final Dialog mDialog;

    private KProgressHUD(Context context) {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        mDialog.setCancelable(cancellable);
        return this;
    }

    /**
     * The view becomes the whole dialog content; KProgressHUD instead shows it inside its own HUD
     * frame.
     */
    public KProgressHUD setCustomView(View view) {
        mDialog.setContentView(view);
        return this;
    }

    public KProgressHUD show() {
        mDialog.show();
        return this;
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
