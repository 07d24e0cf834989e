// Stand-in for the host's dialog core: a support DialogFragment with title, message and the given
// buttons, which calls the listener.
package com.yy.mobile.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.yy.mobile.ui.utils.dialog.OkCancelDialogListener;

public class UnionDialogCoreImpl implements IUnionDialogCore {

    @Override
    public void showOkDialog(FragmentManager fm, String title, String message, String okText, boolean cancelable) {
        show(fm, title, message, okText, null, cancelable, null);
    }

    @Override
    public void showOkCancelDialog(FragmentManager fm, String title, String message, String okText, String cancelText,
                                   OkCancelDialogListener listener) {
        show(fm, title, message, okText, cancelText, true, listener);
    }

    @Override
    public void showOkCancelDialog(FragmentManager fm, String title, String message, String okText, String cancelText,
                                   boolean cancelable, boolean canceledOnTouchOutside, OkCancelDialogListener listener) {
        show(fm, title, message, okText, cancelText, cancelable, listener);
    }

    private void show(FragmentManager fm, String title, String message, String okText, String cancelText,
                      boolean cancelable, OkCancelDialogListener listener) {
        UnionDialog dialog = new UnionDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("ok", okText);
        args.putString("cancel", cancelText);
        dialog.setArguments(args);
        dialog.setCancelable(cancelable);
        dialog.listener = listener;
        dialog.show(fm, UnionDialog.class.getName());
    }

    public static class UnionDialog extends DialogFragment {
        OkCancelDialogListener listener;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setTitle(args.getString("title"))
                    .setMessage(args.getString("message"))
                    .setPositiveButton(args.getString("ok"), (d, which) -> {
                        if (listener != null) {
                            listener.onOk();
                        }
                    });
            if (args.getString("cancel") != null) {
                builder.setNegativeButton(args.getString("cancel"), (d, which) -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                });
            }
            return builder.create();
        }
    }
}
