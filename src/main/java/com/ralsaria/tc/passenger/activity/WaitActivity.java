/*
 * Shows a passenger's current trip on one map (AMap, Google Maps, or none when the Baidu setting
 * is chosen), with the driver's details, payment, cancellation and a rating form. The map is
 * chosen from MyApp.MAP or the saved UES_MAP preference, and every lifecycle method repeats that
 * check to forward calls to the same map view. The "type" extra, read by handlerOrder in onCreate
 * and again in onNewIntent, sets the trip stage. For a driver who has taken the order, a Timer
 * polls the driver's position; each tick asks for a driving route, and the route listener redraws
 * the map according to drawPathModel. The shared state is order, drawPathModel, the latest device
 * and driver positions and the first-run flags. No route is drawn until a device fix has reached
 * ACurrentLocation or googleCurrentLocation.
 */
package com.ralsaria.tc.passenger.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.PolyUtil;
import com.ralsaria.tc.passenger.CustomMyApp;
import com.ralsaria.tc.passenger.MyApp;
import com.ralsaria.tc.passenger.R;
import com.ralsaria.tc.passenger.entity.Order;
import com.ralsaria.tc.passenger.entity.PaymentInfo;
import com.ralsaria.tc.passenger.entity.RouteEntity;
import com.ralsaria.tc.passenger.service.GoogleLocationService;
import com.ralsaria.tc.passenger.utils.CommonUtils;
import com.ralsaria.tc.passenger.utils.NetUtils;
import com.ralsaria.tc.passenger.utils.OkHttpClientManager;
import com.ralsaria.tc.passenger.utils.PermissionUtil;
import com.ralsaria.tc.passenger.utils.SPUtils;
import com.ralsaria.tc.passenger.wxapi.WXEntryActivity;
import com.ralsaria.tc.view.MarqueeTextView;
import com.ralsaria.tc.view.wheel.view.CustomDialog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ctx, showProgressDialog, closeProgressDialog and showDialogFromBase are not declared here and
 * are inherited.
 */
public class WaitActivity extends BaseActivity {

	/**
	 * Values of the "intentType" extra read in onNewIntent; only INTENT_TYPE_ABOUT_ORDER makes it
	 * reload the trip stage.
	 */
	public static final int INTENT_TYPE_ABOUT_ORDER = 1;
	public static final int INTENT_TYPE_ABOUT_PAYMENT = 2;

	private TextView cancleBtn;

	private LinearLayout driverInfoLayout = null;
	private TextView driverNameTv = null;
	private TextView carNoTv = null;
	private TextView companyNameTv = null;
	private TextView orderConut = null;
	private TextView titleTv = null;
	private RatingBar smallRb = null;
	private ImageView telPhoneIv = null;

	private LinearLayout evaluateLayout = null;
	private RatingBar bigRb = null;
	private Button submitEvaluateBtn = null;

	private ImageView complateBtn = null;

	private LinearLayout paymentLayout = null;
	private TextView priceTv = null;
	private Button paymentBtn = null;

	private ImageView closeBtn = null;

	private int crtPayType = 1;// 当前支付方式1、微信;2、现金
	/**
	 * Set from the "weixinInvoke" entry in handlerPayInfo and read field by field in WXPay.
	 */
	private JSONObject paymentInfoJsonObj = null;

	private LinearLayout complaintCallLayout = null;

	/**
	 * Set to true together with walletUrl when the pay info has an "icbcPayUrl" key, and passed to
	 * the payment dialog in the click listener.
	 */
	private boolean hasWallet = false;

