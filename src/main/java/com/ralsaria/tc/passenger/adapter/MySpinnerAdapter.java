/*
 * Spinner adapter over country entries that inflates one text row per position. The row is
 * labelled with the Chinese name when MyApp reports the current language as "zh" and with the
 * English name otherwise.
 */
package com.ralsaria.tc.passenger.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsaria.tc.passenger.MyApp;
import com.ralsaria.tc.passenger.R;
import com.ralsaria.tc.passenger.entity.CountryEntity;

import java.util.ArrayList;

public class MySpinnerAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<CountryEntity> mList;

	public MySpinnerAdapter(Context mContext, ArrayList<CountryEntity> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public CountryEntity getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// A new row is inflated on every call and convertView is not reused; with a null parent,
		// the layout parameters of item_select's root are not applied.
		view = LayoutInflater.from(mContext).inflate(R.layout.item_select, null);
		if (view != null) {
			TextView tv = (TextView) view.findViewById(R.id.spinner_tv);
			if (TextUtils.equals(MyApp.getCurrentLauguage(), "zh")) {
				tv.setText(mList.get(position).getChinese());
			} else {
				tv.setText(mList.get(position).getEnglish());
			}

		}
		return view;
	}
}
