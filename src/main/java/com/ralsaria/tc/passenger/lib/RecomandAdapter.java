/*
 * List adapter that shows each PositionEntity's address in one inflated row. It starts with an
 * empty list built from a zero-length array. setPositionEntities swaps in a new list reference,
 * and the view refreshes only after notifyDataSetChanged is called.
 */
package com.ralsaria.tc.passenger.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsaria.tc.passenger.R;

import java.util.Arrays;
import java.util.List;

public class RecomandAdapter extends BaseAdapter{
	PositionEntity[] entities = new PositionEntity[0];
	private List<PositionEntity> mPositionEntities;
	private Context mContext;

	public RecomandAdapter(Context context) {
		mContext = context;
		mPositionEntities = Arrays.asList(entities);
	}

	/**
	 * Keeps the caller's list itself, so later changes the caller makes to that list show up on
	 * the next redraw.
	 */
	public void setPositionEntities(List<PositionEntity> mPositionEntities) {
        this.mPositionEntities = mPositionEntities;
    }

	@Override
	public int getCount() {
		return mPositionEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return mPositionEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused when convertView is given. The root of view_recommond has to be a
		// TextView, because the cast below fails otherwise.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_recommond, null);
		}
		((TextView) convertView).setText(mPositionEntities.get(position).address);
		return convertView;
	}
}
