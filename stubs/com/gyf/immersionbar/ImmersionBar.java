// Small working replacement of the ImmersionBar library (no registry serves it for this code for
// support Fragments): titleBar moves the given view below the status bar.
package com.gyf.immersionbar;

import android.support.v4.app.Fragment;
import android.view.View;

public class ImmersionBar {
    private final Fragment mFragment;
    private int mTitleBarId;

    private ImmersionBar(Fragment fragment) {
        mFragment = fragment;
    }

    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment);
    }

    public ImmersionBar titleBar(int viewId) {
        mTitleBarId = viewId;
        return this;
    }

    /**
     * Sets only the top padding to the status bar height; ImmersionBar also makes the status bar
     * immersive.
     */
    public void init() {
        View bar = mFragment.getView() == null ? null : mFragment.getView().findViewById(mTitleBarId);
        int id = mFragment.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (bar != null && id > 0) {
            bar.setPadding(bar.getPaddingLeft(), mFragment.getResources().getDimensionPixelSize(id),
                    bar.getPaddingRight(), bar.getPaddingBottom());
        }
    }
}
