/*
 * Titled dialog opened from the account page's verification row.
 */
package com.solsavio.sdk.dialog;

import android.app.Activity;

public class GrFcmDialog extends GrTitleDialog {
    public GrFcmDialog(Activity activity, int type) {
        super(activity, "实名认证");
    }
}
