package com.valvilor.EidalAdha.menu.activity;

import android.content.Intent;

/**
 * One bottom tab: its title, icon and background drawables, and the Intent of its content.
 */
public class TabItem {
	private String title;
	/**
	 * icon and bg are drawable resource ids.
	 */
	private int icon;
	private int bg;
	/**
	 * Handed out as held, so changes made through getIntent reach this tab.
	 */
	private Intent intent;

	public TabItem(String title, int icon, int bg, Intent intent) {
		this.title = title;
		this.icon = icon;
		this.bg = bg;
		this.intent = intent;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	public int getBg() {
		return bg;
	}

	public Intent getIntent() {
		return intent;
	}
}
