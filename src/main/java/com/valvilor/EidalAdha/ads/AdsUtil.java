package com.valvilor.EidalAdha.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Ad unit ids, one per screen or placement.
 */
public class AdsUtil {
	public static String str_Ads_ringDownload = "ca-app-pub-0000000000000000/0000000001";
	public static String str_Ads_ringCategory = "ca-app-pub-0000000000000000/0000000002";
	public static String str_Ads_ringDisplay = "ca-app-pub-0000000000000000/0000000003";
	public static String str_Ads_ringSetWP = "ca-app-pub-0000000000000000/0000000004";
	public static String AdExit = "ca-app-pub-0000000000000000/0000000005";

	/**
	 * Adds a banner with the given ad unit id at the bottom of the activity's screen and loads it;
	 * called once the screen has set its own layout.
	 */
	public static void addBanner(Activity activity, String adUnitId) {
		AdView adView = new AdView(activity);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(adUnitId);
		activity.addContentView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		adView.loadAd(new AdRequest.Builder().build());
	}
}
