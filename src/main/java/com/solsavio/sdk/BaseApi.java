/*
 * Singleton facade for the host game. It forwards the activity lifecycle calls to the connected
 * channel connector and uploads SDK behavior events through SystemService. It is also the HTTP
 * callback for those uploads, and of the three answers only failures are logged.
 */
package com.solsavio.sdk;

import android.os.Bundle;

import com.solsavio.sdk.common.BaseConnectSDK;
import com.solsavio.sdk.interfaces.HttpCallBack;
import com.solsavio.sdk.service.SystemService;
import com.solsavio.sdk.utils.LogUtil;

public class BaseApi implements HttpCallBack {
    private static final BaseApi instance = new BaseApi();

    public static BaseApi getInstance() {
        return instance;
    }

    public void uploadSDKBehavior(int type) {
        // SystemService uses the type as the request code, so the code logged in onFailure is this
        // same type.
        SystemService.getInstance().uploadSDKBehavior(type, this);
    }

    public void grOnCreate(Bundle savedInstanceState) {
        BaseConnectSDK.getInstance().onCreate(savedInstanceState);
    }

    public void grOnResume() {
        BaseConnectSDK.getInstance().onResume();
    }

    public void grOnPause() {
        BaseConnectSDK.getInstance().onPause();
    }

    @Override
    public void onResponse(int code, Object data) {
    }

    @Override
    public void onFailure(int code, String msg) {
        LogUtil.i("uploadSDKBehavior " + code + " failed: " + msg);
    }

    @Override
    public void onFinish(int code) {
    }
}
