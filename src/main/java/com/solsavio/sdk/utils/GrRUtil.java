/*
 * Looks up resource ids by name and type in the host application's package through getIdentifier.
 * A name that does not exist yields 0. GrSDK's application must be set first.
 */
package com.solsavio.sdk.utils;

import android.app.Application;

import com.solsavio.sdk.common.GrSDK;

public class GrRUtil {
    public static int layout(String name) {
        return get(name, "layout");
    }

    public static int id(String name) {
        return get(name, "id");
    }

    public static int style(String name) {
        return get(name, "style");
    }

    public static int get(String name, String type) {
        Application app = GrSDK.getInstance().getApplication();
        // Example: get("gr_title_bar", "layout") returns the same id R.layout.gr_title_bar would
        // hold in the host package.
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }
}
