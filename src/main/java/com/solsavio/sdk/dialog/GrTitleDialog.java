/*
 * Dialog whose content begins with a title bar showing the given title and a visible close button
 * that dismisses it. Subclasses add views below it and call super in initView and onClick.
 */
package com.solsavio.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavio.sdk.utils.GrRUtil;

public class GrTitleDialog extends GrSmallDialog {
    private final String title;
    private View closeBtn;

    public GrTitleDialog(Activity activity, String title) {
        super(activity);
        this.title = title;
    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // inflate with a root attaches the bar to the vertical LinearLayout and returns that
        // layout, so views added later sit beneath the bar.
        return inflater.inflate(GrRUtil.layout("gr_title_bar"), root);
    }

    @Override
    public void initView(View view) {
        closeBtn = view.findViewById(GrRUtil.id("gr_dialog_title_bar_button_right"));
        closeBtn.setVisibility(View.VISIBLE);
        closeBtn.setOnClickListener(this);
        ((TextView) view.findViewById(GrRUtil.id("gr_dialog_title_bar"))).setText(title);
    }

    @Override
    public void update(View view) {
    }

    @Override
    public void onClick(View v) {
        // Clicks on other views are left to subclasses.
        if (v == closeBtn) {
            dismiss();
        }
    }
}
