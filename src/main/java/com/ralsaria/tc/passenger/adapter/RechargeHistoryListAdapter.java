/*
 * Fills recharge history rows with a masked recharge number, amount, time and a state label built
 * from string resources.
 */
package com.ralsaria.tc.passenger.adapter;

import android.content.Context;

import com.ralsaria.tc.passenger.R;
import com.ralsaria.tc.passenger.entity.RechargeHistory;

import java.util.List;

public class RechargeHistoryListAdapter extends CommonAdapter<RechargeHistory> {

	public RechargeHistoryListAdapter(Context context, List<RechargeHistory> datas) {
		super(context, datas, R.layout.item_recharge_history);
	}

	@Override
	public void convert(ViewHolder holder, RechargeHistory t) {
		holder.getPosition();
		holder.getConvertView();
		holder.setText(R.id.item_recharge_no, ctx.getString(R.string.chongzhidaohao) + getNo(t.getNo()));
		holder.setText(R.id.item_recharge_acount, ctx.getString(R.string.zhanghu) + t.getAnount());
		holder.setText(R.id.item_recharge_time, ctx.getString(R.string.chognzhishijian) + t.getCreate_timestamp());
		holder.setText(R.id.item_recharge_state, getState(t.getState()));
	}

	private String getNo(String no) {
		try {
			// Keeps the first and last six characters, e.g. "1234567890ABCDEF" becomes
			// "123456****ABCDEF"; a number shorter than six throws and is returned unchanged.
			return (no.substring(0, 6)) + "****" + no.substring(no.length() - 6);
		} catch (Exception e) {
			return no;
		}
	}

	private String getState(int state) {
		switch (state) {
		case 0:
			return ctx.getString(R.string.weizhifu);
		case 1:
			return ctx.getString(R.string.yizhifu);
		case 2:
			return ctx.getString(R.string.tuikuanzhong);
		case 3:
			return ctx.getString(R.string.yituikuan);
		case 4:
			return ctx.getString(R.string.tuikuanshibai);
		case 5:
			return ctx.getString(R.string.tixianzhuangzhang);
		default:
			// Unknown codes are shown with the code and a closing bracket after the prefix, e.g.
			// state 9 gives the prefix followed by "9)".
			return ctx.getString(R.string.weizhizhuangtai) + state + ")";
		}
	}
}
