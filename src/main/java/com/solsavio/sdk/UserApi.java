/*
 * Reads the account's verification state and phone-binding flag from the SDK's shared preferences.
 */
package com.solsavio.sdk;

import com.solsavio.sdk.utils.SPUtil;

public class UserApi {
    private static final UserApi instance = new UserApi();

    public static UserApi getInstance() {
        return instance;
    }

    /**
     * Real-name state: "1" verified, "-1" in progress, anything else not verified.
     */
    public String getFcm() {
        // A key never written reads as an empty string, which counts as not verified.
        return SPUtil.getString("solsavio_fcm");
    }

    public boolean getBindPhone() {
        // A missing key reads as false, meaning not bound.
        return SPUtil.getBoolValue("solsavio_bind_phone");
    }
}
