/*
 * Stand-in for Google Mobile Ads, which the registries here do not serve: only the members this
 * app calls. As on a device where no ad can be had, nothing is ever shown.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
