/*
 * Shows the passenger's account balance and links to recharge and recharge history. On every
 * resume, getData posts the passenger-info request with the shared parameters. A successful reply
 * is parsed with Gson into pInfo and shown as the balance followed by the currency string. pInfo
 * stays null until that first success, so until then the recharge button opens RechargeActivity
 * without a balance extra.
 */
package com.ralsaria.tc.passenger.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralsaria.tc.passenger.CustomAPI;
import com.ralsaria.tc.passenger.CustomMyApp;
import com.ralsaria.tc.passenger.R;
import com.ralsaria.tc.passenger.entity.PassengerInfo;
import com.ralsaria.tc.passenger.utils.NetUtils;
import com.ralsaria.tc.passenger.utils.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的余额
 * 
 */
public class BalanceActivity extends BaseActivity {
	/**
	 * Shadows the public ctx in BaseActivity; both point at this activity after onCreate.
	 */
	private Context ctx = null;
	private TextView cashTv = null;
	private LinearLayout rechargeLL = null;
	private LinearLayout rechargeOnlineLL = null;	//在线充值
	private RelativeLayout detailsRL = null;
	private RelativeLayout extractCashRL = null;
	/**
	 * Set only by a successful info response, and read by the recharge click to pass the balance
	 * on.
	 */
	private PassengerInfo pInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_balance);
		ctx = this;
		initUI();
	};
	@Override
	protected void onResume() {
		// Runs before super.onResume on every resume, so returning from RechargeActivity refetches
		// and redraws the balance.
		getData();
		super.onResume();
	}
	private void initUI(){
		TextView navTitle = (TextView) findViewById(R.id.nav_title_title);
		navTitle.setText(getString(R.string.wodeyue));
		findViewById(R.id.nav_title_back_iv).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		cashTv = (TextView) findViewById(R.id.act_balance_cash_tv);
		rechargeLL = (LinearLayout) findViewById(R.id.act_balance_recharge);
		detailsRL = (RelativeLayout) findViewById(R.id.act_balance_details);
		extractCashRL = (RelativeLayout) findViewById(R.id.act_balance_extract_cash);
		rechargeOnlineLL = (LinearLayout) findViewById(R.id.ll_recharge_online);
		// For the "unngov" client id the online recharge row is hidden; the other rows still get
		// their listeners.
		if (CustomMyApp.CID.equals("unngov") ){
			rechargeOnlineLL.setVisibility(View.GONE);
		}
		rechargeLL.setOnClickListener(onBtnClickListener);
		detailsRL.setOnClickListener(onBtnClickListener);
		extractCashRL.setOnClickListener(onBtnClickListener);
	}
	
	/**
	 * One listener serves three rows, told apart by comparing the clicked view with the stored
	 * fields.
	 */
	private View.OnClickListener onBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == rechargeLL) {
				Intent intent=new Intent(ctx,RechargeActivity.class);
				if (pInfo != null) {
					intent.putExtra("balance", pInfo.getBalance());
				}
				startActivity(intent);
			}else if (v == detailsRL) {
				startActivity(new Intent(ctx,RechargeHistoryActivity.class));
			}else if (v == extractCashRL) {
				// Cash withdrawal only shows a short notice; no screen is opened.
				Toast.makeText(ctx, getString(R.string.BalanceAcyivity_zanweikaifang), Toast.LENGTH_SHORT).show();
			}
		}
	};
	private void getData(){
		showProgressDialog();
		String url = CustomAPI.PASSENGER_INFO_URL;
		Map<String, String> params = NetUtils.buildParams();
		OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				// On a failed request only the spinner closes, and the balance text keeps whatever
				// it showed before.
				e.printStackTrace();
				closeProgressDialog();
			}
			@Override
			public void onResponse(String response) {
				closeProgressDialog();
				try {
					JSONObject jsonObject=new JSONObject(response);
					// A reply without a "success" key is ignored, and a JSON parse failure is only
					// printed.
					if (jsonObject.has("success")) {
						if (jsonObject.getBoolean("success")) {
							Gson gson=new Gson();
							pInfo = gson.fromJson(jsonObject.getString("data"), PassengerInfo.class);
							// The balance is shown exactly as PassengerInfo returns it, with the
							// currency string appended and no formatting.
							cashTv.setText(pInfo.getBalance()+getString(R.string.yuan));
						}else {
							String message=jsonObject.getString("message");
							Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, params);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
