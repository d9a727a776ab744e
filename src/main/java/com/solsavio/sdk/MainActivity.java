/*
 * Host screen that adds the floating menu button to its content view when created; tapping that
 * button opens the float menu dialog.
 */
package com.solsavio.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.solsavio.sdk.floatView.GrFloatView;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrFloatView.getInstance().showFloatView(this);
    }
}
