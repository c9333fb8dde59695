/*
 * Supplies the four tabs of the main screen to TabHostActivity. prepare builds one TabItem per
 * tab, holding its title, icon, background and the activity it hosts, and the abstract hooks read
 * that list by position. Tab ids are the positions as strings, so selecting the fourth tab, id
 * "3", also starts the store search in the base class. onCreate opens on the tab given by the
 * recordWindow extra, which defaults to 0.
 */
package com.valvilor.EidalAdha.menu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvilor.EidalAdha.R;
import com.valvilor.EidalAdha.activity.FirstActivity;
import com.valvilor.EidalAdha.activity.FourActivity;
import com.valvilor.EidalAdha.activity.SecondActivity;
import com.valvilor.EidalAdha.activity.ThirdActivity;

import java.util.ArrayList;
import java.util.List;

public class MenuActivity extends TabHostActivity {

	/**
	 * Filled in prepare, which the base onCreate calls before any hook below reads it by position.
	 */
	List<TabItem> mItems;

	@Override
	protected void prepare() {

		Log.e("sb", "----MenyActivity----32--------");
		TabItem homeItem = new TabItem(getString(R.string.tab_display),
				R.drawable.home, R.drawable.tab_bg_selector, new Intent(this, FirstActivity.class));

		TabItem categoryItem = new TabItem(getString(R.string.tab_category),
				R.drawable.sort, R.drawable.tab_bg_selector, new Intent(this, SecondActivity.class));

		TabItem downloadItem = new TabItem(getString(R.string.tab_download),
				R.drawable.download, R.drawable.tab_bg_selector, new Intent(this, ThirdActivity.class));

		TabItem moreItem = new TabItem(getString(R.string.tab_more),
				R.drawable.more, R.drawable.tab_bg_selector, new Intent(this, FourActivity.class));

		mItems = new ArrayList<TabItem>();
		mItems.add(homeItem);
		mItems.add(categoryItem);
		mItems.add(downloadItem);
		mItems.add(moreItem);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e("sb", "----MenyActivity----73--------");
		// super.onCreate builds the tabs, so setCurrentTab must come after it; the recordWindow
		// value goes to TabHost unchecked.
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Log.e("sb", "---------------75-----------------------");
		int recordWindow = intent.getIntExtra("recordWindow", 0);
		setCurrentTab(recordWindow);
	}

	@Override
	protected String getTabItemId(int position) {
		Log.e("sb", "----MenyActivity----85--------" + position);
		// Gives the ids "0" to "3", matching the "3" that the base listener tests.
		return "" + position;
	}

	@Override
	protected void setTabItemView(View view, ImageView imgView, TextView tvView, int position) {
		Log.e("sb", "----MenyActivity----91--------");
		view.setBackgroundResource(mItems.get(position).getBg());
		imgView.setImageResource(mItems.get(position).getIcon());
		tvView.setText(mItems.get(position).getTitle());
	}

	@Override
	protected Intent getTabItemIntent(int position) {
		Log.e("sb", "----MenyActivity----101--------");
		return mItems.get(position).getIntent();
	}

	@Override
	protected int getTabItemCount() {
		Log.e("sb", "----MenyActivity----106--------");
		return mItems.size();
	}
}
