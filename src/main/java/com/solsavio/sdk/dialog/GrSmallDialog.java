/*
 * Base for the SDK's dialogs. onCreate drops the title, asks the subclass for a root view, sets it
 * as content, then calls initView and update on it in that order, so update can use what initView
 * wired. Subclasses act as their own click listener. onStart sizes the window to a share of the
 * screen width that depends on orientation.
 */
package com.solsavio.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public abstract class GrSmallDialog extends Dialog implements View.OnClickListener {
    private final Activity activity;
    private boolean outSide;

    public GrSmallDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = bindLayout(getLayoutInflater(), savedInstanceState);
        setContentView(view);
        initView(view);
        update(view);
    }

    public abstract View bindLayout(LayoutInflater inflater, Bundle savedInstanceState);

    public abstract void initView(View view);

    public abstract void update(View view);

    /**
     * Uses getWindow directly, so call it while the dialog has a window.
     */
    public GrSmallDialog onStart(double landscape, double portrait) {
        boolean land = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Example: in portrait, 1080 px wide with portrait 0.9 gives 972 px; the height stays as
        // the window set it.
        params.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * (land ? landscape : portrait));
        getWindow().setAttributes(params);
        return this;
    }

    /**
     * A tap outside the window then hides the soft keyboard, without closing the dialog.
     */
    public void setOnOutSideListener() {
        outSide = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Applies only after setOnOutSideListener has been called.
        if (outSide) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        // Consuming the event keeps Dialog.onTouchEvent from running its cancel-on-outside-touch
        // handling.
        return outSide || super.onTouchEvent(event);
    }
}
