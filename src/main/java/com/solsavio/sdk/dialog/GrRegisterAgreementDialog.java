/*
 * Titled dialog for an agreement: type 1 picks the first title, any other value the second.
 */
package com.solsavio.sdk.dialog;

import android.app.Activity;

import com.solsavio.sdk.interfaces.SolsaVioCallBackListener;

public class GrRegisterAgreementDialog extends GrTitleDialog {
    public GrRegisterAgreementDialog(Activity activity, int type, SolsaVioCallBackListener.OnCallbackListener listener) {
        super(activity, type == 1 ? "用户协议" : "隐私协议");
    }
}
