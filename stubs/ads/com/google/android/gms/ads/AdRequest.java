// Stand-in for the ads SDK's AdRequest, built with Builder().a() as the app calls it.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest a() {
            return new AdRequest();
        }
    }
}
