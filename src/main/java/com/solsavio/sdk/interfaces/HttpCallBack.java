/*
 * Callback for SystemService requests; all three methods run on the request's worker thread, not
 * the main thread.
 */
package com.solsavio.sdk.interfaces;

/**
 * code tells one request from another; onFinish comes after either answer.
 */
public interface HttpCallBack {
    void onResponse(int code, Object data);

    void onFailure(int code, String msg);

    void onFinish(int code);
}
