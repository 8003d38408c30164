/*
 * Shows the passenger's recharge records as a paged list that fetches more rows when scrolled to
 * the bottom. onResume resets to page 1 and calls getData; LoadListView calls onLoad, which moves
 * to the next page and calls getData again. getData posts the page number asynchronously and, on
 * success, hands the parsed page to handleData, which fills the list that the adapter shares. When
 * the server reports failure or the JSON cannot be parsed, pageNum is stepped back so the next
 * scroll asks for the same page again.
 */
package com.ralsaria.tc.passenger.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralsaria.tc.passenger.R;
import com.ralsaria.tc.passenger.adapter.RechargeHistoryListAdapter;
import com.ralsaria.tc.passenger.entity.RechargeHistory;
import com.ralsaria.tc.passenger.entity.RechargeHistoryList;
import com.ralsaria.tc.passenger.utils.CommonUtils;
import com.ralsaria.tc.passenger.utils.NetUtils;
import com.ralsaria.tc.passenger.utils.OkHttpClientManager;
import com.ralsaria.tc.view.LoadListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeHistoryActivity extends BaseActivity implements LoadListView.ILoadListener{

	private Context ctx = null;;
	/**
	 * The adapter is given this same list instance, so handleData changes it in place and then
	 * notifies; assigning a new list here would leave the adapter showing the old rows.
	 */
	private List<RechargeHistory> datas = new ArrayList<RechargeHistory>();

	// 显示充值记录列表
	private LoadListView listView = null;
	private RechargeHistoryListAdapter adapter = null;
	
	// 当前页码
	private int pageNum = 1;
	
	private MediaPlayer player = null;
	private Button switchBtn = null;
	private int ordersCategory = 1;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_recharge_history_list);
		ctx = this;
		player = new MediaPlayer();
		initUI();
	}
	

	/**
	 * 说明:初始化控件
	 */
	private void initUI() {
		TextView mTitle = (TextView) findViewById(R.id.nav_title_title);
		mTitle.setText(getString(R.string.chongzhijilu));

		findViewById(R.id.nav_title_back_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// loadListView
		listView = (LoadListView) findViewById(R.id.act_recharge_history_listview);
		adapter = new RechargeHistoryListAdapter(ctx, datas);
		listView.setAdapter(adapter);
		// Registers this activity as the load listener, so reaching the bottom of the list calls
		// onLoad.
		listView.setInterface(this);
	}

	
	@Override
	protected void onResume() {
		// Each return to the screen starts again from page 1, which makes handleData clear the old
		// rows instead of appending duplicates.
		pageNum = 1;
		getData();
		super.onResume();
	}


	/**
	 * 获取网络数据
	 * 
	 */
	private void getData() {
		showProgressDialog();
		Map<String, String> params = NetUtils.buildParams();
		// The params map holds only strings, so the page number is sent as text.
		params.put("page_number", pageNum + "");

		OkHttpClientManager.postAsyn("https://api.example/api/passenger/rechargeRecord", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				e.printStackTrace();
				closeProgressDialog();
				showDialogToClose(getString(R.string.huoqushujushibai));

			}

			@Override
			public void onResponse(String response) {
				CommonUtils.printLogToConsole("history-list：" + response);
				closeProgressDialog();
				try {
					JSONObject jObj = new JSONObject(response);
					if (jObj.has("success")) {
						boolean success = jObj.getBoolean("success");
						if (success) {
							// "data" is read as a string and parsed again by Gson into the page
							// object that handleData expects.
							String data = jObj.getString("data");
							Gson gson = new Gson();
							RechargeHistoryList list = gson.fromJson(data, RechargeHistoryList.class);
							handleData(list);
						} else {
							// 本页没取到：收起加载中，下次滑到底再取这一页
							listView.loadComplete();
							pageNum--;
							Toast.makeText(ctx, jObj.getString("message"), Toast.LENGTH_SHORT).show();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					listView.loadComplete();
					// The decrement undoes onLoad's increment: if page 3 fails, pageNum goes back
					// to 2, and the next onLoad asks for page 3 again.
					pageNum--;
				}
			}

		}, params);

	}

	/**
	 * 处理数据
	 * 
	 * @param list
	 */
	protected void handleData(RechargeHistoryList list) {
		// Page 1 replaces the whole list; removeAll(datas) empties it before the new rows go in.
		if (pageNum == 1) {
			datas.removeAll(datas);
		}
		datas.addAll(list.getList());
		adapter.notifyDataSetChanged();
		listView.loadComplete();
		// Once the server marks the page as the last, further loading is cancelled, so scrolling
		// to the bottom stops calling onLoad.
		listView.setCancelLoad(list.isLastPage());

	}

	@Override
	public void onLoad() {
		// The increment happens before the request; the failure paths in getData decrement it
		// again.
		pageNum++;
		getData();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the MediaPlayer created in onCreate when the activity is destroyed.
		player.release();
	}
}
