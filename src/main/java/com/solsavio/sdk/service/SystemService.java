/*
 * Singleton that posts JSON bodies to paths under the server URL, on a new thread for each
 * request. Each public method picks a path and a body. post reads the URL on the calling thread;
 * then, on the worker thread, it writes the body, parses the whole reply as one JSON object and
 * reports to the callback with the caller's code.
 */
package com.solsavio.sdk.service;

import android.app.Application;

import com.solsavio.sdk.bean.ProtocolBean;
import com.solsavio.sdk.common.GrSDK;
import com.solsavio.sdk.interfaces.HttpCallBack;
import com.solsavio.sdk.utils.GrRUtil;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Requests to the SDK server at the string resource gr_server_url, off the main thread.
 */
public class SystemService {
    private static final SystemService instance = new SystemService();

    public static SystemService getInstance() {
        return instance;
    }

    /**
     * Whether the agreement panel must show; the answer is a ProtocolBean.
     */
    public void getProtocolPreState(int code, HttpCallBack callBack) {
        // The code is passed through unchanged so the callback can tell this answer apart from
        // others.
        post("protocol_pre_state", "{}", code, callBack);
    }

    public void activateGame(Application application, boolean flag, int code, HttpCallBack callBack) {
        post("activate", "{\"package\":\"" + application.getPackageName() + "\",\"flag\":" + flag + "}", code, callBack);
    }

    public void uploadSDKBehavior(int type, HttpCallBack callBack) {
        // Behavior uploads reuse the type as the request code.
        post("behavior", "{\"type\":" + type + "}", type, callBack);
    }

    private void post(String path, String body, int code, HttpCallBack callBack) {
        // Resolved before the thread starts, so a missing application fails in the caller, not in
        // the callback.
        String server = GrSDK.getInstance().getApplication().getString(GrRUtil.get("gr_server_url", "string"));
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
                // 10000 ms each for connecting and for reading; a timeout ends in onFailure.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                // setDoOutput with no method set makes HttpURLConnection send a POST.
                connection.setDoOutput(true);
                connection.getOutputStream().write(body.getBytes("UTF-8"));
                // With \A as the delimiter, next() returns the whole stream; an empty reply throws
                // NoSuchElementException, which is reported as a failure.
                JSONObject answer = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
                // Only protocol_pre_state answers are wrapped in ProtocolBean; other paths get the
                // raw JSONObject.
                callBack.onResponse(code, path.equals("protocol_pre_state") ? new ProtocolBean(answer) : answer);
            } catch (Exception e) {
                // Every failure ends here with the exception text, including a status of 400 or
                // above, for which getInputStream throws, and an exception thrown by onResponse
                // itself.
                callBack.onFailure(code, e.toString());
            } finally {
                // finally makes onFinish follow either outcome.
                callBack.onFinish(code);
            }
        }).start();
    }
}
