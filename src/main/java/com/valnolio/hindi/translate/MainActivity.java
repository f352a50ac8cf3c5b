/*
 * Runs a two-way translator screen between English ("en") and Icelandic ("is"). Text typed or
 * dictated into the input field is sent by a background task to a remote address, and the parsed
 * reply goes to the result view and into the recent history. The direction lives only in the text
 * of two label views: when toEnglishLabel reads right_text the input is translated en to is,
 * otherwise is to en, and the swap controls exchange the labels and retranslate the previous
 * result. Heart, history and favourite counters kept in PreferenceStore decide, by remainder,
 * whether a tap does its job or loads an interstitial ad instead. Speech output is streamed from a
 * remote address on a worker thread, leaving the screen passes through an exit ad and ExitApp, and
 * startup may offer an update after reading the store page.
 */
package com.valnolio.hindi.translate;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnolio.hindi.translate.crypto.UrlSigner;
import com.valnolio.hindi.translate.database.TranslationHistory;
import com.valnolio.hindi.translate.helper.AdHelper;
import com.valnolio.hindi.translate.helper.PreferenceStore;
import com.valnolio.hindi.translate.helper.RateDialog;
import com.valnolio.hindi.translate.model.TranslationEntry;
import com.valnolio.hindi.translate.update.UpdatePrompt;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Locale;

import dmax.dialog.SpotsDialog;
import icelandic.english.translate.R;

/**
 * The activity is its own text-to-speech init listener, drawer item listener and click listener
 * for the six image buttons wired in onCreate, so all of those callbacks run on this one object.
 */
