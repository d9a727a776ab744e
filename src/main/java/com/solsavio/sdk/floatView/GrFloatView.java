/*
 * Floating menu button on the host activity's content view, one at a time. showFloatView removes
 * any earlier button before adding a new one. onDestroyFloatView detaches the button and drops the
 * reference. The button opens the float menu dialog for the activity that created it.
 */
package com.solsavio.sdk.floatView;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsavio.sdk.dialog.GrFloatMenuDialog;

public class GrFloatView {
    private static final GrFloatView instance = new GrFloatView();
    private TextView floatView;

    public static GrFloatView getInstance() {
        return instance;
    }

    public void showFloatView(Activity activity) {
        onDestroyFloatView();
        floatView = new TextView(activity);
        floatView.setText("菜单");
        // 0xFF in the top byte makes both colors opaque.
        floatView.setTextColor(0xFFFFFFFF);
        floatView.setBackgroundColor(0xFFC81E28);
        floatView.setPadding(24, 24, 24, 24);
        // The click passes the creating activity, but the menu singleton keeps whichever activity
        // built it first.
        floatView.setOnClickListener(v -> GrFloatMenuDialog.getInstance(activity).show());
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(floatView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void onDestroyFloatView() {
        // The getParent check skips a button that has already been detached.
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
    }
}
