/*
 * Address-picker screen that returns one chosen place to the screen that started it. onCreate
 * reads a city, a reference coordinate and a required OrderData from the launching intent, and
 * lists saved places from that order's pois JSON. Each text change then sends the keyword either
 * to the AMap input-tips service or to a Google-style autocomplete endpoint, depending on the map
 * settings. Each result set replaces the list adapter and click listener together, so a tap always
 * indexes the list currently shown. The tapped item becomes a LocationInfo under the "info" extra,
 * returned with result code 201/202 (start/end) for history and AMap items and 301/302 for Google
 * items.
 */
package com.ralsaria.tc.passenger.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralsaria.tc.passenger.BuildConfig;
import com.ralsaria.tc.passenger.CustomAPI;
import com.ralsaria.tc.passenger.CustomMyApp;
import com.ralsaria.tc.passenger.MyApp;
import com.ralsaria.tc.passenger.R;
import com.ralsaria.tc.passenger.entity.LocationInfo;
import com.ralsaria.tc.passenger.entity.OrderData;
import com.ralsaria.tc.passenger.entity.PoiEntity;
import com.ralsaria.tc.passenger.entity.TencentPoiKeyEntity;
import com.ralsaria.tc.passenger.utils.CommonUtils;
import com.ralsaria.tc.passenger.utils.OkHttpClientManager;
import com.ralsaria.tc.passenger.utils.SPUtils;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InputTipsActivity extends Activity implements TextWatcher,
        Inputtips.InputtipsListener {

    private AutoCompleteTextView mKeywordText;
    private ListView minputlist;
    private TextView app_name;
    /**
     * Default city, replaced in onCreate by the "city_name" extra, which is null when that extra
     * is absent.
     */
    private String city = CustomMyApp.getContext().getString(R.string.qingdao);
    /**
     * AMap reference point built from point at the end of onCreate; it must exist before the first
     * keystroke because every AMap query passes it.
     */
    private LatLonPoint latLonPoint;
    /**
     * Coordinate taken from the intent; also formatted as "lat,lng" for the HTTP searches.
     */
    private LatLng point;
    private LocationInfo startLctInfo = null;
    /**
     * Required: onCreate calls getPois on it without a null check, and every click handler reads
     * isChoseStartLct to pick the result code.
     */
    private OrderData orderData = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inputtip);
        app_name = (TextView) findViewById(R.id.tit);
        // The title depends on the build's CID constant; other builds get a fixed literal title.
        if (TextUtils.equals(BuildConfig.CID, "d10003")) {
            app_name.setText(getString(R.string.aitivity_main_app_name));
        } else {
            app_name.setText("星途打车");
        }
        minputlist = (ListView) findViewById(R.id.inputlist);
        mKeywordText = (AutoCompleteTextView) findViewById(R.id.input_edittext);
        // Registering this activity as the watcher makes every edit call onTextChanged and start a
        // new search.
        mKeywordText.addTextChangedListener(this);
        city = getIntent().getStringExtra("city_name");
        // Missing extras default to 0, so an intent without coordinates yields the point (0, 0).
        double longitude = getIntent().getDoubleExtra("longitude", 0);
        double latitude = getIntent().getDoubleExtra("latitude", 0);
        // LatLng takes latitude first, unlike the extras' read order above.
        point = new LatLng(latitude, longitude);
        orderData = (OrderData) getIntent().getSerializableExtra("orderData");
        String pois = orderData.getPois();
        // The history list is shown only when the order carries a non-empty pois string; otherwise
        // the list stays empty until the first search returns.
        if (pois != null && !pois.isEmpty()) {
            showLocationList(pois);
        }
        latLonPoint = new LatLonPoint(point.latitude, point.longitude);
    }

    /**
     * 展示历史地址
     */
    private void showLocationList(String pois) {
        // Parses the JSON array into LocationInfo objects; the anonymous TypeToken keeps the List
        // element type that erasure would drop.
        final List<LocationInfo> infos = new Gson().fromJson(pois,
                new TypeToken<List<LocationInfo>>() {
                }.getType());
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();

        // Copies each place into a string map for SimpleAdapter; coordinates become text, for
        // example 36.07 becomes "36.07".
        for (LocationInfo info : infos) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", info.getName());
            map.put("address", info.getAddress());
            map.put("id", info.getPlaceId());
            map.put("lat", info.getLat() + "");
            map.put("lon", info.getLon() + "");

            list.add(map);
        }
        // The view-id array has two entries, so SimpleAdapter binds only "name" and "address" to
        // the row; the other keys stay in the maps but are never shown.
        SimpleAdapter listAdapter = new SimpleAdapter(getApplicationContext(),
                list, R.layout.item_inputtips_layout, new String[]{"name",
                "address", "id", "lat", "lon"}, new int[]{
                R.id.poi_field_id, R.id.poi_value_id});
        minputlist.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
        minputlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // Returns the parsed LocationInfo itself, so the caller gets the stored
                // coordinates and place id unchanged.
                LocationInfo info = infos.get(position);
                Intent intent = new Intent();
                intent.putExtra("info", info);
                // 201 marks the chosen place as the start location and 202 as the other end.
                if (orderData.isChoseStartLct()) {
                    // 起点
                    setResult(201, intent);
                } else {
                    setResult(202, intent);
                }
                finish();
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    // 监听文本改变
    @Override
    public void onTextChanged(CharSequence newText, int start, int before,
                              int count) {

        // Trimmed text is sent even when empty; there is no debounce, so fast typing fires one
        // request per change.
        String searchText = newText.toString().trim();
        // AMap is used if either the build constant or the stored preference selects it; the build
        // constant is checked first.
        if (TextUtils.equals(MyApp.MAP, MyApp.A_MAP) ||
                TextUtils.equals(SPUtils.getString(MyApp.UES_MAP), MyApp.A_MAP)) {
            InputtipsQuery inputquery = new InputtipsQuery(searchText, city);
            inputquery.setCityLimit(true);
            inputquery.setLocation(latLonPoint);// 设置查询参考点使返回结果按照指定点临近程度排序
            Inputtips inputTips = new Inputtips(InputTipsActivity.this,
                    inputquery);
            inputTips.setInputtipsListener(this);
            inputTips.requestInputtipsAsyn();
        } else if (!TextUtils.equals(MyApp.MAP, MyApp.BAIDU_MAP) &&
                !TextUtils.equals(SPUtils.getString(MyApp.UES_MAP), MyApp.BAIDU_MAP)) {
            // 非高德、非百度时使用谷歌搜索
            requestGooglePoi(searchText);
        }

    }

    /**
     * 请求腾讯搜索地点
     */
    private void requestTencentPoi(String searchText) {
        String key = CustomMyApp.configs.getTmap_key();
        String location = "";
        if (point != null) {
            // Formats the reference as "lat,lng", for example "36.07,120.38"; it stays empty when
            // point is null.
            location = point.latitude + "," + point.longitude;
        }
        StringBuilder sb =  new StringBuilder(CustomAPI.TENCENT_POI_KEYWORD);
        sb.append("?");
        sb.append("key=");
        sb.append(key);
        sb.append("&");

        sb.append("keyword=");
        // The keyword is URI-encoded; the key and city are appended as they are.
        sb.append(Uri.encode(searchText));
        sb.append("&");

        sb.append("location=");
        sb.append(location);
        sb.append("&");

        sb.append("region=");
        sb.append(city);
        sb.append("&");

        sb.append("policy=");
        sb.append("0");

        CommonUtils.printLogToConsole("requestTencentPoi keyword = " + searchText);

        OkHttpClientManager.getAsyn(sb.toString(), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Failures are only printed, so the list keeps whatever it showed before.
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                CommonUtils.printLogToConsole("requestTencentPoi：" + response);

                try {
                    JSONObject object = new JSONObject(response);
                    if (object.has("status")) {
                        String status = object.getString("status");
                        // A "0" status is handled as success; any other status, or a missing one,
                        // leaves the list unchanged.
                        if ("0".equals(status)) {
                            List<TencentPoiKeyEntity.DataBean> list = new Gson().fromJson(object.getString("data"), new TypeToken<List<TencentPoiKeyEntity.DataBean>>() {
                            }.getType());
                            tencentShowTipList(list);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 将得到的腾讯结果展示到地址列表
     */
    private void tencentShowTipList(final List<TencentPoiKeyEntity.DataBean> list) {
        // Row maps hold the title as "name" and the address as "address", matching the two bound
        // views.
        List<Map<String, String>> listString = new ArrayList<Map<String, String>>();
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = new HashMap<String, String>();
            TencentPoiKeyEntity.DataBean bean = list.get(i);
            map.put("name", bean.getTitle());
            map.put("address", bean.getAddress());
            map.put("address", bean.getAddress());
            listString.add(map);
        }
        SimpleAdapter aAdapter = new SimpleAdapter(getApplicationContext(),
                listString, R.layout.item_inputtips_layout, new String[]{
                "name", "address"}, new int[]{R.id.poi_field_id,
                R.id.poi_value_id});
        minputlist.setAdapter(aAdapter);
        aAdapter.notifyDataSetChanged();
        minputlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // Position indexes the same list the rows were built from, so item and row line
                // up.
                TencentPoiKeyEntity.DataBean bean = list.get(position);
                // The Tencent entry's location, title, address and id are copied into a
                // LocationInfo.
                LocationInfo info = new LocationInfo();
                info.setLat(bean.getLocation().getLat());
                info.setLon(bean.getLocation().getLng());
                info.setName(bean.getTitle());
                info.setAddress(bean.getAddress());
                info.setPlaceId(bean.getId());

                // Same result codes as the history and AMap lists: 201 for start, 202 otherwise.
                if (orderData.isChoseStartLct()) {
                    // 设置起点位置
                    Intent intent = new Intent();
                    intent.putExtra("info", info);
                    setResult(201, intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("info", info);
                    setResult(202, intent);
                    finish();
                }
            }
        });
    }


    /**
     * 请求谷歌搜索地点
     */
    private void requestGooglePoi(String searchText) {
        // Builds a place-autocomplete GET URL from the string-resource key, the typed input, the
        // reference location, the app language and a fixed radius.
        String key = getString(R.string.google_webapi_key);
        String location = "";
        if (point != null) {
            location = point.latitude + "," + point.longitude;
        }
        String language = MyApp.getLauguageCountry();
        // The radius is sent as the text "5000".
        String radius = 5000 + "";

        StringBuilder sb =  new StringBuilder("https://maps-proxy.example/maps/api/place/queryautocomplete/json");
        sb.append("?");
        sb.append("key=");
        sb.append(key);
        sb.append("&");

        sb.append("input=");
        // Only the input text is URI-encoded; location and language are inserted as built.
        sb.append(Uri.encode(searchText));
        sb.append("&");

        sb.append("location=");
        sb.append(location);
        sb.append("&");

        sb.append("language=");
        sb.append(language);
        sb.append("&");

        sb.append("radius=");
        sb.append(radius);

        CommonUtils.printLogToConsole("requestGooglePoi input = " + searchText);

        OkHttpClientManager.getAsyn(sb.toString(), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                CommonUtils.printLogToConsole("requestGooglePoi：" + response);

                try {
                    JSONObject object = new JSONObject(response);
                    if (object.has("status")) {
                        String status = object.getString("status");
                        // Only the "OK" status leads to display; the "predictions" array is parsed
                        // into PredictionsBean objects.
                        if ("OK".equals(status)) {
                            List<PoiEntity.PredictionsBean> list = new Gson().fromJson(object.getString("predictions"), new TypeToken<List<PoiEntity.PredictionsBean>>() {
                            }.getType());
                            googleShowTipList(list);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 将得到的谷歌结果展示到地址列表
     */
    private void googleShowTipList(final List<PoiEntity.PredictionsBean> list) {
        // Each row shows the prediction's structured main text as the name and its full
        // description as the address.
        List<Map<String, String>> listString = new ArrayList<Map<String, String>>();
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = new HashMap<String, String>();
            PoiEntity.PredictionsBean bean = list.get(i);
            map.put("name", bean.getStructured_formatting().getMain_text());
            map.put("address", bean.getDescription());
            listString.add(map);
        }
        SimpleAdapter aAdapter = new SimpleAdapter(getApplicationContext(),
                listString, R.layout.item_inputtips_layout, new String[]{
                "name", "address"}, new int[]{R.id.poi_field_id,
                R.id.poi_value_id});
        minputlist.setAdapter(aAdapter);
        aAdapter.notifyDataSetChanged();
        minputlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {

                // Position maps directly to the prediction because rows were added in list order
                // with no filtering.
                PoiEntity.PredictionsBean bean = list.get(position);

                // The returned LocationInfo carries name, address and place id; this handler sets
                // no coordinates.
                LocationInfo info = new LocationInfo();
                info.setName(bean.getStructured_formatting().getMain_text());
                info.setAddress(bean.getDescription());
                info.setPlaceId(bean.getPlace_id());

                // Google results use 301 for start and 302 otherwise, so the caller can tell them
                // apart from the 201/202 results of the other lists.
                if (orderData.isChoseStartLct()) {
                    // 设置起点位置
                    Intent intent = new Intent();
                    intent.putExtra("info", info);
                    setResult(301, intent);
                    finish();
                } else {
                    // 设置终点位置
                    Intent intent = new Intent();
                    intent.putExtra("info", info);
                    setResult(302, intent);
                    finish();
                }

            }
        });
    }

    @Override
    public void onGetInputtips(final List<Tip> tipList, int rCode) {
        // Any code other than success leaves the list as it was.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {// 正确返回
            // Walks backwards so removing an entry does not shift the indexes still to be visited;
            // for example, with three tips where index 1 has no point, index 2 is kept, 1 is
            // removed, 0 is kept.
            for (int i = tipList.size() - 1; i >= 0; i--) {
                Tip tip = tipList.get(i);
                if (tip == null) {
                    tipList.remove(tip);
                } else if (tip.getPoint() == null) {
                    tipList.remove(tip);
                }
            }
            List<Map<String, String>> listString = new ArrayList<Map<String, String>>();
            for (int i = 0; i < tipList.size(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                Tip tip = tipList.get(i);
                map.put("name", tip.getName());
                // The shown address joins the district and address with no separator; the click
                // handler builds the same string.
                map.put("address", tip.getDistrict() + tip.getAddress());
                listString.add(map);
            }
            SimpleAdapter aAdapter = new SimpleAdapter(getApplicationContext(),
                    listString, R.layout.item_inputtips_layout, new String[]{
                    "name", "address"}, new int[]{R.id.poi_field_id,
                    R.id.poi_value_id});
            minputlist.setAdapter(aAdapter);
            aAdapter.notifyDataSetChanged();
            minputlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int position, long arg3) {

                    // The filtered tipList is the list the rows came from, so position indexes the
                    // displayed tip.
                    Tip tip = tipList.get(position);
                    LocationInfo info = new LocationInfo();
                    info.setName(tip.getName());
                    info.setAddress(tip.getDistrict() + tip.getAddress());
                    info.setLat(tip.getPoint().getLatitude());
                    info.setLon(tip.getPoint().getLongitude());
                    // 201 sets the chosen tip as the start location, 202 as the other end, like
                    // the history list.
                    if (orderData.isChoseStartLct()) {
                        // 起点
                        Intent intent = new Intent();
                        intent.putExtra("info", info);
                        setResult(201, intent);
                        finish();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("info", info);
                        setResult(202, intent);
                        finish();
                    }
                }
            });
        }

    }
}
