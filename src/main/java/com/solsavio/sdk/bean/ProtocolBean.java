/*
 * Parses the protocol_pre_state answer into its ret code and the state string; SystemService
 * builds it for that path only.
 */
package com.solsavio.sdk.bean;

import org.json.JSONObject;

/**
 * {"ret":1,"data":{"protocol_pre_state":"1"}}
 */
public class ProtocolBean {
    private int ret;
    private Data data;

    public ProtocolBean(JSONObject object) {
        ret = object.optInt("ret");
        // A missing data object still yields a Data, so getData is never null.
        data = new Data(object.optJSONObject("data"));
    }

    public int getRet() {
        return ret;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String protocol_pre_state;

        Data(JSONObject object) {
            // A null data object gives a null state; with no protocol_pre_state key, optString
            // gives an empty string.
            protocol_pre_state = object == null ? null : object.optString("protocol_pre_state");
        }

        public String getProtocol_pre_state() {
            return protocol_pre_state;
        }
    }
}
