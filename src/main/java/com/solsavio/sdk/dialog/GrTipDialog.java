/*
 * Two-button dialog on the permission-request layout, showing a title and a message. The ok button
 * runs onConfirm and any other click runs onCancel. Subclasses override these two hooks; in the
 * base class, confirm sends a message through the WeakHandler, and both hooks dismiss the dialog.
 */
package com.solsavio.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solsavio.sdk.base.WeakHandler;
import com.solsavio.sdk.utils.GrRUtil;

/**
 * Type 0, the only one, is the bind-phone reminder: confirm sends what 10019 to the handler.
 */
public class GrTipDialog extends GrSmallDialog {
    private final String title;
    private final String msg;
    private final WeakHandler handler;
    private View confirmBtn;

    /**
     * Public form that uses the default title.
     */
    public GrTipDialog(Activity activity, String msg, WeakHandler handler, int type) {
        this(activity, "提示", msg, handler);
    }

    /**
     * A subclass that passes a null handler must override onConfirm, because the base onConfirm
     * calls the handler.
     */
    GrTipDialog(Activity activity, String title, String msg, WeakHandler handler) {
        super(activity);
        this.title = title;
        this.msg = msg;
        this.handler = handler;
    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(GrRUtil.layout("gr_permission_request_dialog"), null);
    }

    @Override
    public void initView(View view) {
        confirmBtn = view.findViewById(GrRUtil.id("gr_per_request_dialog_ok"));
        // The stored button is how onClick tells confirm apart from cancel.
        confirmBtn.setOnClickListener(this);
        view.findViewById(GrRUtil.id("gr_per_request_dialog_cancel")).setOnClickListener(this);
    }

    /**
     * Runs after initView, so the title and message are filled into views that are already
     * inflated.
     */
    @Override
    public void update(View view) {
        ((TextView) view.findViewById(GrRUtil.id("gr_dialog_title_bar"))).setText(title);
        ((TextView) view.findViewById(GrRUtil.id("gr_tv_desc_per_request_dialog"))).setText(msg);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmBtn) {
            onConfirm();
        } else {
            onCancel();
        }
    }

    protected void onConfirm() {
        handler.sendEmptyMessage(10019);
        dismiss();
    }

    protected void onCancel() {
        dismiss();
    }
}
