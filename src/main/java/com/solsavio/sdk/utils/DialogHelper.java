/*
 * One progress dialog at a time, held statically: showing a new one dismisses the old one first,
 * and hide does nothing when none is shown.
 */
package com.solsavio.sdk.utils;

import android.app.Activity;
import android.app.ProgressDialog;

public class DialogHelper {
    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Activity activity, String msg) {
        hideProgressDialog();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public static void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
