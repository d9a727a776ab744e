/*
 * Sends messages to a Handler.Callback on the main looper; sendEmptyMessage is the only call
 * exposed.
 */
package com.solsavio.sdk.base;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Queued messages hold the callback weakly; the owner of this object keeps it alive.
 */
public class WeakHandler {
    /**
     * This strong field ties the callback's life to the WeakHandler's.
     */
    private final Handler.Callback callback;
    private final Handler handler;

    public WeakHandler(Handler.Callback callback) {
        this.callback = callback;
        WeakReference<Handler.Callback> reference = new WeakReference<>(callback);
        // Once the reference is cleared, messages are dropped and reported as unhandled (false).
        handler = new Handler(Looper.getMainLooper(), msg -> reference.get() != null && reference.get().handleMessage(msg));
    }

    public boolean sendEmptyMessage(int what) {
        return handler.sendEmptyMessage(what);
    }
}
