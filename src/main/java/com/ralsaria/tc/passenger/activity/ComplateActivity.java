/*
 * Lets a passenger raise an alarm: a tap posts a report and opens a call to 110. On create it
 * requests one location fix, through LocationTask when the configured map is A_MAP or BAIDU_MAP,
 * or otherwise through the Google location service if MainActivity reports it bound. LocationTask
 * answers through onLocationGet. On the Google path, broadcasts reach MyReceiver, which stores the
 * coordinates and asks FetchAddressIntentService for an address that AddressResultReceiver writes
 * back. easyAlarm then reads lat, lng and locationStr and sends empty strings for anything that
 * has not arrived.
 */
package com.ralsaria.tc.passenger.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsaria.tc.passenger.MyApp;
import com.ralsaria.tc.passenger.R;
import com.ralsaria.tc.passenger.entity.Order;
import com.ralsaria.tc.passenger.entity.RgeoEntity;
import com.ralsaria.tc.passenger.lib.LocationTask;
import com.ralsaria.tc.passenger.lib.OnLocationGetListener;
import com.ralsaria.tc.passenger.lib.PositionEntity;
import com.ralsaria.tc.passenger.service.FetchAddressIntentService;
import com.ralsaria.tc.passenger.utils.CommonUtils;
import com.ralsaria.tc.passenger.utils.NetUtils;
import com.ralsaria.tc.passenger.utils.OkHttpClientManager;
import com.ralsaria.tc.passenger.utils.PermissionUtil;
import com.ralsaria.tc.passenger.utils.SPUtils;
import com.squareup.okhttp.Request;

import java.text.SimpleDateFormat;
import java.util.Map;

/**
 * 一键报警
 */
public class ComplateActivity extends BaseActivity implements OnLocationGetListener{
	/**
	 * Null when the activity starts without an "order" extra; in that case no order_id is sent.
	 */
	private Order order;
	private TextView locationInfoTv = null;
	private RelativeLayout call110 = null;
	private AddressResultReceiver resultReceiver;
	private MyReceiver myReceiver;
	/**
	 * Time of the last address request in milliseconds; it starts at 0, so the first broadcast
	 * always triggers one.
	 */
	private long lastTime;
	private LocationTask mLocationTask;//定位客户端

