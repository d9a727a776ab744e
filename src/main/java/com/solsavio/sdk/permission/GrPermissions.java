/*
 * Builder for permission requests. with, requestCode and permission collect the request. request
 * then either answers onGranted at once when nothing is missing, or stores the callback statically
 * and starts RequestActivity. RequestActivity asks Android, finishes itself and hands the result
 * to the stored callback, so only one request can be pending, and a newer one replaces the stored
 * callback.
 */
package com.solsavio.sdk.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.solsavio.sdk.utils.CheckPermissionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks Android in its own RequestActivity, so that the calling activity forwards nothing.
 */
public class GrPermissions {
    /**
     * Static so that the separately started activity can reach it; it is set before startActivity
     * and never cleared here.
     */
    private static OnPermissionCallback pending;
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private int requestCode;

    private GrPermissions(Activity activity) {
        this.activity = activity;
    }

    public static GrPermissions with(Activity activity) {
        return new GrPermissions(activity);
    }

    public GrPermissions requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public GrPermissions permission(String permission) {
        permissions.add(permission);
        return this;
    }

    public void request(OnPermissionCallback callback) {
        // If even one permission is missing, the whole list goes to Android.
        for (String permission : permissions) {
            if (new CheckPermissionUtil(activity).lacksPermission(permission)) {
                pending = callback;
                activity.startActivity(new Intent(activity, RequestActivity.class)
                        .putExtra("code", requestCode).putExtra("permissions", permissions.toArray(new String[0])));
                return;
            }
        }
        // When all are held, or the list is empty, onGranted runs synchronously with alwaysDeny
        // false.
        callback.onGranted(requestCode, permissions, false);
    }

    public static class RequestActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // When the activity is recreated, Android still delivers the first request's result,
            // so no second request is made.
            if (savedInstanceState == null) {
                requestPermissions(getIntent().getStringArrayExtra("permissions"), getIntent().getIntExtra("code", 0));
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            List<String> denied = new ArrayList<>();
            boolean alwaysDeny = false;
            // Example: results GRANTED and DENIED, where the second permission wants no rationale,
            // give denied = [second] and alwaysDeny true.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                    // Android asks no more once it wants no rationale shown.
                    alwaysDeny |= !shouldShowRequestPermissionRationale(permissions[i]);
                }
            }
            // The activity finishes before the callback runs, whatever the result.
            finish();
            // Empty results mean the request was cancelled.
            if (denied.isEmpty() && permissions.length > 0) {
                pending.onGranted(requestCode, Arrays.asList(permissions), false);
            } else {
                // A cancelled request reaches onDenied with an empty list and alwaysDeny false.
                pending.onDenied(requestCode, denied, alwaysDeny);
            }
        }
    }
}
