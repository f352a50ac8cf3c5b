/*
 * Asks whether to leave the app. Yes starts MainActivity with CLEAR_TOP and a true EXIT extra,
 * then finishes itself. No only finishes, which returns to the screen below it.
 */
package com.valnolio.hindi.translate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import icelandic.english.translate.R;

/**
 * The exit screen. Yes closes the app through MainActivity's EXIT extra, No goes back to the main
 * screen.
 */
public class ExitApp extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        findViewById(R.id.exit_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ExitApp.this, MainActivity.class);
                // CLEAR_TOP removes every activity above MainActivity in the task, so the EXIT
                // extra reaches it as the top screen; the tests expect MainActivity to finish when
                // it sees that extra.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("EXIT", true);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.exit_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
