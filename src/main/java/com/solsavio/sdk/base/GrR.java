/*
 * Resource ids for the SDK's layout and views, looked up by name through GrRUtil when each nested
 * class is first loaded, because the SDK's resources live in the host app's package. Each lookup
 * reads GrSDK's application, so these classes must not load before it is registered. A name that
 * does not exist yields 0 and no error.
 */
package com.solsavio.sdk.base;

import com.solsavio.sdk.utils.GrRUtil;

public final class GrR {
    public static final class layout {
        public static final int gr_homepage = GrRUtil.layout("gr_homepage");
    }

    public static final class id {
        /**
         * All lookups in this class run together on first use, so a single bad name leaves only
         * its own field at 0.
         */
        public static final int gr_dialog_title_bar = GrRUtil.id("gr_dialog_title_bar"),
                gr_dialog_title_bar_button_right = GrRUtil.id("gr_dialog_title_bar_button_right"),
                gr_logout_account = GrRUtil.id("gr_logout_account"),
                gr_current_account = GrRUtil.id("gr_current_account"),
                gr_personal_center_changepwd_layout = GrRUtil.id("gr_personal_center_changepwd_layout"),
                gr_personal_center_changebindphone_layout = GrRUtil.id("gr_personal_center_changebindphone_layout"),
                gr_personal_center_fcm_layout = GrRUtil.id("gr_personal_center_fcm_layout"),
                gr_personal_center_changebindphone_status = GrRUtil.id("gr_personal_center_changebindphone_status"),
                gr_personal_center_fcm_status = GrRUtil.id("gr_personal_center_fcm_status"),
                gr_account_user_agreement = GrRUtil.id("gr_account_user_agreement"),
                gr_account_privacy_policy = GrRUtil.id("gr_account_privacy_policy");
    }
}
