/*
 * Reverse-geocodes one latitude/longitude per request on the IntentService worker thread. It calls
 * the Google geocoding endpoint and parses the reply with Gson. The receiver, latitude and
 * longitude arrive as intent extras under package-prefixed keys, and the outcome goes back through
 * that receiver.
 */
package com.ralsaria.tc.passenger.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ralsaria.tc.passenger.CustomAPI;
import com.ralsaria.tc.passenger.MyApp;
import com.ralsaria.tc.passenger.R;
import com.ralsaria.tc.passenger.entity.RgeoEntity;
import com.ralsaria.tc.passenger.utils.CommonUtils;
import com.ralsaria.tc.passenger.utils.OkHttpClientManager;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

/**
 * 逆地理编码服务：用谷歌 Geocoding 接口把经纬度换成地址，结果交给调用方的 ResultReceiver。
 * 成功时结果码为 0，地址（RgeoEntity.ResultsBean）放在 ADDRESS 下；否则结果码为 1。
 */
public class FetchAddressIntentService extends IntentService {
    /**
     * Prefix for every extra key; callers must build their extras with the same strings, or the
     * lookups read defaults.
     */
    private static final String PACKAGE_NAME = "com.ralsaria.tc.passenger.sanhe";
    private static final String RECEIVER = PACKAGE_NAME + ".RECEIVER";
    private static final String RESULT_DATA_KEY = PACKAGE_NAME + ".ADDRESS";
    private static final String LOCATION_DATA_EXTRA_LATITUDE = PACKAGE_NAME + ".LOCATION_DATA_EXTRA_LATITUDE";
    private static final String LOCATION_DATA_EXTRA_LONGITUDE = PACKAGE_NAME + ".LOCATION_DATA_EXTRA_LONGITUDE";
    private static final int SUCCESS_RESULT = 0;
    private static final int FAILURE_RESULT = 1;

    public FetchAddressIntentService() {
        super("FetchAddressIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ResultReceiver receiver = intent.getParcelableExtra(RECEIVER);
        // Missing extras default to 0, so a request without coordinates asks for the point 0,0
        // instead of failing.
        double lat = intent.getDoubleExtra(LOCATION_DATA_EXTRA_LATITUDE, 0);
        double lng = intent.getDoubleExtra(LOCATION_DATA_EXTRA_LONGITUDE, 0);

        // For example, lat 31.2 and lng 121.5 give "?latlng=31.2,121.5&key=…&language=…", with the
        // key read from string resources.
        String url = CustomAPI.GOOGLE_RGEO + "?latlng=" + lat + "," + lng
                + "&key=" + getString(R.string.google_webapi_key)
                + "&language=" + MyApp.getLauguageCountry();

        RgeoEntity.ResultsBean result = null;
        try {
            // A blocking call is fine here, because onHandleIntent runs on a worker thread, not
            // the main thread.
            Response response = OkHttpClientManager.get(url);
            String body = response.body().string();
            CommonUtils.printLogToConsole("google rgeo：" + body);
            RgeoEntity entity = new Gson().fromJson(body, RgeoEntity.class);
            // Any status other than OK, such as no results, leaves result null and ends in the
            // failure code.
            if (entity != null && "OK".equals(entity.getStatus())) {
                List<RgeoEntity.ResultsBean> results = entity.getResults();
                if (results != null && !results.isEmpty()) {
                    // Only the first result is used.
                    result = results.get(0);
                }
            }
        } catch (IOException | JsonParseException e) {
            // Network and parse errors are logged and fall through to the failure reply instead of
            // ending the service.
            CommonUtils.printLogToConsole("google rgeo 失败：" + e);
        }

        // The bundle is empty on failure, so receivers must check the result code before reading
        // ADDRESS.
        Bundle bundle = new Bundle();
        if (result != null) {
            bundle.putSerializable(RESULT_DATA_KEY, result);
            receiver.send(SUCCESS_RESULT, bundle);
        } else {
            receiver.send(FAILURE_RESULT, bundle);
        }
    }
}
