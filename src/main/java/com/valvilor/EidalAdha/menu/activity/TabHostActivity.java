/*
 * Base screen for a tab bar that hosts one activity per tab through TabActivity. onCreate sets the
 * layout, then calls prepare, initTabSpec and setListener in that order. Subclasses fill their
 * data in prepare, and initTabSpec then asks the abstract hooks for the count and, for each
 * position, the indicator view, id and content intent. A tab change listener starts a store search
 * whenever the tab with id "3" is selected.
 */
package com.valvilor.EidalAdha.menu.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.valvilor.EidalAdha.R;

public abstract class TabHostActivity extends TabActivity {
	private LayoutInflater mLayoutInflater;
	private TabHost mTabHost;
	private TabWidget mTabWidget;
	private String TAG = "TabHostActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, so the layout is set only after
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu_tab_host);

		mLayoutInflater = getLayoutInflater();
		mTabHost = getTabHost();
		mTabWidget = getTabWidget();
		// prepare must run before initTabSpec, because the hooks read the data the subclass builds
		// there.
		prepare();
		initTabSpec();
		setListener();
	}

	private void setListener() {
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				Log.v(TAG, "tabId = " + tabId);
				// The tab's own content is still shown; the store search is started on top of it.
				if (tabId.equals("3")) {
					String myName = "ExamplePublisher";
					Intent rateIntent = new Intent(Intent.ACTION_VIEW);
					rateIntent.setData(Uri.parse("http://market.android.com/search?q=pub:"+ myName));
					startActivity(rateIntent);

				}

			}
		});
	}

	private void initTabSpec() {
		int count = getTabItemCount();
		for (int i = 0; i < count; i++) {
			// Each tab gets a fresh indicator view from menu_tab_item, which the subclass fills
			// through setTabItemView.
			View view = mLayoutInflater.inflate(R.layout.menu_tab_item, null);
			TextView tvView = (TextView) view.findViewById(R.id.tab_item_tv);
			ImageView imgView = (ImageView) view.findViewById(R.id.tab_item_img);
			setTabItemView(view, imgView, tvView, i);
			String spec = getTabItemId(i);
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(spec);
			tabSpec.setIndicator(view);
			tabSpec.setContent(getTabItemIntent(i));
			mTabHost.addTab(tabSpec);
		}
	}

	/**
	 * Empty by default; subclasses override it to build the data that the hooks use.
	 */
	protected void prepare() {

	}

	protected View getTop() {
		return null;

	}

	protected abstract int getTabItemCount();

	protected abstract String getTabItemId(int position);

	protected abstract void setTabItemView(View view, ImageView imgView, TextView tvView, int itemPosition);

	protected abstract Intent getTabItemIntent(int position);

	protected int getTabCount() {
		return mTabHost.getTabWidget().getTabCount();
	}

	protected void setCurrentTab(int recordWindow) {
		System.out.println("-------tabhostactivity---127-------------"+recordWindow);
		// Takes an index into the tabs added by initTabSpec, not a tab id.
		mTabHost.setCurrentTab(recordWindow);
	}

	protected void focusCurrentTab(int pos) {
		mTabWidget.focusCurrentTab(pos);
	}
}
