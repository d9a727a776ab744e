/*
 * Explains the phone-state permission, then asks Android for it with request code 10026, or
 * reports a denial at once on cancel. Either answer goes first through done, which drops the
 * permission from the shared list, saves is_deny_permission and dismisses; only then does the
 * caller's callback hear it. getInstance reuses a single instance until the window detaches.
 */
package com.solsavio.sdk.dialog;

import android.Manifest;
import android.app.Activity;

import com.solsavio.sdk.common.Constants;
import com.solsavio.sdk.permission.GrPermissions;
import com.solsavio.sdk.permission.OnPermissionCallback;
import com.solsavio.sdk.utils.SPUtil;

import java.util.Collections;
import java.util.List;

/**
 * As GrPerStorageDialog, on its layout, for READ_PHONE_STATE.
 */
public class GrPerPhoneStateDialog extends GrTipDialog implements OnPermissionCallback {
    private static GrPerPhoneStateDialog instance;
    private final OnPermissionCallback callback;

    /**
     * A second caller gets the existing dialog, which still answers the first caller's callback.
     */
    public static GrPerPhoneStateDialog getInstance(Activity activity, OnPermissionCallback callback) {
        if (instance == null) {
            instance = new GrPerPhoneStateDialog(activity, callback);
        }
        return instance;
    }

    public GrPerPhoneStateDialog(Activity activity, OnPermissionCallback callback) {
        super(activity, "电话权限获取说明", "为保障您的账号安全，我们将获取您的设备信息权限（电话）。如您拒绝，不影响您正常使用我们的产品的其他功能。", null);
        this.callback = callback;
        // Not cancelable, so the back key cannot close the dialog without an answer reaching the
        // callback.
        setCancelable(false);
    }

    @Override
    protected void onConfirm() {
        // If the permission is already held, GrPermissions answers onGranted at once without
        // starting its request activity.
        GrPermissions.with(getActivity()).requestCode(10026).permission(Manifest.permission.READ_PHONE_STATE).request(this);
    }

    @Override
    protected void onCancel() {
        // Cancel reports a denial without asking Android, with alwaysDeny false.
        onDenied(10026, Collections.singletonList(Manifest.permission.READ_PHONE_STATE), false);
    }

    @Override
    public void onGranted(int requestCode, List<String> permissions, boolean alwaysDeny) {
        done();
        callback.onGranted(requestCode, permissions, alwaysDeny);
    }

    @Override
    public void onDenied(int requestCode, List<String> permissions, boolean alwaysDeny) {
        done();
        callback.onDenied(requestCode, permissions, alwaysDeny);
    }

    /**
     * Runs on grant as well as on deny, so is_deny_permission is saved as true either way.
     */
    private void done() {
        Constants.SOLSAVIO_PERMISSIONS.remove(Manifest.permission.READ_PHONE_STATE);
        SPUtil.share("is_deny_permission", true);
        dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        instance = null;
        super.onDetachedFromWindow();
    }
}
