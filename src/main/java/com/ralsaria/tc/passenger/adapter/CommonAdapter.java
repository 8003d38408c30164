/*
 * Base list adapter that backs a ListView with a list the caller owns and a single row layout.
 * getView gets a new or recycled ViewHolder and leaves the filling of the row to the subclass's
 * convert. The list is held by reference, so callers change it directly and then call
 * notifyDataSetChanged.
 */
package com.ralsaria.tc.passenger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context ctx;
	protected List<T> datas = null;
	protected LayoutInflater inflater;
	
	protected int layoutId;

	/**
	 * @param layoutId
	 *            适配器的布局 每个item的布局是一样的 他们的不同的参数是下标
	 */
	public CommonAdapter(Context ctx, List<T> datas, int layoutId) {
		super();
		this.ctx = ctx;
		this.datas = datas;
		this.inflater = LayoutInflater.from(ctx);
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is simply the position, so ids do not stay with an item when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 由于convertView可能存在复用的现象 所以我们需要在这个ViewHolder的get中判断下
		ViewHolder holder = ViewHolder.get(ctx, convertView, position,layoutId, parent);
		// By the time convert runs, ViewHolder.get has already updated the holder's position for
		// reused rows.
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	public abstract void convert(ViewHolder holder, T t);

}
