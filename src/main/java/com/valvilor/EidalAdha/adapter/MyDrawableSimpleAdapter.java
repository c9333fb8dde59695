package com.valvilor.EidalAdha.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * SimpleAdapter whose image values are thumbnail file paths, shown as drawables; every item view
 * gets the given touch listener, which plays the press animation.
 */
public class MyDrawableSimpleAdapter extends SimpleAdapter {
	/**
	 * Set once in the constructor and given to every item view; null leaves items without a touch
	 * listener.
	 */
	private View.OnTouchListener onTouchListener;

	public MyDrawableSimpleAdapter(Context context, List<Map<String, Object>> data, int resource,
			String[] from, int[] to, View.OnTouchListener onTouchListener) {
		super(context, data, resource, from, to);
		this.onTouchListener = onTouchListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Set on every call, recycled views included, so each item carries the listener whichever
		// view it reuses.
		view.setOnTouchListener(onTouchListener);
		return view;
	}

	@Override
	public void setViewImage(ImageView v, String value) {
		// value is a file path; an unreadable file gives a null drawable, which leaves the
		// ImageView empty.
		v.setImageDrawable(Drawable.createFromPath(value));
	}
}
