/*
 * Titled dialog for changing the password; getInstance builds a new dialog on every call.
 */
package com.solsavio.sdk.dialog;

import android.app.Activity;

public class GrChangePwdDialog extends GrTitleDialog {
    public static GrChangePwdDialog getInstance(Activity activity) {
        return new GrChangePwdDialog(activity);
    }

    public GrChangePwdDialog(Activity activity) {
        super(activity, "修改密码");
    }
}
