/*
 * Binds a list of maps to list or grid rows: for each row, the value under from[j] goes into the
 * child view with id to[j], as text for a TextView and as an image for an ImageView. Row views are
 * inflated once and then reused, and a ViewCache stored as the view's tag holds the looked-up
 * children. Images come from AsyncImageLoader: a cache hit is shown at once, and otherwise a
 * waiting placeholder stays until the callback delivers the image. from and to are paired by
 * index, and each text key in from needs a non-null value in every map.
 */
package com.valvilor.EidalAdha.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvilor.EidalAdha.R;

import java.util.LinkedList;
import java.util.Map;

public class MyAsyncAdapter extends BaseAdapter {

	private Context context;
	LayoutInflater layoutInflater;
	private LinkedList<Map<String, Object>> list;
	private int resourceId;
	private String[] from;
	private int[] to;
	private AsyncImageLoader asyncImageLoader;
	private View listOrGridView;
	/**
	 * Both are reassigned on every getView call and only hold the row currently being bound.
	 */
	private View[] view;
	private ViewCache viewCache;

	public MyAsyncAdapter(Context context, LinkedList<Map<String, Object>> list, int resourceId, String[] from, int[] to, View listOrGridView) {
		this.context = context;
		this.resourceId = resourceId;
		this.list = list;
		this.from = from;
		this.to = to;
		this.listOrGridView = listOrGridView;
		asyncImageLoader = new AsyncImageLoader(context);
		layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private final class ViewCache {
		private View baseView;
		public View[] view;

		public ViewCache(View baseView) {
			this.baseView = baseView;
			// One slot per target id, aligned by index with from, so to must be at least as long
			// as from.
			view = new View[MyAsyncAdapter.this.to.length];
			for (int i = 0; i < view.length; i++) {
				view[i] = view[i] == null ? baseView.findViewById(MyAsyncAdapter.this.to[i]) : view[i];
			}
		}
	}

	public void refresh(LinkedList<Map<String, Object>> list) {
		this.list = list;
		this.notifyDataSetChanged();

	}
	
	/**
	 * Appends to the current list in place; unlike refresh it does not notify, so the new rows
	 * show only after the next notifyDataSetChanged.
	 */
	public void addItems(LinkedList<Map<String, Object>> data) {
		list.addAll(list.size(), data); 
	}
	
	public LinkedList<Map<String, Object>> getAllData(){
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is also the id, so an item's id changes when rows are inserted before it.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means there is no row to recycle: inflate one and cache its child
		// lookups; otherwise reuse the ViewCache kept in its tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(resourceId, null);
		    viewCache = new ViewCache(convertView);
		    convertView.setTag(viewCache);
        } else {
        	viewCache = (ViewCache) convertView.getTag();
        }
		Map<String, Object> map = list.get(position);
		view = viewCache.view;

		for (int j = 0; j < from.length; j++) {

			Object obj = map.get(from[j]);

			if (view[j] instanceof TextView) {
				// The "price" value is drawn struck through over its whole length, and it must be
				// a String for the cast.
				if (from[j].equals("price")) {
					SpannableStringBuilder builder = new SpannableStringBuilder((String) obj);
					StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
					builder.setSpan(strikethroughSpan, 0, builder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					((TextView) view[j]).setText(builder);
				} else
					((TextView) view[j]).setText(obj.toString());
			} else if (view[j] instanceof ImageView) {
				final ImageView imageView = (ImageView) (view[j]);

				// The tag records which image key this view wants now, so a late callback for a
				// recycled row is ignored.
				imageView.setTag(obj);
				Drawable cacheImage = asyncImageLoader.loadDrawable(obj, new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable, Object object) {
						// Each row's own view, if it still shows this item; rows that share the key
						// each get the image.
						if (object.equals(imageView.getTag())) {
							imageView.setImageDrawable(imageDrawable);
						}
					}
				});
				if (imageView != null) {
					// Null means a load has started; the placeholder stays until the callback
					// replaces it.
					if (cacheImage == null) {
						imageView.setImageResource(R.drawable.waiting);
					} else {
						imageView.setImageDrawable(cacheImage);
					}
				}
			}
		}
		return convertView;
	}

}
