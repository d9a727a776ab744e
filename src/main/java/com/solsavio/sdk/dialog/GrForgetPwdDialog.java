/*
 * A forgotten-password dialog: a GrTitleDialog titled 忘记密码, with no behavior of its own.
 */
package com.solsavio.sdk.dialog;

import android.app.Activity;

public class GrForgetPwdDialog extends GrTitleDialog {
    public GrForgetPwdDialog(Activity activity, int type) {
        super(activity, "忘记密码");
    }
}
