/*
 * Starts the Mobile Ads SDK with the given context and keeps no state of its own.
 */
package com.valnolio.hindi.translate.helper;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

/**
 * Starts the ads SDK.
 */
public class AdHelper {

    public static void initialize(Context context) {
        MobileAds.initialize(context);
    }
}
