/*
 * Runs the passenger home screen. It shows either an AMap or a Google map, chosen in init from
 * MyApp.MAP or the saved UES_MAP preference, and treats the settled map center or the latest
 * location update as the pickup point, which it turns into a start address. The user picks start
 * and destination in InputTipsActivity; a destination result starts route planning, whose callback
 * switches the screen into route mode until resetMap returns it to picking. The go button
 * validates the form, shows a confirm dialog, posts the order and then opens WaitActivity. Fields
 * such as point, startLocationInfo, endLocationInfo, cal and crtCategory carry state between these
 * callbacks, and a background loop polls nearby drivers between onResume and onPause.
 */
package com.ralsaria.tc.passenger.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.DrivePath;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MyLocationData;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.PlaceLikelihood;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest;
import com.google.android.libraries.places.api.net.FindCurrentPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.PolyUtil;
import com.ralsaria.tc.passenger.BuildConfig;
import com.ralsaria.tc.passenger.CustomMyApp;
import com.ralsaria.tc.passenger.MyApp;
import com.ralsaria.tc.passenger.R;
import com.ralsaria.tc.passenger.entity.DriversLocation;
import com.ralsaria.tc.passenger.entity.LocationInfo;
import com.ralsaria.tc.passenger.entity.Order;
import com.ralsaria.tc.passenger.entity.OrderData;
import com.ralsaria.tc.passenger.entity.RgeoEntity;
import com.ralsaria.tc.passenger.entity.RouteEntity;
import com.ralsaria.tc.passenger.entity.WheelItem;
import com.ralsaria.tc.passenger.lib.LocationTask;
import com.ralsaria.tc.passenger.lib.OnLocationGetListener;
import com.ralsaria.tc.passenger.lib.PositionEntity;
import com.ralsaria.tc.passenger.lib.RegeocodeTask;
import com.ralsaria.tc.passenger.lib.RouteTask;
import com.ralsaria.tc.passenger.lib.Utils;
import com.ralsaria.tc.passenger.overlay.AMapDrivingRouteOverlay;
import com.ralsaria.tc.passenger.overlay.DrivingRouteOverlay;
import com.ralsaria.tc.passenger.service.FetchAddressIntentService;
import com.ralsaria.tc.passenger.service.GoogleLocationService;
import com.ralsaria.tc.passenger.service.OriginalLocationService;
import com.ralsaria.tc.passenger.utils.ActionSheet;
import com.ralsaria.tc.passenger.utils.AppUtils;
import com.ralsaria.tc.passenger.utils.CommonUtils;
import com.ralsaria.tc.passenger.utils.NetUtils;
import com.ralsaria.tc.passenger.utils.OkHttpClientManager;
import com.ralsaria.tc.passenger.utils.PermissionUtil;
import com.ralsaria.tc.passenger.utils.PhoneUtil;
import com.ralsaria.tc.passenger.utils.SPUtils;
import com.ralsaria.tc.view.MarqueeTextView;
import com.ralsaria.tc.view.wheel.ChangeAdditionalFeePopwindow;
import com.squareup.okhttp.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class MainActivity extends BaseActivity implements OnLocationGetListener, RouteTask.OnRouteCalculateListener, PoiSearch.OnPoiSearchListener {

    public static final int LOCATION_CODE = 301;
    public DrawerLayout act_main_drawerlayout;
    public LinearLayout act_main_rl_leftMenu;
    private static final String TAG = "LJC";
    private static final String MAPVIEW_BUNDLE_KEY = "MapViewBundleKey";
    private static final String START_POI = "start_poi";
    private static final String END_POI = "end_poi";
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    private static final int REQUESTCODE = 6001;
    /**
     * Static, so this flag and the two service references below are shared by every instance of
     * the activity. mGoogleServiceConnection sets the flag once binding completes and clears it on
     * disconnect. Callers test it before touching googleLocationService, which is null until then.
     */
    protected static boolean googleBound;
    private static GoogleLocationService googleLocationService;
    private static OriginalLocationService originalLocationService;
    /**
     * Created only on the Google map path in init; onResume registers it for the two location
     * broadcast actions and onPause unregisters it.
     */
    private MyReceiver myReceiver;
    private TextView startPointBtn; //起点
    private IntentFilter intentFilter;
    private TextView endPointBtn; //终点
    private TextView carCountTv; //附近有多少车
    private Button reChoseBtn; //重新选择
    private TextView additionalFeeBtn; //调度费
    private EditText sender_et, receiver_et, receiver_phone, goods_mark; // 寄件人姓名、收件人姓名、收件人、运货详情

    private ImageView locationIv;
    private View lineView; //中间线
    private LinearLayout goods_ll, number_of_ll, complaintCallLayout;
    private TextView sender_time, number_of_tv;

    private ImageView centerImageView;
    private Animation centerMarker;
    private LinearLayout centerView;
    private RelativeLayout centerViewPop;
    private LinearLayout centerChildView;
    private TextView mRouteCostText;

    private com.google.android.gms.maps.MapView googleMapView;
    private com.baidu.mapapi.map.MapView baiduMapView;
    private MapView aMapView;
    private AMap aMap;
    private BaiduMap baiduMap;
    private GoogleMap googleMap;


    /**
     * Last AMap position, set from each single-locate result in onLocationGet and from the camera
     * target whenever the camera settles outside route mode.
     */
    private LatLng aPosition;
    /**
     * Time of the last platform Geocoder lookup started from the Google camera-idle handler;
     * lookups closer together than 1000 ms are skipped.
     */
    private long lastOriTimeRgeo;
    private com.google.android.gms.maps.model.LatLng googleStartPosition;
    private com.google.android.gms.maps.model.LatLng googleCenterLatLng;
    /**
     * Pickup coordinate. It is posted as src_lng and src_lat of the order, used as the route start
     * when startLocationInfo is null, used as the AMap POI search center, and passed to the picker
     * as longitude and latitude. It is replaced whenever a camera settles outside route mode and
     * on each accepted location broadcast.
     */
    private com.google.android.gms.maps.model.LatLng point;
    private com.google.android.gms.maps.model.LatLng latLng;
    /**
     * AMap camera target, rewritten on every frame of a camera move so onCameraChangeFinish and
     * onRegecodeGet read the final position.
     */
    private LatLng aLatLng;

    /**
     * Set after a start point comes back from the picker, so the camera move that follows does not
     * reverse-geocode and overwrite the chosen name. Taps on start, end, locate and go clear it,
     * and later camera moves then geocode again.
     */
    private boolean isActivityResult;
    /**
     * Time of the last Google camera jump in updateUI; it starts at 0, so the first location
     * always moves the camera.
     */
    private long lastUpdateUI;
    /**
     * Time of the last locate-button request, used for a 1000 ms throttle against repeated taps.
     */
    private long lastTimeLocation;
    /**
     * Shared throttle for reverse geocoding. The AMap and Google camera handlers need 1000 ms
     * since the last request and the Google location broadcast needs 10 seconds; whichever of them
     * geocodes restamps it.
     */
    private long lastTimeRgeo;
    private long locationResultTime;
    /**
     * Arrival time of the last Google location. The OriginalLocationService branch of MyReceiver
     * is ignored while this is less than 60 seconds old.
     */
    private long googleLocationResultTime;
    /**
     * Provider label read from the OriginalLocationService broadcast and shown in Location_type
     * when that view exists.
     */
    private String locationType;
    /**
     * Loop condition of the driver polling thread and the guard in handleData. It is cleared in
     * onPause and when a route is drawn, and set in onResume and resetMap.
     */
    private boolean getDriversLocationIsRun = true;
    /**
     * Pause between two driver polls: 10 * 1000 = 10000 ms.
     */
    private int updateDriversLocationDelayTime = 10 * 1000;


    private ActionSheet actionSheet;
    /**
     * Sent as number_of only when the selected category's number-of config flag is "1"; the action
     * sheet sets it to a value from 1 to 7.
     */
    private int number_of = 1; // 乘车人数
    private Button category1Btn = null;
    private Button category2Btn = null;
    private Button category3Btn = null;
    private Button category4Btn = null;
    private Button category5Btn = null;
    private Button category6Btn = null;
    /**
     * Category whose tag, a string "1" to "6", is posted as category and decides freight fields,
     * passenger count and the fee list. Until initCategoryBar assigns a real button, it is a
     * detached placeholder with tag "1".
     */
    private Button crtCategory = null;

    private RelativeLayout rlNowAndSubscribe = null; //包含了:现在 预约 时间选择
    private LinearLayout timeLL = null; //现在 和 预约时间
    private TextView nowTimeBtn = null;
    private TextView waitTimeBtn = null;
    private LinearLayout choseTimeLayout = null; //点击预约时间

    private TextView waitTimeTv = null;
    private Button goBtn = null;

    /**
     * True while a route is drawn. Both camera handlers return early while it is set, so panning
     * over the route does not move the pickup point; resetMap clears it.
     */
    private boolean mIsRouteSuccess = false;
    /**
     * Default zoom level 17. After a route fit, the camera may be set to zoom + 2, which is 19.
     */
    private int zoom = 17;

    private LocationTask mLocationTask; //定位任务
    private RegeocodeTask mRegeocodeTask; //逆地理编码

    private PlacesClient placesClient;
    private List<Place> googlePoiItems = new ArrayList<>();  //Google POI检索结果
    /**
     * Latest AMap POI results around the map center. onPoiSearched takes the first one as the
     * start, and the start and end taps pass all of them to the picker.
     */
    private List<PoiItem> poiItems; // poi数据
    private PoiSearch.Query query;
    private PoiSearch poiSearch;

    private LocationInfo startLocationInfo = null;
    private LocationInfo endLocationInfo = null;

    /**
     * With isNowOrder false, goBtn checks the reservation time and sendOrder adds begin_time.
     */
    private boolean isNowOrder = true;//立即用车
    /**
     * init sets this to true together with a default time, so a reservation can be sent without
     * opening the time dialog.
     */
    private boolean isChosedWaitTime = false; //预约时间用车
    /**
     * Whether cal currently points at today. The today and tomorrow buttons test it so that each
     * shifts cal by one day only once, and the value carries over to the next time dialog.
     */
    private boolean isToday = true;
    /**
     * Reservation and freight pickup time. onCreate and init start it about 21 minutes ahead with
     * seconds zeroed, showChoseTimeDialog overwrites its hour and minute, and sendOrder formats it
     * as begin_time.
     */
    private Calendar cal = null;

    /**
     * Car markers drawn by handleData on the Google map (this list) and on the AMap (next list).
     * Each poll removes every listed marker before adding the new set, so markers do not pile up
     * between polls.
     */
    private List<Marker> googleMarker = new ArrayList<Marker>();
    private List<com.amap.api.maps.model.Marker> aMarker = new ArrayList<com.amap.api.maps.model.Marker>();

    private Button meBtn = null;
    private Button menuBtn = null;
    private ImageView logoIv = null;
    private TextView tripMenu = null;
    private TextView balanceMenu = null;
    private TextView walletMenu = null;
    private TextView invoiceMenu = null;
    private TextView notifyMenu = null;
    private TextView couponMenu = null;
    private TextView complaintCallMenu = null;
    private TextView signOut = null;
    private TextView lostMenu = null;
    private TextView meMenu = null;
    private TextView changePwdMenu = null;
    private TextView aboutMenu = null;
    private TextView locationMenu = null;
    private TextView exitMenu = null;
    private TextView app_name = null;
    private TextView Location_type = null;
    private View showView;

    /**************************谷歌、高德地图SDK代码**********************/
    private AMapDrivingRouteOverlay aMapDrivingRouteOverlay = null;
    private DrivingRouteOverlay drivingRouteOverlay = null;
    /**
     * One-shot flag raised when a route is drawn. The next camera settle after the route fit
     * checks the zoom once and then lowers the flag.
     */
    private boolean isRoutZoom = false;
    /*******************************************************/

/*************************附加费*************************/
    /**
     * 附加费列表
     */
    private List<WheelItem> additionalFeeList = new ArrayList<>();
    /**
     * 被选定的附加费
     */
    private WheelItem selectedAdditionalFee = null;

    private ChangeAdditionalFeePopwindow mChangeAdditionalFeePopwindow;

    /**
     * Mirrors whether the left drawer is open, as kept by DrawerLayoutStateListener, so the center
     * button knows whether to open or close it.
     */
    private boolean isDirection_left = false;

    /**
     * City from the last AMap reverse geocode, passed to the picker as city_name; it is empty
     * until the first result arrives.
     */
    private String cityName = "";
    /**
     * Base label of the fee button, read at construction through the application context. init
     * replaces it with the config show text or a fallback string, and selectAdditionalFee and
     * sendOrder build the button label from it.
     */
    private String feeText = CustomMyApp.getContext().getString(R.string.diaodufei);

    /**
     * Shared position holder. Google and OriginalLocationService broadcasts write its coordinates,
     * and both address paths write its address before updateUI reads it.
     */
    private PositionEntity entity = new PositionEntity();

    /**
     * 百度定位监听器
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || baiduMapView == null) {
                return;
            }
            // Copies the location's radius as accuracy, its heading and its coordinates into a
            // MyLocationData record and hands that record to the Baidu map's location layer.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(location.getDirection()).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(locData);
        }
    }

    /*************************************************/
    private LocationManager locationManager;
    private String locationProvider = null;
    /**
     * ResultReceiver handed to FetchAddressIntentService with every request. It is created only on
     * the Google path and bound to a Handler made on the thread running init, so replies are
     * delivered on that thread.
     */
    private AddressResultReceiver resultReceiver;

    /**
     * Asks FetchAddressIntentService to reverse-geocode lat and lon. The receiver and both
     * coordinates travel as intent extras, and the answer comes back through
     * AddressResultReceiver.onReceiveResult rather than as a return value.
     */
    public void startIntentService(double lat, double lon) {
        Intent intent = new Intent(this, FetchAddressIntentService.class);
        intent.putExtra("com.ralsaria.tc.passenger.sanhe.RECEIVER", resultReceiver);
        intent.putExtra("com.ralsaria.tc.passenger.sanhe.LOCATION_DATA_EXTRA_LATITUDE", lat);
        intent.putExtra("com.ralsaria.tc.passenger.sanhe.LOCATION_DATA_EXTRA_LONGITUDE", lon);
        startService(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // The reservation time starts two hours ahead with seconds zeroed, so 14:37:42 becomes
        // 16:37:00; init later replaces the hour and minute.
        cal = Calendar.getInstance();
        cal.set(Calendar.SECOND, 0);
        int currentHour = cal.get(Calendar.HOUR_OF_DAY);
        cal.set(Calendar.HOUR_OF_DAY, currentHour + 2);

        // init has to run first, because it finds the views and creates the map that the location,
        // reverse-geocode and route callbacks registered next write into.
        init(savedInstanceState);
        mLocationTask = LocationTask.getInstance(getApplicationContext());
        mLocationTask.setOnLocationGetListener(this);
        mRegeocodeTask = new RegeocodeTask(getApplicationContext());
        // RouteTask is shared through getInstance, so this listener is removed again in onDestroy
        // on the AMap path; results arrive in onRouteCalculate.
        RouteTask.getInstance(getApplicationContext()).setRouteCalculateListener(this);

        // Asks the server at launch whether an order is still open and, if so, jumps straight to
        // WaitActivity.
        checkUnCompOrder();

        findViewById(R.id.act_main_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isDirection_left is kept by DrawerLayoutStateListener, so the center button
                // toggles the drawer from its real state.
                if (isDirection_left)
                    act_main_drawerlayout.closeDrawer(act_main_rl_leftMenu);
                else
                    act_main_drawerlayout.openDrawer(act_main_rl_leftMenu);
            }
        });

        findViewById(R.id.act_main_rl_leftMenu);
    }

    /**
     * Searches AMap POIs around point in the given city with an empty keyword and a fixed set of
     * type names, asking for ten results on the first page. Results come back asynchronously in
     * onPoiSearched, which matches them against the query stored here.
     */
    protected void doSearchQuery(String city_name) {
        aMap.setOnMapClickListener(null);// 注销地图点击事件
        query = new PoiSearch.Query("", "车站|交通|商店|景点|超市|地址|学校|地名地址信息", city_name);
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);// 设置查第一页
        // Without a pickup point there is no center for the 5000 m search circle, so no search is
        // made and poiItems keeps its old contents.
        if (point != null) {
            LatLonPoint latLonPoint = new LatLonPoint(point.latitude, point.longitude);
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            // 设置搜索区域为以该点为圆心，其周围5000米范围
            poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 5000, true));
            poiSearch.searchPOIAsyn();// 异步搜索
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem arg0, int arg1) {
    }

    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // 搜索poi的结果
        if (rcode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {
                // 是否是同一条
                if (result.getQuery().equals(query)) {
                    if (poiItems != null) {
                        poiItems.clear();
                    }
                    poiItems = result.getPois();
                    // The nearest POI replaces the reverse-geocoded address as the start name and
                    // coordinates. With no place nearby the address stays the start text and the
                    // start is point, the map center.
                    if (poiItems.isEmpty()) {
                        startLocationInfo = null;
                        return;
                    }
                    PoiItem item = poiItems.get(0);
                    startLocationInfo = new LocationInfo();
                    startLocationInfo.setLat(item.getLatLonPoint().getLatitude());
                    startLocationInfo.setLon(item.getLatLonPoint().getLongitude());
                    startLocationInfo.setName(item.getTitle());
                    // The address is the city, district and snippet joined without separators. The
                    // start and end taps build the same form when they list POIs for the picker.
                    startLocationInfo.setAddress(item.getCityName() + item.getAdName() + item.getSnippet());
                    startPointBtn.setText(startLocationInfo.getName());
                }
            }
        } else {
            return;
        }
    }

    @Override
    public void onLocationGet(PositionEntity entity) {
        startPointBtn.setText(entity.address);
        RouteTask.getInstance(getApplicationContext()).setStartPoint(entity);
        aPosition = new LatLng(entity.latitue, entity.longitude);
        CameraUpdate mUpdate = CameraUpdateFactory.newLatLngZoom(aPosition, zoom);
        aMap.animateCamera(mUpdate);
    }

    @Override
    public void onRegecodeGet(PositionEntity entity) {
        startPointBtn.setText(entity.address);
        entity.latitue = aLatLng.latitude;
        entity.longitude = aLatLng.longitude;
        doSearchQuery(entity.city);
        cityName = entity.city;
    }

    @Override
    public void onRegecodeGetErr(String err) {
    }

    @Override
    public void onRouteCalculate(float price, float kilometers, int minutes, DrivePath path) {
        mIsRouteSuccess = true;
        if ("ub9175".equals(CustomMyApp.CID)) {
            mRouteCostText.setVisibility(View.VISIBLE);
        } else {
            mRouteCostText.setVisibility(View.GONE);
        }
        mRouteCostText.setText(String.format("预估费用%.2f元，距离%.1fkm,用时%d分", price, kilometers, minutes));
        showRoute(path);
    }

    /**
     * Switches the screen to route mode. It stops the driver poll, hides the center marker and the
     * locate button, shows reChoseBtn and arms isRoutZoom for the camera fit that zoomToSpan
     * starts.
     */
    private void showRoute(DrivePath drivePath) {
        getDriversLocationIsRun = false;
        centerView.setVisibility(View.GONE);
        centerViewPop.setVisibility(View.GONE);
        centerChildView.setVisibility(View.GONE);
        reChoseBtn.setVisibility(View.VISIBLE);
        locationIv.setVisibility(View.GONE);
        isRoutZoom = true;

        // Clearing the map also removes the car markers that aMarker still lists. handleData will
        // not redraw them, because getDriversLocationIsRun is now false.
        aMap.clear();
        LatLng startPoint = new LatLng(point.latitude, point.longitude);
        LatLng endPoint = new LatLng(endLocationInfo.getLat(), endLocationInfo.getLon());
        aMapDrivingRouteOverlay = new AMapDrivingRouteOverlay(MainActivity.this, aMap, drivePath, startPoint, endPoint, null);
        aMapDrivingRouteOverlay.setNodeIconVisibility(false);
        aMapDrivingRouteOverlay.setIsColorfulline(true);
        aMapDrivingRouteOverlay.removeFromMap();
        aMapDrivingRouteOverlay.addToMap();
        aMapDrivingRouteOverlay.zoomToSpan();
    }

    private void updateUI(PositionEntity entity) {
        // Throttled to once per 60000 ms. With locations arriving every few seconds, only the
        // first one in each minute rewrites the start text and recenters the Google camera;
        // updates at 0 s, 5 s and 61 s act at 0 s and 61 s.
        if (System.currentTimeMillis() - lastUpdateUI > 1000 * 60) {
            lastUpdateUI = System.currentTimeMillis();
            startPointBtn.setText(entity.address);

            googleStartPosition = new com.google.android.gms.maps.model.LatLng(entity.latitue, entity.longitude);
            com.google.android.gms.maps.CameraUpdate update = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(googleStartPosition, zoom);
            googleMap.animateCamera(update);
        }
    }

    /**
     * 附加费设置
     *
     * @param intFeeId int 附加费Id
     */
    private void buildAdditionalFeeList(int intFeeId) {
        additionalFeeList.clear();
        String[] sel_fee = null;

        switch (intFeeId) {
            case 0:
                goBtn.setText(CustomMyApp.configs.getCall_btn_text());
                additionalFeeBtn.setText(CustomMyApp.configs.getOrder_dispatch_fee_show_text());
                sel_fee = CustomMyApp.configs.getOrder_dispatch_fee_select().split(",");
                break;
            case 1:
                goBtn.setText(CustomMyApp.configs.getCall_btn_text_1());
                additionalFeeBtn.setText(CustomMyApp.configs.getOrder_dispatch_fee_show_text_1());
                sel_fee = CustomMyApp.configs.getOrder_dispatch_fee_select_1().split(",");
                break;
            case 2:
                goBtn.setText(CustomMyApp.configs.getCall_btn_text_2());
                additionalFeeBtn.setText(CustomMyApp.configs.getOrder_dispatch_fee_show_text_2());
                sel_fee = CustomMyApp.configs.getOrder_dispatch_fee_select_2().split(",");
                break;
            case 3:
                goBtn.setText(CustomMyApp.configs.getCall_btn_text_3());
                additionalFeeBtn.setText(CustomMyApp.configs.getOrder_dispatch_fee_show_text_3());
                sel_fee = CustomMyApp.configs.getOrder_dispatch_fee_select_3().split(",");
                break;
            case 4:
                goBtn.setText(CustomMyApp.configs.getCall_btn_text_4());
                additionalFeeBtn.setText(CustomMyApp.configs.getOrder_dispatch_fee_show_text_4());
                sel_fee = CustomMyApp.configs.getOrder_dispatch_fee_select_4().split(",");
                break;
            case 5:
                goBtn.setText(CustomMyApp.configs.getCall_btn_text_5());
                additionalFeeBtn.setText(CustomMyApp.configs.getOrder_dispatch_fee_show_text_5());
                sel_fee = CustomMyApp.configs.getOrder_dispatch_fee_select_5().split(",");
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + intFeeId);
        }

        // Makes one wheel item per comma-separated value, with the index as its id, so "0,5,10"
        // gives ids 0, 1 and 2 with fees "0", "5" and "10". An empty config string still gives one
        // item with an empty fee, because split returns one element.
        for (int i = 0; i < sel_fee.length; i++) {
            WheelItem item = new WheelItem();
            item.setId(i);

            // Only the label suffix depends on BuildConfig.CID; the stored fee keeps the raw
            // config value.
            if (TextUtils.equals(BuildConfig.CID, "d10003")) {
                item.setShowText(sel_fee[i] + "KTP");
            } else {
                item.setShowText(sel_fee[i] + getString(R.string.yuan));
            }
            item.setFee(sel_fee[i]);
            additionalFeeList.add(item);
        }
        initAdditionalFeeWheel();
    }

    /**
     * 构建附加费列表
     */
    private void initAdditionalFeeWheel() {
        mChangeAdditionalFeePopwindow = new ChangeAdditionalFeePopwindow(this, additionalFeeList);
        if (additionalFeeList.size() > 0) {
            mChangeAdditionalFeePopwindow.changeData(additionalFeeList);
            selectedAdditionalFee = additionalFeeList.get(0);
        }
    }

    /******************
     * 初始化
     ******************/
    private void init(Bundle savedInstanceState) {
        app_name = findViewById(R.id.app_name);
        // Location_type is looked up only for this CID, so it stays null for others and MyReceiver
        // tests it before writing.
        if (TextUtils.equals(BuildConfig.CID, "d10003")) {
            app_name.setText(getString(R.string.aitivity_main_app_name));
            Location_type = findViewById(R.id.location_type);
            Location_type.setVisibility(View.VISIBLE);
        } else {
            app_name.setText("示例打车");
        }

        act_main_drawerlayout = findViewById(R.id.act_main_drawerlayout);
        act_main_rl_leftMenu = findViewById(R.id.act_main_rl_leftMenu);

        // 设置阴影
        showView = act_main_rl_leftMenu;
        act_main_drawerlayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        act_main_drawerlayout.setDrawerListener(new DrawerLayoutStateListener());
        startPointBtn = findViewById(R.id.start_loc_tv);
        Bundle mapViewBundle = null;
        // The Google MapView is created with the nested bundle saved under MAPVIEW_BUNDLE_KEY; on
        // a fresh start it gets null.
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle(MAPVIEW_BUNDLE_KEY);
        }
        // AMap is used if either the build setting or the saved preference names it. The Google
        // path is taken for anything that is neither AMap nor Baidu. Every lifecycle method
        // repeats this test, so each one reaches the map view created here only while both sources
        // give the same answer.
        if (TextUtils.equals(MyApp.MAP, MyApp.A_MAP) || TextUtils.equals(SPUtils.getString(MyApp.UES_MAP), MyApp.A_MAP)) {
            initAMap(mapViewBundle);
        } else if (TextUtils.equals(MyApp.MAP, MyApp.BAIDU_MAP) || TextUtils.equals(SPUtils.getString(MyApp.UES_MAP), MyApp.BAIDU_MAP)) {

        } else {
            // The receiver objects, the Places client and the Google map are created only on this
            // path, so the AMap path leaves them null.
            myReceiver = new MyReceiver();
            resultReceiver = new AddressResultReceiver(new Handler());
            initGoogleMap(mapViewBundle);
            Places.initialize(getApplicationContext(), getString(R.string.google_maps_key));
            placesClient = Places.createClient(this);
        }

        mRouteCostText = (TextView) findViewById(R.id.routecost_text);

        endPointBtn = findViewById(R.id.end_loc_tv);
        carCountTv = findViewById(R.id.act_main_carcount);
        locationIv = findViewById(R.id.location_image);
        lineView = findViewById(R.id.act_main_line); // 中间隔线
        additionalFeeBtn = findViewById(R.id.additional_fee_btn);

        complaintCallLayout = findViewById(R.id.act_main_complaint_call_layout);

        number_of_ll = findViewById(R.id.number_of_ll);
        number_of_tv = findViewById(R.id.number_of_tv);
        number_of_ll.setOnClickListener(onBtnClickListener);
        // 货运类型相关
        goods_ll = findViewById(R.id.goods_ll);
        sender_et = findViewById(R.id.sender_et);
        receiver_et = findViewById(R.id.receiver_et);
        sender_time = findViewById(R.id.sender_time);
        receiver_phone = findViewById(R.id.receiver_phone);
        goods_mark = findViewById(R.id.goods_mark);
        sender_time.setOnClickListener(onBtnClickListener);

        centerMarker = AnimationUtils.loadAnimation(this, R.anim.bounce_interpolator);
        centerImageView = findViewById(R.id.centerMarkerImg);
        centerView = findViewById(R.id.centerView);
        centerViewPop = findViewById(R.id.centerView_pop);
        centerChildView = findViewById(R.id.infoLL);
        reChoseBtn = findViewById(R.id.main_rechose_btn);
        rlNowAndSubscribe = findViewById(R.id.rl_now_and_subscribe);
        timeLL = findViewById(R.id.main_time_ll);
        nowTimeBtn = findViewById(R.id.main_nowtime_btn);
        waitTimeBtn = findViewById(R.id.main_waittime_btn);
        choseTimeLayout = findViewById(R.id.chose_time_ll);
        waitTimeTv = findViewById(R.id.wait_time_tv);
        goBtn = findViewById(R.id.act_main_btn);

        goBtn.setOnClickListener(onBtnClickListener);
        locationIv.setOnClickListener(onBtnClickListener);
        startPointBtn.setOnClickListener(onBtnClickListener);
        endPointBtn.setOnClickListener(onBtnClickListener);
        nowTimeBtn.setOnClickListener(onBtnClickListener);
        waitTimeBtn.setOnClickListener(onBtnClickListener);
        choseTimeLayout.setOnClickListener(onBtnClickListener);
        reChoseBtn.setOnClickListener(onBtnClickListener);

        additionalFeeBtn.setOnClickListener(onBtnClickListener);
        complaintCallLayout.setOnClickListener(onBtnClickListener);
        tripMenu = findViewById(R.id.act_main_menu_trip);

        balanceMenu = findViewById(R.id.act_main_menu_balance);
        walletMenu = findViewById(R.id.act_main_menu_wallet);
        // The wallet entry keeps its layout visibility unless this config value is "1".
        if (TextUtils.equals(MyApp.configs.getPclien_icbc_wallett_enable(), "1")) {
            walletMenu.setVisibility(View.VISIBLE);
        }
        invoiceMenu = findViewById(R.id.act_main_menu_invoice);

        notifyMenu = findViewById(R.id.act_main_menu_notify);
        couponMenu = findViewById(R.id.act_main_menu_coupon);

        signOut = findViewById(R.id.act_main_menu_sign_out);
        complaintCallMenu = findViewById(R.id.act_main_menu_complaint_call);
        complaintCallMenu.setVisibility(View.GONE);
        if ("u87157".equals(CustomMyApp.CID)) {
            complaintCallMenu.setText(getString(R.string.tousudianhua));
        } else if ("ub9154".equals(CustomMyApp.CID)) {
            complaintCallMenu.setText(getString(R.string.tousudianhuas));
        } else {
            complaintCallMenu.setText(getString(R.string.tousudianhuass));
        }
        tripMenu.setOnClickListener(onMenuBtnClickListener);
        balanceMenu.setOnClickListener(onMenuBtnClickListener);
        walletMenu.setOnClickListener(onMenuBtnClickListener);
        invoiceMenu.setOnClickListener(onMenuBtnClickListener);
        notifyMenu.setOnClickListener(onMenuBtnClickListener);
        couponMenu.setOnClickListener(onMenuBtnClickListener);
        signOut.setOnClickListener(onMenuBtnClickListener);
        complaintCallMenu.setOnClickListener(onMenuBtnClickListener);


        // The fee button is shown only when dispatch fees are enabled; otherwise
        // selectedAdditionalFee stays null and sendOrder adds no fee.
        boolean isAdditionalFeeEnabled = MyApp.configs.getOrder_dispatch_fee_enable().equals("1");

        additionalFeeBtn.setVisibility(isAdditionalFeeEnabled ? View.VISIBLE : View.GONE);
        initCategoryBar();

        if (isAdditionalFeeEnabled) {
            String fee_text = MyApp.configs.getOrder_dispatch_fee_show_text();

            // A missing or blank config label falls back to a string resource.
            if (fee_text == null || fee_text.trim().equals("")) {
                feeText = getString(R.string.butiesiji);
            } else {
                feeText = fee_text;
            }

            buildAdditionalFeeList(0);
            initAdditionalFeeWheel();
        }
        // Runs after buildAdditionalFeeList, so the button shows feeText instead of the text that
        // buildAdditionalFeeList set.
        additionalFeeBtn.setText(feeText);
        // The pattern is a date part taken from resources, followed by hour, minute and a literal
        // ":00".
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.nianyueri) + " HH:mm:00");
        Calendar currentCal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, currentCal.get(Calendar.HOUR_OF_DAY));
        // The default reservation is the current time plus 21 minutes. Calendar rolls the minutes
        // over, so at 14:50 the default becomes 15:11.
        cal.set(Calendar.MINUTE, currentCal.get(Calendar.MINUTE) + 21);
        String dateString = sdf.format(cal.getTime());
        waitTimeTv.setText(dateString);
        // The default time counts as chosen, so a reservation can be placed without opening the
        // time dialog; goBtn still rejects times less than four minutes ahead.
        isChosedWaitTime = true;
    }

    /**
     * Platform reverse geocode of one coordinate. The first address line becomes the start text
     * and startLocationInfo, with coordinates taken from the geocoder result rather than from the
     * camera; after that, the nearby Places list is refreshed.
     */
    private List<Address> getAddress(double lat, double lon) {
        List<Address> address = null;
        try {
            Geocoder gc = new Geocoder(MainActivity.this, Locale.getDefault());
            // 逆地理编码得到地址
            address = gc.getFromLocation(lat, lon, 1);
            Log.v("TAG", "获取地址信息：" + address.toString());
            String add = address.get(0).getAddressLine(0);
            CommonUtils.printLogToConsole("原生 rgeo地址 = " + add);
            CommonUtils.printLogToConsole("原生 rgeo坐标 = " + address.get(0).getLatitude() + "," + address.get(0).getLongitude());
            if (add != null) {
                entity.address = add;
                startPointBtn.setText(add);
                startLocationInfo = new LocationInfo();
                startLocationInfo.setLat(address.get(0).getLatitude());
                startLocationInfo.setLon(address.get(0).getLongitude());
                startLocationInfo.setName(add);
                startLocationInfo.setAddress(add);
            }
            googlePoiNearby();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return address;
    }

    private void initAMap(Bundle savedInstanceState) {
        // The AMap view is created with null instead of the saved bundle, so it restores no saved
        // state.
        aMapView = findViewById(R.id.a_map);
        aMapView.setVisibility(View.VISIBLE);
        aMapView.onCreate(null);
        // 初始化地图控制器对象
        aMap = aMapView.getMap();
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Fires on every frame of a camera move; only the final value matters to
                // onCameraChangeFinish.
                aLatLng = cameraPosition.target;
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {

                // After a route fit, the first settle checks the zoom once. Above 17, the camera
                // recenters on the current target at zoom 19; the flag is then dropped, so later
                // user zooms are left alone.
                if (isRoutZoom) {
                    if (aMap.getCameraPosition().zoom > zoom) {
                        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(aLatLng, zoom + 2);
                        aMap.animateCamera(update);
                    }
                    isRoutZoom = false;
                }

                if (mIsRouteSuccess) {
                    return;
                }
                if (aLatLng == null) {
                    return;
                }
                CommonUtils.printLogToConsole("地图中心点 = " + aLatLng.latitude + "," + aLatLng.longitude);
                // point is a Google LatLng even on the AMap path, because sendOrder, the picker
                // extras and the POI search all read it.
                point = new com.google.android.gms.maps.model.LatLng(aLatLng.latitude, aLatLng.longitude);
                centerView.startAnimation(centerMarker);
                aPosition = aLatLng;
                if (isActivityResult) {
                    return;
                }
                // Two throttles apply: at least 1000 ms since the last reverse geocode, and 2000
                // ms since locationResultTime. If the camera settles at 0 ms and again at 600 ms,
                // only the first spot is geocoded, so the start text reflects it.
                if (System.currentTimeMillis() - lastTimeRgeo > 1000 && System.currentTimeMillis() - locationResultTime > 2000) {
                    lastTimeRgeo = System.currentTimeMillis();
                    // The exact coordinate 0,0 is not looked up.
                    if (aLatLng.latitude != 0 || aLatLng.longitude != 0) {
                        // The listener is set again before every search, so the answer reaches
                        // onRegecodeGet of this activity.
                        mRegeocodeTask.setOnLocationGetListener(MainActivity.this);
                        mRegeocodeTask.search(aLatLng.latitude, aLatLng.longitude);
                    }
                }
            }
        });
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                centerView.startAnimation(centerMarker);
                CameraUpdateFactory.zoomTo(zoom);
                // The first location is requested only after the map has loaded, so onLocationGet
                // animates a ready map.
                mLocationTask.startSingleLocate();
            }
        });
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setTrafficEnabled(true);// 设置地图实时交通状况
    }

    /******************
     * 初始化谷歌地图
     ******************/
    private void initGoogleMap(Bundle savedInstanceState) {
        googleMapView = findViewById(R.id.google_map);
        googleMapView.setVisibility(View.VISIBLE);
        // Unlike the AMap view, the Google view receives the restored bundle.
        googleMapView.onCreate(savedInstanceState);
        googleMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                // googleMap stays null until here, and updateUI, googlePoiNearby and googleRoute
                // all use it. Because the location services are bound only after this line,
                // locations that reach updateUI arrive after it is set.
                googleMap = map;
                // Start Location Service
                Intent googleServiceIntent = new Intent(MainActivity.this, GoogleLocationService.class);
                Intent originalServiceIntent = new Intent(MainActivity.this, OriginalLocationService.class);
                // The location services are bound only once the map is ready. The static service
                // references are filled in later by the connection callbacks, and googleBound
                // shows whether that has happened. Each service asks for updates when it connects
                // and again when the map loads.
                bindService(googleServiceIntent, mGoogleServiceConnection, Context.BIND_AUTO_CREATE);
                bindService(originalServiceIntent, mOriginalServiceConnection, Context.BIND_AUTO_CREATE);

                googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        centerView.startAnimation(centerMarker);
                        com.google.android.gms.maps.CameraUpdateFactory.zoomTo(zoom);
                        // A service that connects later asks in onServiceConnected.
                        if (googleBound) googleLocationService.requestLocationUpdates();
                        if (originalLocationService != null) originalLocationService.requestLocationUpdates();
                    }
                });
                googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(com.google.android.gms.maps.model.CameraPosition arg0) {
                        // Kept up to date on every camera frame, so the idle handler and the route
                        // zoom check read the final target.
                        googleCenterLatLng = arg0.target;// 得到当前地图中心点的经纬度
                    }
                });
                googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                    @Override
                    public void onCameraIdle() {
                        // Same one-shot check as on AMap: after a route fit above zoom 17, the
                        // camera recenters at zoom 19 and the flag drops.
                        if (isRoutZoom) {
                            if (googleMap.getCameraPosition().zoom > zoom) {
                                com.google.android.gms.maps.CameraUpdate update = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(googleCenterLatLng, zoom + 2);
                                googleMap.animateCamera(update);
                            }
                            isRoutZoom = false;
                        }

                        if (mIsRouteSuccess) {
                            return; // 如果当前是显示路线的状态不执行其它
                        }
                        CommonUtils.printLogToConsole("地图中心点 = " + googleCenterLatLng.latitude + "," + googleCenterLatLng.longitude);
                        point = new com.google.android.gms.maps.model.LatLng(googleCenterLatLng.latitude, googleCenterLatLng.longitude);
                        centerView.startAnimation(centerMarker);
                        googleStartPosition = googleCenterLatLng;
                        if (isActivityResult) {
                            return; // 如果是从别的地点返回后不再执行此逆地理编码。
                        }
                        // Web reverse geocoding through FetchAddressIntentService, throttled by
                        // the shared lastTimeRgeo. A settle skipped here can still reach the
                        // platform lookup below, which has its own timer.
                        if (System.currentTimeMillis() - lastTimeRgeo > 1000) {
                            lastTimeRgeo = System.currentTimeMillis();
                            if (googleCenterLatLng.latitude != 0 || googleCenterLatLng.longitude != 0) {
                                startIntentService(googleCenterLatLng.latitude, googleCenterLatLng.longitude);
                            }
                        }
                        // 再用原生地图获取一下定位
                        if (System.currentTimeMillis() - lastOriTimeRgeo > 1000) {
                            lastOriTimeRgeo = System.currentTimeMillis();
                            getAddress(googleCenterLatLng.latitude, googleCenterLatLng.longitude);
                        }
                    }
                });
                centerView.startAnimation(centerMarker);
                com.google.android.gms.maps.CameraUpdateFactory.zoomTo(zoom);
            }
        });
    }

    private void initCategoryBar() {
        // Placeholder, so crtCategory has tag "1" even when no category bar is built; its text is
        // the default category name.
        crtCategory = new Button(ctx);
        crtCategory.setTag("1");
        crtCategory.setText(getString(R.string.chuzuche));
        logger.info("初始化顶部用车类型bar");
        category1Btn = findViewById(R.id.main_category_1);
        category2Btn = findViewById(R.id.main_category_2);
        category3Btn = findViewById(R.id.main_category_3);
        category4Btn = findViewById(R.id.main_category_4);
        category5Btn = findViewById(R.id.main_category_5);
        category6Btn = findViewById(R.id.main_category_6);

        String catogory_set = CustomMyApp.configs.getSys_category_set();
        // 如果后台设置有“全部”则删除。
        if (catogory_set.contains(getString(R.string.quanbu))) {
            catogory_set = catogory_set.replace(getString(R.string.quanbu) + ",", "");
            catogory_set = catogory_set.replace(getString(R.string.quanbu), "");

        }
        logger.info("获取服务器Sys_catogray_set参数：" + catogory_set);
        // The bar stays hidden unless the config contains a comma, so a single category keeps the
        // placeholder. Entries have the form tag:label; for example, "1:A,2:B" gives tags "1" and
        // "2" with labels A and B.
        if (catogory_set == null || catogory_set.equals("") || !catogory_set.contains(",")) {
            logger.info("服务器没有取到Sys_catogray_set参数，不显示bar");
        } else {
            String[] categoryList = catogory_set.split(",");
            // Reached only with a trailing comma, such as "3:C,", because split drops trailing
            // empty strings. The first button gets the tag and label but is neither made visible
            // nor given a click listener, and crtCategory keeps the placeholder.
            if (categoryList.length == 1) {
                String[] tmp = categoryList[0].split(":");
                category1Btn.setTag(tmp[0]);
                category1Btn.setText(tmp[1]);
                logger.info("Sys_catogray_set参数根据逗号分隔后，数组长度=1，不显示bar：" + categoryList);
            } else {
                // Entries are placed on the six buttons by position; a seventh or later entry
                // matches no branch and is ignored.
                for (int i = 0; i < categoryList.length; i++) {
                    String[] tmp = categoryList[i].split(":");
                    logger.info("用车类型Bar加载第 " + (i + 1) + " 个：" + categoryList[i]);
                    if (i == 0) {
                        category1Btn.setTag(tmp[0]);
                        category1Btn.setText(tmp[1]);
                        category1Btn.setVisibility(View.VISIBLE);
                        judgeWaitTime(category1Btn);
                        numberOf(category1Btn);
                        crtCategory = category1Btn;
                    } else if (i == 1) {
                        category2Btn.setTag(tmp[0]);
                        category2Btn.setText(tmp[1]);
                        category2Btn.setVisibility(View.VISIBLE);
                        judgeWaitTime(category1Btn);
                        numberOf(category1Btn);
                        crtCategory = category1Btn;
                    } else if (i == 2) {
                        category3Btn.setTag(tmp[0]);
                        category3Btn.setText(tmp[1]);
                        category3Btn.setVisibility(View.VISIBLE);
                        judgeWaitTime(category1Btn);
                        numberOf(category1Btn);
                        crtCategory = category1Btn;
                    } else if (i == 3) {
                        category4Btn.setTag(tmp[0]);
                        category4Btn.setText(tmp[1]);
                        category4Btn.setVisibility(View.VISIBLE);
                        judgeWaitTime(category1Btn);
                        numberOf(category1Btn);
                        crtCategory = category1Btn;
                    } else if (i == 4) {
                        category5Btn.setTag(tmp[0]);
                        category5Btn.setText(tmp[1]);
                        category5Btn.setVisibility(View.VISIBLE);
                        judgeWaitTime(category1Btn);
                        numberOf(category1Btn);
                        crtCategory = category1Btn;
                    } else if (i == 5) {
                        category6Btn.setTag(tmp[0]);
                        category6Btn.setText(tmp[1]);
                        category6Btn.setVisibility(View.VISIBLE);
                        judgeWaitTime(category1Btn);
                        numberOf(category1Btn);
                        crtCategory = category1Btn;
                    }
                }
                // Click listeners are attached only in the multi-category case.
                category1Btn.setOnClickListener(onBtnClickListener);
                category2Btn.setOnClickListener(onBtnClickListener);
                category3Btn.setOnClickListener(onBtnClickListener);
                category4Btn.setOnClickListener(onBtnClickListener);
                category5Btn.setOnClickListener(onBtnClickListener);
                category6Btn.setOnClickListener(onBtnClickListener);
            }
        }
    }

    /**
     * Static accessors, so code outside this instance can reach the bound services; they return
     * null before binding completes or after a disconnect.
     */
    protected static GoogleLocationService getGoogleLocationService() {
        return googleLocationService;
    }

    protected static OriginalLocationService getOriginalLocationService() {
        return originalLocationService;
    }

    /**
     * ServiceConnection to receive location information.
     */
    private final ServiceConnection mGoogleServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Cast the binder returned by the service's onBind method.
            GoogleLocationService.LocalBinder googleBinder = (GoogleLocationService.LocalBinder) service;
            googleLocationService = googleBinder.getService();
            // Set the google bind flag as true.
            googleBound = true;
            googleLocationService.requestLocationUpdates();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Set service as null.
            googleLocationService = null;
            // Set the google bind flag as false.
            googleBound = false;
        }
    };
    /**
     * 原生 Service类
     **/
    private final ServiceConnection mOriginalServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // This connection keeps no flag, so callers check originalLocationService for null
            // instead.
            originalLocationService = null;
        }

        @Override
        public void onServiceConnected(ComponentName arg0, IBinder service) {
            // Cast the binder returned by the service's onBind method.
            OriginalLocationService.LocalBinder originalBinder = (OriginalLocationService.LocalBinder) service;
            originalLocationService = originalBinder.getService();
            originalLocationService.requestLocationUpdates();
        }
    };

    /**
     * 接收定位服务发出的位置广播
     */
    private class MyReceiver extends BroadcastReceiver {

        /**
         * Reused by both branches. Each broadcast overwrites it, so it holds only the extra of the
         * current intent.
         */
        private Location location = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without an action makes requireNonNull throw instead of falling through
            // the switch.
            switch (Objects.requireNonNull(intent.getAction())) {
                case "com.ralsaria.tc.passenger.sanhe.service.broadcast": //Google Location Receiver
                    // 谷歌地图的定位时间
                    googleLocationResultTime = System.currentTimeMillis();
                    location = intent.getParcelableExtra("com.ralsaria.tc.passenger.sanhe.service.location.google");

                    if (location != null) {
                        // Store the latitude and longitude.
                        entity.latitue = location.getLatitude();
                        entity.longitude = location.getLongitude();
                        point = new com.google.android.gms.maps.model.LatLng(location.getLatitude(), location.getLongitude());

                        // Without a platform geocoder, the location still updates entity and
                        // point, but neither reverse geocoding nor updateUI runs.
                        if (Geocoder.isPresent()) {
                            // Web reverse geocoding for incoming locations is limited to one per
                            // 10000 ms. It shares lastTimeRgeo with the camera-idle handler, so a
                            // recent camera geocode also delays this one.
                            if (System.currentTimeMillis() - lastTimeRgeo > 10 * 1000) {
                                lastTimeRgeo = System.currentTimeMillis();
                                startIntentService(entity.latitue, entity.longitude);
                            }
                            updateUI(entity);
                        } else {
                            CommonUtils.printLogToConsole("!Geocoder.isPresent() = false");
                        }
                    }
                    break;
                // googleLocationResultTime starts at 0, so original-provider fixes are used until the
                // first Google fix arrives. After that they are ignored unless Google has been
                // silent for more than 60000 ms.
                case "com.ralsaria.tc.passenger.sanhe.service.broadcast.original": //Original Location Listener
                    // 当谷歌地图定位超过60秒没有返回定位信息的时候使用原生地图获取定位信息。
                    if (System.currentTimeMillis() - googleLocationResultTime > 60 * 1000) {
                        // Retrieve the original location information.
                        location = intent.getParcelableExtra("com.ralsaria.tc.passenger.sanhe.service.location.original");

                        //定位方式
                        locationType = intent.getStringExtra("com.ralsaria.tc.passenger.sanhe.serviceGPSorWIFI");
                        // The view exists only for CID "d10003"; see init.
                        if (Location_type != null) {
                            Location_type.setText(locationType);
                        }

                        if (location != null) {
                            // Store the latitude and longitude.
                            entity.latitue = location.getLatitude();
                            entity.longitude = location.getLongitude();
                            point = new com.google.android.gms.maps.model.LatLng(location.getLatitude(), location.getLongitude());

                            // Unlike the Google branch, every accepted location here runs the
                            // platform lookup with no throttle, and updateUI then recenters at
                            // most once a minute.
                            getAddress(location.getLatitude(), location.getLongitude());
                            updateUI(entity);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 侧边菜单的点击事件
     */
    private View.OnClickListener onMenuBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Menu taps are matched by view identity, and every branch ends with the drawer
            // closing below.
            if (tripMenu == v) {
                startActivity(new Intent(ctx, HistoryOrderListActivity.class));
            } else if (balanceMenu == v) {
                startActivity(new Intent(ctx, BalanceActivity.class));
            } else if (walletMenu == v) {
                getWalletUrl();
            } else if (invoiceMenu == v) {
                Toast.makeText(ctx, getString(R.string.zanweikaifang), Toast.LENGTH_SHORT).show();
            } else if (notifyMenu == v) {
                Toast.makeText(ctx, getString(R.string.zanweikaifang), Toast.LENGTH_SHORT).show();
            } else if (couponMenu == v) {
                Toast.makeText(ctx, getString(R.string.zanweikaifang), Toast.LENGTH_SHORT).show();
            } else if (signOut == v) {
                signOut();
            } else if (complaintCallMenu == v) {
                Intent intent = null;
                // The complaint number depends on the CID. It dials directly with the CALL_PHONE
                // permission and opens the dialer without it.
                if ("u87157".equals(CustomMyApp.CID)) {
                    intent = PermissionUtil.callIntent(ctx, "tel:01000000001");
                } else if ("ub9154".equals(CustomMyApp.CID)) {
                    intent = PermissionUtil.callIntent(ctx, "tel:01000000002");
                } else {
                    intent = PermissionUtil.callIntent(ctx, "tel:4000000000");
                }
                startActivity(intent);
            }

            // Runs after every menu tap, including taps that just started another activity or
            // showed a toast.
            act_main_drawerlayout.closeDrawer(act_main_rl_leftMenu);
        }
    };

    /**
     * Runs the logout steps in order: push calls, saving the logged-out state and clearing
     * preferences. It then opens InputPhoneActivity with FLAG_ACTIVITY_CLEAR_TOP, and finish
     * removes this screen from behind it.
     */
    private void signOut() {
        MyApp.mpushUnbindUser();
        JPushInterface.setAlias(ctx, "", null);
        AppUtils.saveLoginState(false); // 保存登出状态
        MyApp.cleanAllPref();
        Intent in = new Intent(MyApp.getContext(), InputPhoneActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
        finish();
    }

    /**
     * 获取钱包登录接口Url
     */
    private void getWalletUrl() {
        String token = CustomMyApp.getToken();
        String strUrl = "https://web-s1.passenger-api.example/api/passenger/getIcbcPassengerCenter";
        if (token != null && !token.equals("")) {
            strUrl = strUrl + "?token=" + token;
        }
        OkHttpClientManager.getAsyn(strUrl, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                CommonUtils.printLogToConsole("requestRoute：" + response);
                String url = "";
                try {
                    // A response that is not JSON only prints a stack trace, and nothing opens.
                    JSONObject json = new JSONObject(response);
                    boolean isSuccess = json.has("success") && json.getBoolean("success");
                    if (isSuccess) {
                        url = (String) json.get("data");
                        if (url != null) {
                            Intent in = new Intent(ctx, WebViewActivity.class);
                            in.putExtra("url", url);
                            startActivity(in);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Resets all six buttons to a transparent background with grey text, highlights the chosen
     * one, then applies its rules. For tags 1 to 6, buildAdditionalFeeList overwrites the goBtn
     * text set here, so the config call-button text is what stays.
     */
    protected void changeBtnStatu(Button btn) {
        crtCategory = btn;
        category1Btn.setBackgroundColor(Color.parseColor("#00000000"));
        category2Btn.setBackgroundColor(Color.parseColor("#00000000"));
        category3Btn.setBackgroundColor(Color.parseColor("#00000000"));
        category4Btn.setBackgroundColor(Color.parseColor("#00000000"));
        category5Btn.setBackgroundColor(Color.parseColor("#00000000"));
        category6Btn.setBackgroundColor(Color.parseColor("#00000000"));
        category1Btn.setTextColor(Color.parseColor("#a6a3a5"));
        category2Btn.setTextColor(Color.parseColor("#a6a3a5"));
        category3Btn.setTextColor(Color.parseColor("#a6a3a5"));
        category4Btn.setTextColor(Color.parseColor("#a6a3a5"));
        category5Btn.setTextColor(Color.parseColor("#a6a3a5"));
        category6Btn.setTextColor(Color.parseColor("#a6a3a5"));
        btn.setTextColor(Color.parseColor("#f58205"));
        judgeWaitTime(btn); // 判断是否显示定时用车按钮。
        numberOf(btn); // 判断是否显示乘车人数。

        // Tag "5" is the freight category: it shows the sender and receiver fields that goBtn
        // validates and sendOrder posts.
        if (btn.getTag().equals("5")) {
            goods_ll.setVisibility(View.VISIBLE); // 货物类型显示
            goBtn.setText(getString(R.string.woyaoshaowu));
        } else {
            goods_ll.setVisibility(View.GONE); // 货物类型隐藏
            goBtn.setText(getString(R.string.lijijiaoche));
        }

        // Tag n loads fee set n - 1, so tag "3" loads the _2 config values. The tag must parse as
        // an integer or parseInt throws, and tags outside 1 to 6 keep the old fee list.
        switch (Integer.parseInt((String) btn.getTag())) {
            case 1:
                buildAdditionalFeeList(0);
                break;
            case 2:
                buildAdditionalFeeList(1);
                break;
            case 3:
                buildAdditionalFeeList(2);
                break;
            case 4:
                buildAdditionalFeeList(3);
                break;
            case 5:
                buildAdditionalFeeList(4);
                break;
            case 6:
                buildAdditionalFeeList(5);
                break;
            default:
                break;
        }
    }

    /**
     * 根据用户点击选择的不同的用车类型来进行判断是否显示定时用车功能
     */
    private void judgeWaitTime(Button btn) {
        // Tags "1" and "5" force an immediate order and hide the time area. Any other tag shows
        // the now/reserve switch with reserve selected, so those categories default to a
        // reservation.
        if (btn.getTag().equals("1") || btn.getTag().equals("5")) {
            isNowOrder = true;
            rlNowAndSubscribe.setVisibility(View.GONE);
            nowTimeBtn.setTextColor(Color.parseColor("#000000"));
            nowTimeBtn.setBackgroundResource(R.drawable.tab_crtbtn_back);
            waitTimeBtn.setTextColor(Color.parseColor("#909090"));
            waitTimeBtn.setBackgroundColor(Color.TRANSPARENT);
            choseTimeLayout.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        } else {
            isNowOrder = false;
            rlNowAndSubscribe.setVisibility(View.VISIBLE); // 现在 定时 区域
            nowTimeBtn.setTextColor(Color.parseColor("#909090"));
            nowTimeBtn.setBackgroundColor(Color.TRANSPARENT);
            waitTimeBtn.setTextColor(Color.parseColor("#000000"));
            waitTimeBtn.setBackgroundResource(R.drawable.tab_crtbtn_back);
            choseTimeLayout.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE); // 现在定时 里面的线段
        }
    }

    /**
     * 根据用户点击选择的不同的用车类型来进行判断是否显示乘车人数功能
     */
    private void numberOf(Button btn) {
        // Each of tags 1 to 5 has its own config flag; tag "6" matches no branch and leaves the
        // passenger-count row as it was.
        if (btn.getTag().equals("1")) {
            if ("1".equals(CustomMyApp.configs.getWx_front_enable_number_of_1())) { // 1：出现
                number_of_ll.setVisibility(View.VISIBLE);
            } else {
                number_of_ll.setVisibility(View.GONE);
            }
        } else if (btn.getTag().equals("2")) {
            if ("1".equals(CustomMyApp.configs.getWx_front_enable_number_of_2())) { // 1：出现
                number_of_ll.setVisibility(View.VISIBLE);
            } else {
                number_of_ll.setVisibility(View.GONE);
            }
        } else if (btn.getTag().equals("3")) {
            if ("1".equals(CustomMyApp.configs.getWx_front_enable_number_of_3())) { // 1：出现
                number_of_ll.setVisibility(View.VISIBLE);
            } else {
                number_of_ll.setVisibility(View.GONE);
            }
        } else if (btn.getTag().equals("4")) {
            if ("1".equals(CustomMyApp.configs.getWx_front_enable_number_of_4())) { // 1：出现
                number_of_ll.setVisibility(View.VISIBLE);
            } else {
                number_of_ll.setVisibility(View.GONE);
            }
        } else if (btn.getTag().equals("5")) {
            if ("1".equals(CustomMyApp.configs.getWx_front_enable_number_of_5())) { // 1：出现
                number_of_ll.setVisibility(View.VISIBLE);
            } else {
                number_of_ll.setVisibility(View.GONE);
            }
        }
    }

    /*************Button Onclick  Listener*********************/

    /**
     * 首页按钮的点击事件
     */
    private View.OnClickListener onBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The current POIs go to the picker as a Gson JSON list inside OrderData. Result 201
            // carries a full LocationInfo, while 301 carries only a Google place id; see
            // onActivityResult. Only the AMap branch passes city_name.
            if (v == startPointBtn) {// 点击上方起点开关
                isActivityResult = false;
                if (TextUtils.equals(MyApp.MAP, MyApp.A_MAP) || TextUtils.equals(SPUtils.getString(MyApp.UES_MAP), MyApp.A_MAP)) {
                    List<LocationInfo> list = new ArrayList<>();
                    if (poiItems != null && poiItems.size() > 0) {
                        for (PoiItem item : poiItems) {
                            LocationInfo info = new LocationInfo();
                            info.setLat(item.getLatLonPoint().getLatitude());
                            info.setLon(item.getLatLonPoint().getLongitude());
                            info.setName(item.getTitle());
                            info.setAddress(item.getCityName() + item.getAdName() + item.getSnippet());
                            list.add(info);
                        }
                    }
                    Intent in = new Intent(ctx, InputTipsActivity.class);
                    OrderData orderData = new OrderData();
                    orderData.setPois(new Gson().toJson(list));
                    orderData.setChoseStartLct(true);
                    in.putExtra("orderData", orderData);
                    in.putExtra("city_name", cityName);
                    in.putExtra("longitude", point.longitude);
                    in.putExtra("latitude", point.latitude);
                    startActivityForResult(in, 101);
                } else if (TextUtils.equals(MyApp.MAP, MyApp.BAIDU_MAP) || TextUtils.equals(SPUtils.getString(MyApp.UES_MAP), MyApp.BAIDU_MAP)) {

                } else {
                    List<LocationInfo> list = new ArrayList<>();
                    if (googlePoiItems != null && googlePoiItems.size() > 0) {
                        for (Place item : googlePoiItems) {
                            LocationInfo info = new LocationInfo();
                            info.setName(item.getName());
                            info.setPlaceId(item.getId());
                            info.setAddress(item.getAddress());
                            info.setLat(item.getLatLng().latitude);
                            info.setLon(item.getLatLng().longitude);
                            list.add(info);
                        }
                    }
                    Intent in = new Intent(ctx, InputTipsActivity.class);
                    OrderData orderData = new OrderData();
                    orderData.setPois(new Gson().toJson(list));
                    orderData.setChoseStartLct(true);
                    in.putExtra("orderData", orderData);
                    in.putExtra("longitude", point.longitude);
                    in.putExtra("latitude", point.latitude);
                    startActivityForResult(in, 101);
                }
            } else if (v == locationIv) {
                isActivityResult = false;
                // Taps within 1000 ms of the last request are ignored; on the Google path, nothing
                // happens until the service is bound.
                if (System.currentTimeMillis() - lastTimeLocation > 1000) {
                    lastTimeLocation = System.currentTimeMillis();
                    if (TextUtils.equals(MyApp.MAP, MyApp.A_MAP) || TextUtils.equals(SPUtils.getString(MyApp.UES_MAP), MyApp.A_MAP)) {
                        mLocationTask.startSingleLocate();
                    } else if (TextUtils.equals(MyApp.MAP, MyApp.BAIDU_MAP) || TextUtils.equals(SPUtils.getString(MyApp.UES_MAP), MyApp.BAIDU_MAP)) {
                        mLocationTask.startSingleLocate();
                    } else {
                        if (googleBound) {
                            googleLocationService.requestLocationUpdates();
                        }
                    }
                }

            } else if (v == complaintCallLayout) {
                Intent in = new Intent(ctx, ComplateActivity.class);
                startActivity(in);
            } else if (v == endPointBtn) {// 点击目的地
                isActivityResult = false;
                if (TextUtils.equals(MyApp.MAP, MyApp.A_MAP) || TextUtils.equals(SPUtils.getString(MyApp.UES_MAP), MyApp.A_MAP)) {
                    List<LocationInfo> list = new ArrayList<>();
                    if (poiItems != null && poiItems.size() > 0) {
                        for (PoiItem item : poiItems) {
                            LocationInfo info = new LocationInfo();
                            info.setLat(item.getLatLonPoint().getLatitude());
                            info.setLon(item.getLatLonPoint().getLongitude());
                            info.setName(item.getTitle());
                            info.setAddress(item.getCityName() + item.getAdName() + item.getSnippet());
                            list.add(info);
                        }
                    }
                    Intent in = new Intent(ctx, InputTipsActivity.class);
                    OrderData orderData = new OrderData();
                    orderData.setPois(new Gson().toJson(list));
                    orderData.setChoseStartLct(false);
                    in.putExtra("orderData", orderData);
                    in.putExtra("city_name", cityName);
                    in.putExtra("longitude", point.longitude);
                    in.putExtra("latitude", point.latitude);
                    startActivityForResult(in, 102);
                } else if (TextUtils.equals(MyApp.MAP, MyApp.BAIDU_MAP) || TextUtils.equals(SPUtils.getString(MyApp.UES_MAP), MyApp.BAIDU_MAP)) {

                } else {
                    List<LocationInfo> list = new ArrayList<>();
                    if (googlePoiItems != null && googlePoiItems.size() > 0) {
                        for (Place item : googlePoiItems) {
                            LocationInfo info = new LocationInfo();
                            info.setName(item.getName());
                            info.setPlaceId(item.getId());
                            info.setAddress(item.getAddress());
                            info.setLat(item.getLatLng().latitude);
                            info.setLon(item.getLatLng().longitude);
                            list.add(info);
                        }
                    }
                    Intent in = new Intent(ctx, InputTipsActivity.class);
                    OrderData orderData = new OrderData();
                    orderData.setPois(new Gson().toJson(list));
                    orderData.setChoseStartLct(false);
                    in.putExtra("orderData", orderData);
                    in.putExtra("longitude", point.longitude);
                    in.putExtra("latitude", point.latitude);
                    startActivityForResult(in, 102);
                }
            } else if (v == category1Btn) {
                changeBtnStatu(category1Btn);
            } else if (v == category2Btn) {
                changeBtnStatu(category2Btn);
            } else if (v == category3Btn) {
                changeBtnStatu(category3Btn);
            } else if (v == category4Btn) {
                changeBtnStatu(category4Btn);
            } else if (v == category5Btn) {
                changeBtnStatu(category5Btn);
            } else if (v == category6Btn) {
                changeBtnStatu(category6Btn);
            } else if (v == nowTimeBtn) {// 点击立即用车Btn
                isNowOrder = true;
                nowTimeBtn.setTextColor(Color.parseColor("#000000"));
                nowTimeBtn.setBackgroundResource(R.drawable.tab_crtbtn_back);
                waitTimeBtn.setTextColor(Color.parseColor("#909090"));
                waitTimeBtn.setBackgroundColor(Color.TRANSPARENT);
                choseTimeLayout.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
            } else if (v == waitTimeBtn) {  //预约用车
                isNowOrder = false;
                nowTimeBtn.setTextColor(Color.parseColor("#909090"));
                nowTimeBtn.setBackgroundColor(Color.TRANSPARENT);
                waitTimeBtn.setTextColor(Color.parseColor("#000000"));
                waitTimeBtn.setBackgroundResource(R.drawable.tab_crtbtn_back);
                choseTimeLayout.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
            } else if (v == choseTimeLayout) {
                showChoseTimeDialog(true);
            } else if (v == sender_time) {
                showChoseTimeDialog(false);
            } else if (v == goBtn) {
                isActivityResult = false;
                // The checks run in this order and stop at the first failure: destination, then
                // reservation time, then freight fields.
                if (endLocationInfo == null) {
                    Toast.makeText(ctx, getString(R.string.qingxuanzemididi), Toast.LENGTH_SHORT).show();
                    return;
                }
                // 如果是预约用车则要验证用车时间
                if (!isNowOrder) {
                    if (!isChosedWaitTime) {
                        Toast.makeText(ctx, getString(R.string.qingxuanzechufashijian), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Calendar nowCal = Calendar.getInstance();
                    // A reservation needs at least four minutes of lead time, which is 1000 * 60 *
                    // 4 = 240000 ms. At 10:00, a time of 10:03 is 180000 ms ahead and is rejected.
                    if (cal.getTimeInMillis() - nowCal.getTimeInMillis() < 1000L * 60 * 4) {
                        Toast.makeText(ctx, getString(R.string.chufashijian), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // 货运类型需要填写寄件信息
                if (crtCategory.getTag().equals("5")) {
                    // Freight needs a sender name, a receiver name, a pickup time text and a
                    // receiver number accepted by PhoneUtil.isMobileNO; the remark is optional.
                    if ("".equals(sender_et.getText().toString())) {
                        Toast.makeText(ctx, getString(R.string.jijianrenxingming), Toast.LENGTH_SHORT).show();
                        return;
                    } else if ("".equals(receiver_et.getText().toString())) {
                        Toast.makeText(ctx, getString(R.string.shoujianrenxingming), Toast.LENGTH_SHORT).show();
                        return;
                    } else if ("".equals(sender_time.getText().toString())) {
                        Toast.makeText(ctx, getString(R.string.qujianshijian), Toast.LENGTH_SHORT).show();
                        return;
                    } else if (!PhoneUtil.isMobileNO(receiver_phone.getText().toString())) {
                        Toast.makeText(ctx, getString(R.string.youxiaoshoujihao), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                confirmOrder();
            } else if (v == reChoseBtn) {
                // Leaves route mode and asks for a new location, so the pickup returns to the
                // current position.
                resetMap();

                if (TextUtils.equals(MyApp.MAP, MyApp.A_MAP) || TextUtils.equals(SPUtils.getString(MyApp.UES_MAP), MyApp.A_MAP)) {
                    mLocationTask.startSingleLocate();
                } else if (TextUtils.equals(MyApp.MAP, MyApp.BAIDU_MAP) || TextUtils.equals(SPUtils.getString(MyApp.UES_MAP), MyApp.BAIDU_MAP)) {
                    mLocationTask.startSingleLocate();
                } else {
                    if (googleBound) {
                        googleLocationService.requestLocationUpdates();
                    }
                }
            } else if (v == additionalFeeBtn) {
                selectAdditionalFee();
            } else if (v == number_of_ll) {
                // Option "1" is always passed true. Options 2 to 7 are passed true when the config
                // string contains that digit, so "1,2,4" gives true for 2 and 4. The test is a
                // substring check, not a list lookup.
                String number_of_set = CustomMyApp.configs.getWx_front_number_of_set();
                actionSheet = new ActionSheet.DialogBuilder(MainActivity.this)
                        .setTitle(getString(R.string.xuanzechengcherenshu))
                        .setCancel(getString(R.string.MainActivity_quxiao))
                        .setTitleTextColor(Color.parseColor("#000000"))
                        .setCancelTextColor(Color.parseColor("#aaaaaa"))
                        .setSheetTextColor(Color.parseColor("#000000"))
                        .addSheet("1", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                number_of = 1;
                                number_of_tv.setText(getString(R.string.chengcherenshu));
                                actionSheet.dismiss();
                            }
                        }, true)
                        .addSheet("2", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                number_of = 2;
                                number_of_tv.setText(getString(R.string.MainActivity_chengcherenshuliangren));
                                actionSheet.dismiss();
                            }
                        }, number_of_set.contains("2"))
                        .addSheet("3", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                number_of = 3;
                                number_of_tv.setText(getString(R.string.MainActivity_chengcherenshusanren));
                                actionSheet.dismiss();
                            }
                        }, number_of_set.contains("3"))
                        .addSheet("4", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                number_of = 4;
                                number_of_tv.setText(getString(R.string.MainActivity_chengcherenshusiren));
                                actionSheet.dismiss();
                            }
                        }, number_of_set.contains("4"))
                        .addSheet("5", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                number_of = 5;
                                number_of_tv.setText(getString(R.string.MainActivity_chengcherenshuwuren));
                                actionSheet.dismiss();
                            }
                        }, number_of_set.contains("5"))
                        .addSheet("6", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                number_of = 6;
                                number_of_tv.setText(getString(R.string.MainActivity_chengcherenshuliuren));
                                actionSheet.dismiss();
                            }
                        }, number_of_set.contains("6"))
                        .addSheet("7", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                number_of = 7;
                                number_of_tv.setText(getString(R.string.MainActivity_chengcherenshuqiren));
                                actionSheet.dismiss();
                            }
                        }, number_of_set.contains("7"))
                        .addCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                actionSheet.dismiss();
                            }
                        }).create();
            }
        }
    };

    /**
     * 清除路线，恢复到选择起点的状态
     */
    protected void resetMap() {
        mIsRouteSuccess = false;
        Utils.removeMarkers();
        if (drivingRouteOverlay != null) {
            drivingRouteOverlay.removeFromMap();
        }
        if (aMapDrivingRouteOverlay != null) {
            aMapDrivingRouteOverlay.removeFromMap();
        }

        getDriversLocationIsRun = true;
        centerView.setVisibility(View.VISIBLE);
        centerViewPop.setVisibility(View.VISIBLE);
        centerChildView.setVisibility(View.VISIBLE);
        locationIv.setVisibility(View.VISIBLE);
        reChoseBtn.setVisibility(View.GONE);
        mRouteCostText.setVisibility(View.GONE);
        endPointBtn.setText(getString(R.string.whereareyougo));
        endLocationInfo = null;
    }

    /**
     * 点击叫车按钮后弹出确认订单对话框
     */
    protected void confirmOrder() {
        // Shows start (the text sent as src_desc_text), end and, when a non-zero fee is selected,
        // the fee text. The order is sent only from the confirm button.
        View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_confirm_order, null);
        TextView start = view.findViewById(R.id.dialog_start_tv);
        TextView end = view.findViewById(R.id.dialog_end_tv);
        TextView fee = view.findViewById(R.id.dialog_diaodufei_tv);

        MarqueeTextView cancelBtn = view.findViewById(R.id.dialog_cancle_btn);
        MarqueeTextView confirmBtn = view.findViewById(R.id.dialog_ok_btn);

        start.setText(startPointBtn.getText());
        end.setText(endLocationInfo.getName());
        if (selectedAdditionalFee != null) {
            // A fee line appears only for a real choice. An id of -1, a null fee or a fee of "0"
            // each leave it at the layout's visibility.
            if (selectedAdditionalFee.getId() != -1 && selectedAdditionalFee.getFee() != null && !selectedAdditionalFee.getFee().equals("0")) {
                fee.setVisibility(View.VISIBLE);
                fee.setText(additionalFeeBtn.getText());
            }
        }

        // The dialog is not cancelable, so only its two buttons close it; confirm posts the order
        // first and then dismisses.
        final Dialog dialog = new Dialog(this, R.style.Theme_Transparent);

        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendOrder();
                dialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 检查是否有未完成的订单，有则跳转到等待页面
     */
    protected void checkUnCompOrder() {
        showProgressDialog();
        boolean hasNet = CommonUtils.checkNet(this);
        if (!hasNet) {
            // Without a network connection the check is skipped entirely, so an open order is not
            // detected on this launch.
            closeProgressDialog();
            Toast.makeText(this, getString(R.string.MainActivity_wangluoyiduankai), Toast.LENGTH_LONG).show();
            return;
        }
        Map<String, String> params = NetUtils.buildParams();
        params.put("category", "1");

        OkHttpClientManager.postAsyn("https://web-s1.passenger-api.example/api/passenger/isAllowPost", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                closeProgressDialog();
                Toast.makeText(ctx, getString(R.string.MainActivity_wangluoyichangchongshi), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                CommonUtils.printLogToConsole("token：" + response);
                closeProgressDialog();
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.has("success") && !json.getBoolean("success")) {
                        // The open order in data is parsed into Order by Gson and handed over with
                        // isFromMainAct set.
                        Order order = new Gson().fromJson(json.getString("data"), Order.class);
                        Intent in = new Intent(ctx, WaitActivity.class);
                        in.putExtra("order", order);
                        in.putExtra("isFromMainAct", true);
                        startActivity(in);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    /**
     * Posts the order after the network and GPS checks; when GPS is off, it offers the settings
     * screen and sends nothing. Parameters are read from the form at this moment, so any change
     * made while the confirm dialog was open is included.
     */
    protected void sendOrder() {
        //检查网络
        boolean hasNet = CommonUtils.checkNet(this);
        if (!hasNet) {
            Toast.makeText(this, getString(R.string.wangluoyiduankaiqingjiancha), Toast.LENGTH_LONG).show();
            return;
        }
        //检查gps
        if (!CommonUtils.checkGPS(ctx)) {
            new AlertDialog.Builder(ctx).setMessage(getString(R.string.weikaiqigps)).setPositiveButton(getString(R.string.qianwangkaiqi), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {//确定执行启动设置功能。
                    CommonUtils.openGpsSetting(ctx);
                }
            }).setNegativeButton(getString(R.string.MainActivity_quxiao), null).show();
            return;
        }
        Map<String, String> params = NetUtils.buildParams();
        if (!isNowOrder) {
            // begin_time is sent only for reservations, formatted from cal with the pattern
            // yyyy-MM-dd HH:mm:ss.
            if (isChosedWaitTime == true) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                params.put("begin_time", sdf.format(cal.getTime()));
            }
        }
        params.put("category", crtCategory.getTag().toString());
        if (selectedAdditionalFee != null) {
            if (selectedAdditionalFee.getId() != -1 && selectedAdditionalFee.getFee() != null && !selectedAdditionalFee.getFee().equals("0")) {
                // For CID "d10003", a "0" is appended to the fee string, so a fee of "5" is sent
                // as "50". Other CIDs send the raw value under both keys.
                if (TextUtils.equals(CustomMyApp.CID, "d10003")) {
                    params.put("additional_fee", selectedAdditionalFee.getFee() + "0");
                    params.put("dispatch_fee", selectedAdditionalFee.getFee() + "0");
                } else {
                    params.put("additional_fee", selectedAdditionalFee.getFee());
                    params.put("dispatch_fee", selectedAdditionalFee.getFee());
                }
            }
        }
        params.put("src_lng", point.longitude + "");
        params.put("src_lat", point.latitude + "");
        params.put("dst_lng", endLocationInfo.getLon() + "");
        params.put("dst_lat", endLocationInfo.getLat() + "");
        params.put("src_desc_text", startPointBtn.getText().toString());
        // dst_desc_text is left out when the end button text is empty.
        if (!"".equals(endPointBtn.getText().toString())) {
            params.put("dst_desc_text", endPointBtn.getText().toString());
        }

        // number_of follows the same per-category flags as numberOf, so category "6" never sends
        // it.
        if (crtCategory.getTag().toString().equals("1")) {
            if ("1".equals(CustomMyApp.configs.getWx_front_enable_number_of_1())) {
                params.put("number_of", number_of + "");
            }
        } else if (crtCategory.getTag().toString().equals("2")) {
            if ("1".equals(CustomMyApp.configs.getWx_front_enable_number_of_2())) {
                params.put("number_of", number_of + "");
            }
        } else if (crtCategory.getTag().toString().equals("3")) {
            if ("1".equals(CustomMyApp.configs.getWx_front_enable_number_of_3())) {
                params.put("number_of", number_of + "");
            }
        } else if (crtCategory.getTag().toString().equals("4")) {
            if ("1".equals(CustomMyApp.configs.getWx_front_enable_number_of_4())) {
                params.put("number_of", number_of + "");
            }
        } else if (crtCategory.getTag().toString().equals("5")) {
            if ("1".equals(CustomMyApp.configs.getWx_front_enable_number_of_5())) {
                params.put("number_of", number_of + "");
            }
        }
        // 货运信息
        if (crtCategory.getTag().equals("5")) {
            params.put("sender", sender_et.getText().toString());
            params.put("recipient", receiver_et.getText().toString());
            params.put("recipient_phone", receiver_phone.getText().toString());
            params.put("remark", goods_mark.getText().toString());
        }
        // The start and end texts are saved before the request is made, so they are stored even if
        // posting fails.
        SPUtils.putString("passenger_fromPosition", startPointBtn.getText().toString());
        SPUtils.putString("passenger_toPosition", endPointBtn.getText().toString());
        OkHttpClientManager.postAsyn("https://web-s1.passenger-api.example/api/passenger/postOrder", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                closeProgressDialog();
                Toast.makeText(ctx, getString(R.string.MainActivity_wangluoyichangchongshi), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                CommonUtils.printLogToConsole("token：" + response);
                closeProgressDialog();
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.has("success")) {
                        if (json.getBoolean("success")) {
                            // On success, the form is reset. When fees are enabled, the fee choice
                            // returns to the first item with the base label. WaitActivity gets the
                            // order together with the pickup coordinates.
                            resetMap();
                            if (CustomMyApp.configs.getOrder_dispatch_fee_enable().equals("1")) {
                                mChangeAdditionalFeePopwindow.changeData(additionalFeeList);
                                selectedAdditionalFee = additionalFeeList.get(0);
                                additionalFeeBtn.setText(feeText);
                            }

                            Order order = new Gson().fromJson(json.getString("data"), Order.class);
                            Intent in = new Intent(ctx, WaitActivity.class);
                            in.putExtra("order", order);
                            in.putExtra("lat", point.latitude);
                            in.putExtra("lon", point.longitude);
                            startActivity(in);

                        } else {
                            String msg = json.getString("message");
                            // This one server message signs the user out; any other failure
                            // message is shown in a dialog.
                            if (TextUtils.equals(msg, "接口非法调用token错误")) {
                                signOut();
                            } else {
                                showDialogFromBase(json.getString("message"), false);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    /**
     * Shows the fee wheel at the bottom and replaces the selection listener each time; a null item
     * leaves everything unchanged.
     */
    protected void selectAdditionalFee() {
        mChangeAdditionalFeePopwindow.showAtLocation(additionalFeeBtn, Gravity.BOTTOM, 0, 0);
        mChangeAdditionalFeePopwindow.setAddresskListener(new ChangeAdditionalFeePopwindow.OnAddressCListener() {
            @Override
            public void onClick(WheelItem item) {
                if (item == null) {
                    return;
                }
                selectedAdditionalFee = item;
                // When the base label contains the R.string.MainActivity_zixuan text, only that
                // part is replaced by the item's string; otherwise the label becomes the item's
                // string.
                if (feeText.contains(getString(R.string.MainActivity_zixuan))) {
                    additionalFeeBtn.setText(feeText.replace(getString(R.string.MainActivity_zixuan), item.toString()));
                } else {
                    additionalFeeBtn.setText(String.valueOf(selectedAdditionalFee) + "");
                }
            }
        });
    }

    /*****************选时间********/
    protected void showChoseTimeDialog(final boolean noGoos) {
        final Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
        final View view = LayoutInflater.from(this).inflate(R.layout.chose_time, null);
        final TimePicker tp = (TimePicker) view.findViewById(R.id.timePicker1);
        tp.setIs24HourView(true);
        // The picker opens on cal's current hour and minute, so it shows the last choice or the
        // default.
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        tp.setCurrentHour(hour);
        tp.setCurrentMinute(minute);
        final Button tdBtn = (Button) view.findViewById(R.id.chose_time_today_btn);
        final Button tmrBtn = (Button) view.findViewById(R.id.chose_time_tomorrow_btn);
        TextView okBtn = (TextView) view.findViewById(R.id.chose_time_ok_btn);
        TextView noBtn = (TextView) view.findViewById(R.id.chose_time_no_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentHour = tp.getCurrentHour();
                int currentMinute = tp.getCurrentMinute();
                cal.set(Calendar.HOUR_OF_DAY, currentHour);
                cal.set(Calendar.MINUTE, currentMinute);
                SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.yuefen) + " HH:mm:ss");
                String dateString = sdf.format(cal.getTime());
                if (noGoos) {
                    waitTimeTv.setText(dateString);
                } else {
                    sender_time.setText(dateString);// 替换货运发件人时间
                }
                isChosedWaitTime = true;
                dialog.dismiss();
            }
        });
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isToday limits the shift to one day, so tapping tomorrow twice adds only one
                // day. The change is made on cal at once, so it stays even if the dialog is then
                // cancelled.
                if (isToday) {
                    return;
                }
                isToday = true;
                cal.set(Calendar.DATE, cal.get(Calendar.DATE) - 1);
                tdBtn.setBackgroundColor(Color.parseColor("#ffffff"));
                tmrBtn.setBackgroundColor(Color.parseColor("#f8f6f7"));
                tdBtn.setTextColor(Color.parseColor("#f58205"));
                tmrBtn.setTextColor(Color.parseColor("#909090"));
            }
        });
        tmrBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isToday) {
                    return;
                }
                isToday = false;
                cal.set(Calendar.DATE, cal.get(Calendar.DATE) + 1);
                tmrBtn.setBackgroundColor(Color.parseColor("#ffffff"));
                tdBtn.setBackgroundColor(Color.parseColor("#f8f6f7"));
                tmrBtn.setTextColor(Color.parseColor("#f58205"));
                tdBtn.setTextColor(Color.parseColor("#909090"));
            }
        });
        // The button colors are set from isToday, because the day choice carries over from the
        // previous dialog.
        if (isToday) {
            tdBtn.setBackgroundColor(Color.parseColor("#ffffff"));
            tmrBtn.setBackgroundColor(Color.parseColor("#f8f6f7"));
            tdBtn.setTextColor(Color.parseColor("#f58205"));
            tmrBtn.setTextColor(Color.parseColor("#909090"));
        } else {
            tmrBtn.setBackgroundColor(Color.parseColor("#ffffff"));
            tdBtn.setBackgroundColor(Color.parseColor("#f8f6f7"));
            tmrBtn.setTextColor(Color.parseColor("#f58205"));
            tdBtn.setTextColor(Color.parseColor("#909090"));
        }
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
    }


    @Override
    public void onStart() {
        super.onStart();
        if (TextUtils.equals(MyApp.MAP, MyApp.A_MAP) || TextUtils.equals(SPUtils.getString(MyApp.UES_MAP), MyApp.A_MAP)) {

        } else if (TextUtils.equals(MyApp.MAP, MyApp.BAIDU_MAP) || TextUtils.equals(SPUtils.getString(MyApp.UES_MAP), MyApp.BAIDU_MAP)) {

        } else {
            googleMapView.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (TextUtils.equals(MyApp.MAP, MyApp.A_MAP) || TextUtils.equals(SPUtils.getString(MyApp.UES_MAP), MyApp.A_MAP)) {
            aMapView.onResume();
        } else if (TextUtils.equals(MyApp.MAP, MyApp.BAIDU_MAP) || TextUtils.equals(SPUtils.getString(MyApp.UES_MAP), MyApp.BAIDU_MAP)) {
            baiduMapView.onResume();
        } else {
            googleMapView.onResume();
        }

        // Each resume starts a new polling thread with the flag set. onPause clears the flag, and
        // the old thread leaves at its next loop check.
        getDriversLocationIsRun = true;
        updateDriversLocation();

        // 注册本地广播
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.ralsaria.tc.passenger.sanhe.service.broadcast");
        intentFilter.addAction("com.ralsaria.tc.passenger.sanhe.service.broadcast.original");
        // The receiver gets locations only while the activity is in front; LocalBroadcastManager
        // does not replay broadcasts sent while it was unregistered.
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, intentFilter);

        // Every resume asks for a fresh location, which also refreshes the start text.
        if (TextUtils.equals(MyApp.MAP, MyApp.A_MAP) || TextUtils.equals(SPUtils.getString(MyApp.UES_MAP), MyApp.A_MAP)) {
            mLocationTask.startSingleLocate();
        } else if (TextUtils.equals(MyApp.MAP, MyApp.BAIDU_MAP) || TextUtils.equals(SPUtils.getString(MyApp.UES_MAP), MyApp.BAIDU_MAP)) {
            mLocationTask.startSingleLocate();
        } else {
            if (googleBound) {
                googleLocationService.requestLocationUpdates();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (TextUtils.equals(MyApp.MAP, MyApp.A_MAP) || TextUtils.equals(SPUtils.getString(MyApp.UES_MAP), MyApp.A_MAP)) {
            aMapView.onPause();
        } else if (TextUtils.equals(MyApp.MAP, MyApp.BAIDU_MAP) || TextUtils.equals(SPUtils.getString(MyApp.UES_MAP), MyApp.BAIDU_MAP)) {
            baiduMapView.onPause();
        } else {
            googleMapView.onPause();
        }
        // Stops the poll: the thread finishes its current sleep and then leaves the loop, and
        // handleData ignores any answer still in flight.
        getDriversLocationIsRun = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (TextUtils.equals(MyApp.MAP, MyApp.A_MAP) || TextUtils.equals(SPUtils.getString(MyApp.UES_MAP), MyApp.A_MAP)) {

        } else if (TextUtils.equals(MyApp.MAP, MyApp.BAIDU_MAP) || TextUtils.equals(SPUtils.getString(MyApp.UES_MAP), MyApp.BAIDU_MAP)) {

        } else {
            googleMapView.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Utils.removeMarkers();
        // AMap teardown also releases the location task and the shared RouteTask listener, so the
        // singleton holds no reference to this activity.
        if (TextUtils.equals(MyApp.MAP, MyApp.A_MAP) || TextUtils.equals(SPUtils.getString(MyApp.UES_MAP), MyApp.A_MAP)) {
            aMapView.onDestroy();
            mLocationTask.onDestroy();
            RouteTask.getInstance(getApplicationContext()).removeRouteCalculateListener(this);
            aMap = null;
            aMapView = null;
            mLocationTask = null;
        } else if (TextUtils.equals(MyApp.MAP, MyApp.BAIDU_MAP) || TextUtils.equals(SPUtils.getString(MyApp.UES_MAP), MyApp.BAIDU_MAP)) {
            baiduMapView.onDestroy();
        } else {
            googleMapView.onDestroy();
            // 释放map资源
            googleMap = null;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (TextUtils.equals(MyApp.MAP, MyApp.A_MAP) || TextUtils.equals(SPUtils.getString(MyApp.UES_MAP), MyApp.A_MAP)) {

        } else if (TextUtils.equals(MyApp.MAP, MyApp.BAIDU_MAP) || TextUtils.equals(SPUtils.getString(MyApp.UES_MAP), MyApp.BAIDU_MAP)) {

        } else {
            googleMapView.onLowMemory();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // An empty nested bundle is stored, so init finds MAPVIEW_BUNDLE_KEY on restore.
        if (outState.getBundle(MAPVIEW_BUNDLE_KEY) == null) {
            outState.putBundle(MAPVIEW_BUNDLE_KEY, new Bundle());
        }
        if (TextUtils.equals(MyApp.MAP, MyApp.A_MAP) || TextUtils.equals(SPUtils.getString(MyApp.UES_MAP), MyApp.A_MAP)) {

        } else if (TextUtils.equals(MyApp.MAP, MyApp.BAIDU_MAP) || TextUtils.equals(SPUtils.getString(MyApp.UES_MAP), MyApp.BAIDU_MAP)) {

        } else {
            googleMapView.onSaveInstanceState(outState);
        }
    }

    /**
     * 处理选择起点、终点后的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A start picked from local results: the camera jumps to the place without animation, and
        // isActivityResult stops the coming settle from geocoding over the chosen name.
        if (requestCode == 101 && resultCode == 201) {
            // 保存出发地位置
            LocationInfo info = (LocationInfo) data.getSerializableExtra("info");
            startLocationInfo = new LocationInfo();
            startLocationInfo.setLat(info.getLat());
            startLocationInfo.setLon(info.getLon());
            startLocationInfo.setName(info.getName());
            startLocationInfo.setAddress(info.getAddress());


            // 设置起始位置
            startPointBtn.setText(startLocationInfo.getName());
            if (TextUtils.equals(MyApp.MAP, MyApp.A_MAP) || TextUtils.equals(SPUtils.getString(MyApp.UES_MAP), MyApp.A_MAP)) {
                CameraUpdate update = CameraUpdateFactory.newCameraPosition(
                        new CameraPosition(new LatLng(info.getLat(), info.getLon()), zoom, 0, 0));
                aMap.moveCamera(update);
                isActivityResult = true;
            } else if (TextUtils.equals(MyApp.MAP, MyApp.BAIDU_MAP) || TextUtils.equals(SPUtils.getString(MyApp.UES_MAP), MyApp.BAIDU_MAP)) {

            } else {
                com.google.android.gms.maps.CameraUpdate update = com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(
                        new com.google.android.gms.maps.model.CameraPosition(new com.google.android.gms.maps.model.LatLng(info.getLat(), info.getLon()),
                                zoom, 0, 0));
                googleMap.moveCamera(update);
                isActivityResult = true;
            }
        } else if (requestCode == 102 && resultCode == 202) {
            // 保存目的地位置并规划路线
            LocationInfo info = (LocationInfo) data.getSerializableExtra("info");
            endLocationInfo = new LocationInfo();
            endLocationInfo.setLat(info.getLat());
            endLocationInfo.setLon(info.getLon());
            endLocationInfo.setName(info.getName());
            endLocationInfo.setAddress(info.getAddress());
            endPointBtn.setText(info.getName());

            if (TextUtils.equals(MyApp.MAP, MyApp.A_MAP) || TextUtils.equals(SPUtils.getString(MyApp.UES_MAP), MyApp.A_MAP)) {
                // The route is built from startLocationInfo, set by the nearest POI or the picker.
                // Without one (no place nearby, or no reverse geocoding) it starts at point, where
                // the drawn route and the order start too.
                PositionEntity startPoint = startLocationInfo == null ? new PositionEntity(point.latitude, point.longitude, "", "")
                        : new PositionEntity(startLocationInfo.getLat(), startLocationInfo.getLon(), "", "");

                PositionEntity endPoint = new PositionEntity(endLocationInfo.getLat(),
                        endLocationInfo.getLon(), "", "");
                // RouteTask answers asynchronously in onRouteCalculate, which draws the route
                // through showRoute.
                RouteTask.getInstance(getApplicationContext()).search(startPoint, endPoint);
            } else {
                googleRoute(startLocationInfo == null ? point : new com.google.android.gms.maps.model.LatLng(startLocationInfo.getLat(), startLocationInfo.getLon()),
                        new com.google.android.gms.maps.model.LatLng(endLocationInfo.getLat(), endLocationInfo.getLon()));
            }
        } else if (requestCode == 101 && resultCode == 301) {
            // Google picker results carry only a place id. googlePoiForPlaceId fetches the
            // coordinates, name and address before the start or end is set.
            CommonUtils.printLogToConsole("google Web Api 起点");
            logger.info("google Web Api 起点");
            LocationInfo info = (LocationInfo) data.getSerializableExtra("info");
            googlePoiForPlaceId(info.getPlaceId(), START_POI);
        } else if (requestCode == 102 && resultCode == 302) {
            CommonUtils.printLogToConsole("google Web Api 终点");
            logger.info("google Web Api 终点");
            LocationInfo info = (LocationInfo) data.getSerializableExtra("info");
            googlePoiForPlaceId(info.getPlaceId(), END_POI);
        }
    }

    /**
     * 获取当前位置附近的Google POI
     */
    protected void googlePoiNearby() {
        googleMap.setOnMapClickListener(null);// 注销地图点击事件

        List<com.google.android.libraries.places.api.model.Place.Field> placeFields = Arrays.asList(com.google.android.libraries.places.api.model.Place.Field.NAME, com.google.android.libraries.places.api.model.Place.Field.ID, com.google.android.libraries.places.api.model.Place.Field.ADDRESS, com.google.android.libraries.places.api.model.Place.Field.LAT_LNG);
        FindCurrentPlaceRequest currentPlaceRequest = FindCurrentPlaceRequest.newInstance(placeFields);
        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Task<FindCurrentPlaceResponse> placeResult = placesClient.findCurrentPlace(currentPlaceRequest);
            placeResult.addOnCompleteListener(new OnCompleteListener<FindCurrentPlaceResponse>() {
                @Override
                public void onComplete(@NonNull Task<FindCurrentPlaceResponse> task) {
                    if (task.isSuccessful()) {
                        FindCurrentPlaceResponse likelyPlaces = task.getResult();
                        if (googlePoiItems != null) {
                            googlePoiItems.clear();
                        }
                        for (PlaceLikelihood placeLikelihood : likelyPlaces.getPlaceLikelihoods()) {
                            // The list is cleared and refilled in place, so the next start or end
                            // tap sends the newest places.
                            googlePoiItems.add(placeLikelihood.getPlace());
                        }
                    } else {
                        Exception exception = task.getException();
                        if (exception instanceof ApiException) {
                            ApiException apiException = (ApiException) exception;
                            Log.e(TAG, "googleSearchNearby Place not found: " + apiException.getMessage());
                        }
                    }
                }
            });

        } else {
            Log.e(TAG, "getLocationPermission()");
        }
    }

    /**
     * Looks up one place by id. A start result becomes startLocationInfo and moves the camera; an
     * end result becomes endLocationInfo and starts a route. A null id only shows a toast.
     */
    private void googlePoiForPlaceId(String placeId, final String type) {
        List<com.google.android.libraries.places.api.model.Place.Field> fields = Arrays.asList(com.google.android.libraries.places.api.model.Place.Field.ID, com.google.android.libraries.places.api.model.Place.Field.NAME, com.google.android.libraries.places.api.model.Place.Field.ADDRESS, com.google.android.libraries.places.api.model.Place.Field.LAT_LNG);

        if (placeId == null) {
            Toast.makeText(getApplicationContext(), "请更换一个地址", Toast.LENGTH_LONG).show();
        } else {
            FetchPlaceRequest placeRequest = FetchPlaceRequest.newInstance(placeId, fields);
            placesClient.fetchPlace(placeRequest).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
                @Override
                public void onSuccess(FetchPlaceResponse fetchPlaceResponse) {
                    CommonUtils.printLogToConsole("googlePoiForPlaceId");
                    logger.info("googlePoiForPlaceId");
                    Place place = fetchPlaceResponse.getPlace();
                    if (START_POI.equals(type)) {
                        startLocationInfo = new LocationInfo();
                        startLocationInfo.setLat(place.getLatLng().latitude);
                        startLocationInfo.setLon(place.getLatLng().longitude);
                        startLocationInfo.setName(place.getName());
                        startLocationInfo.setAddress(place.getAddress());
                        startPointBtn.setText(startLocationInfo.getName());
                        com.google.android.gms.maps.CameraUpdate update = com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(
                                new com.google.android.gms.maps.model.CameraPosition(new com.google.android.gms.maps.model.LatLng(place.getLatLng().latitude, place.getLatLng().longitude),
                                        zoom, 0, 0));
                        googleMap.moveCamera(update);

                    } else if (END_POI.equals(type)) {
                        endLocationInfo = new LocationInfo();
                        endLocationInfo.setLat(place.getLatLng().latitude);
                        endLocationInfo.setLon(place.getLatLng().longitude);
                        endLocationInfo.setName(place.getName());
                        endLocationInfo.setAddress(place.getAddress());
                        endPointBtn.setText(endLocationInfo.getName());

                        // An end chosen before any start is known only updates the text, and no
                        // route is requested.
                        if (startLocationInfo == null || endLocationInfo == null) {
                            return;
                        }
                        com.google.android.gms.maps.model.LatLng startPoint = new com.google.android.gms.maps.model.LatLng(startLocationInfo.getLat(), startLocationInfo.getLon());
                        com.google.android.gms.maps.model.LatLng endPoint = new com.google.android.gms.maps.model.LatLng(endLocationInfo.getLat(), endLocationInfo.getLon());
                        googleRoute(startPoint, endPoint);
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    if (e instanceof ApiException) {
                        CommonUtils.printLogToConsole("Place not found: " + e.getMessage());
                        logger.info("Place not found: " + e.getMessage());
                        Log.e(TAG, "Place not found: " + e.getMessage());
                    }
                }
            });
        }
    }

    private void googleRoute(com.google.android.gms.maps.model.LatLng start, com.google.android.gms.maps.model.LatLng end) {// 规划路线
        // Builds a Directions request from the web API key, the origin and destination as lat,lng
        // pairs, the app language code and driving mode.
        String MAPS_API_KEY = getString(R.string.google_webapi_key);
        String LANGUAGE_COUNTRY = MyApp.getLauguageCountry();

        StringBuilder url = new StringBuilder("https://maps-proxy.example/maps/api/directions/json");
        url.append("?");
        url.append("key=").append(MAPS_API_KEY).append("&");
        url.append("origin=").append(start.latitude).append(",").append(start.longitude).append("&");
        url.append("destination=").append(end.latitude).append(",").append(end.longitude).append("&");
        url.append("language=").append(LANGUAGE_COUNTRY).append("&");
        url.append("mode=").append("driving");
        // 日志中不输出key
        CommonUtils.printLogToConsole("google Route url = " + url.toString().replace("key=" + MAPS_API_KEY, "key=***"));

        OkHttpClientManager.getAsyn(url.toString(), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                CommonUtils.printLogToConsole("requestRoute：" + response);

                try {
                    JSONObject json = new JSONObject(response);
                    // Any status other than "OK", or a missing status, ends here with no route and
                    // no message.
                    if (!json.has("status") || !"OK".equals(json.getString("status"))) {
                        return;
                    }

                    // Gson maps the routes array onto RouteEntity.RoutesBean, so only the fields
                    // that class declares are kept.
                    String content = json.getString("routes");
                    List<RouteEntity.RoutesBean> googleRoutesList = new Gson().fromJson(content, new TypeToken<List<RouteEntity.RoutesBean>>() {
                    }.getType());
                    googleShowRoute(googleRoutesList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Decodes the first route's overview polyline into LatLng points with PolyUtil, enters route
     * mode, clears the Google map and draws the overlay between the stored start and end.
     */
    private void googleShowRoute(List<RouteEntity.RoutesBean> googleRoutesList) {
        CommonUtils.printLogToConsole("google Web Api 路线规划");
        logger.info("google Web Api 路线规划");
        mIsRouteSuccess = true;
        List<com.google.android.gms.maps.model.LatLng> decodeList = PolyUtil.decode(googleRoutesList.get(0).getOverview_polyline().getPoints());

        getDriversLocationIsRun = false;
        centerView.setVisibility(View.GONE);
        centerViewPop.setVisibility(View.GONE);
        centerChildView.setVisibility(View.GONE);
        reChoseBtn.setVisibility(View.VISIBLE);
        locationIv.setVisibility(View.GONE);
        isRoutZoom = true;

        googleMap.clear();
        if (startLocationInfo == null || endLocationInfo == null) {
            return;
        }

        com.google.android.gms.maps.model.LatLng startLatLng = new com.google.android.gms.maps.model.LatLng(startLocationInfo.getLat(), startLocationInfo.getLon());
        com.google.android.gms.maps.model.LatLng endLatLng = new com.google.android.gms.maps.model.LatLng(endLocationInfo.getLat(), endLocationInfo.getLon());
        drivingRouteOverlay = new DrivingRouteOverlay(MainActivity.this, googleMap, decodeList, startLatLng, endLatLng, null);
        drivingRouteOverlay.setNodeIconVisibility(false);
        drivingRouteOverlay.setIsColorfulline(true);
        drivingRouteOverlay.removeFromMap();
        drivingRouteOverlay.addToMap();
        drivingRouteOverlay.zoomToSpan();
    }

    /*************************************************
     * *********************附近司机********************************
     ******************/
    boolean isFirstPoll = true; // 首次轮询前先等待2秒

    /**
     * Polls on a new thread while getDriversLocationIsRun is true. Each round starts a request and
     * then sleeps 10000 ms, so a request goes out about every ten seconds.
     */
    private void updateDriversLocation() {
        new Thread(() -> {
            while (getDriversLocationIsRun) {
                // isFirstPoll is never reset, so the 2000 ms head start happens only on the first poll of
                // this activity instance.
                if (isFirstPoll) {
                    isFirstPoll = false;
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                getDriversLocation();
                try {
                    Thread.sleep(updateDriversLocationDelayTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获取起点附近的司机位置
     */
    private void getDriversLocation() {
        // No request is made until a start location is known; the loop keeps running and tries
        // again on the next round.
        if (startLocationInfo == null) {
            return;
        }

        Map<String, String> params = NetUtils.buildParams();
        // Drivers are searched around startLocationInfo, which can differ from point when a POI or
        // a picked place is the start.
        params.put("longitude", startLocationInfo.getLon() + "");
        params.put("latitude", startLocationInfo.getLat() + "");

        OkHttpClientManager.postAsyn("https://web-s1.passenger-api.example/api/passenger/nearbyDrivers", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                CommonUtils.printLogToConsole("获取周围司机：" + response);

                closeProgressDialog();
                try {
                    JSONObject json = new JSONObject(response);
                    boolean isSuccess = json.has("success") && json.getBoolean("success");
                    if (isSuccess) {
                        List<DriversLocation> drivers = new Gson().fromJson(json.getString("data"), new TypeToken<List<DriversLocation>>() {
                        }.getType());
                        handleData(drivers);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    protected void handleData(List<DriversLocation> data) {
        // Answers that arrive after polling stopped are ignored, so a late response cannot put
        // cars back on a route view.
        if (!getDriversLocationIsRun) { // 如果是结束状态，不加载司机位置了。
            return;
        }

        if (TextUtils.equals(MyApp.MAP, MyApp.A_MAP) || TextUtils.equals(SPUtils.getString(MyApp.UES_MAP), MyApp.A_MAP)) {
            // Both map branches work the same way. They remove the previous cars, set the count
            // text to the list size (three drivers give "3"), then add one flat, center-anchored
            // car marker per driver, rotated by its angle.
            for (com.amap.api.maps.model.Marker marker : aMarker) {
                marker.remove();
            }
            aMarker.clear();
            com.amap.api.maps.model.BitmapDescriptor icon = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.icon_car);
            carCountTv.setText(data.size() + "");
            for (DriversLocation driver : data) {
                com.amap.api.maps.model.MarkerOptions options = new com.amap.api.maps.model.MarkerOptions();
                options.setFlat(true);
                options.anchor(0.5f, 0.5f);
                options.icon(icon);
                options.rotateAngle(driver.getAngle());
                options.position(new com.amap.api.maps.model.LatLng(driver.getLat(), driver.getLng()));
                com.amap.api.maps.model.Marker carMarker = aMap.addMarker(options);
                aMarker.add(carMarker);
            }
        } else if (TextUtils.equals(MyApp.MAP, MyApp.BAIDU_MAP) || TextUtils.equals(SPUtils.getString(MyApp.UES_MAP), MyApp.BAIDU_MAP)) {

        } else {
            for (Marker marker : googleMarker) {
                marker.remove();
            }
            googleMarker.clear();
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_car);
            carCountTv.setText(data.size() + "");
            for (DriversLocation driver : data) {
                MarkerOptions options = new MarkerOptions();
                options.flat(true);
                options.anchor(0.5f, 0.5f);
                options.icon(icon);
                options.rotation(driver.getAngle());
                options.position(new com.google.android.gms.maps.model.LatLng(driver.getLat(), driver.getLng()));
                Marker carMarker = googleMap.addMarker(options);
                googleMarker.add(carMarker);
            }

        }
    }

    private class DrawerLayoutStateListener extends DrawerLayout.SimpleDrawerListener {

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            showView = drawerView;
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            // Only the left menu updates the flag that the center button reads.
            if (drawerView == act_main_rl_leftMenu) {
                isDirection_left = true;
            }
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            if (drawerView == act_main_rl_leftMenu) {
                isDirection_left = false;
            }
        }
    }

    //按两次返回键退出
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), getString(R.string.tuichuchengxu), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 接收逆地理编码服务返回的地址
     */
    private class AddressResultReceiver extends ResultReceiver {

        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // 结果码为0时读取地址
            if (resultCode == 0) {
                RgeoEntity.ResultsBean result = (RgeoEntity.ResultsBean) resultData.getSerializable("com.ralsaria.tc.passenger.sanhe.ADDRESS");
                String add = result.getFormatted_address();
                CommonUtils.printLogToConsole("google rgeo地址 = " + add);
                CommonUtils.printLogToConsole("google rgeo坐标 = " + result.getGeometry().getLocation().getLat() + "," + result.getGeometry().getLocation().getLng());
                if (add != null) {
                    entity.address = add;
                    startPointBtn.setText(add);
                    startLocationInfo = new LocationInfo();
                    startLocationInfo.setLat(result.getGeometry().getLocation().getLat());
                    startLocationInfo.setLon(result.getGeometry().getLocation().getLng());
                    startLocationInfo.setName(add);
                    startLocationInfo.setAddress(add);
                }
                googlePoiNearby();
            }
        }
    }

}
