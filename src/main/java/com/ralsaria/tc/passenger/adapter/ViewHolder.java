/*
 * Row holder that inflates its layout once, stores itself as the row view's tag and caches child
 * views by id in a SparseArray, so repeated binds skip findViewById. get creates a holder when
 * there is no convertView; otherwise it takes the one stored in the tag and updates its position.
 * Every setter finds its view through getView and returns this, so calls can be chained.
 */
package com.ralsaria.tc.passenger.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
	private SparseArray<View> views = null;
	private View convertView;
	private Context ctx = null;

	private int position;

	public ViewHolder(Context ctx, int position, int layoutId, ViewGroup parent) {
		this.position = position;
		this.ctx = ctx;
		// Passing false for attachToRoot uses parent only for layout parameters; the ListView adds
		// the row itself.
		convertView = LayoutInflater.from(ctx).inflate(layoutId, parent, false);
		views = new SparseArray<>();
		// 只有在new出一个convertView才会配置一个Tag
		convertView.setTag(this);
	}

	public static ViewHolder get(Context ctx, View convertView, int position, int layoutId, ViewGroup parent) {
		if (convertView == null) {
			return new ViewHolder(ctx, position, layoutId, parent);
		} else {
			// Reuse depends on the tag set in the constructor; setViewTag replaces that tag on the
			// same view.
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.position = position;
			return holder;
		}
	}

	public int getPosition() {
		return position;
	}

	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		// The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
		// where the result is used.
		return (T) view;
	}

	public View getConvertView() {
		return convertView;
	}

	public ViewHolder setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}
	
	public ViewHolder setTextColor(int viewId, int textColor) {
		TextView view = getView(viewId);
		view.setTextColor(textColor);
		return this;
	}

	public ViewHolder setDeleteLine(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
		// OR-ing in the strike-through flag keeps the paint flags already set on the text.
		view.getPaint().setFlags(view.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		return this;
	}
	
	public ViewHolder setImageResource(int viewId, int resId) {
		ImageView view = getView(viewId);
		view.setImageResource(resId);
		return this;
	}

	public ViewHolder setViewVisible(int viewId, int visibility) {
		View view = getView(viewId);
		view.setVisibility(visibility);
		return this;
	}

	public ViewHolder setViewTag(Object tag) {
		convertView.setTag(tag);
		return this;
	}
}
