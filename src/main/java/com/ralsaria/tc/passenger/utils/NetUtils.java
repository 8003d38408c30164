/*
 * Starts the form parameter map for a request. Each call returns a new HashMap, so callers can add
 * their own entries to it.
 */
package com.ralsaria.tc.passenger.utils;

import com.ralsaria.tc.passenger.CustomMyApp;
import com.ralsaria.tc.passenger.MyApp;

import java.util.HashMap;
import java.util.Map;

public class NetUtils {

    /**
     * 公共请求参数：cid，登录后还带token
     */
    public static Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<String, String>();
        String token = MyApp.getToken();
        if (token != null) {
            params.put("token", token);
        }
        params.put("cid", CustomMyApp.CID);
        return params;
    }
}
