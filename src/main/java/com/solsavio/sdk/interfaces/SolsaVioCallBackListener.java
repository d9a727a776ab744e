/*
 * Holder for the single-int result callback passed to logout and to the agreement dialog.
 */
package com.solsavio.sdk.interfaces;

public interface SolsaVioCallBackListener {
    interface OnCallbackListener {
        void callback(int code);
    }
}
