/*
 * Shows the exit layout and loads an interstitial ad as soon as the activity is created. The ad
 * listener drives the rest: a loaded ad is shown at once, and a failed load or a closed ad
 * finishes the activity and ends the process with System.exit(0). Two dialog helpers offer a quit
 * choice: one with a store-rating option and one with plain confirm and cancel. A second back
 * press within three seconds also finishes the activity and exits the process.
 */
package com.valvilor.EidalAdha.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valvilor.EidalAdha.R;
import com.valvilor.EidalAdha.ads.AdsUtil;

public class ExitPage extends Activity{
	private InterstitialAd interstitialAd;
	private static final String LOG_TAG="ExitPage";
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.exit);
	        
	        Log.e(LOG_TAG, "onAdLoaded ming");
	        // The listener is attached before loadInterstitial runs, so the result of the load
	        // always reaches the callbacks below.
	        interstitialAd = new InterstitialAd(this);
	        interstitialAd.setAdUnitId(AdsUtil.AdExit);

	        interstitialAd.setAdListener(new AdListener() {
	      @Override
	      public void onAdLoaded() {
	        Log.e(LOG_TAG, "onAdLoaded");
	        interstitialAd.show();
	      }

	      @Override
	      public void onAdFailedToLoad(int errorCode) {
	        Log.e(LOG_TAG, "onAdFailedToLoad");
	        // With no ad to show, the activity finishes and the process is killed, so the user is
	        // not left on the bare exit layout.
	        exit();
	        System.exit(0);
	        
	      }

	      @Override
	      public void onAdClosed() {
	        Log.e(LOG_TAG, "onAdClosed");
	       // Closing the shown ad ends the app the same way a failed load does.
	       exit();
	       System.exit(0);
	      }
	    });
	        loadInterstitial();
	        
	}
	 
	 /**
	  * Requires interstitialAd to have been created in onCreate. Otherwise this call would throw a
	  * NullPointerException.
	  */
	 public void loadInterstitial() {
		    // Load the interstitial ad.

		    AdRequest adRequest = new AdRequest.Builder().build();

		    interstitialAd.loadAd(adRequest);
		 
		  }
	 

	
private void exit(){
		
		finish();
	}
public void quitSystem() {

	// Kept final so the anonymous click listener below can build the store link from it.
	final String packagename = getPackageName();

	
		new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.txt_quit_title))
				.setMessage(getResources().getString(R.string.txt_rate)).setIcon(R.drawable.icon)
				.setPositiveButton(
						getResources().getString(R.string.btn_rate_quit),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

								// The positive button only finishes the activity. It is the
								// negative button that opens the store.
								exit();
							}
						})
				.setNegativeButton(getResources().getString(R.string.btn_rate),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								
								// Opens this app's store detail page through the market scheme
								// before finishing.
								Intent intent = new Intent(
										Intent.ACTION_VIEW, Uri
												.parse("market://details?id="
														+ packagename));
								startActivity(intent);
								exit();

							}
						}).show();

	
}

public void quitSystemNoRate() {

	new AlertDialog.Builder(this)
			.setTitle(getResources().getString(R.string.txt_quit_title))
			.setMessage(getResources().getString(R.string.txt_quit_body))
			.setIcon(R.drawable.icon)
			.setPositiveButton(
					getResources().getString(R.string.txt_confirm),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {

							// Confirm finishes the activity. The empty cancel handler leaves the
							// user here once the dialog closes.
							exit();
						}
					})

			.setNegativeButton(getResources().getString(R.string.btn_cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							
						}

					}).show();
}


/**
 * Starts at 1, so the first press is always more than 3000 ms past it and only records the time.
 * For example, a press at t followed by one at t+2000 exits, while a press at t+4000 just records
 * the new time.
 */
long lastBackTime=1;
	@Override
    public void onBackPressed() {
        
         if(System.currentTimeMillis() - lastBackTime > 3000){//比较点击的时间差  
         //如果时间差大于3000，也即3秒，则设置lastBackTime为当前点击的时间  
         lastBackTime = System.currentTimeMillis();  
         }  
         else{//如果Back按钮的点击事件两次小于3秒，则退出程序  
        	 exit();
				System.exit(0);
         }   
    }
}
