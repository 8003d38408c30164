/*
 * Shows the passenger's past trips as a list loaded 20 at a time. Each resume resets pageNum to 1
 * and fetches. Scrolling to the end makes LoadListView call onLoad, which fetches the next page,
 * and handleData clears the list on page 1 before appending. Deleting an order from a row posts
 * the delete and, on success, reloads from page 1.
 */
package com.ralsaria.tc.passenger.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralsaria.tc.passenger.CustomAPI;
import com.ralsaria.tc.passenger.R;
import com.ralsaria.tc.passenger.adapter.HistoryOrderListAdapter;
import com.ralsaria.tc.passenger.entity.HistoryOrder;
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

/**
 * 我的行程
 * 
 */
public class HistoryOrderListActivity extends BaseActivity implements LoadListView.ILoadListener {
	protected static final int MSG_GET_DATA_SUCCESS = 101;
	protected static final int MSG_GET_DATA_FAILD = 102;
	private Context ctx = null;
	/**
	 * The same list object is handed to the adapter, so it is changed in place and then announced
	 * with notifyDataSetChanged.
	 */
	private List<HistoryOrder> datas = new ArrayList<HistoryOrder>();
	private LoadListView listView = null;
	private HistoryOrderListAdapter adapter = null;
	private HistoryOrderListAdapter.MyOnClickLisenter lisenter = null;
	/**
	 * One-based number of the page last requested; onLoad raises it before fetching, and failed
	 * replies lower it again.
	 */
	private int pageNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_more_history_order_list);
		ctx = this;
		initUI();
	};
	@Override
	protected void onResume() {
		// Reset before fetching, so returning from order details replaces the list instead of
		// appending page 1 again.
		pageNum = 1;
		getData();
		super.onResume();
	}
	private void initUI(){
		TextView navTitle = (TextView) findViewById(R.id.nav_title_title);
		navTitle.setText(getString(R.string.HistoryOrderListActivity_wodexingcheng));
		findViewById(R.id.nav_title_back_iv).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		listView = (LoadListView) findViewById(R.id.act_recharge_history_listview);
		//实现接口
		lisenter= new HistoryOrderListAdapter.MyOnClickLisenter() {
			@Override
			public void MyOnClickLisenter(int id) {
				// The int passed in is used as a position in datas, and that order's own id is the
				// one sent for deletion.
				deleteHistoryOrder(datas.get(id).getId());
			}
		};
		adapter = new HistoryOrderListAdapter(ctx, datas,lisenter);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A click at position datas.size(), one past the last order, is ignored.
				if (position == datas.size()) {
					return;
				}
				HistoryOrder oder = datas.get(position);
				Intent intent = new Intent(ctx,OrderDetailsActivity.class);
				intent.putExtra("orderDetails", oder);
				startActivity(intent);
			}

		});
		listView.setInterface(this);
	}
	
	private void getData(){
		showProgressDialog();
		Map<String, String> params = NetUtils.buildParams();
		params.put("page_number", pageNum+"");
		params.put("page_size", "20");
		OkHttpClientManager.postAsyn("https://api.passenger-service.example/api/passenger/orderList", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				e.printStackTrace();
				closeProgressDialog();
				// On a transport error pageNum is not lowered, and confirming the dialog that
				// appears finishes the activity.
				showDialogToClose(getString(R.string.HistoryOrderListActivity_huoqushujushibai));
			}
			@Override
			public void onResponse(String response) {
				CommonUtils.printLogToConsole("history-list："+response);
				closeProgressDialog();
				try {
					JSONObject jsonObject=new JSONObject(response);
					if (jsonObject.has("success")) {
						if (jsonObject.getBoolean("success")) {
							Gson gson=new Gson();
							List<HistoryOrder>list=gson.fromJson(jsonObject.getString("data"), new TypeToken<List<HistoryOrder>>(){}.getType());
							handleData(list);
						}else {
							// 本页没取到：收起加载中，下次滑到底再取这一页
							listView.loadComplete();
							pageNum--;
							String message=jsonObject.getString("message");
							Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listView.loadComplete();
					pageNum--;
				}
			}
		}, params);
	}
	
	//删除hostory 订单
	private void deleteHistoryOrder(int orderId){
		showProgressDialog();
		String url = CustomAPI.DELETE_HISTORY_ORDER;
		Map<String, String> params = NetUtils.buildParams();
		params.put("orderId", orderId +"");
		OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				e.printStackTrace();
				closeProgressDialog();
			}
			@Override
			public void onResponse(String response) {
				CommonUtils.printLogToConsole("deleteHistoryOrder："+response);
				closeProgressDialog();
				try {
					JSONObject jsonObject=new JSONObject(response);
					if (jsonObject.has("success")) {
						if (jsonObject.getBoolean("success")) {

							 // 从第一页重新加载，避免重复追加
							 pageNum = 1;
							 getData();
							 
							// The success message appears right after the reload request starts,
							// before that reload's reply arrives.
							String message=jsonObject.getString("message");
							Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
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
	
	/**
	 * A page shorter than 20 stops further loading, and a full one allows it again (a reload from
	 * page 1). For example, 45 orders arrive as pages of 20, 20 and 5, and loading stops after the
	 * page of 5.
	 */
	protected void handleData(List<HistoryOrder> list) {
		listView.loadComplete();
		if (pageNum == 1) {
			// removeAll on itself empties the list while keeping the same object the adapter was
			// given.
			datas.removeAll(datas);
		}
		datas.addAll(list);
		adapter.notifyDataSetChanged();
		listView.setCancelLoad(list.size() < 20);
	}
	@Override
	public void onLoad() {
		// Raised before the request; the failure paths in getData's response handler lower it
		// back, so the same page is asked for next time.
		pageNum++;
		getData();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
