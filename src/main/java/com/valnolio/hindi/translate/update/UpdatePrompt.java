package com.valnolio.hindi.translate.update;

import android.app.Activity;
import android.util.Log;

/**
 * Both buttons of the update dialog report here once the dialog is closed.
 */
public class UpdatePrompt {

    public static void onPromptClosed(Activity activity) {
        Log.i("UpdatePrompt", "update prompt closed in " + activity.getLocalClassName());
    }
}