	/**
	 * Built while the activity is constructed on the main thread, so Runnables posted from Timer
	 * threads run their camera changes on the UI thread.
	 */
	Handler mainHandler = new Handler();
	/**
	 * One listener serves every clickable view and tells them apart by object identity, so a view
	 * wired up in init also needs its own branch here.
	 */
	private View.OnClickListener onBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == cancleBtn) {
				showCancleDialog();
			} else if (v == complateBtn) {
				complateOrder();
			} else if (v == complaintCallLayout) {
				// The complaint screen receives the whole current order, which is Serializable
				// because it also travels as an intent extra.
				Intent intent = new Intent(ctx, ComplateActivity.class);
				intent.putExtra("order", order);
				startActivity(intent);
			} else if (v == closeBtn) {
				finish();
			} else if (v == submitEvaluateBtn) {
				submitEvaluate();
			} else if (v == telPhoneIv) {
				// With the CALL_PHONE permission this dials at once without a confirmation screen;
				// without it the dialer opens.
				Intent intent = PermissionUtil.callIntent(ctx,
						"tel:" + order.getDriver_phone());
				startActivity(intent);
			} else if (v == paymentBtn) {
				// The dialog receives hasWallet; WalletClick opens walletUrl in a web page, and
				// WXClick starts the WeChat payment through WXPay. Each choice dismisses the
				// dialog.
				final CustomDialog dialog = new CustomDialog(WaitActivity.this);
				dialog.setWallet(hasWallet);
				dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
					@Override
					public void WalletClick() {
						Intent intent = new Intent(ctx,
								WebViewActivity.class);
						intent.putExtra("url", walletUrl);
						intent.putExtra("title", "支付");
						startActivity(intent);
						dialog.dismiss();
					}

					@Override
					public void WXClick() {
						WXPay();
						dialog.dismiss();
					}

					@Override
					public void close() {
						dialog.dismiss();
					}
				}).show();
			}
		}
	};

	private Order order;
	private String walletUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_wait);
		init();
		if (TextUtils.equals(MyApp.MAP, MyApp.A_MAP)
				|| TextUtils.equals(SPUtils.getString(MyApp.UES_MAP),
				MyApp.A_MAP)) {
			initAMap(savedInstanceState);
			ABitmapDescriptor = com.amap.api.maps.model.BitmapDescriptorFactory
					.fromResource(R.mipmap.icon_car);
			AendBitmapDescriptor = com.amap.api.maps.model.BitmapDescriptorFactory
					.fromResource(R.mipmap.amap_end);
		} else if (TextUtils.equals(MyApp.MAP, MyApp.BAIDU_MAP)
				|| TextUtils.equals(SPUtils.getString(MyApp.UES_MAP),
				MyApp.BAIDU_MAP)) {
		} else {
			initGoogleMap(savedInstanceState);
			carBitmapDescriptor = com.google.android.gms.maps.model.BitmapDescriptorFactory
					.fromResource(R.mipmap.icon_car);
			endBitmapDescriptor = com.google.android.gms.maps.model.BitmapDescriptorFactory
					.fromResource(R.mipmap.amap_end);
		}

		// This is the first read of the order. handlerOrder reads it again for types 201, 203 and
		// 204, and type 207 replaces it with the one parsed from the pay info.
		order = (Order) getIntent().getSerializableExtra("order");

		boolean isFromMainAct = getIntent().getBooleanExtra("isFromMainAct",
				false);

		if (isFromMainAct) {
			handlerOrder_fromMainAct();
		} else {
			handlerOrder();
		}
		// Hidden whichever path ran, so complateOrder can only be reached if other code shows the
		// button again.
		complateBtn.setVisibility(View.GONE);

	}

	/**
	 * Shows payment from the order extra alone, with the cost in the button text. A cost of 0
	 * disables the button, turns it grey and hides the whole payment area, so a free trip shows
	 * only the driver panel.
	 */
	private void handlerOrder_fromMainAct() {
		if (order == null)
			return;

		priceTv.setText(order.getCost_price() + "");
		paymentBtn.setText(getString(R.string.querenzhifu) + order.getCost_price() + getString(R.string.yuan));

		complateBtn.setVisibility(View.GONE);
		paymentLayout.setVisibility(View.VISIBLE);

		if (order.getCost_price() == 0) {
			paymentBtn.setEnabled(false);
			paymentBtn.setBackgroundColor(Color.parseColor("#999999"));
			paymentLayout.setVisibility(View.GONE);
			paymentBtn.setVisibility(View.GONE);
		} else {
			paymentBtn.setEnabled(true);
			paymentBtn.setBackgroundColor(Color.parseColor("#f58205"));
			paymentLayout.setVisibility(View.VISIBLE);
			paymentBtn.setVisibility(View.VISIBLE);
		}

		showDriverInfo();
	}

	/**
	 * Stores "type" in the field that onResume also switches on; a missing extra gives 0 and
	 * leaves the screen unchanged. 201 shows the driver and starts polling. 202 and 205 stop the
	 * AMap poll and show the cancelled dialog. 203 hides cancel and draws the destination route.
	 * 204 swaps in idle timers, so polling stops, and shows the rating form. 207 builds the
	 * payment view from the "payInfo" extra. Other values do nothing.
	 */
	private void handlerOrder() {
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);

		if (type == 0)
			return;

		switch (type) {
			case 201:
				titleTv.setText(getString(R.string.sijiyijiedan));
				order = (Order) getIntent().getSerializableExtra("order");
				showDriverInfo();
				showDriverToMe();
				break;

			case 202:
				showDriverTimerAmap.cancel();
				showOrderBeingCancleDialog();
				break;

			case 203:
				titleTv.setText(getString(R.string.chengkeyishangche));
				cancleBtn.setVisibility(View.GONE);
				order = (Order) getIntent().getSerializableExtra("order");
				// Set before drawing, so any route result that arrives from now on is drawn in the
				// destination style.
				drawPathModel = ME_TO_DST;
				drawMeToDST();
				break;

			case 204:
				titleTv.setText(getString(R.string.dingdanyiwancheng));
				order = (Order) getIntent().getSerializableExtra("order");
				drawPathModel = DRIVER_TO_ME;
				if (TextUtils.equals(MyApp.MAP, MyApp.A_MAP)
						|| TextUtils.equals(SPUtils.getString(MyApp.UES_MAP),
						MyApp.A_MAP)) {
					// Cancelling ends the poll. The replacement Timer holds no task, so later
					// cancel calls in onResume and onDestroy still have an object to act on.
					showDriverTimerAmap.cancel();
					showDriverTimerAmap = new Timer();
				} else if (TextUtils.equals(MyApp.MAP, MyApp.BAIDU_MAP)
						|| TextUtils.equals(SPUtils.getString(MyApp.UES_MAP),
						MyApp.BAIDU_MAP)) {
				} else {
					showDriverTimerGoogle.cancel();
					showDriverTimerGoogle = new Timer();
				}
				cancleBtn.setVisibility(View.GONE);
				paymentLayout.setVisibility(View.GONE);
				evaluateLayout.setVisibility(View.VISIBLE);
				break;

			case 205:
				showDriverTimerAmap.cancel();
				showOrderBeingCancleDialog();
				break;

			case 207:
				titleTv.setText(getString(R.string.dingdandaizhifu));
				viewGary.setVisibility(View.VISIBLE);
				handlerPayInfo(intent.getStringExtra("payInfo"));

				break;

			default:
				break;
		}
	}

	/**
	 * Expects a JSON object whose "weixinInvoke" and "order" values are themselves JSON text; the
	 * order's "columns" text is parsed by Gson into Order and replaces the current order. Any
	 * exception is only printed and stops at that step. For example, a missing "weixinInvoke"
	 * leaves hasWallet, the order and every payment view unchanged.
	 */
	private void handlerPayInfo(String payInfo) {
		try {
			JSONObject json = new JSONObject(payInfo);
			paymentInfoJsonObj = new JSONObject(json.getString("weixinInvoke"));
			if (json.has("icbcPayUrl")){
				hasWallet = true;
				walletUrl = json.getString("icbcPayUrl");
			}

			// This local shadows the field, which is why the field is written as this.order below.
			JSONObject order = new JSONObject(json.getString("order"));

			String os = order.getString("columns");
			Gson gson = new Gson();
			this.order = gson.fromJson(os, Order.class);


			priceTv.setText(this.order.getCost_price() + "");
			paymentBtn.setText(getString(R.string.querenzhifu) + this.order.getCost_price() + getString(R.string.yuan));

			complateBtn.setVisibility(View.GONE);
			paymentLayout.setVisibility(View.VISIBLE);
			paymentBtn.setVisibility(View.VISIBLE);

			// Unlike the path from the main screen, a zero cost here keeps the pay button visible,
			// but disabled and grey.
			if (this.order.getCost_price() == 0) {
				paymentBtn.setEnabled(false);
				paymentBtn.setBackgroundColor(Color.parseColor("#999999"));
			} else {
				paymentBtn.setEnabled(true);
				paymentBtn.setBackgroundColor(Color.parseColor("#f58205"));
			}

			showDriverInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs an order with a non-empty driver name; otherwise the driver panel stays hidden, for
	 * example while no driver has taken the order. The third text view shows the driver's phone,
	 * and the order count gets the 单 suffix.
	 */
	private void showDriverInfo() {
		if (order == null)
			return;

		String driverTrueName = order.getDriver_true_name();
		if (driverTrueName == null || driverTrueName.equals(""))
			return;

		titleTv.setText(getString(R.string.sijijiedan));
		driverNameTv.setText(driverTrueName);
		carNoTv.setText(order.getCar_license_no());
		companyNameTv.setText(order.getDriver_phone());
		orderConut.setText(order.getDriver_all_total() + "单");

		driverInfoLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Creates the receiver that onResume registers, which is why it exists only in the Google
	 * branch, and forwards onCreate to the MapView. The rest happens in the asynchronous ready
	 * callback: keep the map, move the camera to the "lat"/"lon" extras, track the device position
	 * into googleCurrentLocation, then bind the location service.
	 */
	private void initGoogleMap(Bundle savedInstanceState) {
		myReceiver = new MyReceiver();

		google_MapView = (com.google.android.gms.maps.MapView) findViewById(R.id.google_map);
		google_MapView.setVisibility(View.VISIBLE);

		google_MapView.onCreate(savedInstanceState);
		if (mGoogleMap == null) {
			google_MapView.getMapAsync(new OnMapReadyCallback() {
				@Override
				public void onMapReady(GoogleMap googleMap) {
					mGoogleMap = googleMap;

					mGoogleMap
							.setOnMapLoadedCallback(new com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback() {
						@Override
						public void onMapLoaded() {
							// googleLocationService is a static field set in onServiceConnected,
							// which follows the bind issued at the end of this callback and asks
							// for updates itself when it comes after the map has loaded.
							if (googleBound) googleLocationService.requestLocationUpdates();
						}
					});

					// A zero in either extra, as with a missing extra, skips the first camera
					// move.
					final double lat = getIntent().getDoubleExtra("lat", 0);
					final double lng = getIntent().getDoubleExtra("lon", 0);
					if(lat!=0&&lng!=0) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng(lat , lng), 16);
								mGoogleMap.animateCamera(cameraUpdate);
							}
						});
					}
					// Until this fires with a real fix, googleCurrentLocation stays null, and
					// every Google poll tick returns without drawing.
					mGoogleMap.setOnMyLocationChangeListener(new com.google.android.gms.maps.GoogleMap.OnMyLocationChangeListener() {
						@Override
						public void onMyLocationChange(Location location) {
							if (location != null) {
								googleCurrentLocation = new com.google.android.gms.maps.model.LatLng(location.getLatitude(), location.getLongitude());
							} else {
								Log.e("googlemap", "定位失败");
							}
						}
					});
					// setUpMap turns on the my-location layer that drives the listener above.
					setUpMap();
					// BIND_AUTO_CREATE creates the service if needed. onServiceConnected then
					// stores it in the static field and asks it for location updates.
					bindService(new Intent(WaitActivity.this,
									GoogleLocationService.class), mGoogleServiceConnection,
							Context.BIND_AUTO_CREATE);
				}
			});
		}

	}

	/**
	 * The zoom of 16 is applied before a maximum zoom preference of 14. googleShowRoute raises
	 * that preference to 16 when it draws a route.
	 */
	private void setUpMap() {
		mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
		mGoogleMap.setMyLocationEnabled(true);
		mGoogleMap.moveCamera(CameraUpdateFactory.zoomTo(16));
		mGoogleMap.setMaxZoomPreference(14f);
	}

	/**
	 * The two values of drawPathModel. The poll tasks and both route renderers compare them with
	 * equals.
	 */
	static final String DRIVER_TO_ME = "DRIVER_TO_ME";
	static final String ME_TO_DST = "ME_TO_DST";

	/**
	 * Turns on the location layer that feeds the listeners set in initAMap. The camera starts at
	 * zoom 16, which is also the zoom cap, and the custom dot icon replaces the default one.
	 */
	private void setUpAMap() {
		myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationType(5);// 连续定位，定位点依照设备方向旋转
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.getUiSettings().setScaleControlsEnabled(false);// 不显示比例尺
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.moveCamera(com.amap.api.maps.CameraUpdateFactory.zoomTo(16));
		aMap.setMaxZoomLevel(16f);
		// 设置圆形的边框颜色、背景颜色、边框粗细,自定义定位蓝点图标
		myLocationStyle
				.myLocationIcon(com.amap.api.maps.model.BitmapDescriptorFactory
						.fromResource(R.mipmap.icon_u_location));
		myLocationStyle.strokeColor(Color.TRANSPARENT);// 设置圆形的边框颜色
		myLocationStyle.strokeWidth(0);// 设置圆形的边框粗细
		myLocationStyle.radiusFillColor(Color.TRANSPARENT);// 设置圆形的填充颜色
		aMap.setMyLocationStyle(myLocationStyle);
	}

	/**
	 * aMap is fetched only when it is still null. The location listener is set before the map
	 * loads and set again once it has. Both versions write ACurrentLocation, which the AMap poll
	 * waits for. On load, the camera moves to the "lat"/"lon" extras when both are non-zero.
	 */
	private void initAMap(Bundle savedInstanceState) {
		aMapView = (MapView) findViewById(R.id.a_map);
		aMapView.setVisibility(View.VISIBLE);

		// 必须要写 aMapView.onCreate(savedInstanceState);
		aMapView.onCreate(savedInstanceState);
		// 初始化地图控制器对象
		if (aMap == null) {
			aMap = aMapView.getMap();
			// 设置自定义定位蓝点
			setUpAMap();
		}
		aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
			@Override
			public void onMyLocationChange(Location location) {
				if (location != null) {
					WaitActivity.this.ACurrentLocation = new LatLng(
							location.getLatitude(), location.getLongitude());
				} else {
					Log.e("amap", "定位失败");
				}
			}
		});
		aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
			@Override
			public void onMapLoaded() {
				final double lat = getIntent().getDoubleExtra("lat", 0);
				final double lng = getIntent().getDoubleExtra("lon", 0);
				if(lat!=0&&lng!=0) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							com.amap.api.maps.CameraUpdate cameraUpdate = com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(lat,lng),16);
							aMap.animateCamera(cameraUpdate);
						}
					});
				}
				aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
					@Override
					public void onMyLocationChange(Location location) {
						if (location != null) {
							WaitActivity.this.ACurrentLocation = new LatLng(location.getLatitude(), location.getLongitude());
						} else {
							Log.e("amap", "定位失败");
						}
					}
				});
			}
		});
	}

	boolean isFirstLocation = true;
	/**
	 * Each Timer runs its tasks on its own background thread. onResume cancels and replaces both,
	 * and onDestroy cancels both.
	 */
	Timer showDriverTimerAmap = new Timer();
	Timer showDriverTimerGoogle = new Timer();
	/**
	 * The latest device positions from the map listeners. They are null until the first fix, and
	 * the poll tasks and route drawing skip while they are null.
	 */
	LatLng ACurrentLocation = null;
	com.google.android.gms.maps.model.LatLng googleCurrentLocation = null;
	/**
	 * The last "data" object from the driver location request, written on the Timer thread. Both
	 * route renderers read its lat, lng and angle for the car marker.
	 */
	JSONObject currentOrderDriverLocation = null;
	/**
	 * When true, the next drawing in that mode also frames the camera. showDriverToMe sets both
	 * back to true.
	 */
	boolean isFristRunDriverToMe = true;
	boolean isFristRunMeToDst = true;

	/**
	 * Finds every view the activity uses, so it must run before any handler method. All clickable
	 * views share onBtnClickListener.
	 */
	private void init() {
		cancleBtn = (TextView) findViewById(R.id.act_wait_cancle_btn);
		driverInfoLayout = (LinearLayout) findViewById(R.id.act_wait_driverinfo_layout);
		driverNameTv = (TextView) findViewById(R.id.act_wait_drivername);
		carNoTv = (TextView) findViewById(R.id.act_wait_carno);
		companyNameTv = (TextView) findViewById(R.id.act_wait_cname);

		titleTv = (TextView) findViewById(R.id.act_wait_title);
		orderConut = (TextView) findViewById(R.id.act_wait_ordercount);
		smallRb = (RatingBar) findViewById(R.id.act_wait_small_rating);
		telPhoneIv = (ImageView) findViewById(R.id.act_wait_tel_phone);

		evaluateLayout = (LinearLayout) findViewById(R.id.act_wait_evaluate_layout);
		bigRb = (RatingBar) findViewById(R.id.act_wait_big_rating);
		submitEvaluateBtn = (Button) findViewById(R.id.act_wait_ok_btn);

		complateBtn = (ImageView) findViewById(R.id.act_wait_complate_btn);

		closeBtn = (ImageView) findViewById(R.id.act_wait_close_btn);

		paymentLayout = (LinearLayout) findViewById(R.id.act_wait_payment_layout);
		priceTv = (TextView) findViewById(R.id.act_wait_price_tv);
		paymentBtn = (Button) findViewById(R.id.act_wait_payment_btn);

		complaintCallLayout = (LinearLayout) findViewById(R.id.act_wait_complaint_call_layout);

		viewGary = findViewById(R.id.view_gary);

		cancleBtn.setOnClickListener(onBtnClickListener);
		complateBtn.setOnClickListener(onBtnClickListener);

		closeBtn.setOnClickListener(onBtnClickListener);
		submitEvaluateBtn.setOnClickListener(onBtnClickListener);

		telPhoneIv.setOnClickListener(onBtnClickListener);

		paymentBtn.setOnClickListener(onBtnClickListener);
		complaintCallLayout.setOnClickListener(onBtnClickListener);
	}

	/**
	 * 微信支付
	 */
	private void WXPay() {

		// All seven fields are required. Any missing key, or no pay info at all (a trip resumed from
		// the home screen gets none), shows the toast and starts no payment.
		// Request code 101 is matched in onActivityResult.
		PaymentInfo info = new PaymentInfo();
		// getString throws JSONException for a missing key. A null paymentInfoJsonObj throws
		// NullPointerException, which the same catch handles.
		try {
			info.setPackageStr(paymentInfoJsonObj.getString("package"));
			info.setAppId(paymentInfoJsonObj.getString("appid"));
			info.setSign(paymentInfoJsonObj.getString("sign"));
			info.setPartnerId(paymentInfoJsonObj.getString("partnerid"));
			info.setPrepayId(paymentInfoJsonObj.getString("prepayid"));
			info.setNonceStr(paymentInfoJsonObj.getString("noncestr"));
			info.setTimestamp(paymentInfoJsonObj.getString("timestamp"));
		} catch (JSONException | NullPointerException e) {
			Toast.makeText(ctx, getString(R.string.huoquzhifuxinxiyichang),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// WXEntryActivity receives the payment action key and the PaymentInfo as extras.
		Intent intent = new Intent(ctx, WXEntryActivity.class);
		intent.putExtra(WXEntryActivity.ACTION_TYPE_KEY, WXEntryActivity.ACTION_TYPE_PAMENT);
		intent.putExtra(WXEntryActivity.TAG_PAYMENT_INFO_KEY, info);
		startActivityForResult(intent, 101);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 101) {
			if (resultCode == BaseResp.ErrCode.ERR_OK) {
				Toast.makeText(ctx, getString(R.string.zhifuchenggong),
						Toast.LENGTH_SHORT).show();
				cancleBtn.setVisibility(View.GONE);
				evaluateLayout.setVisibility(View.VISIBLE);
				paymentLayout.setVisibility(View.GONE);
			} else
				Toast.makeText(ctx,getString(R.string.zhifushibai),Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * A confirmation dialog that cannot be cancelled. Only its OK button sends the cancel request,
	 * and the dialog closes at once while the request continues.
	 */
	protected void showCancleDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_cancle_wait, null);
		MarqueeTextView cancelBtn = (MarqueeTextView) view
				.findViewById(R.id.dialog_cancle_btn);
		MarqueeTextView okBtn = (MarqueeTextView) view
				.findViewById(R.id.dialog_ok_btn);
		final Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		dialog.show();
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cancleOrder();
				dialog.dismiss();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}
	/**
	 * 订单被取消的提示
	 */
	protected void showOrderBeingCancleDialog() {
		// The dialog cannot be cancelled, so its OK button is the only way out, and it also
		// finishes the activity.
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_order_being_cancle, null);
		MarqueeTextView okBtn = (MarqueeTextView) view
				.findViewById(R.id.dialog_ok_btn);
		final Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		dialog.show();
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				finish();
			}
		});
	}

	/**
	 * 提交乘客评价
	 */
	protected void submitEvaluate() {
		// The star rating is cut to an int before sending, so 3.5 stars is sent as 3.
		float ratingScore = bigRb.getRating();
		final EditText contentEt = (EditText) findViewById(R.id.act_wait_evaluation_content);
		final String content = contentEt.getText().toString();

		// 判断网络是否可用
		if (!CommonUtils.checkNet(this)) {
			Toast.makeText(this, getString(R.string.wangluoyiduankai),
					Toast.LENGTH_LONG).show();
			return;
		}
		showProgressDialog();
		Map<String, String> params = NetUtils.buildParams();
		// Needs order to be set; its id and the rating text join the common parameters from
		// NetUtils.buildParams.
		params.put("order_id", order.getId() + "");
		params.put("points", (int) ratingScore + "");
		params.put("content", content);

		OkHttpClientManager.postAsyn("https://api.taxi.example/api/passenger/evaluationPoints",
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
						closeProgressDialog();
						Toast.makeText(ctx,
								getString(R.string.wangluoyichangchongshi),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String result) {
						CommonUtils.printLogToConsole("token：" + result);
						closeProgressDialog();
						JSONObject json = null;
						try {
							json = new JSONObject(result);
							// Only "success" true together with code "1" counts as done: the form
							// is locked and the activity finishes. Success false, or another code,
							// shows the server message. A reply without "success" only closes the
							// progress dialog.
							if (json.has("success")) {
								if (json.getBoolean("success")) {
									String code = json.getString("code");
									if (code.equals("1")) {
										Toast.makeText(ctx,
												getString(R.string.wanchengpingjia),
												Toast.LENGTH_SHORT).show();
										submitEvaluateBtn
												.setVisibility(View.GONE);
										((TextView) findViewById(R.id.act_wait_tips))
												.setText(getString(R.string.yiwanchengpingjia));
										contentEt.setEnabled(false);
										bigRb.setEnabled(false);

										finish();
									} else {
										showDialogFromBase(
												json.getString("message"), false);
									}
								} else {
									showDialogFromBase(
											json.getString("message"), false);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, params);
	}

	/**
	 * Shows the rating and payment areas together and brings back the cancel button. Nothing is
	 * sent to the server.
	 */
	protected void complateOrder() {
		complateBtn.setVisibility(View.GONE);
		cancleBtn.setVisibility(View.VISIBLE);
		evaluateLayout.setVisibility(View.VISIBLE);
		paymentLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 执行取消订单任务
	 */
	protected void cancleOrder() {
		// 判断网络是否可用
		if (!CommonUtils.checkNet(this)) {
			Toast.makeText(this, getString(R.string.wangluoyiduankai),
					Toast.LENGTH_LONG).show();
			return;
		}
		showProgressDialog();
		Map<String, String> params = NetUtils.buildParams();
		// Only the order id is added to the common parameters. Success finishes the activity, and
		// success false shows the server message. A reply without "success", or one that cannot be
		// parsed, leaves the screen as it was once the progress dialog closes.
		params.put("order_id", order.getId() + "");

		OkHttpClientManager.postAsyn("https://api.taxi.example/api/passenger/cancelOrder",
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
						closeProgressDialog();
						Toast.makeText(ctx,
								getString(R.string.wangluoyichangqingchongshi),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String result) {
						CommonUtils.printLogToConsole("token：" + result);
						closeProgressDialog();
						JSONObject json = null;
						try {
							json = new JSONObject(result);
							if (json.has("success")) {
								if (json.getBoolean("success")) {
									finish();
								} else {
									showDialogFromBase(
											json.getString("message"), false);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, params);
	}

	/**
	 * A running count of Google route responses with status OK, copied into the order each time.
	 * drawDriverToMe and drawMeToDST check the order's count before asking again: after the 31st
	 * response the count is 31, which is above 30, so later calls return without asking.
	 */
	private int googleRouteNumber = 0;

	/**
	 * 绘制司机到乘客的路线
	 */
	private void showDriverToMe() {
		// Resetting both flags makes the next drawing in either mode frame the camera again.
		isFristRunDriverToMe = true;
		isFristRunMeToDst = true;
		order = (Order) getIntent().getSerializableExtra("order");
		if (TextUtils.equals(MyApp.MAP, MyApp.A_MAP)
				|| TextUtils.equals(SPUtils.getString(MyApp.UES_MAP),
				MyApp.A_MAP)) {
			// The task runs at once and then every 15 s on the Timer's thread, which keeps the
			// blocking driver-location request in drawDriverToMe off the main thread.
			// drawPathModel is read on each tick, so after a switch to ME_TO_DST the same task
			// draws the destination route instead.
			showDriverTimerAmap.schedule(new TimerTask() {
				@Override
				public void run() {
					if (order == null || ACurrentLocation == null) {
						return;
					}
					if (ACurrentLocation != null
							&& drawPathModel.equals(DRIVER_TO_ME)) {
						drawDriverToMe();
					} else if (ACurrentLocation != null
							&& drawPathModel.equals(ME_TO_DST)) {
						drawMeToDST();
					}
				}
			}, 0, 15000);
		} else if (TextUtils.equals(MyApp.MAP, MyApp.BAIDU_MAP)
				|| TextUtils.equals(SPUtils.getString(MyApp.UES_MAP),
				MyApp.BAIDU_MAP)) {

		} else {
			// The Google poll uses the same guards and mode switch but runs every 60 s.
			showDriverTimerGoogle.schedule(new TimerTask() {
				@Override
				public void run() {
					if (order == null || googleCurrentLocation == null) {
						return;
					}
					if (googleCurrentLocation != null
							&& drawPathModel.equals(DRIVER_TO_ME)) {
						drawDriverToMe();
					} else if (googleCurrentLocation != null
							&& drawPathModel.equals(ME_TO_DST)) {
						drawMeToDST();
					}
				}
			}, 0, 60000);
		}

	}

	/**
	 * 绘制司机到乘客位置的路线
	 */
	private void drawDriverToMe() {
		// The token and driver id go in the query string. The GET blocks on the calling thread,
		// which is a poll Timer's thread.
		String driverCurrentLocUrl = "https://api.taxi.example/api/passenger/driverLocationById" + "?token="
				+ CustomMyApp.getToken() + "&driver_id=" + order.getDriver_id();
		try {
			Response response = OkHttpClientManager.get(driverCurrentLocUrl);
			JSONObject json = new JSONObject(response.body().string());
			currentOrderDriverLocation = json.getJSONObject("data");
			// An IOException, or a reply without a numeric "lat" or "lng" in "data", ends the tick
			// with only a stack trace, and the next tick tries again.
			double lat = 0, lng = 0;
			lat = currentOrderDriverLocation.getDouble("lat");
			lng = currentOrderDriverLocation.getDouble("lng");

			if (TextUtils.equals(MyApp.MAP, MyApp.A_MAP)
					|| TextUtils.equals(SPUtils.getString(MyApp.UES_MAP),
					MyApp.A_MAP)) {
				// The sum check skips a driver at 0,0. For example, lat 30.5 and lng 114.3 sum to
				// 144.8 and pass, while a reported 0,0 sums to 0 and is skipped. A missing device
				// fix also skips the tick.
				if (lat + lng > 0 && ACurrentLocation != null) {
					ASearchPathData(new LatLonPoint(lat, lng), new LatLonPoint(
							ACurrentLocation.latitude,
							ACurrentLocation.longitude));
					// Only the first drawing frames the driver and the passenger. The flag is
					// cleared inside the posted Runnable, and later ticks only request a new
					// route.
					if (isFristRunDriverToMe) {
						final LatLng driverLoc = new LatLng(lat, lng);
						final LatLng currentLoc = new LatLng(
								ACurrentLocation.latitude,
								ACurrentLocation.longitude);
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								// LatLngBounds takes its south-west corner first, so the point
								// with the lower latitude goes first; longitude is not compared.
								// The padding is 50 px, and a second animation then centres on the
								// driver.
								if (currentLoc.latitude > driverLoc.latitude) {
									aMap.animateCamera(com.amap.api.maps.CameraUpdateFactory
											.newLatLngBounds(
													new com.amap.api.maps.model.LatLngBounds(
															driverLoc, currentLoc),
													50));
								} else {
									aMap.animateCamera(com.amap.api.maps.CameraUpdateFactory
											.newLatLngBounds(
													new com.amap.api.maps.model.LatLngBounds(
															currentLoc, driverLoc),
													50));
								}
								com.amap.api.maps.CameraUpdate cameraUpdate = com.amap.api.maps.CameraUpdateFactory
										.newLatLng(driverLoc);
								aMap.animateCamera(cameraUpdate);
								isFristRunDriverToMe = false;
							}
						});
					}
				}
			} else if (TextUtils.equals(MyApp.MAP, MyApp.BAIDU_MAP)
					|| TextUtils.equals(SPUtils.getString(MyApp.UES_MAP),
					MyApp.BAIDU_MAP)) {

			} else {
				// 谷歌路线请求超过30次后不再请求
				if(order.getGoogleRoute()>30){
					return;
				}
				// The same checks and first-run framing as the AMap branch, run against the Google
				// fix and map after the route-count limit.
				if (lat + lng > 0 && googleCurrentLocation != null) {
					googleSearchPathData(new com.google.android.gms.maps.model.LatLng(lat, lng),
							new com.google.android.gms.maps.model.LatLng(googleCurrentLocation.latitude,
									googleCurrentLocation.longitude));
					if (isFristRunDriverToMe) {
						final com.google.android.gms.maps.model.LatLng driverLoc = new com.google.android.gms.maps.model.LatLng(lat, lng);
						final com.google.android.gms.maps.model.LatLng currentLoc = new com.google.android.gms.maps.model.LatLng(
								googleCurrentLocation.latitude,
								googleCurrentLocation.longitude);
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								if (currentLoc.latitude > driverLoc.latitude) {
									mGoogleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory
											.newLatLngBounds(
													new com.google.android.gms.maps.model.LatLngBounds(
															driverLoc, currentLoc),
													50));
								} else {
									mGoogleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory
											.newLatLngBounds(
													new com.google.android.gms.maps.model.LatLngBounds(
															currentLoc, driverLoc),
													50));
								}
								com.google.android.gms.maps.CameraUpdate cameraUpdate = com.google.android.gms.maps.CameraUpdateFactory
										.newLatLng(driverLoc);
								mGoogleMap.animateCamera(cameraUpdate);
								isFristRunDriverToMe = false;
							}
						});
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 绘制从乘客位置到目的地的路线
	 */
	private void drawMeToDST() {
		// The destination comes from the order, so order must be set. A route from the device
		// position is requested only when the destination's lat + lng is positive and a fix
		// exists. Here the first-run flag is cleared before the post, not inside it.
		double lat = order.getDst_lat();
		double lng = order.getDst_lon();

		if (TextUtils.equals(MyApp.MAP, MyApp.A_MAP)
				|| TextUtils.equals(SPUtils.getString(MyApp.UES_MAP),
				MyApp.A_MAP)) {
			if (lat + lng > 0 && ACurrentLocation != null) {
				ASearchPathData(new LatLonPoint(ACurrentLocation.latitude,
						ACurrentLocation.longitude), new LatLonPoint(lat, lng));
				if (isFristRunMeToDst) {
					isFristRunMeToDst = false;
					final LatLng currentLoc = new LatLng(ACurrentLocation.latitude,
							ACurrentLocation.longitude);
					final LatLng dstLat = new LatLng(lat, lng);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							// Lower latitude first, as in drawDriverToMe. No centring follows, so
							// the view keeps both the passenger and the destination.
							if (currentLoc.latitude > dstLat.latitude) {
								aMap.animateCamera(com.amap.api.maps.CameraUpdateFactory
										.newLatLngBounds(
												new com.amap.api.maps.model.LatLngBounds(
														dstLat, currentLoc), 50));
							} else {
								aMap.animateCamera(com.amap.api.maps.CameraUpdateFactory
										.newLatLngBounds(
												new com.amap.api.maps.model.LatLngBounds(
														currentLoc, dstLat), 50));
							}
						}
					});
				}
			}
		} else if (TextUtils.equals(MyApp.MAP, MyApp.BAIDU_MAP)
				|| TextUtils.equals(SPUtils.getString(MyApp.UES_MAP),
				MyApp.BAIDU_MAP)) {

		} else {
			// 谷歌路线请求超过30次后不再请求
			if(order.getGoogleRoute()>30){
				return;
			}
			// Same checks as the AMap branch. Called from onResume on the main thread, this only
			// starts asynchronous work and posts the camera change.
			if (lat + lng > 0 && googleCurrentLocation != null){
				googleSearchPathData(new com.google.android.gms.maps.model.LatLng(googleCurrentLocation.latitude, googleCurrentLocation.longitude),
						new com.google.android.gms.maps.model.LatLng(lat, lng));
				if (isFristRunMeToDst) {
					isFristRunMeToDst = false;
					final com.google.android.gms.maps.model.LatLng currentLoc = new com.google.android.gms.maps.model.LatLng(googleCurrentLocation.latitude,
							googleCurrentLocation.longitude);
					final com.google.android.gms.maps.model.LatLng dstLat = new com.google.android.gms.maps.model.LatLng(lat, lng);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (currentLoc.latitude > dstLat.latitude) {
								mGoogleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory
										.newLatLngBounds(
												new com.google.android.gms.maps.model.LatLngBounds(
														dstLat, currentLoc), 50));
							} else {
								mGoogleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory
										.newLatLngBounds(
												new com.google.android.gms.maps.model.LatLngBounds(
														currentLoc, dstLat), 50));
							}
						}
					});
				}
			}
		}
	}

	String drawPathModel = DRIVER_TO_ME;// 绘制司机至我
	/**
	 * drawPathModel is read when a result arrives, not when the request was made, so the current
	 * mode decides the colour and marker. Only driving results are drawn; the other kinds are only
	 * logged.
	 */
	RouteSearch.OnRouteSearchListener onRouteSearchListener = new RouteSearch.OnRouteSearchListener() {
		@Override
		public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
			CommonUtils.printLogToConsole(busRouteResult.toString());
		}

		@Override
		public void onDriveRouteSearched(DriveRouteResult driveRouteResult,
										 int i) {
			// Only the first path is used. With none, the previous drawing stays on the map.
			List<DrivePath> drivePaths = driveRouteResult.getPaths();
			if (drivePaths != null && drivePaths.size() > 0) {
				List<DriveStep> steps = drivePaths.get(0).getSteps();
				float distance = 0;
				float duration = 0;
				ArrayList<LatLng> aLatLngsList = new ArrayList<>();
				for (DriveStep driveStep : steps) {
					List<LatLonPoint> latLonPoints = driveStep.getPolyline();
					// Step distances and durations are summed, and the text below treats them as
					// metres and seconds. Every step's polyline points are joined into one list in
					// order.
					distance = distance + driveStep.getDistance();
					duration = duration + driveStep.getDuration();
					for (LatLonPoint latLonPoint : latLonPoints) {
						aLatLngsList.add(new LatLng(latLonPoint.getLatitude(),
								latLonPoint.getLongitude()));
					}
				}

				// Example: 2340 m gives 2.4 公里, because 2.34 rounds up to one decimal; 850 m shows
				// as 850 米, and exactly 1000 m also shows in 米. The minutes round up: 61 s gives
				// (61 + 59) / 60 = 2, and 60 s gives 1.
				@SuppressWarnings("BigDecimalMethodWithoutRoundingCalled")
				Number distanceKm = new BigDecimal(distance / 1000f).setScale(1,
						BigDecimal.ROUND_UP);
				String desc = String.format("距离%s%s %s分钟到达",
						distance > 1000f ? distanceKm : (int) distance,
						distance > 1000f ? "公里" : "米",
						(int) ((duration + 59) / 60f));

				try {
					// Clearing first means each result replaces the previous route and marker, so
					// they do not pile up.
					aMap.clear();
					if (drawPathModel.equals(DRIVER_TO_ME)) {
						PolylineOptions polylineOptions = new PolylineOptions();
						polylineOptions.addAll(aLatLngsList).width(15f)
								.color(Color.argb(120, 0, 166, 90));
						aMap.addPolyline(polylineOptions);
						MarkerOptions markerOption = new MarkerOptions();
						markerOption.setFlat(true);
						markerOption.anchor(0.5f, 0.5f);
						// A missing "angle" throws JSONException after the route line has been
						// added, so that drawing has no car marker.
						int angle = currentOrderDriverLocation.getInt("angle");

						markerOption.rotateAngle(angle);
						markerOption.position(new LatLng(
								currentOrderDriverLocation.getDouble("lat"),
								currentOrderDriverLocation.getDouble("lng")));
						markerOption.icon(ABitmapDescriptor);
						Marker mMarker = aMap.addMarker(markerOption);
						mMarker.setTitle(desc);
						mMarker.showInfoWindow();
					} else if (drawPathModel.equals(ME_TO_DST)) {
						PolylineOptions polylineOptions = new PolylineOptions();
						polylineOptions.addAll(aLatLngsList).width(15f)
								.color(Color.argb(120, 250, 89, 6));
						aMap.addPolyline(polylineOptions);
						// The destination marker uses the order's coordinates, not the end of the
						// route.
						double lat = order.getDst_lat();
						double lng = order.getDst_lon();
						MarkerOptions markerOption = new MarkerOptions();
						markerOption.setFlat(true);
						markerOption.position(new LatLng(lat, lng));

						markerOption.icon(AendBitmapDescriptor);
						Marker mMarker = aMap.addMarker(markerOption);
						mMarker.setTitle(desc);
						mMarker.showInfoWindow();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
			CommonUtils.printLogToConsole(rideRouteResult.toString());
		}

		@Override
		public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
			CommonUtils.printLogToConsole(walkRouteResult.toString());
		}
	};

	/**
	 * Starts an asynchronous driving query whose result reaches onDriveRouteSearched. A new
	 * RouteSearch is built on each call, with driving mode 0, no waypoints, no avoid areas and an
	 * empty avoid-road string.
	 */
	private void ASearchPathData(LatLonPoint startLatlng, LatLonPoint endLatlon) {
		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				startLatlng, endLatlon);

		RouteSearch routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(onRouteSearchListener);
		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
				fromAndTo, 0, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
		routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
	}

	/**
	 * Builds a driving Directions request with the web API key, the app language, and the origin
	 * and destination as "lat,lng" text, then logs it with the key masked. Only status "OK"
	 * reaches googleShowRoute. Other statuses, network errors and parse errors are only logged or
	 * printed, and the map is left as it was.
	 */
	private void googleSearchPathData(com.google.android.gms.maps.model.LatLng fromLocation, com.google.android.gms.maps.model.LatLng toLocation) {
		String url;
		String strRestApiKey = getString(R.string.google_webapi_key);
		String strLanguage = MyApp.getLauguageCountry();

		StringBuilder stringBuilderReq = new StringBuilder(
				"https://maps-proxy.example/maps/api/directions/json");
		stringBuilderReq.append("?");
		stringBuilderReq.append("key=");
		stringBuilderReq.append(strRestApiKey);
		stringBuilderReq.append("&");
		stringBuilderReq.append("origin=");
		stringBuilderReq.append(fromLocation.latitude);
		stringBuilderReq.append(",");
		stringBuilderReq.append(fromLocation.longitude);
		stringBuilderReq.append("&");
		stringBuilderReq.append("destination=");
		stringBuilderReq.append(toLocation.latitude);
		stringBuilderReq.append(",");
		stringBuilderReq.append(toLocation.longitude);
		stringBuilderReq.append("&");
		stringBuilderReq.append("language=");
		stringBuilderReq.append(strLanguage);
		stringBuilderReq.append("&");
		stringBuilderReq.append("mode=");
		stringBuilderReq.append("driving");
		url = stringBuilderReq.toString();

		CommonUtils.printLogToConsole("googleSearchPathData url = " + url.replace(strRestApiKey, "***"));

		OkHttpClientManager.getAsyn(url,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
					}

					@Override
					public void onResponse(String result) {
						CommonUtils.printLogToConsole("requestRoute：" + result);

						JSONObject json = null;
						try {
							json = new JSONObject(result);
							if (json.has("status")) {
								String status = json.getString("status");
								if (status.equals("OK")) {
									Gson gson = new Gson();
									List<RouteEntity.GeocodedWaypointsBean> geocodedWaypoints = gson
											.fromJson(
													json.getString("geocoded_waypoints"),
													new TypeToken<List<RouteEntity.GeocodedWaypointsBean>>() {
													}.getType());
									List<RouteEntity.RoutesBean> routes = gson
											.fromJson(json.getString("routes"),
													new TypeToken<List<RouteEntity.RoutesBean>>() {
													}.getType());

									googleShowRoute(routes, fromLocation,
											toLocation);

								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * Counts every OK response into the order, even one with no routes. The first route's overview
	 * polyline is decoded by PolyUtil, and its first leg's distance and duration make the marker
	 * title. Both modes end by fitting from and to in the camera with 300 px padding, after
	 * raising the zoom preference to 16.
	 */
	private void googleShowRoute(List<RouteEntity.RoutesBean> routes, final com.google.android.gms.maps.model.LatLng from,
								 final com.google.android.gms.maps.model.LatLng to) {
		order.setGoogleRoute(++googleRouteNumber);
		if (routes != null && routes.size() > 0) {
			List<com.google.android.gms.maps.model.LatLng> latlngs = PolyUtil.decode(routes.get(0).getOverview_polyline()
					.getPoints());
			List<RouteEntity.RoutesBean.LegsBean> legs = routes.get(0)
					.getLegs();
			float distance = legs.get(0).getDistance().getValue();
			float duration = legs.get(0).getDuration().getValue();
			@SuppressWarnings("BigDecimalMethodWithoutRoundingCalled")
			Number distanceKm = new BigDecimal(distance / 1000f).setScale(1,
					BigDecimal.ROUND_UP);
			// The rounding is the same as in the AMap text, but the pattern and units come from
			// string resources, so they follow the app language.
			String desc = String.format(
					getString(R.string.juli),
					(distance > 1000f ? distanceKm : (int) distance),
					getString(distance > 1000f ? R.string.gongli : R.string.mi),
					(int) ((duration + 59) / 60f));

			try {
				mGoogleMap.clear();
				if (drawPathModel.equals(DRIVER_TO_ME)) {
					com.google.android.gms.maps.model.PolylineOptions polylineOptions = new com.google.android.gms.maps.model.PolylineOptions();
					polylineOptions.addAll(latlngs).width(15f)
							.color(Color.parseColor("#537edc"));
					mGoogleMap.addPolyline(polylineOptions);
					com.google.android.gms.maps.model.MarkerOptions markerOption = new com.google.android.gms.maps.model.MarkerOptions();
					markerOption.flat(true);
					markerOption.anchor(0.5f, 0.5f);

					markerOption.rotation(currentOrderDriverLocation
							.getInt("angle"));
					markerOption.position(new com.google.android.gms.maps.model.LatLng(
							currentOrderDriverLocation.getDouble("lat"),
							currentOrderDriverLocation.getDouble("lng")));
					markerOption.icon(carBitmapDescriptor);
					com.google.android.gms.maps.model.Marker mMarker = mGoogleMap
							.addMarker(markerOption);
					mMarker.setTitle(desc);
					mMarker.showInfoWindow();

					com.google.android.gms.maps.model.LatLngBounds.Builder latLngBoundsBuilder = new com.google.android.gms.maps.model.LatLngBounds.Builder();
					latLngBoundsBuilder.include(new com.google.android.gms.maps.model.LatLng(from.latitude, from.longitude));
					latLngBoundsBuilder.include(new com.google.android.gms.maps.model.LatLng(to.latitude, to.longitude));
					mGoogleMap.setMaxZoomPreference(16);
					com.google.android.gms.maps.CameraUpdate cameraUpdate = com.google.android.gms.maps.CameraUpdateFactory
							.newLatLngBounds(latLngBoundsBuilder.build(), 300);
					mGoogleMap.animateCamera(cameraUpdate);
				} else if (drawPathModel.equals(ME_TO_DST)) {
					com.google.android.gms.maps.model.PolylineOptions polylineOptions = new com.google.android.gms.maps.model.PolylineOptions();
					polylineOptions.addAll(latlngs).width(15f)
							.color(Color.parseColor("#537edc"));
					mGoogleMap.addPolyline(polylineOptions);
					double lat = order.getDst_lat();
					double lng = order.getDst_lon();
					com.google.android.gms.maps.model.MarkerOptions markerOption = new com.google.android.gms.maps.model.MarkerOptions();
					markerOption.flat(true);
					markerOption
							.position(new com.google.android.gms.maps.model.LatLng(lat, lng));

					markerOption.icon(endBitmapDescriptor);
					com.google.android.gms.maps.model.Marker mMarker = mGoogleMap
							.addMarker(markerOption);
					mMarker.setTitle(desc);
					mMarker.showInfoWindow();
					com.google.android.gms.maps.model.LatLngBounds.Builder latLngBoundsBuilder = new com.google.android.gms.maps.model.LatLngBounds.Builder();
					latLngBoundsBuilder.include(new com.google.android.gms.maps.model.LatLng(from.latitude, from.longitude));
					latLngBoundsBuilder.include(new com.google.android.gms.maps.model.LatLng(to.latitude, to.longitude));
					mGoogleMap.setMaxZoomPreference(16);
					com.google.android.gms.maps.CameraUpdate cameraUpdate = com.google.android.gms.maps.CameraUpdateFactory
							.newLatLngBounds(latLngBoundsBuilder.build(), 300);
					mGoogleMap.animateCamera(cameraUpdate);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i("Life", "onStart");
		if (TextUtils.equals(MyApp.MAP, MyApp.BAIDU_MAP)
				|| TextUtils.equals(SPUtils.getString(MyApp.UES_MAP),
				MyApp.BAIDU_MAP)) {

		} else if (TextUtils.equals(MyApp.MAP, MyApp.A_MAP)
				|| TextUtils.equals(SPUtils.getString(MyApp.UES_MAP),
				MyApp.A_MAP)) {
		} else {
			google_MapView.onStart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("LJC", "onResume");
		// A cancelled Timer cannot be scheduled again, so a fresh one is created before
		// showDriverToMe may schedule on it. The old ones are cancelled first, so only one poll
		// runs.
		showDriverTimerAmap.cancel();
		showDriverTimerAmap = new Timer();
		showDriverTimerGoogle.cancel();
		showDriverTimerGoogle = new Timer();
		// type is the value handlerOrder last read. For 201, onCreate or onNewIntent already
		// scheduled the poll on the timer that was just cancelled, so it is scheduled again here.
		// For 203 the destination route is asked for again. Other types start no polling.
		switch (type) {
			case 201:
				showDriverToMe();
				break;
			case 203:
				order = (Order) getIntent().getSerializableExtra("order");
				drawPathModel = ME_TO_DST;
				drawMeToDST();
				break;
		}
		if (TextUtils.equals(MyApp.MAP, MyApp.BAIDU_MAP)
				|| TextUtils.equals(SPUtils.getString(MyApp.UES_MAP),
				MyApp.BAIDU_MAP)) {

		} else if (TextUtils.equals(MyApp.MAP, MyApp.A_MAP)
				|| TextUtils.equals(SPUtils.getString(MyApp.UES_MAP),
				MyApp.A_MAP)) {
			aMapView.onResume();
		} else {
			google_MapView.onResume();
			// The location receiver is registered only while the activity is resumed, matching the
			// unregister in onPause. The action string must match the one the location service
			// broadcasts.
			intentFilter = new IntentFilter();
			intentFilter
					.addAction("com.ralsaria.tc.passenger.sanhe.service.broadcast");
			LocalBroadcastManager.getInstance(this).registerReceiver(
					myReceiver, intentFilter);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i("LJC", "onPause");
		// Checks Baidu first, then AMap, and forwards onPause to whichever map view is in use.
		if (TextUtils.equals(MyApp.MAP, MyApp.BAIDU_MAP)
				|| TextUtils.equals(SPUtils.getString(MyApp.UES_MAP),
				MyApp.BAIDU_MAP)) {
		} else if (TextUtils.equals(MyApp.MAP, MyApp.A_MAP)
				|| TextUtils.equals(SPUtils.getString(MyApp.UES_MAP),
				MyApp.A_MAP)) {
			aMapView.onPause();
		} else {
			google_MapView.onPause();
			LocalBroadcastManager.getInstance(this).unregisterReceiver(
					myReceiver);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i("LJC", "onStop");
		// Both non-Google branches return without forwarding.
		if (TextUtils.equals(MyApp.MAP, MyApp.BAIDU_MAP)
				|| TextUtils.equals(SPUtils.getString(MyApp.UES_MAP),
				MyApp.BAIDU_MAP)) {
			return;
		} else if (TextUtils.equals(MyApp.MAP, MyApp.A_MAP)
				|| TextUtils.equals(SPUtils.getString(MyApp.UES_MAP),
				MyApp.A_MAP)) {
			return;
		} else {
			google_MapView.onStop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("LJC", "onDestroy");
		// Stops the polling timers; their threads would otherwise keep running after the activity
		// is gone.
		showDriverTimerAmap.cancel();
		showDriverTimerGoogle.cancel();
		// The timers are cancelled above before any branch returns, so the Baidu case stops
		// polling too.
		if (TextUtils.equals(MyApp.MAP, MyApp.BAIDU_MAP)
				|| TextUtils.equals(SPUtils.getString(MyApp.UES_MAP),
				MyApp.BAIDU_MAP)) {
			return;
		} else if (TextUtils.equals(MyApp.MAP, MyApp.A_MAP)
				|| TextUtils.equals(SPUtils.getString(MyApp.UES_MAP),
				MyApp.A_MAP)) {
			aMapView.onDestroy();
		} else {
			google_MapView.onDestroy();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Passes the low-memory signal on to the map view in use.
		if (TextUtils.equals(MyApp.MAP, MyApp.BAIDU_MAP)
				|| TextUtils.equals(SPUtils.getString(MyApp.UES_MAP),
				MyApp.BAIDU_MAP)) {
			return;
		} else if (TextUtils.equals(MyApp.MAP, MyApp.A_MAP)
				|| TextUtils.equals(SPUtils.getString(MyApp.UES_MAP),
				MyApp.A_MAP)) {
			aMapView.onLowMemory();
		} else {
			google_MapView.onLowMemory();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i("Life", "onSaveInstanceState");
		// The map view writes its state into outState, so the Bundle that comes back to onCreate
		// can restore it through the view's onCreate.
		if (TextUtils.equals(MyApp.MAP, MyApp.BAIDU_MAP)
				|| TextUtils.equals(SPUtils.getString(MyApp.UES_MAP),
				MyApp.BAIDU_MAP)) {
			return;
		} else if (TextUtils.equals(MyApp.MAP, MyApp.A_MAP)
				|| TextUtils.equals(SPUtils.getString(MyApp.UES_MAP),
				MyApp.A_MAP)) {
			aMapView.onSaveInstanceState(outState);
		} else {
			google_MapView.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent comes first because handlerOrder, showDriverToMe and onResume read their
		// extras through getIntent. onResume follows onNewIntent, so a type 201 poll started here
		// is scheduled again there.
		setIntent(intent);
		int intentType = intent.getIntExtra("intentType", 0);
		switch (intentType) {
			case INTENT_TYPE_ABOUT_ORDER:
				handlerOrder();
				break;

			default:
				break;
		}
	}

	/**
	 * While the activity is resumed, each location broadcast from the service recentres the Google
	 * map at zoom 16 on that position. Broadcasts without the location extra are ignored.
	 */
	private class MyReceiver extends BroadcastReceiver {
		private android.location.Location location = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			location = intent
					.getParcelableExtra("com.ralsaria.tc.passenger.sanhe.service.location.google");
			if (location != null) {
				com.google.android.gms.maps.CameraUpdate cameraUpdate = com.google.android.gms.maps.CameraUpdateFactory
						.newLatLngZoom(
								new com.google.android.gms.maps.model.LatLng(location.getLatitude(), location
										.getLongitude()), 16);
				mGoogleMap.animateCamera(cameraUpdate);
			}
		}
	}


	/**
	 * Set in the Google ready callback and null until then. Only the Google branch uses it.
	 */
	private GoogleMap mGoogleMap;
	private MapView aMapView;
	private AMap aMap;
	private MyLocationStyle myLocationStyle;
	private IntentFilter intentFilter;
	private MyReceiver myReceiver;
	private BitmapDescriptor ABitmapDescriptor;
	private BitmapDescriptor AendBitmapDescriptor;
	private com.google.android.gms.maps.MapView google_MapView;
	private com.google.android.gms.maps.model.BitmapDescriptor carBitmapDescriptor;
	private com.google.android.gms.maps.model.BitmapDescriptor endBitmapDescriptor;

	/**
	 * The last "type" extra read by handlerOrder. It is 0 when the extra is missing or when the
	 * screen was opened from the main screen.
	 */
	private int type;
	private static final int PAY_TYPE_WX = 1;
	private static final int PAY_TYPE_MONEY = 2;
	private View viewGary;

	// activity 与 Service 之间的连接
	protected static boolean googleBound;

	// 服务管理器
	private static GoogleLocationService googleLocationService;

	// GPS 服务的 conn,  bind service 后处理
	private final ServiceConnection mGoogleServiceConnection = new ServiceConnection() {

		// The binder is cast to GoogleLocationService.LocalBinder, so only a local bind fits.
		// googleLocationService and googleBound are static, so every instance of this activity
		// shares them.
		@Override
		public void onServiceConnected(ComponentName className,
									   IBinder service) {
			GoogleLocationService.LocalBinder binder = (GoogleLocationService.LocalBinder) service;
			googleLocationService = binder.getService();
			googleBound = true;
			googleLocationService.requestLocationUpdates();
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			googleLocationService = null;
			googleBound = false;
		}
	};

}
