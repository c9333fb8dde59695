/*
 * Stand-in for Google Mobile Ads, which the registries here do not serve: only the members this
 * app calls. As on a device where no ad can be had, nothing is ever shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** An interstitial whose load fails on the main thread a moment after it is asked for. */
public class InterstitialAd {
    private static final long REQUEST_MILLIS = 500;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Always fails with no fill, unlike the real request.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        }, REQUEST_MILLIS);
    }

    public void show() {
    }
}
