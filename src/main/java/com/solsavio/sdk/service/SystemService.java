package com.solsavio.sdk.service;

import android.app.Application;

import com.solsavio.sdk.bean.ProtocolBean;
import com.solsavio.sdk.common.GrSDK;
import com.solsavio.sdk.interfaces.HttpCallBack;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Requests to the SDK server at the string resource gr_server_url, each off the main thread,
 * answered through the callback, failures included.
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
        post("protocol_pre_state", new HashMap<String, Object>(), code, callBack);
    }

    public void activateGame(Application application, boolean flag, int code, HttpCallBack callBack) {
        Map<String, Object> body = new HashMap<>();
        body.put("package", application.getPackageName());
        body.put("flag", flag);
        post("activate", body, code, callBack);
    }

    public void uploadSDKBehavior(int type, HttpCallBack callBack) {
        Map<String, Object> body = new HashMap<>();
        body.put("type", type);
        post("behavior", body, type, callBack);
    }

    private void post(String path, Map<String, Object> body, int code, HttpCallBack callBack) {
        Application app = GrSDK.getInstance().getApplication();
        String server = app.getString(app.getResources().getIdentifier("gr_server_url", "string", app.getPackageName()));
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setDoOutput(true);
                connection.getOutputStream().write(new JSONObject(body).toString().getBytes("UTF-8"));
                JSONObject answer = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
                callBack.onResponse(code, path.equals("protocol_pre_state") ? new ProtocolBean(answer) : answer);
            } catch (Exception e) {
                callBack.onFailure(code, e.toString());
            } finally {
                callBack.onFinish(code);
            }
        }).start();
    }
}
