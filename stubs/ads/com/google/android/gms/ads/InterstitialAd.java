// Stand-in for the ads SDK's full-screen ad: loadAd answers later on the main thread, loaded
// (d()) once MobileAds was initialised and an ad unit id is set, else onAdFailedToLoad. a() tells
// whether it is loaded; b() shows a loaded ad, which opens (c()) and is closed (a()) at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private String adUnitId;
    private AdListener listener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = MobileAds.initialized && adUnitId != null;
                if (loaded) {
                    listener.d();
                } else {
                    listener.onAdFailedToLoad(0);
                }
            }
        });
    }

    public boolean a() {
        return loaded;
    }

    public void b() {
        if (loaded) {
            loaded = false;
            listener.c();
            listener.a();
        }
    }
}
