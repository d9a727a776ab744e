/*
 * Shows the account panel with the saved account name, the phone-binding and real-name
 * verification status, and entries for changing the password, binding a phone, verifying, reading
 * the agreements and logging out. One dialog is kept in a static field: getInstance reuses it and
 * resets the back flag, and onDetachedFromWindow clears it so the next call builds a new one.
 * initView points every clickable view at onClick, update fills the account and verification rows,
 * and onAttachedToWindow fills the phone row and may show the daily binding reminder. Tapping the
 * bind row registers this dialog with UiMessageUtils, so message -988 can mark the phone as bound;
 * detaching removes that registration.
 */
package com.solsavio.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavio.sdk.BaseApi;
import com.solsavio.sdk.UserApi;
import com.solsavio.sdk.base.GrR;
import com.solsavio.sdk.base.WeakHandler;
import com.solsavio.sdk.common.BaseConnectSDK;
import com.solsavio.sdk.floatView.GrFloatView;
import com.solsavio.sdk.interfaces.SolsaVioCallBackListener;
import com.solsavio.sdk.plugin.SolsavioControl;
import com.solsavio.sdk.plugin.SolsavioUser;
import com.solsavio.sdk.utils.DialogHelper;
import com.solsavio.sdk.utils.LogUtil;
import com.solsavio.sdk.utils.SPUtil;
import com.solsavio.sdk.utils.UiMessageUtils;

import java.util.Date;

public class GrHomeDialog extends GrSmallDialog implements UiMessageUtils.UiMessageCallback {
    /**
     * Shared dialog returned by getInstance; onDetachedFromWindow sets it back to null, so a
     * dismissed dialog is not handed out again.
     */
    private static GrHomeDialog instance;
    private Button logoutBtn;
    private TextView accountText, bindPhoneStatus;
    private RelativeLayout changePwdLayout, bindPhoneLayout, fcmLayout;
    private TextView title;
    /**
     * Account name read from SPUtil in update and shown again in onAttachedToWindow; it also forms
     * part of the key for the per-account reminder day.
     */
    private String account;
    /**
     * When true, the close button reopens GrFloatMenuDialog; it is overwritten on every
     * getInstance call, even when the instance is reused.
     */
    private boolean back;
    private ImageView closeBtn;
    private TextView fcmStatus;
    private TextView accountUserAgreement;
    private TextView accountPrivacyPolicy;

    /**
     * Uses the same status mapping as update. "1" (verified) and "-1" (in progress) both lock the
     * row; any other value leaves it clickable to start verification. The null check lets this run
     * before initView has found the views.
     */
    public void setFcmStatus(){
        if (fcmLayout != null && fcmStatus != null) {
            if (UserApi.getInstance().getFcm().equals("1")) {
                fcmStatus.setText("已认证");
                fcmLayout.setClickable(false);
            } else if (UserApi.getInstance().getFcm().equals("-1")) {
                fcmStatus.setText("认证中");
                fcmLayout.setClickable(false);
            } else {
                fcmStatus.setText("未认证");
                fcmLayout.setClickable(true);
            }
        }
    }

    /**
     * Handed to GrTipDialog through dialog(); only message 10019 is acted on, which opens the
     * phone-binding dialog and closes this one.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 10019) {
                GrBindingPhoneDialog.getInstance(getActivity()).show();
                dismiss();
            }
            return false;
        }
    });

    /**
     * The activity argument is used only when the instance is first created, so a later call with
     * another activity still returns the dialog built on the first one.
     */
    public static GrHomeDialog getInstance(Activity activity, boolean back) {
        if (instance == null) {
            instance = new GrHomeDialog(activity);
        }
        instance.back = back;
        return instance;
    }

    public GrHomeDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void onStart() {
        onStart(0.45, 0.9);
    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(GrR.layout.gr_homepage, null);
        LogUtil.i("onCreateView");
        return view;
    }

