/*
 * Lazily builds the single channel connector, choosing its class from the manifest meta-data, and
 * offers no-op lifecycle and logout hooks for subclasses to override. GrSDK's application must be
 * registered before the first getInstance.
 */
package com.solsavio.sdk.common;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Connector to a third-party channel SDK: the class that the manifest meta-data
 * solsavio_connect_sdk names, else this base, which connects none.
 */
public class BaseConnectSDK {
    private static BaseConnectSDK instance;

    public static BaseConnectSDK getInstance() {
        // The choice is made once; later changes to the meta-data are not seen until instance is
        // cleared.
        if (instance == null) {
            try {
                Application app = GrSDK.getInstance().getApplication();
                Bundle metaData = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
                String name = metaData == null ? null : metaData.getString("solsavio_connect_sdk");
                // newInstance needs a public no-argument constructor, and a class that does not
                // extend this one fails the cast. Either failure, like a missing class, becomes
                // IllegalStateException.
                instance = name == null ? new BaseConnectSDK() : (BaseConnectSDK) Class.forName(name).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public boolean isSupportThird() {
        return false;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void logout() {
    }
}
