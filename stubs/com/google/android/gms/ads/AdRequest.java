package com.google.android.gms.ads;

/**
 * Plain stand-in for the Google Mobile Ads AdRequest (ads are not served here).
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
