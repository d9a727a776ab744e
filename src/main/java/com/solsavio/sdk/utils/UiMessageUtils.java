/*
 * Broadcasts integer messages to registered listeners on the main thread. send may be called from
 * any thread; it posts one task that calls every listener in the order they were added.
 */
package com.solsavio.sdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.concurrent.CopyOnWriteArrayList;

public class UiMessageUtils {
    private static final UiMessageUtils instance = new UiMessageUtils();
    /**
     * A copy-on-write list lets listeners be added or removed during a broadcast; the loop walks
     * the snapshot taken when it began.
     */
    private final CopyOnWriteArrayList<UiMessageCallback> listeners = new CopyOnWriteArrayList<>();

    public static UiMessageUtils getInstance() {
        return instance;
    }

    public void addListener(UiMessageCallback listener) {
        // addIfAbsent keeps a listener from being called twice for one message.
        listeners.addIfAbsent(listener);
    }

    public void removeListener(UiMessageCallback listener) {
        listeners.remove(listener);
    }

    public void send(int id) {
        UiMessage message = new UiMessage(id);
        // Sends made in order from one thread are delivered in that order.
        new Handler(Looper.getMainLooper()).post(() -> {
            for (UiMessageCallback listener : listeners) {
                listener.handleMessage(message);
            }
        });
    }

    public interface UiMessageCallback {
        void handleMessage(@NonNull UiMessage message);
    }

    public static class UiMessage {
        private final int id;

        UiMessage(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
