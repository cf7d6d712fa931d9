package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest; the stand-in's requests carry nothing.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
