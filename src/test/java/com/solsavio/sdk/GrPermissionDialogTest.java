package com.solsavio.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.solsavio.sdk.dialog.GrPermissionDialog;
import com.solsavio.sdk.stub.StubConnectSDK;
import com.solsavio.sdk.stub.StubSdkServer;
import com.solsavio.sdk.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.List;

/** The agreement launcher, started by the manifest's launcher intent. */
public class GrPermissionDialogTest extends SdkTestBase {
    private ActivityController<GrPermissionDialog> controller;

    private Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(GrPermissionDialog.class, intent);
        return controller.setup().get();
    }

    private static boolean panelShown(Activity activity) {
        return find(activity.getWindow(), "gr_ll_permission_dialog").getVisibility() == View.VISIBLE;
    }

    private static boolean landsInMain(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName()) && activity.isFinishing();
    }

    @Test
    public void agreeingReportsActivationAndLandsInMain() throws Exception {
        connectStub();
        Activity activity = launch();
        await(() -> panelShown(activity));
        TextView line = (TextView) find(activity.getWindow(), "gr_tv_login_agreement");
        Spanned text = (Spanned) line.getText();
        for (String title : new String[]{"用户协议", "隐私协议"}) {
            text.getSpans(text.toString().indexOf(title), text.toString().indexOf(title) + 1, ClickableSpan.class)[0].onClick(line);
            assertEquals(title, text(ShadowDialog.getLatestDialog().getWindow(), "gr_dialog_title_bar"));
        }
        controller.pause();
        find(activity.getWindow(), "gr_permission_ok").performClick();
        assertTrue(SPUtil.getBoolValue("is_agreed_privacy") && landsInMain(activity));
        await(() -> StubSdkServer.activations.contains("{\"package\":\"com.solsavio.sdk\",\"flag\":false}"));
        awaitBehavior(1);
        assertEquals(List.of("onCreate", "onPause", "onResume"), StubConnectSDK.calls);
    }

    @Test
    public void serverStateDecidesThePanelUnlessAgreementIsSaved() throws Exception {
        StubSdkServer.protocolPreState = "0";
        Activity activity = launch();
        await(() -> landsInMain(activity));
        await(() -> StubSdkServer.activations.size() == 1);
        assertFalse(panelShown(activity));
        SPUtil.share("is_agreed_privacy", true);
        assertTrue(landsInMain(launch()));
        SPUtil.share("is_agreed_privacy", false);
        StubSdkServer.stop();
        Activity offline = launch();
        await(() -> panelShown(offline));
        assertEquals(1, StubSdkServer.activations.size());
    }

    @Test
    public void decliningReportsActivationThenExits() throws Exception {
        Activity activity = launch();
        await(() -> panelShown(activity));
        int[] exit = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException();
            }
        });
        try {
            find(activity.getWindow(), "gr_permission_cancel").performClick();
            await(() -> exit[0] == 0);
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(1, StubSdkServer.activations.size());
        assertFalse(SPUtil.getBoolValue("is_agreed_privacy") || activity.isFinishing());
    }
}
