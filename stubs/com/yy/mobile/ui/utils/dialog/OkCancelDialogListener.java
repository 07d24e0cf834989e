// Stand-in for the host's dialog listener.
package com.yy.mobile.ui.utils.dialog;

public interface OkCancelDialogListener {
    void onCancel();

    void onOk();
}