public class MainActivity extends AppCompatActivity implements TextToSpeech.OnInitListener,
        NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Holds the result of the last setLanguage call in onInit, which is compared there against
     * LANG_MISSING_DATA and LANG_NOT_SUPPORTED.
     */
    int ttsLanguageStatus;
    /**
     * Set to 2 by translateEnToIs and to 1 by translateIsToEn; the starting value 2 matches the en
     * to is direction.
     */
    int translationMode = 2;
    /**
     * In-memory copy of the stored heart count, loaded in onCreate, then incremented and written
     * back before addFavourite reads the stored value.
     */
    int heartCount;
    /**
     * Copy of the stored history count, bumped and saved by the history drawer item before
     * openHistory tests it.
     */
    int historyCount;
    /**
     * Copy of the stored favourite count, bumped and saved by the favourite drawer item before
     * openFavourites tests it.
     */
    int favouriteCount;
    EditText inputText;
    TextView resultText;
    ImageView speakerButton;
    ImageView resultSpeakerButton;
    ImageView microphoneButton;
    ImageView heartButton;
    ImageView shareButton;
    /**
     * One of two engines built in onCreate; both register this activity as init listener, so
     * onInit is called once for each engine.
     */
    TextToSpeech ttsPrimary;
    /**
     * Shared by addFavourite and showTranslation; each of them replaces it with a new entry before
     * filling it, so one never alters the entry the other stored.
     */
    TranslationEntry translationEntry;
    /**
     * Request code for the speech recognizer; onActivityResult matches it, and it differs from the
     * code 1 used to start ExitApp.
     */
    private final int speechRequestCode = 100;
    SpotsDialog loadingDialog;
    PreferenceStore preferenceStore;
    TranslationHistory historyStore;
    /**
     * Last parsed translation, written by showTranslation together with the result view.
     */
    String translatedText;
    String textToSpeak;
    /**
     * Input captured when a translation starts; showTranslation pairs it with the reply, so
     * history keeps the text that was sent even if the field is edited while the task runs.
     */
    String sourceText;
    ImageView copyButton;
    TextToSpeech ttsSecondary;
    /**
     * The text of these two labels is the only record of the translation direction; every
     * direction test compares it with right_text or left_text.
     */
    TextView toHindiLabel, toEnglishLabel;
    ImageView eraserInput, eraserResult;
    /**
     * Created by each TranslateTask in onPreExecute and dismissed by that task's showTranslation
     * on both its success and failure paths.
     */
    ProgressDialog progressDialog;
    /**
     * Set to this at the start of onCreate and used there for the online check before the version
     * task.
     */
    private MainActivity activity;
    private AdView bannerAd;
    /**
     * Exit interstitial, given its listener in setupExitAd and loaded once in requestExitAd, both
     * from onCreate; showExitDialog decides its path by whether it has loaded.
     */
    private InterstitialAd exitAd;
    /**
     * Replaced by a fresh ad each time a counter reaches its ad turn; showInterstitial reads this
     * field, so it always acts on the most recent one.
     */
    InterstitialAd interstitialAd;

    private InterstitialAd spareAd = null;
    /**
     * Read only by getLauncherIcon.
     */
    private boolean flag = false;

    /**
     * Streams spoken text from a remote text-to-speech address and plays it on a new thread, which
     * keeps the blocking prepare() off the UI thread. Each call builds its own MediaPlayer and a
     * later call does not stop an earlier one. The player is released either when playback
     * completes or when setDataSource or prepare throws IOException.
     */
    public static void playAudio(final Context context, final String text, final String languagecode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The text is percent-encoded so that characters such as &, #, % and + stay in it.
                String query = "&q=" + Uri.encode(text);
                // Selects the spoken language; every caller in this class passes "is" or "en".
                String tl = "&tl=" + languagecode; // language selection
                // ie=UTF-8 declares the query encoding, matching the UTF-8 percent-escapes that
                // Uri.encode produces.
                String webaddress = "https://translate.google.com/translate_tts?ie=UTF-8" + query + tl + "&client=tw-ob"; // full address
                Log.i("apical", webaddress);
                Uri myUri = Uri.parse(webaddress); // parse the address into URI
                MediaPlayer player = new MediaPlayer(); // set the MediaPlayer
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                try {
                    player.setDataSource(context, myUri);
                    // prepare() blocks until enough of the stream has arrived, which is why this
                    // runs on its own thread rather than on the caller's.
                    player.prepare();
                    player.start();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Without this release the player would leak, since the completion listener
                    // never fires when preparation fails.
                    player.release();
                }
            }
        }).start();
    }

    /**
     * Answers from the system connectivity service; it returns false only when there is no active
     * network info at all, and the activity's own service is used for the lookup.
     */
    private boolean isOnline(MainActivity activity) {

        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null;

    }

    /**
     * Supplies the icon shown on the update dialog built in showUpdateDialog.
     */
    private int getLauncherIcon() {

        if (flag) {
            return R.mipmap.ic_launcher;
        } else {
            return R.mipmap.ic_launcher;
        }
    }

    /**
     * Saves the current input and result texts as a favourite pair through historyStore and fills
     * the heart icon; the onTextChanged watcher in onCreate puts back the empty heart on the next
     * edit of the input.
     */
    private void addFavourite() {

        // The stored heart count is tested after onClick has already incremented it. Counts 1 to 4
        // save the pair; every multiple of 5 loads an interstitial instead and saves nothing.
        // heartCount is loaded from the store in onCreate, so the cycle carries over between
        // launches.
        if (preferenceStore.getHeartCount() % 5 != 0) {

            // For example a stored count of 6 gives 6 % 5 = 1, so the pair is saved; at 10 the
            // remainder is 0 and only the ad branch runs.
            translationEntry = new TranslationEntry();
            translationEntry.setSourceText(inputText.getText().toString());
            translationEntry.setTranslatedText(resultText.getText().toString());
            historyStore.addFavourite(translationEntry);

            // heart_gf marks the pair just saved; heart_g, set by the input watcher, is the
            // unsaved look.
            heartButton.setImageDrawable(getResources().getDrawable(
                    R.drawable.heart_gf));
            Toast.makeText(
                    this,
                    inputText.getText().toString() + " Added to your Favourite List",
                    Toast.LENGTH_SHORT).show();

        } else {
            // A new ad replaces the field on each ad turn, and its listener shows it as soon as
            // loading completes; if loading fails no listener method here acts, so that tap shows
            // nothing and saves nothing.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.Interstitial));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {

                public void onAdLoaded() {

                    showInterstitial();
                }
            });
        }

    }

    /**
     * Copies the result view's text under the clip label "text", replacing whatever clip the
     * system held; an empty result is copied as an empty string.
     */
    private void copyResultToClipboard() {
        String textToBeCopied = resultText.getText().toString();
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", textToBeCopied);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, "Copied to clipboard", Toast.LENGTH_SHORT).show();
    }

    /**
     * Both fields must be non-empty; otherwise only a toast appears. The shared plain text joins
     * share_app_text, the store link built from this package name and the source and result pair,
     * offered through a chooser titled "Share via".
     */
    private void shareTranslation() {
        if (inputText.getText().toString().equals("")
                || resultText.getText().toString().equals("")) {
            Toast.makeText(this, "Please write Something", Toast.LENGTH_SHORT)
                    .show();
        } else {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent
                    .putExtra(
                            Intent.EXTRA_TEXT,
                            getText(R.string.share_app_text).toString()
                                    + " you should download it too. \nhttps://play.google.com/store/apps/details?id="
                                    + getPackageName() + "\nTranslation of word : "
                                    + inputText.getText().toString()
                                    + " is =>" + resultText.getText().toString());
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Share via"));
        }
    }

    /**
     * Speaks the current input with ttsPrimary, and QUEUE_FLUSH drops anything still queued; it is
     * called from onInit once an engine reports a supported default-locale language.
     */
    private void speakInput() {

        textToSpeak = inputText.getText().toString();
        ttsPrimary.speak(textToSpeak, TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * Only onAdClosed adds behaviour: after the exit ad is dismissed it opens ExitApp with request
     * code 1, the same code the no-ad path in showExitDialog uses. The other overrides just call
     * super, and loading is left to requestExitAd, which must run after this so the listener is
     * present.
     */
    private void setupExitAd() {
        exitAd = new InterstitialAd(this);
        exitAd.setAdUnitId(getResources().getString(R.string.Interstitial));
        exitAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Intent intent = new Intent(MainActivity.this, ExitApp.class);
                startActivityForResult(intent, 1);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

        });

    }

    /**
     * Called in showExitDialog right after loadingDialog.show(); it centres the spinner window,
     * lets back cancel it and keeps the screen on while the spinner waits.
     */
    private void configureLoadingDialog() {
        loadingDialog.getWindow().setGravity(Gravity.CENTER);
        loadingDialog.setCancelable(true);
        loadingDialog.setInverseBackgroundForced(false);
        loadingDialog.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /**
     * The isLoaded check guards against showing an ad whose load has not finished; each caller
     * reaches this from an onAdLoaded callback.
     */
    private void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * The recognizer language follows the direction: "en-US" when toEnglishLabel reads right_text,
     * so spoken input matches the source language, and "is-IS" otherwise. The result returns to
     * onActivityResult under speechRequestCode; if no app handles the intent, a
     * speech_not_supported toast appears instead.
     */
    private void startVoiceInput() {
        Intent intent = new Intent(
                RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        intent.putExtra(
                RecognizerIntent.EXTRA_LANGUAGE,
                toEnglishLabel
                        .getText()
                        .toString()
                        .equalsIgnoreCase(
                                getResources().getString(R.string.right_text)) ? "en-US"
                        : "is-IS");
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, speechRequestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The history count has already been bumped and stored by the drawer handler. Counts 1, 2 and
     * 3 open RecentActivity; 4, 8, 12 and so on load an interstitial instead, and that tap does
     * not open the history screen.
     */
    private void openHistory() {


        if (preferenceStore.getHistoryCount() % 4 != 0) {

            startActivity(new Intent(this, RecentActivity.class));

        } else {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.Interstitial));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {

                public void onAdLoaded() {

                    showInterstitial();
                }
            });
        }

    }

    /**
     * Same cycle as openHistory on the favourite count: remainders 1 to 3 open FavouriteActivity,
     * while every multiple of 4 loads an interstitial instead of opening the list.
     */
    private void openFavourites() {


        if (preferenceStore.getFavouriteCount() % 4 != 0) {

            startActivity(new Intent(this, FavouriteActivity.class));

        } else {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.Interstitial));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {

                public void onAdLoaded() {

                    showInterstitial();
                }
            });
        }

    }

    /**
     * Shares a plain-text invitation with the store link for this package name, putting the same
     * promotional text in both the subject and body extras.
     */
    private void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                getText(R.string.share_app_text).toString()
                        + "you should download it too.");
        sendIntent
                .putExtra(
                        Intent.EXTRA_TEXT,
                        getText(R.string.share_app_text).toString()
                                + " you should download it too. https://play.google.com/store/apps/details?id="
                                + getPackageName());
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    /**
     * Starts an en to is translation. The request address is the string UrlSigner.decrypt returns
     * for the stored encrypted value, followed by sl=en&tl=is and the URL-encoded input. Empty
     * input only raises a toast. If decryption or encoding throws, the trace is printed and no
     * TranslateTask starts, so no progress dialog appears.
     */
    private void translateEnToIs() {

        translationMode = 2;
        if (inputText.getText().toString().equals("")) {
            Toast.makeText(this, "Please write something", Toast.LENGTH_SHORT)
                    .show();
        } else {

            try {
                // Captured before the task starts so showTranslation can store it with the reply.
                sourceText = inputText.getText().toString();
                try {
                    new TranslateTask()
                            .execute(new String[]{
                                    UrlSigner.decrypt(preferenceStore
                                                    .getEncryptedUrl(), "DECRYPTION_KEY_PLACEHOLDER")
                                            + "sl=en&tl=is&q="
                                            + URLEncoder.encode(inputText
                                            .getText().toString(), "UTF-8")
                            });
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Starts an is to en translation with sl=is&tl=en. The input is lowercased with the default
     * locale before encoding, while sourceText keeps the original case for history; for example
     * "Halló" is sent as "hall%C3%B3". Empty input only raises a toast, and failures are printed
     * without starting a task.
     */
    private void translateIsToEn() {

        if (inputText.getText().toString().equals("")) {
            Toast.makeText(this, "Please write something", Toast.LENGTH_SHORT)
                    .show();
        } else {

            try {
                translationMode = 1;
                sourceText = inputText.getText().toString();
                try {
                    new TranslateTask()
                            .execute(new String[]{
                                    UrlSigner.decrypt(preferenceStore
                                                    .getEncryptedUrl(), "DECRYPTION_KEY_PLACEHOLDER")
                                            + "sl=is&tl=en&q="
                                            + URLEncoder.encode(inputText
                                            .getText().toString()
                                            .toLowerCase(), "UTF-8")
                            });

                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Dispatches drawer items. History and favourite bump their counters and save them before
     * openHistory and openFavourites read the stored values. Every path closes the drawer, and
     * returning true marks the item as handled and selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Intent intent = null;
        if (item.getItemId() == R.id.feedback) {
            Intent emailIntent = new Intent(
                    Intent.ACTION_SENDTO,
                    Uri.fromParts("mailto", getString(R.string.emailid),
                            null));

            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getText(
                    R.string.feedback_text).toString());
            intent = Intent.createChooser(emailIntent,
                    "Choose an Email client :");
            startActivity(intent);
        } else if (item.getItemId() == R.id.about) {
            intent = new Intent(MainActivity.this,
                    AboutAppActivity.class);

            startActivity(intent);
        } else if (item.getItemId() == R.id.history) {
            historyCount++;
            preferenceStore.setHistoryCount(historyCount);

            openHistory();

        } else if (item.getItemId() == R.id.favourite) {
            favouriteCount++;
            preferenceStore.setFavouriteCount(favouriteCount);
            openFavourites();
        } else if (item.getItemId() == R.id.nav_share) {
            shareApp();
        } else if (item.getItemId() == R.id.nav_more) {
            try {
                // The market: scheme opens the store app when one is installed;
                // ActivityNotFoundException falls back to the same developer page over https in a
                // browser.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://developer?id=Sample+Developer")));
            } catch (ActivityNotFoundException e) {
                intent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer"));
                startActivity(intent);
            }

        } else if (item.getItemId() == R.id.nav_privacy_policy) {

            startActivities(new Intent[]{new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://policy.example/privacy-policy.html"))});

        } else if (item.getItemId() == R.id.nav_quiz) {
            try {
                // Same two-step launch as the more-apps item: a custom scheme first, the web store
                // page when no app claims it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("quiz://developer?id=Sample+Studio+Two")));
            } catch (ActivityNotFoundException e) {
                intent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio+Two"));
                startActivity(intent);
            }
        } else if (item.getItemId() == R.id.nav_dictionary) {
            try {
                // Tries the dictionary scheme first and falls back to the web store page when no
                // app can open it.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("dictionary://developer?id=Sample+Studio+Three")));
            } catch (ActivityNotFoundException e) {
                intent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio+Three"));
                startActivity(intent);
            }
        } else if (item.getItemId() == R.id.nav_rate) {
            // Shows the rating dialog; the drawer still closes below.
            new RateDialog(this).show();
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void showExitDialog() {
        // When exitAd.isLoaded() is true, a spinner shows for 2000 ms before exitAd.show();
        // otherwise the exit screen opens at once. Both paths reach ExitApp with request code 1,
        // the first through the listener in setupExitAd.
        if (exitAd.isLoaded()) {
            // A fresh spinner is built on each exit attempt and is shown while the 2000 ms delay
            // runs.
            loadingDialog = new SpotsDialog(this,
                    R.style.Interstitial_Alert);
            loadingDialog.show();
            configureLoadingDialog();
            // Handler() with no arguments posts to the calling thread's looper, here the main
            // thread, so the dismiss and exitAd.show() run on the UI thread.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    loadingDialog.dismiss();
                    exitAd.show();

                }
            }, 2000);

        } else {
            Intent intent = new Intent(MainActivity.this, ExitApp.class);
            startActivityForResult(intent, 1);
        }

    }

    /**
     * Starts the single load of exitAd made from onCreate; whether showExitDialog shows the ad
     * depends on that load having finished.
     */
    public void requestExitAd() {

        // Request for Ads
        AdRequest adRequest = new AdRequest.Builder().build();

        // Load ads into Interstitial Ads
        exitAd.loadAd(adRequest);

    }

    /**
     * Only speechRequestCode is handled here; results for request code 1 from ExitApp reach super
     * and nothing else. A cancelled recognition or null data leaves the input unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == speechRequestCode) {
            if (resultCode == RESULT_OK && data != null) {

                ArrayList<String> results = data
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                // Takes the first, most likely recognition result. setText also fires the input
                // watcher, so the heart returns to its unsaved look.
                inputText.setText(results.get(0));
            }
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer takes the back press first. The fragment back stack comes next, and only
        // when it is empty does the exit flow start.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
            } else {
                showExitDialog();
            }
        }
    }

    /**
     * The speaker button speaks the input as "is" when toEnglishLabel reads left_text and as "en"
     * otherwise. The result speaker uses the opposite test on toHindiLabel, so it speaks the
     * target language. Both go through playAudio with trimmed text.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.speaker) {
            if (toEnglishLabel
                    .getText()
                    .toString()
                    .equalsIgnoreCase(
                            getResources().getString(R.string.left_text))) {
                // Icelandic input is spoken through the remote audio URL.
                playAudio(MainActivity.this, inputText.getText().toString()
                        .trim(), "is");
            } else {
                playAudio(MainActivity.this, inputText.getText().toString()
                        .trim(), "en");
            }
        } else if (id == R.id.microphone) {
            startVoiceInput();
        } else if (id == R.id.heart) {
            if (inputText.getText().toString().equals("")) {
                Toast.makeText(this, "Please write something", Toast.LENGTH_SHORT).show();
            } else if (resultText.getText().toString().equals("")) {
                Toast.makeText(this, getText(R.string.heart_app_text).toString(), Toast.LENGTH_SHORT).show();
            } else {
                // Incremented and stored before addFavourite runs because addFavourite reads the
                // count back from the store, not from this field. A heart tap with an empty input
                // or result reaches neither step, so the count does not move.
                heartCount++;
                preferenceStore.setHeartCount(heartCount);

                addFavourite();

            }
        } else if (id == R.id.result_speaker) {
            if (toHindiLabel
                    .getText()
                    .toString()
                    .equalsIgnoreCase(
                            getString(R.string.right_text))) {
                playAudio(MainActivity.this, resultText.getText()
                        .toString().trim(), "en");

            } else {
                playAudio(MainActivity.this, resultText.getText()
                        .toString().trim(), "is");
            }
        } else if (id == R.id.share) {
            shareTranslation();
        } else if (id == R.id.copyText) {
            copyResultToClipboard();
        }
    }

    /**
     * Builds the whole screen. Layout and toolbar come first, then the translate button, drawer,
     * speech engines, stored counters, ads and history store, the views and their listeners, the
     * swap controls, the input watcher, and finally the version check when online.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));

        AdHelper.initialize(this);


        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.convert);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard of the focused view, then picks the direction from
                // toEnglishLabel's text as every other translate trigger does.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                if (toEnglishLabel
                        .getText()
                        .toString()
                        .equalsIgnoreCase(
                                getResources().getString(R.string.right_text))) {
                    translateEnToIs();
                } else {
                    translateIsToEn();
                }
            }
        });


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Both engines report to onInit on this activity, one call per engine.
        ttsPrimary = new TextToSpeech(this, this);
        ttsSecondary = new TextToSpeech(this, this);
        preferenceStore = new PreferenceStore(this);
        // Counters continue from their stored values, so the ad cycles in addFavourite,
        // openHistory and openFavourites run on across launches.
        heartCount = preferenceStore.getHeartCount();
        historyCount = preferenceStore.getHistoryCount();
        favouriteCount = preferenceStore.getFavouriteCount();
        bannerAd = (AdView) findViewById(R.id.banner_AdView);

        AdRequest adRequestBanner = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequestBanner);
        // setupExitAd attaches the listener before requestExitAd starts the load, so these two
        // calls keep this order.
        setupExitAd();
        requestExitAd();

        historyStore = new TranslationHistory(this);
        // Only warns; the screen still finishes setting up without a network.
        if (!isOnline(this)) {
            Toast.makeText(getApplicationContext(), "Network Error!", Toast.LENGTH_SHORT).show();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            // change the status bar color
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }


        /* Initializing the two language labels, the result view and the input field */
        toHindiLabel = (TextView) findViewById(R.id.toHindi);
        toEnglishLabel = (TextView) findViewById(R.id.toEnglish);
        resultText = (TextView) findViewById(R.id.result);
        inputText = (EditText) findViewById(R.id.editText1);

        // Lets both views scroll their text by touch when it is longer than the view can show.
        resultText.setMovementMethod(new ScrollingMovementMethod());
        inputText.setMovementMethod(new ScrollingMovementMethod());

        eraserInput = (ImageView) findViewById(R.id.eraser_view);
        eraserResult = (ImageView) findViewById(R.id.eraser_result);
        speakerButton = (ImageView) findViewById(R.id.speaker);
        resultSpeakerButton = (ImageView) findViewById(R.id.result_speaker);
        microphoneButton = (ImageView) findViewById(R.id.microphone);
        heartButton = (ImageView) findViewById(R.id.heart);
        shareButton = (ImageView) findViewById(R.id.share);
        copyButton = (ImageView) findViewById(R.id.copyText);
        speakerButton.setOnClickListener(this);
        microphoneButton.setOnClickListener(this);
        heartButton.setOnClickListener(this);
        resultSpeakerButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);

        // Both eraser buttons clear input and result together; clearing the input also resets the
        // heart through the watcher.
        eraserInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                inputText.setText("");
                resultText.setText("");
            }
        });
        eraserResult.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                inputText.setText("");
                resultText.setText("");
            }
        });

        // the EXIT extra is set when the application is being closed
        boolean check = getIntent().getBooleanExtra("EXIT", false);

        // finish() only requests closing; the rest of onCreate still runs and wires up the screen.
        if (check) {
            this.finish();
        }


        final Animation fadeIn = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.fade_in);
        final Animation fadeOut = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.fade_out);
        // The pivot is the view's centre (0.5, 0.5). The button turns half a circle over 800 ms
        // at constant speed.
        final RotateAnimation rotateAnimation = new RotateAnimation(0.0f,
                180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(800);
        rotateAnimation.setInterpolator(new LinearInterpolator());

        // Moves the result into the input, exchanges the two label texts, animates, then
        // translates in the new direction. For example with toHindiLabel at right_text and
        // toEnglishLabel at left_text (is to en), a tap sets toEnglishLabel to right_text, so
        // translateEnToIs runs on the old result. An empty result clears the input and leads to
        // the "Please write something" toast.
        ImageView changeLanguageButton = (ImageView) findViewById(R.id.swap);
        changeLanguageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                inputText.setText(resultText.getText().toString());
                if (toHindiLabel
                        .getText()
                        .toString()
                        .equalsIgnoreCase(
                                getResources().getString(R.string.right_text))) {
                    toHindiLabel.setText(getResources().getString(
                            R.string.left_text));
                    toEnglishLabel.setText(getResources().getString(
                            R.string.right_text));
                } else {
                    toHindiLabel.setText(getResources().getString(
                            R.string.right_text));
                    toEnglishLabel.setText(getResources().getString(
                            R.string.left_text));
                }

                toHindiLabel.startAnimation(fadeOut);
                toHindiLabel.startAnimation(fadeIn);
                toEnglishLabel.startAnimation(fadeOut);
                toEnglishLabel.startAnimation(fadeIn);


                ImageView changeLanguageButton = (ImageView) findViewById(R.id.swap);
                changeLanguageButton.startAnimation(rotateAnimation);

                // The direction is read again after the swap, so the translation uses the new
                // label texts rather than the old ones.
                if (toEnglishLabel
                        .getText()
                        .toString()
                        .equalsIgnoreCase(
                                getResources().getString(R.string.right_text))) {
                    translateEnToIs();
                } else {
                    translateIsToEn();
                }

            }
        });

        // Tapping this label runs the same swap, animation and retranslation as the swap button.
        toEnglishLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                inputText.setText(resultText.getText().toString());
                if (toHindiLabel
                        .getText()
                        .toString()
                        .equalsIgnoreCase(
                                getResources().getString(R.string.right_text))) {
                    toHindiLabel.setText(getResources().getString(
                            R.string.left_text));
                    toEnglishLabel.setText(getResources().getString(
                            R.string.right_text));
                } else {
                    toHindiLabel.setText(getResources().getString(
                            R.string.right_text));
                    toEnglishLabel.setText(getResources().getString(
                            R.string.left_text));
                }

                toHindiLabel.startAnimation(fadeOut);
                toHindiLabel.startAnimation(fadeIn);
                toEnglishLabel.startAnimation(fadeOut);
                toEnglishLabel.startAnimation(fadeIn);

                ImageView changeLanguageButton = (ImageView) findViewById(R.id.swap);
                changeLanguageButton.startAnimation(rotateAnimation);

                if (toEnglishLabel
                        .getText()
                        .toString()
                        .equalsIgnoreCase(
                                getResources().getString(R.string.right_text))) {
                    translateEnToIs();
                } else {
                    translateIsToEn();
                }

            }
        });

        // Tapping this label also runs the same swap steps, so all three controls leave the labels
        // in the same state.
        toHindiLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputText.setText(resultText.getText().toString());
                if (toHindiLabel
                        .getText()
                        .toString()
                        .equalsIgnoreCase(
                                getResources().getString(R.string.right_text))) {
                    toHindiLabel.setText(getResources().getString(
                            R.string.left_text));
                    toEnglishLabel.setText(getResources().getString(
                            R.string.right_text));
                } else {
                    toHindiLabel.setText(getResources().getString(
                            R.string.right_text));
                    toEnglishLabel.setText(getResources().getString(
                            R.string.left_text));
                }

                toHindiLabel.startAnimation(fadeOut);
                toHindiLabel.startAnimation(fadeIn);
                toEnglishLabel.startAnimation(fadeOut);
                toEnglishLabel.startAnimation(fadeIn);

                ImageView changeLanguageButton = (ImageView) findViewById(R.id.swap);
                changeLanguageButton.startAnimation(rotateAnimation);

                if (toEnglishLabel
                        .getText()
                        .toString()
                        .equalsIgnoreCase(
                                getResources().getString(R.string.right_text))) {
                    translateEnToIs();
                } else {
                    translateIsToEn();
                }
            }
        });

        // Any change to the input, including setText from a swap, an eraser or voice input, resets
        // the heart to heart_g, so a filled heart only marks the pair just saved.
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                heartButton.setImageDrawable(getResources().getDrawable(
                        R.drawable.heart_g));
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable text) {
            }
        });

        // The version check only runs when a network is present; any exception while starting it
        // is ignored, and the screen stays usable.
        try {
            if (activity.isOnline(this)) {
                new VersionCheckTask()
                        .execute(new String[]{"https://play.google.com/store/apps/details?id="
                                + getPackageName()});
            }
        } catch (Exception e) {
        }

        try {
            AdHelper.initialize(this);
        } catch (NullPointerException e) {

        }
    }

    // reads the store version from the Play Store page and offers an update
    private class VersionCheckTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchStoreVersion((String[]) params);
        }

        protected Float fetchStoreVersion(String... url) {

            URLConnection c = null;
            try {
                c = new URL(url[0]).openConnection();
            } catch (IOException e) {
                e.printStackTrace();
            }
            c.addRequestProperty("http.proxyHost", "proxy server");
            c.addRequestProperty("http.proxyPort", "proxy port");
            System.setProperty("http.proxyHost", "yourproxyserver");
            System.setProperty("http.proxyPort", "portnumber");
            String version = null;
            try {
                // The page HTML is cut after the first "Current Version", split on the htlgb class
                // marker with the third piece (index 2) kept, and ended at the next closing span.
                // Any change to that page layout throws here; the Throwable is caught and version
                // stays null.
                version = org.jsoup.Jsoup.connect(url[0]).get().toString().split("Current Version")[1]
                        .split("\"htlgb\">")[2].split("</span>")[0];
                Log.d("UpdateCheck", version);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return Float.valueOf(version);
        }

        @Override
        protected void onPostExecute(Object version) {
            showUpdateDialog((Float) version);
        }

        /**
         * The installed version falls back to 0.0 when the package lookup fails. Both buttons
         * cancel the dialog and call UpdatePrompt.onPromptClosed; the positive one first opens
         * this package's store entry through a market: link.
         */
        protected void showUpdateDialog(Float storeVersion) {
            Float installedVersion = 0.0f;
            try {
                installedVersion = Float.valueOf(getPackageManager()
                        .getPackageInfo(getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (storeVersion > installedVersion) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        MainActivity.this);
                builder.setTitle(getString(R.string.you_are_not_updated_title));
                builder.setMessage(getString(R.string.you_are_not_updated_message));
                builder.setIcon(getLauncherIcon());
                builder.setCancelable(false);
                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        UpdatePrompt.onPromptClosed(MainActivity.this);

                    }
                });
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id="
                                        + getPackageName())));
                        dialog.cancel();
                        UpdatePrompt.onPromptClosed(MainActivity.this);

                    }
                });
                builder.show();
            }
        }
    }

    // fetches a translation, shows it and stores it in the history
    private class TranslateTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchTranslation((String[]) params);
        }

        protected String fetchTranslation(String... param) {
            // The reply object is turned into a string here, in the background, before
            // showTranslation parses it.
            return new TranslationClient().fetch(param).toString();
        }

        @Override
        protected void onPostExecute(Object s) {
            showTranslation((String) s);
        }

        /**
         * When the reply splits on "null,null,3" into two or more pieces, each piece but the last
         * adds its text up to the first "\",\"", with brackets, quotes and escaped newlines
         * removed, plus a space. For a reply starting [[["Halló","Hello", the first piece yields
         * "Halló ". With fewer pieces the text between the first two double quotes is used, so
         * ["Hallo"] gives Hallo.
         */
        protected void showTranslation(String s) {
            try {
                translationEntry = new TranslationEntry();
                String[] pieces = s.split("null,null,3");
                String outputText = "";
                if (pieces.length > 1) {
                    for (int i = 0; i < pieces.length - 1; i++) {
                        outputText += pieces[i].split("\",\"")[0]
                                .replace("\\n", " ").replace("[", "")
                                .replace("\"", "").replace("]", "")
                                .replace("\\n\n", " ") + " ";
                    }
                } else {
                    outputText = s.split("\"")[1].replace("[", "").replace(
                            "\"", "");
                }

                // Reached only after parsing succeeds; a parse failure jumps to the catch, leaving
                // the old result shown and adding nothing to history.
                resultText.setText(outputText);
                translatedText = outputText;

                translationEntry.setSourceText(sourceText);
                translationEntry.setTranslatedText(translatedText);
                // Stores the source captured at request time with the parsed text as a recent
                // entry.
                historyStore.addRecent(translationEntry);
                resultText.setMovementMethod(new ScrollingMovementMethod());

                progressDialog.dismiss();

            } catch (Exception e) {
                // The dialog is dismissed on the failure path too, since it cannot be cancelled by
                // the user and would otherwise stay on screen.
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each task replaces the shared field with its own dialog before showing it.
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

    }

    /**
     * Stops any speech in progress and shuts down both engines, releasing them before the activity
     * is destroyed.
     */
    @Override
    public void onDestroy() {

        if (ttsPrimary != null || ttsSecondary != null) {
            ttsPrimary.stop();
            ttsPrimary.shutdown();
            ttsSecondary.stop();
            ttsSecondary.shutdown();
        }
        super.onDestroy();

    }

    /**
     * Called once per engine, and status does not say which engine finished. On Lollipop and later
     * the default locale is set on ttsSecondary, on older systems on ttsPrimary. When the language
     * is usable, the speaker button is enabled and speakInput reads the current input with
     * ttsPrimary; otherwise the reason is only logged under the tag "TTS".
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onInit(int status) {

        String failureMessage = "";

        if (status == TextToSpeech.SUCCESS) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {


                ttsLanguageStatus = ttsSecondary.setLanguage(Locale
                        .getDefault());

                if (ttsLanguageStatus == TextToSpeech.LANG_MISSING_DATA
                        || ttsLanguageStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    failureMessage = "This Language is not supported";
                } else {
                    speakerButton.setEnabled(true);
                    speakInput();
                    return;
                }
            } else {
                ttsLanguageStatus = ttsPrimary.setLanguage(Locale
                        .getDefault());

                if (ttsLanguageStatus == TextToSpeech.LANG_MISSING_DATA
                        || ttsLanguageStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    failureMessage = "This Language is not supported";
                } else {
                    speakerButton.setEnabled(true);
                    speakInput();
                    return;
                }
            }
        } else {
            failureMessage = "Initialization Failed!";
        }
        Log.e("TTS", failureMessage);

    }

    /**
     * action_settings is consumed with no action; every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
