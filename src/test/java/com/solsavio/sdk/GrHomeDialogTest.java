package com.solsavio.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.solsavio.sdk.dialog.*;
import com.solsavio.sdk.stub.StubConnectSDK;
import com.solsavio.sdk.utils.SPUtil;
import com.solsavio.sdk.utils.UiMessageUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The account page of MainActivity's float view. */
public class GrHomeDialogTest extends SdkTestBase {
    private static final String PHONE = "gr_personal_center_changebindphone_status";
    private Activity main;
    private GrHomeDialog home;

    private Window page(String fcm, boolean bound) throws Exception {
        SPUtil.share("solsavio_account", "alice");
        SPUtil.share("solsavio_fcm", fcm);
        SPUtil.share("solsavio_bind_phone", bound);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = GrHomeDialog.getInstance(main, true);
        home.show();
        await(() -> true);
        return home.getWindow();
    }

    private static Dialog tap(Window window, String id) throws Exception {
        return tap(find(window, id));
    }

    private static Dialog tap(View view) throws Exception {
        view.performClick();
        await(() -> true);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void floatMenuOpensAccountPage() throws Exception {
        page("1", true);
        home.dismiss();
        Dialog menu = tap(((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0));
        ArrayList<View> rows = new ArrayList<>();
        menu.getWindow().getDecorView().findViewsWithText(rows, "账号", View.FIND_VIEWS_WITH_TEXT);
        Window page = tap(rows.get(0)).getWindow();
        assertFalse(menu.isShowing());
        assertEquals("账号alice已认证已绑定", text(page, "gr_dialog_title_bar") + text(page, "gr_current_account")
                + text(page, "gr_personal_center_fcm_status") + text(page, PHONE));
        assertTrue(tap(page, "gr_dialog_title_bar_button_right") instanceof GrFloatMenuDialog);
        awaitBehavior(18);
    }

    @Test
    public void bindReminderShowsOncePerDayAndConfirmOpensBinding() throws Exception {
        page("1", false);
        assertTrue(tap(home.getWindow(), "gr_dialog_title_bar_button_right") instanceof GrFloatMenuDialog);
        page("1", false);
        assertTrue(tap(home.getWindow(), "gr_account_user_agreement") instanceof GrRegisterAgreementDialog);
        String today = SPUtil.getString("solsavio_not_bind_last_time_alice");
        SPUtil.share("solsavio_not_bind_last_time_alice", String.valueOf(Long.parseLong(today) - 1));
        home.dismiss();
        assertEquals("未绑定", text(page("1", false), PHONE));
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow(), "gr_per_request_dialog_ok") instanceof GrBindingPhoneDialog);
        assertFalse(home.isShowing());
        assertEquals(today, SPUtil.getString("solsavio_not_bind_last_time_alice"));
    }

    @Test
    public void logoutTellsListenersOrHandsOverToTheChannel() throws Exception {
        List<Integer> ids = new ArrayList<>();
        UiMessageUtils.getInstance().addListener(message -> ids.add(message.getId()));
        tap(page("1", true), "gr_logout_account");
        assertEquals(List.of(-981), ids);
        assertEquals(0, ((ViewGroup) main.findViewById(android.R.id.content)).getChildCount());
        assertEquals("", SPUtil.getString("solsavio_account"));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        awaitBehavior(30);
        connectStub();
        tap(page("1", true), "gr_logout_account");
        assertEquals(List.of("logout"), StubConnectSDK.calls);
        assertEquals(List.of(-981), ids);
    }

    @Test
    public void rowsFollowTheAccountState() throws Exception {
        SPUtil.share("solsavio_not_bind_last_time_alice", "99999999");
        assertTrue(tap(page("1", true), "gr_personal_center_changepwd_layout") instanceof GrForgetPwdDialog);
        assertTrue(tap(page("-1", false), "gr_personal_center_changepwd_layout") instanceof GrChangePwdDialog);
        Window page = page("-1", false);
        assertEquals("认证中", text(page, "gr_personal_center_fcm_status"));
        assertFalse(find(page, "gr_personal_center_fcm_layout").isClickable());
        SPUtil.share("solsavio_fcm", "0");
        home.setFcmStuta();
        assertTrue(find(page, "gr_personal_center_fcm_layout").isClickable());
        UiMessageUtils.getInstance().addListener(home);
        UiMessageUtils.getInstance().send(-988);
        await(() -> text(page, PHONE).equals("已绑定"));
        assertFalse(find(page, "gr_personal_center_changebindphone_layout").isClickable());
        assertTrue(tap(page, "gr_personal_center_fcm_layout") instanceof GrFcmDialog);
        assertTrue(tap(page("0", false), "gr_personal_center_changebindphone_layout") instanceof GrBindingPhoneDialog);
        assertFalse(home.isShowing());
        awaitBehavior(20);
        awaitBehavior(23);
        awaitBehavior(27);
    }
}
