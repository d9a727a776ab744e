package com.solsavio.sdk.stub;

import android.os.Bundle;

import com.solsavio.sdk.common.BaseConnectSDK;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a third-party channel SDK's connector, a sign-in service not rebuilt here: it is
 * connected and records each call. The manifest meta-data solsavio_connect_sdk names it.
 */
public class StubConnectSDK extends BaseConnectSDK {
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    @Override
    public boolean isSupportThird() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        calls.add("onCreate");
    }

    @Override
    public void onResume() {
        calls.add("onResume");
    }

    @Override
    public void onPause() {
        calls.add("onPause");
    }

    @Override
    public void logout() {
        calls.add("logout");
    }
}
