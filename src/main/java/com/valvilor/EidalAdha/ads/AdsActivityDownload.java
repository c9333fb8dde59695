package com.valvilor.EidalAdha.ads;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the screen that shows the str_Ads_ringDownload banner, added after the screen's own onCreate.
 */
public class AdsActivityDownload extends Activity {
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// onPostCreate runs after the subclass's onCreate, so the screen's layout is already in
		// place when the banner is added.
		AdsUtil.addBanner(this, AdsUtil.str_Ads_ringDownload);
	}
}
