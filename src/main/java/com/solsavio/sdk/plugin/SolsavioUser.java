/*
 * Hands logout over to the channel connector; the base connector does nothing, so the effect
 * depends on the subclass that is configured.
 */
package com.solsavio.sdk.plugin;

import com.solsavio.sdk.common.BaseConnectSDK;

public class SolsavioUser {
    private static final SolsavioUser instance = new SolsavioUser();

    public static SolsavioUser getInstance() {
        return instance;
    }

    public void logout() {
        BaseConnectSDK.getInstance().logout();
    }
}
