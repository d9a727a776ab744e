/*
 * Menu opened from the floating button, kept as one instance until its window detaches. It adds an
 * account row under the title bar; tapping that row opens the home dialog and closes the menu.
 */
package com.solsavio.sdk.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class GrFloatMenuDialog extends GrTitleDialog {
    private static GrFloatMenuDialog instance;
    private TextView accountRow;

    /**
     * Keeps the first caller's activity; later calls reuse this dialog, whatever activity they
     * pass, until it detaches.
     */
    public static GrFloatMenuDialog getInstance(Activity activity) {
        if (instance == null) {
            instance = new GrFloatMenuDialog(activity);
        }
        return instance;
    }

    public GrFloatMenuDialog(Activity activity) {
        super(activity, "菜单");
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // The row is added to the vertical LinearLayout that GrTitleDialog.bindLayout returns, so
        // it stacks under the title bar.
        accountRow = new TextView(getContext());
        accountRow.setText("账号");
        accountRow.setPadding(36, 36, 36, 36);
        accountRow.setOnClickListener(this);
        ((ViewGroup) view).addView(accountRow);
    }

    @Override
    public void onClick(View v) {
        // The superclass handles the close button.
        super.onClick(v);
        if (v == accountRow) {
            GrHomeDialog.getInstance(getActivity(), true).show();
            dismiss();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Clearing the singleton lets the next getInstance build a fresh dialog for the current
        // activity.
        instance = null;
        super.onDetachedFromWindow();
    }
}
