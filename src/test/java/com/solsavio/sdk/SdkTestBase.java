package com.solsavio.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solsavio.sdk.stub.StubConnectSDK;
import com.solsavio.sdk.stub.StubSdkServer;
import com.solsavio.sdk.utils.GrRUtil;

import org.junit.Assert;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Starts the stub server and clears the SDK's singletons, which outlive a Robolectric test. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase extends Assert {
    protected Application app;

    @Before
    public void setUpSdk() throws Exception {
        for (String name : "common.BaseConnectSDK dialog.GrHomeDialog dialog.GrFloatMenuDialog dialog.GrPerStorageDialog".split(" ")) {
            Field instance = Class.forName("com.solsavio.sdk." + name).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        StubSdkServer.protocolPreState = "1";
        StubSdkServer.activations.clear();
        StubConnectSDK.calls.clear();
        app = RuntimeEnvironment.getApplication();
        StubSdkServer.start(app.getString(app.getResources().getIdentifier("gr_server_url", "string", app.getPackageName())));
    }

    /** Names the stub connector in the manifest meta-data. */
    protected void connectStub() throws Exception {
        Bundle metaData = new Bundle();
        metaData.putString("solsavio_connect_sdk", StubConnectSDK.class.getName());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        setUpSdk();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    protected static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail();
    }

    protected static void awaitBehavior(int type) throws Exception {
        await(() -> StubSdkServer.behaviors.contains("{\"type\":" + type + "}"));
    }

    protected static View find(Window window, String id) {
        return window.getDecorView().findViewById(GrRUtil.id(id));
    }

    protected static String text(Window window, String id) {
        return ((TextView) find(window, id)).getText().toString();
    }
}
