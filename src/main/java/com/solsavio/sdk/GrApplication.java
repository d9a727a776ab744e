/*
 * Registers the application with GrSDK at process start; resource lookups, preferences and server
 * requests all read it from there.
 */
package com.solsavio.sdk;

import android.app.Application;

import com.solsavio.sdk.common.GrSDK;

public class GrApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        GrSDK.getInstance().setApplication(this);
    }
}
