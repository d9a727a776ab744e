/*
 * Explains why write access to external storage is needed, asks for it, and reports the result to
 * the OnPermissionCallback given at construction. getInstance keeps one dialog in a static field
 * until it detaches, so while a dialog exists, a later caller's callback is ignored. Confirm runs
 * a GrPermissions request with code 10027, and cancel reports a denial without asking the system.
 * On each path the dialog dismisses, drops WRITE_EXTERNAL_STORAGE from
 * Constants.SOLSAVIO_PERMISSIONS and stores is_deny_permission as true; show stores that flag as
 * well.
 */
package com.solsavio.sdk.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavio.sdk.BaseApi;
import com.solsavio.sdk.common.Constants;
import com.solsavio.sdk.permission.GrPermissions;
import com.solsavio.sdk.permission.OnPermissionCallback;
import com.solsavio.sdk.utils.GrRUtil;
import com.solsavio.sdk.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class GrPerStorageDialog extends GrSmallDialog implements DialogInterface.OnKeyListener {
    private static GrPerStorageDialog instance;
    /**
     * Caller's handler, fixed at construction; getInstance does not replace it on an existing
     * instance.
     */
    private OnPermissionCallback callback;
    private TextView title;
    private TextView descTv, loginAgreementTv;
    private TextView cancelBtn;
    private ImageView closeBtn;
    private ImageView backBtn;
    private Button confirmBtn;


    public static GrPerStorageDialog getInstance(Activity activity, OnPermissionCallback callback) {
        if (instance == null) {
            instance = new GrPerStorageDialog(activity, callback);
        }
        return instance;
    }

    public GrPerStorageDialog(Activity activity, OnPermissionCallback callback) {
        super(activity);
        this.callback = callback;
    }

    @Override
    public void onStart() {
        onStart(0.45, 0.9).setOnOutSideListener();
    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(GrRUtil.layout("gr_permission_request_dialog"), null);
    }

    @Override
    public void initView(View view) {
        title = view.findViewById(GrRUtil.id("gr_dialog_title_bar"));
        closeBtn = view.findViewById(GrRUtil.id("gr_dialog_title_bar_button_right"));
        backBtn = view.findViewById(GrRUtil.id("gr_dialog_title_bar_button_left"));
        descTv = view.findViewById(GrRUtil.id("gr_tv_desc_per_request_dialog"));
        loginAgreementTv = view.findViewById(GrRUtil.id("gr_tv_login_agreement_per_request_dialog"));
        confirmBtn = view.findViewById(GrRUtil.id("gr_per_request_dialog_ok"));
        cancelBtn = view.findViewById(GrRUtil.id("gr_per_request_dialog_cancel"));
        // The agreement text and both title-bar buttons are hidden, leaving confirm and cancel as
        // the only exits; outside touches are ignored and onKey swallows the back key.
        loginAgreementTv.setVisibility(View.GONE);
        closeBtn.setVisibility(View.GONE);
        backBtn.setVisibility(View.GONE);
        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        this.setCanceledOnTouchOutside(false);
        this.setOnKeyListener(this);
    }

    @Override
    public void update(View view) {
        title.setText("存储权限获取说明");
        descTv.setText("为向您提供保存注册时的账号密码到相册的服务，我们将获取您的文件夹目录读写权限（存储空间）。如您拒绝，您将无法使用该功能，但不影响您正常使用我们的产品的其他功能。");
    }

    @Override
    public void onClick(View v) {
        if (v == confirmBtn) {
            // Request code 10027 is also the code cancel reports, so the caller sees one code for
            // both paths.
            GrPermissions.with(getActivity())
                    .requestCode(10027)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(int requestCode, List<String> permissions, boolean alwaysDeny) {
                            // Every outcome drops the storage permission from SOLSAVIO_PERMISSIONS,
                            // sets is_deny_permission, and dismisses before the caller is told.
                            dismiss();
                            // The caller is told here before the permission list changes, whereas
                            // onDenied changes the list first.
                            callback.onGranted(requestCode, permissions, alwaysDeny);
                            Constants.SOLSAVIO_PERMISSIONS.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            SPUtil.share("is_deny_permission", true);
                        }

                        @Override
                        public void onDenied(int requestCode, List<String> permissions, boolean alwaysDeny) {
                            dismiss();
                            Constants.SOLSAVIO_PERMISSIONS.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            callback.onDenied(requestCode, permissions, alwaysDeny);
                            SPUtil.share("is_deny_permission", true);
                        }
                    });
        }
        if (v == cancelBtn) {
            // Builds the denial by hand: a one-item list with the storage permission, code 10027
            // and alwaysDeny false, since no system prompt was shown.
            List<String> denyPermissions = new ArrayList<>();
            denyPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Constants.SOLSAVIO_PERMISSIONS.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            SPUtil.share("is_deny_permission", true);
            dismiss();
            callback.onDenied(10027, denyPermissions, false);
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true on the key release stops the back key from closing the dialog; the
        // key-down event and all other keys fall through.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void show() {
        super.show();
        BaseApi.getInstance().uploadSDKBehavior(39);
        // The flag is stored as soon as the dialog shows, before the user chooses anything.
        SPUtil.share("is_deny_permission", true);
    }

    @Override
    public void onDetachedFromWindow() {
        // Clearing the static field means the next getInstance call builds a new dialog with that
        // call's callback.
        instance = null;
        super.onDetachedFromWindow();
    }
}