    @Override
    public void initView(View view) {
        title = view.findViewById(GrR.id.gr_dialog_title_bar);
        closeBtn = view.findViewById(GrR.id.gr_dialog_title_bar_button_right);
        logoutBtn = view.findViewById(GrR.id.gr_logout_account);
        accountText = view.findViewById(GrR.id.gr_current_account);
        changePwdLayout = view.findViewById(GrR.id.gr_personal_center_changepwd_layout);
        // Every row and button registers this dialog as its listener, so onClick tells them apart
        // by comparing the clicked view with these fields.
        changePwdLayout.setOnClickListener(this);
        bindPhoneLayout = view.findViewById(GrR.id.gr_personal_center_changebindphone_layout);
        bindPhoneLayout.setOnClickListener(this);
        fcmLayout = view.findViewById(GrR.id.gr_personal_center_fcm_layout);
        fcmLayout.setOnClickListener(this);
        bindPhoneStatus = view.findViewById(GrR.id.gr_personal_center_changebindphone_status);
        fcmStatus = view.findViewById(GrR.id.gr_personal_center_fcm_status);
        accountUserAgreement = view.findViewById(GrR.id.gr_account_user_agreement);
        accountUserAgreement.setOnClickListener(this);
        accountPrivacyPolicy = view.findViewById(GrR.id.gr_account_privacy_policy);
        accountPrivacyPolicy.setOnClickListener(this);
        // The right title-bar button is made visible so onClick can treat it as the close action.
        closeBtn.setVisibility(View.VISIBLE);
        closeBtn.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
    }

    @Override
    public void update(View view) {
        account = SPUtil.getString("solsavio_account");
        // If SPUtil returns null, the empty-string concatenation shows the text "null" rather than
        // passing null to setText.
        accountText.setText("" + account);
        // Same mapping as setFcmStatus but without its null checks, so initView must have run
        // before update.
        if (UserApi.getInstance().getFcm().equals("1")) {
            fcmStatus.setText("已认证");
            fcmLayout.setClickable(false);
        } else if (UserApi.getInstance().getFcm().equals("-1")) {
            fcmStatus.setText("认证中");
            fcmLayout.setClickable(false);
        } else {
            fcmStatus.setText("未认证");
            fcmLayout.setClickable(true);
        }
        title.setText("账号");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        accountText.setText("" + account);
        // A bound phone locks the row; otherwise the row stays clickable and the daily reminder
        // check below runs.
        if (UserApi.getInstance().getBindPhone()) {
            bindPhoneStatus.setText("已绑定");
            bindPhoneLayout.setClickable(false);
        } else {
            bindPhoneStatus.setText("未绑定");
            bindPhoneLayout.setClickable(true);
            String solsavioNotBindLastTime = getSolsavioNotBindLastTime(account);
            //一天提示一次
            // Days since the epoch in UTC. For example, 172,800,000 ms / 86,400,000 = day 2, so
            // the reminder shows at most once per UTC day per account.
            long today = new Date().getTime() / (24 * 3600 * 1000);
            String timeText = today + "";
            // An empty stored day means this account has never been reminded, so the reminder
            // shows now and today is recorded.
            if (solsavioNotBindLastTime.equals("")) {
                setSolsavioNotBindLastTime(account, timeText);
                dialog(getActivity(), "您的账号尚未绑定手机，忘记密码或者被盗时将无法通过手机找回密码！",0);
            } else {
                // Example: stored day 19000 and today 19001 gives 1 > 0, so the reminder shows and
                // the stored day becomes 19001; attaching again the same day gives 0 and shows
                // nothing. A stored value that is not a number makes parseLong throw.
                if (today - Long.parseLong(solsavioNotBindLastTime) > 0) {
                    setSolsavioNotBindLastTime(account, timeText);
                    dialog(getActivity(), "您的账号尚未绑定手机，忘记密码或者被盗时将无法通过手机找回密码！",0);
                }
            }
        }
    }

    /**
     * Opens a GrTipDialog that can send messages back through handler, then reports behavior code
     * 19; type is passed straight through and both callers here use 0.
     */
    private void dialog(Activity activity, String msg,int type) {
        new GrTipDialog(activity, msg, handler,type).show();
        BaseApi.getInstance().uploadSDKBehavior(19);
    }

