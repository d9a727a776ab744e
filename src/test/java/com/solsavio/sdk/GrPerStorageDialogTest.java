package com.solsavio.sdk;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;

import com.solsavio.sdk.common.Constants;
import com.solsavio.sdk.dialog.GrPerPhoneStateDialog;
import com.solsavio.sdk.dialog.GrPerStorageDialog;
import com.solsavio.sdk.permission.GrPermissions;
import com.solsavio.sdk.permission.OnPermissionCallback;
import com.solsavio.sdk.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The storage-permission dialog and its phone-state twin, as a game's activity opens them. */
public class GrPerStorageDialogTest extends SdkTestBase {
    private final List<String> outcomes = new ArrayList<>();
    private Activity game;
    private Dialog dialog;

    /** Opens the dialog, taps a button, and answers Android's request when GrPermissions makes one. */
    private void tap(boolean storage, String button, Boolean granted, boolean askAgain) throws Exception {
        Constants.SOLSAVIO_PERMISSIONS = new ArrayList<>(List.of(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE));
        game = Robolectric.buildActivity(Activity.class).setup().get();
        OnPermissionCallback callback = new OnPermissionCallback() {
            @Override
            public void onGranted(int requestCode, List<String> permissions, boolean alwaysDeny) {
                outcomes.add("granted " + requestCode + permissions + alwaysDeny);
            }

            @Override
            public void onDenied(int requestCode, List<String> permissions, boolean alwaysDeny) {
                outcomes.add("denied " + requestCode + permissions + alwaysDeny);
            }
        };
        dialog = storage ? GrPerStorageDialog.getInstance(game, callback) : GrPerPhoneStateDialog.getInstance(game, callback);
        dialog.show();
        await(() -> true);
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        find(dialog.getWindow(), "gr_per_request_dialog_" + button).performClick();
        if (granted != null) {
            Activity request = Robolectric.buildActivity(GrPermissions.RequestActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
            ShadowActivity.PermissionsRequest asked = shadowOf(request).getLastRequestedPermission();
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(asked.requestedPermissions[0], askAgain);
            request.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{granted ? 0 : -1});
            shadowOf(game).clearNextStartedActivities();
        }
        assertFalse(dialog.isShowing());
        assertTrue(SPUtil.getBoolValue("is_deny_permission"));
        assertEquals(List.of(storage ? READ_PHONE_STATE : WRITE_EXTERNAL_STORAGE), Constants.SOLSAVIO_PERMISSIONS);
    }

    @Test
    public void confirmAsksAndReportsGrant() throws Exception {
        tap(true, "ok", true, false);
        assertEquals("存储权限获取说明", text(dialog.getWindow(), "gr_dialog_title_bar"));
        assertEquals(List.of("granted 10027[" + WRITE_EXTERNAL_STORAGE + "]false"), outcomes);
    }

    @Test
    public void refusalTellsWhetherAndroidAsksAgainAndGrantedSkipsAsking() throws Exception {
        tap(true, "ok", false, true);
        tap(false, "ok", false, false);
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        tap(true, "ok", null, false);
        assertEquals(List.of("denied 10027[" + WRITE_EXTERNAL_STORAGE + "]false", "denied 10026[" + READ_PHONE_STATE + "]true",
                "granted 10027[" + WRITE_EXTERNAL_STORAGE + "]false"), outcomes);
    }

    @Test
    public void cancelReportsDenialWithoutAsking() throws Exception {
        tap(true, "cancel", null, false);
        tap(false, "cancel", null, false);
        assertEquals(List.of("denied 10027[" + WRITE_EXTERNAL_STORAGE + "]false", "denied 10026[" + READ_PHONE_STATE + "]false"), outcomes);
    }
}
