/*
 * Checks a permission against the given context; Context.checkSelfPermission needs API 23, and any
 * state other than granted counts as lacking.
 */
package com.solsavio.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class CheckPermissionUtil {
    private final Context context;

    public CheckPermissionUtil(Context context) {
        this.context = context;
    }

    public boolean lacksPermission(String permission) {
        return context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED;
    }
}
