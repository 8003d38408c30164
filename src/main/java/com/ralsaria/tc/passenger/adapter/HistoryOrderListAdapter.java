/*
 * Binds history orders into rows that show time, state name, start and end descriptions and a
 * shortened order number. Delete taps are reported by row position to the MyOnClickLisenter given
 * by the caller. The private helpers turn numeric evaluation, order and driver state codes into
 * localized strings, with a fallback for unknown codes.
 */
package com.ralsaria.tc.passenger.adapter;

import android.content.Context;
import android.view.View;

import com.ralsaria.tc.passenger.R;
import com.ralsaria.tc.passenger.entity.HistoryOrder;
import com.ralsaria.tc.passenger.entity.Order;

import java.util.List;

public class HistoryOrderListAdapter extends CommonAdapter<HistoryOrder>{

	public interface MyOnClickLisenter{
		void MyOnClickLisenter(int position);
	}
	
	private MyOnClickLisenter lisenter;
	
	public HistoryOrderListAdapter(Context context, List<HistoryOrder> datas,MyOnClickLisenter lisenter) {
		super(context, datas, R.layout.item_history_order_list);
		this.lisenter = lisenter;
	}

	@Override
	public void convert(ViewHolder holder, final HistoryOrder order) {
		// Read on each bind; because ViewHolder.get updates the position on reuse, the listener
		// reports the row's current index.
		final int idx = holder.getPosition();
		holder.getConvertView();
		// Each bind puts a new listener on the recycled delete view, replacing the one that
		// captured an older position.
		holder.getView(R.id.delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lisenter.MyOnClickLisenter(idx);
			}
		});
		
		holder.setText(R.id.item_history_time, order.getCreate_timestamp());
		holder.setText(R.id.item_history_status, order.getState_name());
		holder.setText(R.id.item_history_start, order.getSrc_desc());
		holder.setText(R.id.item_history_end, order.getDst_desc());
		// The full number is set first, so it stays shown if shortening it below throws.
		holder.setText(R.id.item_history_order_no, "No." + order.getNo() );
		try {
			// Shows only the last seven characters, e.g. "ORD0012345678" becomes "No.2345678"; a
			// number shorter than seven throws, and the catch keeps the full text.
			holder.setText(R.id.item_history_order_no,
					"No." + order.getNo().substring(order.getNo().length() - 7, order.getNo().length()));
		} catch(Exception e) {

		}
		
	}

	private String getUserPingJia(int userise_evaluate) {
		// Codes 0, 1 and 2 map to fixed labels; any other value gets the abnormal-state label.
		switch (userise_evaluate) {
		case 0:
			return ctx.getString(R.string.HistoryOrderListAdapter_weipingjia);
		case 1:
			return ctx.getString(R.string.HistoryOrderListAdapter_haoping);
		case 2:
			return ctx.getString(R.string.HistoryOrderListAdapter_chaping);
		}
		return ctx.getString(R.string.HistoryOrderListAdapter_yichangzhuangtai);
	}

	private String getState(Order order) {
		int state = order.getState();
		// States 1 and 4 defer to the driver sub-state, states 2, 3 and 5 have fixed labels, and
		// anything else is reported as abnormal.
		switch (state) {
		case 1:
			return getDriverState(order.getDriver_state());
		case 2:
			return ctx.getString(R.string.HistoryOrderListAdapter_yijiedaochengke);
		case 3:
			return ctx.getString(R.string.HistoryOrderListAdapter_dingdanwancheng);
		case 4:
			return getDriverState(order.getDriver_state());
		case 5:
			return ctx.getString(R.string.HistoryOrderListAdapter_zuofeidingdan);
		}
		return ctx.getString(R.string.HistoryOrderListAdapter_yichangzhuangtai);
	}

	/**
	 * 说明:获取订单内部State名称
	 * 
	 */
	private String getDriverState(int driverState) {
		// Driver states -1, 2, 5 and any unlisted value produce an empty label.
		switch (driverState) {
		case -1:
			return "";
		case 0: // 已抢单
			return ctx.getString(R.string.HistoryOrderListAdapter_yiqiangdan);
		case 1: // 已接到乘客
			return ctx.getString(R.string.HistoryOrderListAdapter_yijiedaochengke);
		case 2:
			return "";
		case 3:
			return ctx.getString(R.string.HistoryOrderListAdapter_tousuchengkeshuangyue);
		case 4:
			return ctx.getString(R.string.HistoryOrderListAdapter_shuangfangdachengyizhi);
		case 5:
			return "";
		case 6: // 乘客取消订单
			return ctx.getString(R.string.HistoryOrderListAdapter_chengkequxiao);
		}
		return "";
	}
	
	private int visibleState(int state) {
		// INVISIBLE rather than GONE keeps the view's space in the layout for states other than 1
		// and 2.
		switch (state) {
		case 1:
		case 2:
			return View.VISIBLE;
		default:
			return View.INVISIBLE;
		}
	}
	

}
