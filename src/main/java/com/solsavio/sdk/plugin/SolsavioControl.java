/*
 * Local logout. It clears the stored account key to an empty string and then calls the listener
 * synchronously; no server call is made. The listener must not be null.
 */
package com.solsavio.sdk.plugin;

import com.solsavio.sdk.interfaces.SolsaVioCallBackListener;
import com.solsavio.sdk.utils.SPUtil;

public class SolsavioControl {
    private static final SolsavioControl instance = new SolsavioControl();

    public static SolsavioControl getInstance() {
        return instance;
    }

    /**
     * Forgets the saved account and answers -981, logged out.
     */
    public void logout(SolsaVioCallBackListener.OnCallbackListener listener) {
        SPUtil.share("solsavio_account", "");
        listener.callback(-981);
    }
}
