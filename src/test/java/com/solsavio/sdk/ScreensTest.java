/*
 * Robolectric tests that drive the agreement launch screen, the account page reached through the
 * float menu, and the two permission dialogs. They check the dialogs shown, the preferences saved
 * and what the stub server received. setUp clears the SDK singletons and the stub state before
 * each test, and connectStub switches the channel connector to the stub. Screens move forward
 * through tap and await, which run the main looper so that posted work and server callbacks are
 * delivered.
 */
package com.solsavio.sdk;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.*;
import android.widget.TextView;

import com.solsavio.sdk.common.Constants;
import com.solsavio.sdk.dialog.*;
import com.solsavio.sdk.permission.*;
import com.solsavio.sdk.stub.*;
import com.solsavio.sdk.utils.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.security.Permission;
import java.util.*;
import java.util.function.BooleanSupplier;

/** The three screens as the program joins them, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends Assert {
    /**
     * View ids used by several tests: the phone-binding status text and the verification row.
     */
    private static final String PHONE = "gr_personal_center_changebindphone_status", FCM = "gr_personal_center_fcm_layout";
    /**
     * Collects callback answers, exit codes and UI message ids in arrival order for the
     * assertions.
     */
    private final List<Object> outcomes = Collections.synchronizedList(new ArrayList<>());
    private Application app;
    /**
     * Kept so that a test can pause the launch activity after setup.
     */
    private ActivityController<GrPermissionDialog> launcher;
    private ViewGroup content;
    private GrHomeDialog home;

    @Before
    public void setUp() throws Exception {
        // The SDK's singletons outlive a Robolectric test.
        for (String name : "common.BaseConnectSDK dialog.GrHomeDialog dialog.GrFloatMenuDialog".split(" ")) {
            // Each named class keeps its singleton in a static field called instance, which is set
            // back to null here.
            Field instance = Class.forName("com.solsavio.sdk." + name).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The stub starts each test with no recorded requests and ret 1, the answer on which the
        // launch screen can skip its panel.
        StubSdkServer.activations.clear();
        StubSdkServer.behaviors.clear();
        StubSdkServer.ret = 1;
        app = RuntimeEnvironment.getApplication();
        StubSdkServer.start(app);
    }

    private void connectStub() throws Exception {
        Bundle metaData = new Bundle();
        metaData.putString("solsavio_connect_sdk", StubConnectSDK.class.getName());
        // Writes the stub's class name into the manifest meta-data that BaseConnectSDK reads on
        // its first getInstance.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        StubConnectSDK.calls.clear();
        // Running setUp again clears the cached connector, so the next getInstance picks the stub.
        setUp();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    private static void await(BooleanSupplier condition) throws Exception {
        // 500 rounds of idling plus a 20 ms sleep make the ten seconds; the sleep gives server
        // threads time to post their replies.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail();
    }

    private static void awaitBehavior(int... types) throws Exception {
        for (int type : types) {
            // Waits for each type in turn, matching the body exactly as SystemService writes it,
            // for example {"type":18}.
            await(() -> StubSdkServer.behaviors.contains("{\"type\":" + type + "}"));
        }
    }

    private static View find(Window window, String id) {
        return window.getDecorView().findViewById(GrRUtil.id(id));
    }

    private static String text(Window window, String id) {
        return ((TextView) find(window, id)).getText().toString();
    }

    private static Dialog tap(View view) throws Exception {
        view.performClick();
        // Idles the looper once so the click's posted work runs before the newest dialog is read.
        await(() -> true);
        return ShadowDialog.getLatestDialog();
    }

    private Activity launch(String protocolPreState) throws Exception {
        StubSdkServer.protocolPreState = protocolPreState;
        // Starts GrPermissionDialog through the app's launch intent, as a launcher would.
        launcher = Robolectric.buildActivity(GrPermissionDialog.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity activity = launcher.setup().get();
        // The screen either shows its agreement panel or finishes on its way to MainActivity;
        // either one ends the wait.
        await(() -> panelShown(activity) || activity.isFinishing());
        return activity;
    }

    private static boolean panelShown(Activity activity) {
        return find(activity.getWindow(), "gr_ll_permission_dialog").getVisibility() == View.VISIBLE;
    }

    /**
     * Both must hold: the next activity started is MainActivity, and the launch screen is
     * finishing.
     */
    private static boolean landsInMain(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName().equals(MainActivity.class.getName())
                && activity.isFinishing();
    }

    @Test
    public void agreeingReportsActivationAndLandsInMain() throws Exception {
        // The stub connector records the lifecycle calls forwarded to it.
        connectStub();
        Activity activity = launch("1");
        Spanned text = (Spanned) ((TextView) find(activity.getWindow(), "gr_tv_login_agreement")).getText();
        // Each clickable part of the agreement text must open a dialog whose title is exactly that
        // part's text.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            span.onClick(null);
            assertEquals(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString(),
                    text(ShadowDialog.getLatestDialog().getWindow(), "gr_dialog_title_bar"));
        }
        // Pausing before agreeing gives the connector an onPause to record.
        launcher.pause();
        find(activity.getWindow(), "gr_permission_ok").performClick();
        assertTrue(SPUtil.getBoolValue("is_agreed_privacy") && landsInMain(activity));
        // Agreeing reports an activation with flag false for this package, followed by behavior 1.
        await(() -> StubSdkServer.activations.contains("{\"package\":\"com.solsavio.sdk\",\"flag\":false}"));
        awaitBehavior(1);
        // The connector must have seen exactly these three calls, in this order.
        assertEquals(List.of("onCreate", "onPause", "onResume"), StubConnectSDK.calls);
    }

    @Test
    public void serverStateDecidesThePanelUnlessAgreementIsSaved() throws Exception {
        StubSdkServer.stop();
        // With no server the state cannot be fetched, so the panel shows.
        assertTrue(panelShown(launch("0")));
        StubSdkServer.start(app);
        // ret 1 with state "0" skips the panel and sends one activation.
        Activity activity = launch("0");
        assertTrue(landsInMain(activity) && !panelShown(activity));
        await(() -> StubSdkServer.activations.size() == 1);
        // Any ret other than 1 shows the panel, whatever the state.
        StubSdkServer.ret = 0;
        assertTrue(panelShown(launch("0")));
        // A saved agreement wins even over state "1".
        SPUtil.share("is_agreed_privacy", true);
        assertTrue(landsInMain(launch("1")));
    }

    @Test
    public void decliningReportsActivationThenExits() throws Exception {
        Activity activity = launch("1");
        // The manager turns System.exit into a recorded status and a SecurityException, so the
        // test JVM keeps running. checkPermission allows everything else, including removing the
        // manager afterwards.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                outcomes.add(status);
                throw new SecurityException();
            }
        });
        try {
            find(activity.getWindow(), "gr_permission_cancel").performClick();
            await(() -> outcomes.contains(0));
        } finally {
            System.setSecurityManager(null);
        }
        // Declining still reports one activation, saves no agreement and leaves the screen
        // unfinished.
        assertEquals(1, StubSdkServer.activations.size());
        assertFalse(SPUtil.getBoolValue("is_agreed_privacy") || activity.isFinishing());
    }

    /**
     * Seeds a test account with the given verification state and binding flag, then opens
     * MainActivity. It taps the float button (content child 0), then the menu's account row, and
     * returns the window of the home dialog.
     */
    private Window page(String fcm, boolean bound) throws Exception {
        SPUtil.share("solsavio_account", "alice");
        SPUtil.share("solsavio_fcm", fcm);
        SPUtil.share("solsavio_bind_phone", bound);
        content = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(android.R.id.content);
        Dialog menu = tap(content.getChildAt(0));
        ArrayList<View> rows = new ArrayList<>();
        menu.getWindow().getDecorView().findViewsWithText(rows, "账号", View.FIND_VIEWS_WITH_TEXT);
        tap(rows.get(0));
        // Gets the open home dialog through its singleton accessor.
        home = GrHomeDialog.getInstance(null, true);
        assertTrue(home.isShowing() && !menu.isShowing());
        return home.getWindow();
    }

    @Test
    public void floatMenuOpensAccountPageAndCloseReturnsToIt() throws Exception {
        Window page = page("1", true);
        // Title, account name, verification status and binding status joined together, for state
        // "1" and a bound phone.
        assertEquals("账号alice已认证已绑定", text(page, "gr_dialog_title_bar") + text(page, "gr_current_account")
                + text(page, "gr_personal_center_fcm_status") + text(page, PHONE));
        // The close button leads back to the float menu.
        assertTrue(tap(find(page, "gr_dialog_title_bar_button_right")) instanceof GrFloatMenuDialog);
        awaitBehavior(18);
    }

    @Test
    public void bindReminderShowsOncePerDayAndConfirmOpensBinding() throws Exception {
        page("1", false);
        // An unbound account gets the bind reminder on top of the page.
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.dismiss();
        home.dismiss();
        page("1", false);
        // On a second opening without a change, no reminder is shown over the page.
        assertTrue(ShadowDialog.getLatestDialog() instanceof GrHomeDialog);
        String today = SPUtil.getString("solsavio_not_bind_last_time_alice");
        // The reminder keeps a number for each account; storing one less makes the reminder due
        // again.
        SPUtil.share("solsavio_not_bind_last_time_alice", String.valueOf(Long.parseLong(today) - 1));
        home.dismiss();
        assertEquals("未绑定", text(page("1", false), PHONE));
        // Confirming the reminder opens the binding dialog and closes both the page and the
        // reminder.
        assertTrue(tap(find(ShadowDialog.getLatestDialog().getWindow(), "gr_per_request_dialog_ok")) instanceof GrBindingPhoneDialog);
        assertFalse(home.isShowing() || tip.isShowing());
        // Showing the reminder again wrote the original value back.
        assertEquals(today, SPUtil.getString("solsavio_not_bind_last_time_alice"));
    }

    @Test
    public void logoutTellsListenersOrHandsOverToTheChannel() throws Exception {
        // This listener stays registered for the rest of the test, so later assertions also show
        // what was not broadcast.
        UiMessageUtils.getInstance().addListener(message -> outcomes.add(message.getId()));
        tap(find(page("1", true), "gr_logout_account"));
        // Local logout broadcasts -981 once, removes the float button, clears the saved account
        // and closes the page.
        assertEquals(List.of(-981), outcomes);
        assertEquals(0, content.getChildCount());
        assertEquals("", SPUtil.getString("solsavio_account"));
        assertFalse(home.isShowing());
        awaitBehavior(30);
        // With a channel connector configured, logout goes to the connector instead.
        connectStub();
        tap(find(page("1", true), "gr_logout_account"));
        assertEquals(List.of("logout"), StubConnectSDK.calls);
        // No second -981: there is no broadcast when the connector handles logout.
        assertEquals(List.of(-981), outcomes);
    }

    @Test
    public void rowsFollowTheAccountState() throws Exception {
        // With a bound phone the password row opens the forget-password dialog; without one it
        // opens change-password.
        assertTrue(tap(find(page("1", true), "gr_personal_center_changepwd_layout")) instanceof GrForgetPwdDialog);
        assertTrue(tap(find(page("1", false), "gr_personal_center_changepwd_layout")) instanceof GrChangePwdDialog);
        Window page = page("-1", false);
        // State "-1" shows the in-progress status.
        assertEquals("认证中", text(page, "gr_personal_center_fcm_status"));
        SPUtil.share("solsavio_fcm", "0");
        // setFcmStatus reads the state again, and "0" makes the verification row clickable.
        home.setFcmStatus();
        assertTrue(find(page, FCM).isClickable());
        // Message -988 makes a listening page show the phone as bound and stop taking clicks on
        // the binding row.
        UiMessageUtils.getInstance().addListener(home);
        UiMessageUtils.getInstance().send(-988);
        await(() -> text(page, PHONE).equals("已绑定") && !find(page, "gr_personal_center_changebindphone_layout").isClickable());
        assertTrue(tap(find(page, FCM)) instanceof GrFcmDialog);
        assertTrue(tap(find(page("0", false), "gr_personal_center_changebindphone_layout")) instanceof GrBindingPhoneDialog);
        // These paths report behaviors 20, 23 and 27.
        awaitBehavior(20, 23, 27);
    }

    /** Opens the dialog, taps a button, and answers Android's request if there is one. */
    private Dialog permission(boolean storage, String button, Boolean granted, boolean askAgain) throws Exception {
        // Resets the shared list, because each dialog removes its own entry from it.
        Constants.SOLSAVIO_PERMISSIONS = new ArrayList<>(List.of(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE));
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The proxy records each answer as the method name followed by its three arguments, for
        // example onGranted10027[android.permission.WRITE_EXTERNAL_STORAGE]false.
        OnPermissionCallback callback = (OnPermissionCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{OnPermissionCallback.class}, (proxy, method, args) -> outcomes.add(method.getName() + args[0] + args[1] + args[2]));
        Dialog dialog = storage ? GrPerStorageDialog.getInstance(game, callback) : GrPerPhoneStateDialog.getInstance(game, callback);
        dialog.show();
        await(() -> true);
        find(dialog.getWindow(), "gr_per_request_dialog_" + button).performClick();
        // null means the tap must not have started Android's request.
        if (granted != null) {
            // Builds RequestActivity from the intent the dialog started, and creating it makes it
            // ask Android.
            Activity request = Robolectric.buildActivity(GrPermissions.RequestActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
            ShadowActivity.PermissionsRequest asked = shadowOf(request).getLastRequestedPermission();
            // The rationale flag decides alwaysDeny: false after a refusal means Android will stop
            // asking.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(asked.requestedPermissions[0], askAgain);
            // 0 and -1 are PERMISSION_GRANTED and PERMISSION_DENIED.
            request.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{granted ? 0 : -1});
            shadowOf(game).clearNextStartedActivities();
        }
        // Every path must close the dialog, save is_deny_permission, and leave only the other
        // dialog's permission in the list.
        assertFalse(dialog.isShowing());
        assertTrue(SPUtil.getBoolValue("is_deny_permission"));
        assertEquals(List.of(storage ? READ_PHONE_STATE : WRITE_EXTERNAL_STORAGE), Constants.SOLSAVIO_PERMISSIONS);
        return dialog;
    }

    @Test
    public void storageConfirmAsksAndReportsGrant() throws Exception {
        // Checks the storage dialog's title, then a grant reported under code 10027.
        assertEquals("存储权限获取说明", text(permission(true, "ok", true, false).getWindow(), "gr_dialog_title_bar"));
        assertEquals(List.of("onGranted10027[" + WRITE_EXTERNAL_STORAGE + "]false"), outcomes);
    }

    @Test
    public void refusalTellsWhetherAndroidAsksAgainAndGrantedOrCancelAskNothing() throws Exception {
        // Refused while a rationale is still wanted, so alwaysDeny is false.
        permission(true, "ok", false, true);
        // Refused with no rationale, so alwaysDeny is true.
        permission(false, "ok", false, false);
        // Cancel reports a denial without asking Android.
        permission(false, "cancel", null, false);
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Already granted, so ok answers onGranted without starting a request.
        permission(true, "ok", null, false);
        // Cancel reports a denial even though the permission is held.
        permission(true, "cancel", null, false);
        String storage = "10027[" + WRITE_EXTERNAL_STORAGE + "]", phone = "10026[" + READ_PHONE_STATE + "]";
        assertEquals(List.of("onDenied" + storage + "false", "onDenied" + phone + "true", "onDenied" + phone + "false",
                "onGranted" + storage + "false", "onDenied" + storage + "false"), outcomes);
    }
}
