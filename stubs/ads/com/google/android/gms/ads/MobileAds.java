// Stand-in for the ads SDK's MobileAds (the SDK is not served here and an ad service is not
// rebuilt): it only remembers that the app initialised it.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
