// Stand-in for Google Mobile Ads' AdRequest (play-services-ads): carries nothing; no ad server is asked.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    protected AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
