// Stand-in for the ads SDK's AdListener: a() closed, b() left the application, c() opened,
// d() loaded. Each is empty by default.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
