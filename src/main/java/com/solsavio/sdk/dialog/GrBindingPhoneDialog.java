/*
 * Titled dialog for binding a phone; getInstance builds a new dialog on every call.
 */
package com.solsavio.sdk.dialog;

import android.app.Activity;

public class GrBindingPhoneDialog extends GrTitleDialog {
    public static GrBindingPhoneDialog getInstance(Activity activity) {
        return new GrBindingPhoneDialog(activity);
    }

    public GrBindingPhoneDialog(Activity activity) {
        super(activity, "绑定手机");
    }
}