    private void setSolsavioNotBindLastTime(String account, String date) {
        // The key includes the account, so each account on the device gets its own once-a-day
        // reminder.
        SPUtil.share("solsavio_not_bind_last_time_" + account, date);
    }

    private String getSolsavioNotBindLastTime(String account) {
        return SPUtil.getString("solsavio_not_bind_last_time_" + account);
    }

    @Override
    public void onClick(final View v) {
        // Closes through the static instance, which is this dialog while it is attached.
        if (v == closeBtn) {
            if (instance != null) {
                instance.dismiss();
            }
            if (back) {
                GrFloatMenuDialog.getInstance(getActivity()).show();
            }
        } else if (v == logoutBtn) {
            BaseApi.getInstance().uploadSDKBehavior(30);
            DialogHelper.showProgressDialog(getActivity(), "正在切换账号，请稍后...");
            // The progress dialog stays up until the logout callback fires; the callback hides it
            // and then moves to the UI thread before dismissing any dialog.
            SolsavioControl.getInstance().logout(new SolsaVioCallBackListener.OnCallbackListener() {
                @Override
                public void callback(final int code) {
                    DialogHelper.hideProgressDialog();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only code -981 triggers follow-up: when isSupportThird is true
                            // SolsavioUser logs out, otherwise the code is broadcast through
                            // UiMessageUtils and the float view is destroyed. Any code closes this
                            // dialog and the float menu.
                            if (code == -981) {
                                if (BaseConnectSDK.getInstance().isSupportThird()) {
                                    SolsavioUser.getInstance().logout();
                                } else {
                                    UiMessageUtils.getInstance().send(code);
                                    GrFloatView.getInstance().onDestroyFloatView();
                                }
                            }
                            if (instance != null) {
                                instance.dismiss();
                            }

                            if (GrFloatMenuDialog.getInstance(getActivity()) != null) {
                                GrFloatMenuDialog.getInstance(getActivity()).dismiss();
                            }
                        }
                    });
                }
            });

        } else if (v == changePwdLayout) {
            BaseApi.getInstance().uploadSDKBehavior(20);
            // With a bound phone the password goes through GrForgetPwdDialog in mode 1, without
            // one through GrChangePwdDialog; this dialog closes in both cases.
            if (UserApi.getInstance().getBindPhone()) {
                new GrForgetPwdDialog(getActivity(), 1).show();
            } else {
                GrChangePwdDialog.getInstance(getActivity()).show();
            }
            dismiss();
        } else if (v == bindPhoneLayout) {
            BaseApi.getInstance().uploadSDKBehavior(23);
            // Registers for UiMessageUtils messages so handleMessage can react to -988;
            // onDetachedFromWindow removes the registration again.
            UiMessageUtils.getInstance().addListener(this);
            GrBindingPhoneDialog.getInstance(getActivity()).show();
            dismiss();
        } else if (v == fcmLayout){
            BaseApi.getInstance().uploadSDKBehavior(27);
            new GrFcmDialog(getActivity(),0).show();
            dismiss();
        }else if (v == accountUserAgreement){
            // The agreement dialogs open on top while this one stays shown; 1 selects the user
            // agreement and 2 the privacy policy, as in the spans of GrPermissionDialog.
            new GrRegisterAgreementDialog(getActivity(), 1, null).show();
        }else if (v == accountPrivacyPolicy){
            new GrRegisterAgreementDialog(getActivity(), 2, null).show();
        }
    }

    @Override
    public void show() {
        super.show();
        // Behavior code 18 is reported on every show, after the base show runs.
        BaseApi.getInstance().uploadSDKBehavior(18);
    }

    @Override
    public void onDetachedFromWindow() {
        // Clearing the static field lets getInstance build a new dialog next time, and removing
        // the listener stops messages from reaching a detached dialog.
        instance = null;
        UiMessageUtils.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void handleMessage(@NonNull UiMessageUtils.UiMessage message) {
        // Mirrors the bound branch of onAttachedToWindow when message -988 arrives.
        if (message.getId() == -988) {
            bindPhoneStatus.setText("已绑定");
            bindPhoneLayout.setClickable(false);
        }
    }
}
