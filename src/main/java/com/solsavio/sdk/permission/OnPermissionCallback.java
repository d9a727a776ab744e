/*
 * Answer to a GrPermissions request: the request code, the permissions granted or denied, and
 * whether Android will stop asking.
 */
package com.solsavio.sdk.permission;

import java.util.List;

public interface OnPermissionCallback {
    void onGranted(int requestCode, List<String> permissions, boolean alwaysDeny);

    void onDenied(int requestCode, List<String> permissions, boolean alwaysDeny);
}
