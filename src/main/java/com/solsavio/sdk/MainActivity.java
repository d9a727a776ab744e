package com.solsavio.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.solsavio.sdk.floatView.GrFloatView;

/**
 * The screen the agreement launcher hands over to; it shows the float view over itself.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrFloatView.getInstance().showFloatView(this);
    }
}
