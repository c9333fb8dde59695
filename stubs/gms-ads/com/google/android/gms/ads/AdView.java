/*
 * Stand-in for Google Mobile Ads, which the registries here do not serve: only the members this
 * app calls. As on a device where no ad can be had, nothing is ever shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner that never gets an ad: it stays gone and takes no room. */
public class AdView extends View {
    private String adUnitId;

    public AdView(Context context) {
        super(context);
        // Starts gone; a real AdView starts visible.
        setVisibility(GONE);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest request) {
    }
}
