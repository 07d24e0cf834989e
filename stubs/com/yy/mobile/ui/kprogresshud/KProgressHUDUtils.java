// Stand-in for the host's HUD helper: a custom HUD view of an icon, a detail line and a counter.
package com.yy.mobile.ui.kprogresshud;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class KProgressHUDUtils {

    public static CustomView createCustomView(Context context) {
        return new CustomView(context);
    }

    public static class CustomView {
        private final LinearLayout view;
        private final TextView detail;
        private final TextView counter;

        CustomView(Context context) {
            view = new LinearLayout(context);
            view.setOrientation(LinearLayout.VERTICAL);
            view.setGravity(Gravity.CENTER_HORIZONTAL);
            view.setBackgroundColor(Color.DKGRAY);
            detail = new TextView(context);
            counter = new TextView(context);
            detail.setTextColor(Color.WHITE);
            counter.setTextColor(Color.WHITE);
            view.addView(detail);
            view.addView(counter);
        }

        public CustomView setIcon(View icon) {
            view.addView(icon, 0);
            return this;
        }

        public CustomView setDetail(String text) {
            detail.setText(text);
            return this;
        }

        public CustomView setCounter(String text) {
            counter.setText(text);
            return this;
        }

        public View getView() {
            return view;
        }
    }
}
