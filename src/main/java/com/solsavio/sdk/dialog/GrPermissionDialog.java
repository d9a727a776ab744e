/*
 * Runs as an Activity that shows a consent panel for the user agreement and privacy policy, then
 * starts com.solsavio.sdk.MainActivity by class name. onCreate skips the panel when
 * is_agreed_privacy is stored; otherwise it asks SystemService for the protocol state with code 5,
 * and onResponse or onFailure decides whether to show the panel or move on. Accepting or declining
 * reports activation through activateGame, whose completion reaches onFinish, where a decline ends
 * the process. phoneState and storage chain the phone-state and storage permission dialogs, each
 * ending in start.
 */
package com.solsavio.sdk.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavio.sdk.BaseApi;
import com.solsavio.sdk.bean.ProtocolBean;
import com.solsavio.sdk.common.GrSDK;
import com.solsavio.sdk.interfaces.HttpCallBack;
import com.solsavio.sdk.permission.OnPermissionCallback;
import com.solsavio.sdk.service.SystemService;
import com.solsavio.sdk.utils.CheckPermissionUtil;
import com.solsavio.sdk.utils.GrRUtil;
import com.solsavio.sdk.utils.LogUtil;
import com.solsavio.sdk.utils.SPUtil;

import java.util.List;

public class GrPermissionDialog extends Activity implements View.OnClickListener, HttpCallBack {
    private CheckPermissionUtil checkPermissionUtil;
    private Activity activity;
    /**
     * Choice recorded by activateGame and read in onFinish once the activation call completes.
     */
    private boolean agreed;

    private TextView title;
    private ImageView backBtn;
    private TextView loginAgreement;
    private LinearLayout llPermissionDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(GrRUtil.style("gr_LoginDialog_red"));
        setContentView(GrRUtil.layout("gr_permission_dialog"));

        this.activity = this;
        checkPermissionUtil = new CheckPermissionUtil(this);
        initView();
        setFinishOnTouchOutside(false);
        if (SPUtil.getBoolValue("is_agreed_privacy")) {
            // 不请求接口，直接跳转启动页
            start();
        } else {
            // 请求接口，返回值为1 显示弹框，反之直接跳转启动页
            SystemService.getInstance().getProtocolPreState(5, this);
        }
        // Runs after the branch, so grOnCreate is still called when start has already finished
        // this activity.
        BaseApi.getInstance().grOnCreate(savedInstanceState);
    }

    private void setLoginAgreementText() {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append("您可以阅读完整版用户协议和隐私协议");
        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                new GrRegisterAgreementDialog(activity, 1, null).show();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#C81E28"));
            }
        };
        // Offsets count characters in the text above: 8 to 12 covers the four-character
        // user-agreement phrase and 13 to 17 the privacy phrase, so changing the text means moving
        // these offsets.
        spannableString.setSpan(userAgreementSpan, 8, 12, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                new GrRegisterAgreementDialog(activity, 2, null).show();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#C81E28"));
            }
        };
        spannableString.setSpan(privacyPolicySpan, 13, 17, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        loginAgreement.setText(spannableString);
        // LinkMovementMethod is what lets the spans receive taps; without it the text does not
        // respond.
        loginAgreement.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    public void onClick(View v) {

    }

    protected void initView() {
        llPermissionDialog = findViewById(GrRUtil.id("gr_ll_permission_dialog"));
        // Hidden until onResponse or onFailure decides to show it, so nothing appears while the
        // state request is pending.
        llPermissionDialog.setVisibility(View.GONE);
        loginAgreement = findViewById(GrRUtil.id("gr_tv_login_agreement"));
        loginAgreement.setOnClickListener(this);
        backBtn = findViewById(GrRUtil.id("gr_dialog_title_bar_button_left"));
        backBtn.setVisibility(View.GONE);
        title = findViewById(GrRUtil.id("gr_dialog_title_bar"));
        title.setText("用户协议和隐私协议");
        setLoginAgreementText();
        TextView permissionCancel = findViewById(GrRUtil.id("gr_permission_cancel"));
        Button permissionOk = findViewById(GrRUtil.id("gr_permission_ok"));
        permissionCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining still reports activation. onFinish then exits the process because
                // agreed is false.
                activateGame(false);
            }
        });
        permissionOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storing acceptance makes the next launch skip the state request and go straight
                // to start.
                activateGame(true);
                SPUtil.share("is_agreed_privacy", true);
                start();
            }
        });
    }

    // 激活游戏接口上传参数
    private void activateGame(boolean agreed) {
        LogUtil.i("activateGame");
        this.agreed = agreed;
        // The listener is this activity, so the result returns through onResponse, onFailure or
        // onFinish; only onFinish with code 1 acts on it.
        SystemService.getInstance().activateGame(GrSDK.getInstance().getApplication(), false, 1, this);
        BaseApi.getInstance().uploadSDKBehavior(1);
    }

    private void phoneState() {
        // INVISIBLE keeps the panel's space while the phone-state dialog is on top; either outcome
        // shows GrPerStorageDialog only when storage access is missing, otherwise starts.
        llPermissionDialog.setVisibility(View.INVISIBLE);
        GrPerPhoneStateDialog.getInstance(this, new OnPermissionCallback() {
            @Override
            public void onGranted(int requestCode, List<String> permissions, boolean alwaysDeny) {
                //判断是否授权存储权限
                if (checkPermissionUtil.lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    storage();
                } else {
                    start();
                }
            }

            @Override
            public void onDenied(int requestCode, List<String> permissions, boolean alwaysDeny) {
                if (checkPermissionUtil.lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    storage();
                } else {
                    start();
                }
            }
        }).show();
    }

    private void storage() {
        // Both outcomes call start, so refusing storage access does not block the launch.
        GrPerStorageDialog.getInstance(this, new OnPermissionCallback() {
            @Override
            public void onGranted(int requestCode, List<String> permissions, boolean alwaysDeny) {
                start();
            }

            @Override
            public void onDenied(int requestCode, List<String> permissions, boolean alwaysDeny) {
                start();
            }
        }).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void start() {
        try {
            // If the main activity class is not found, the exception is printed and this activity
            // stays open with the panel as it was.
            BaseApi.getInstance().grOnResume();
            startActivity(new Intent(activity, Class.forName("com.solsavio.sdk.MainActivity")));
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResponse(int code, Object data) {
        // Only code 5, the protocol-state request made in onCreate, is handled, and the view
        // changes run on the UI thread.
        if (code == 5) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProtocolBean protocolBean = (ProtocolBean) data;
                    // A ret other than 1 shows the panel, as a failure does.
                    if (protocolBean.getRet() == 1) {
                        //返回值为1显示弹框
                        if ("1".equals(protocolBean.getData().getProtocol_pre_state())) {
                            llPermissionDialog.setVisibility(View.VISIBLE);
                        }else {
                            // 上传接口
                            activateGame(true);
                            start();
                        }

                    } else {
                        llPermissionDialog.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        if (code == 5) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On failure the panel is shown so the user can still choose.
                    llPermissionDialog.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onFinish(int code) {
        // Declining ends the process with System.exit once activation completes with code 1;
        // accepting does nothing here because start has already run.
        if (code == 1) {
            if (!agreed) {
                System.exit(0);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the grOnResume call made in start.
        BaseApi.getInstance().grOnPause();
    }
}
