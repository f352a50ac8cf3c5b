/*
 * Shows the about screen: after loading its layout it asks the package manager for this app's own
 * version name and puts it into the version text through a formatted string.
 */
package com.valnolio.hindi.translate;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import icelandic.english.translate.R;

/**
 * Shows the app's name and its version.
 */
public class AboutAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        try {
            // Flag 0 asks for no extra package details, and only versionName is read.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
