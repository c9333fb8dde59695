/*
 * Stand-in for Google Mobile Ads, which the registries here do not serve: only the members this
 * app calls. As on a device where no ad can be had, nothing is ever shown.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