	/**
	 * These stay 0 until a fix arrives, from the location task or the Google location broadcast.
	 */
	private double lat;
	private double lng;
	/**
	 * Address text shown on screen and sent as localPosition; null until an address arrives.
	 */
	private String locationStr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_complate);
		order = (Order) getIntent().getSerializableExtra("order");
		TextView navTitle = (TextView) findViewById(R.id.nav_title_title);
		navTitle.setText(getString(R.string.yijianbaaojing));
		findViewById(R.id.nav_title_back_iv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		locationInfoTv = (TextView) findViewById(R.id.act_complate_locationinfo);
		call110 = (RelativeLayout) findViewById(R.id.act_complate_call110);
		call110.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// easyAlarm only starts an asynchronous post, so dialing begins at once without
				// waiting for the report. Without the CALL_PHONE permission the dialer opens instead.
				easyAlarm();
				startActivity(PermissionUtil.callIntent(ComplateActivity.this, "tel:110"));
			}
		});

		//谷歌地图位置广播接收器
		myReceiver = new MyReceiver();
		//地址结果（Rgeo）返回接收器
		resultReceiver = new AddressResultReceiver(new Handler());
		//定位客户端（不管采用哪种地图都会有）
		mLocationTask = LocationTask.getInstance(getApplicationContext());
		// Registers this activity to receive the fix from the LocationTask that getInstance
		// returns.
		mLocationTask.setOnLocationGetListener(this);

		// Either the global map constant or the map saved in preferences can pick a branch, and
		// both A_MAP and BAIDU_MAP run the same single locate. On the last branch with googleBound
		// false, no fix is requested and lat and lng stay 0.
		if (TextUtils.equals(MyApp.MAP, MyApp.A_MAP) || TextUtils.equals(SPUtils.getString(MyApp.UES_MAP), MyApp.A_MAP)) { //采用高德地图
			mLocationTask.startSingleLocate();
		} else if (TextUtils.equals(MyApp.MAP, MyApp.BAIDU_MAP) || TextUtils.equals(SPUtils.getString(MyApp.UES_MAP), MyApp.BAIDU_MAP)) { //采用百度地图
			mLocationTask.startSingleLocate();
		} else { //采用谷歌地图
			//建立通道，向谷歌地图服务提交请求位置信息
			if (MainActivity.googleBound) MainActivity.getGoogleLocationService().requestLocationUpdates();
		}
	}
	
	@Override
	public void onLocationGet(PositionEntity positionEntity) {
		// Fills locationStr, lat and lng for easyAlarm. On the Google path MyReceiver and
		// AddressResultReceiver fill them.
		locationInfoTv.setText(positionEntity.address);
		locationStr = positionEntity.address;
		lat = positionEntity.latitue;
		lng = positionEntity.longitude;
	}

	@Override
	public void onRegecodeGet(PositionEntity positionEntity) {

	}

	@Override
	public void onRegecodeGetErr(String err) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only local broadcasts with this action reach MyReceiver, and only between onResume and
		// onPause, so fixes sent while paused are not stored.
		LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, new IntentFilter("com.ralsaria.tc.passenger.sanhe.service.broadcast"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
	}

	//谷歌地图位置变更接收器
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Location location = intent.getParcelableExtra("com.ralsaria.tc.passenger.sanhe.service.location.google");

			// A broadcast without the location extra is ignored.
			if (location != null) {
				lat = location.getLatitude();
				lng = location.getLongitude();
				// Coordinates update on every broadcast, but address lookups must be more than 10
				// ms apart. With lastTime 980, a broadcast at 1000 starts a lookup and sets
				// lastTime to 1000; one at 1005 is then skipped.
				if (System.currentTimeMillis() - lastTime > 10 ) {
					lastTime = System.currentTimeMillis();
					startIntentService(location.getLatitude(), location.getLongitude());
				}
			}
		}
	}

	//启动服务，根据经纬度获取地址
	public void startIntentService(double lat, double lng) {
		Intent intent = new Intent(this, FetchAddressIntentService.class);
		// The lookup service gets the receiver and the coordinates as extras under these keys and
		// reports back through resultReceiver.
		intent.putExtra("com.ralsaria.tc.passenger.sanhe.RECEIVER", resultReceiver);
		intent.putExtra("com.ralsaria.tc.passenger.sanhe.LOCATION_DATA_EXTRA_LATITUDE", lat);
		intent.putExtra("com.ralsaria.tc.passenger.sanhe.LOCATION_DATA_EXTRA_LONGITUDE", lng);
		startService(intent);
	}

	//接收地址结果，显示在位置信息中
	private class AddressResultReceiver extends ResultReceiver {

		public AddressResultReceiver(Handler handler) {
			super(handler);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			super.onReceiveResult(resultCode, resultData);
			// Only result code 0 is handled; any other code leaves the shown address and
			// locationStr unchanged.
			if (resultCode == 0) {
				RgeoEntity.ResultsBean rgeoEntity = (RgeoEntity.ResultsBean)resultData.getSerializable("com.ralsaria.tc.passenger.sanhe.ADDRESS");
				//得到详细的城市地址描述
				String add = rgeoEntity.getFormatted_address();
				String address = null;
				if (add != null) {
					// Keeps only the text before the first whitespace, so "Street City Country"
					// becomes "Street". A null formatted address leaves address null, which
					// empties the view and sets locationStr to null.
					String[] addarray = add.split("\\s+");
					address = addarray[0];
				}

				CommonUtils.printLogToConsole("rgeo地址 = " + address);
				CommonUtils.printLogToConsole("rgeo坐标 = " + rgeoEntity.getGeometry().getLocation().getLat() + "," + rgeoEntity.getGeometry().getLocation().getLng());

				locationInfoTv.setText(address);
				locationStr = address;
			}
		}
	}

	protected void easyAlarm(){
		// With no network only a toast appears and nothing is posted; the click handler still
		// opens the call.
		if (!CommonUtils.checkNet(ComplateActivity.this)) {
			Toast.makeText(this, "网络已断开，请检查您的网络", Toast.LENGTH_LONG).show();
			return;
		}

		showProgressDialog();
		final Map<String, String> params = NetUtils.buildParams();
		// Missing positions are sent as empty strings rather than left out, while order_id is left
		// out entirely when order is null.
		params.put("phoneNum",  SPUtils.getString("passenger_phone"));
		if(order!=null){
			params.put("order_id",  ""+ order.getId());
		}
		if(SPUtils.getString("passenger_fromPosition")!=null){
			params.put("fromPosition", SPUtils.getString("passenger_fromPosition"));
		}else{
			params.put("fromPosition", "");
		}
		if(SPUtils.getString("passenger_toPosition")!=null){
			params.put("toPosition", SPUtils.getString("passenger_toPosition"));
		}else{
			params.put("toPosition", "");
		}
		if(locationStr !=null){
			params.put("localPosition", locationStr);
		}else{
			params.put("localPosition", "");
		}
		// A coordinate of exactly 0 is read as no fix and sent as an empty string, matching the
		// field's initial value.
		if(lat!=0){
			params.put("lat", ""+lat);
		}else{
			params.put("lat", "");
		}
		if(lng !=0){
			params.put("lng", ""+lng);
		}else{
			params.put("lng", "");
		}
		// Time of sending in the device's default time zone, with a 24-hour clock.
		params.put("alarmTime",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
		OkHttpClientManager.postAsyn("https://api.passenger-service.example/api/passenger/easyAlarm", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				e.printStackTrace();
				closeProgressDialog();
				Toast.makeText(ctx,"网络异常，请重试",Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				CommonUtils.printLogToConsole("token："+response);
				closeProgressDialog();
				// Any reply, whatever its content, closes the screen; only a transport error keeps
				// it open and shows a retry toast.
				finish();
			}
		}, params);
	}
}
