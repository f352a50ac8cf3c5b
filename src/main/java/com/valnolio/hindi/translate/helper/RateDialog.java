/*
 * Builds and shows a new alert dialog that asks for a rating each time show is called. Its
 * positive button starts a VIEW intent on a market details address built from the context's own
 * package name. The negative button has no listener, so it only closes the dialog.
 */
package com.valnolio.hindi.translate.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import icelandic.english.translate.R;

/**
 * Asks the user to rate the app. Yes opens the app's store listing, No closes the dialog.
 */
public class RateDialog {

    private final Context context;

    public RateDialog(Context context) {
        this.context = context;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.rate)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }
}
