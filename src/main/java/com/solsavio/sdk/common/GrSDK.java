/*
 * Holds the host Application, set by GrApplication.onCreate. Until then getApplication returns
 * null, and every utility that reads it fails.
 */
package com.solsavio.sdk.common;

import android.app.Application;

public class GrSDK {
    private static final GrSDK instance = new GrSDK();
    private Application application;

    public static GrSDK getInstance() {
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }
}
