/*
 * Drives MainActivity under Robolectric through its buttons, drawer items, dialogs and stored
 * lists, and checks the toasts, intents and database rows that result. setUp starts the store and
 * translation servers, stores the translation server's address in the preference the app reads,
 * makes AsyncTasks run on the calling thread and launches the activity, so each test begins on a
 * fresh main screen. The helpers share the controller and activity fields: click, translate and
 * drawerItem act on the current activity, and restart replaces both fields. Tests that span a
 * restart must therefore use the helpers only after it returns.
 */
package com.valnolio.hindi.translate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valnolio.hindi.translate.database.TranslationHistory;
import com.valnolio.hindi.translate.helper.PreferenceStore;
import com.valnolio.hindi.translate.model.TranslationEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import icelandic.english.translate.R;
import stubs.StoreServer;
import stubs.TranslationServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * This is the application context that the app also uses, so the preferences and database
     * written here are the ones the activity reads.
     */
    Context context = RuntimeEnvironment.getApplication();
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        StoreServer.start();
        // This matches the app's own version, which aboutShowsNameAndVersion reads as 1.0, so no
        // update dialog appears unless a test raises the version.
        StoreServer.version = "1.0";
        setService(TranslationServer.start());
        // The app's AsyncTasks run their background part at once, so a test only idles the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The activity is launched only after the executor override, so any task it starts while
        // being created already runs inline.
        start();
    }

    void setService(String address) {
        // commit rather than apply, so the value is written before the next start reads it.
        context.getSharedPreferences(PreferenceStore.NAME, Context.MODE_PRIVATE).edit()
                .putString(PreferenceStore.ENCRYPTED_URL, address).commit();
    }

    /** Starts MainActivity as the host does, from the manifest's launcher intent. */
    MainActivity start() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup takes the activity through create, start, resume and visible. The controller is
        // kept so that restart can tear down this same instance.
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        return activity = controller.get();
    }

    MainActivity restart() {
        // The old instance is fully torn down before a new one is built. Preferences and the
        // database survive, so anything that carries across a restart must come from storage.
        controller.pause().stop().destroy();
        return start();
    }

    void idle() {
        // Runs every task queued on the main looper, including AsyncTask results posted back by
        // the inline executor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        // Unlike performClick, checkedPerformClick fails the test if the view is not shown or not
        // enabled.
        shadowOf((View) activity.findViewById(id)).checkedPerformClick();
        idle();
    }

    void translate(String text) {
        activity.inputText.setText(text);
        shadowOf(activity).setCurrentFocus(activity.inputText);
        click(R.id.convert);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    Intent next() {
        // Takes the next started intent off the shadow's queue, or returns null if nothing was
        // started since the last call.
        return shadowOf(activity).getNextStartedActivity();
    }

    DrawerLayout drawer() {
        return (DrawerLayout) activity.findViewById(R.id.drawer_layout);
    }

    /** Selects a drawer item through the NavigationView, as a tap does, and lets the drawer close. */
    void drawerItem(int id) {
        // false opens the drawer without animation, so it is open at once.
        drawer().openDrawer(GravityCompat.START, false);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        assertDrawerClosed();
    }

    /** Lets the drawer's close animation run, which advances only through computeScroll(). */
    void assertDrawerClosed() {
        // 40 rounds of 20 ms advance the clock by 800 ms, computing the drawer's scroll in each
        // round.
        for (int i = 0; i < 40; i++) {
            drawer().computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
    }

    List<TranslationEntry> favourites() {
        // A new helper over the same database file, so it reads what the activity stored.
        return new TranslationHistory(context).getFavourites();
    }

    void browserInstalled() {
        // A made-up browser component that handles VIEW intents with https data, so a web fallback
        // has somewhere to go when no store app is installed.
        ComponentName browser = new ComponentName("browser", "browser.Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    @Test
    public void startShowsTheMainScreen() {
        // The toolbar title and labels come from the app's resources. The target side is
        // Icelandic, shown on the toHindi label.
        assertEquals("English Icelandic Translator",
                ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("English", text(R.id.toEnglish));
        assertEquals("Icelandic", text(R.id.toHindi));
        assertEquals("Ad", text(R.id.banner_AdView));
        assertNotNull(activity.findViewById(R.id.nav_view));
        assertNull(toast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void startWithoutNetworkShowsNetworkError() {
        // With a null active network, the newly started activity is expected to show a network
        // error toast.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        start();
        assertEquals("Network Error!", toast());
    }

    @Test
    public void translatesEnglishToIcelandicAndStoresIt() {
        translate("Hello world");
        // The trailing space belongs to the expected translation, and the same string is stored in
        // the recent table.
        assertEquals("halló heimur ", text(R.id.result));
        // get(0) is the newest row, since the history is read in descending _id order.
        TranslationEntry recent = new TranslationHistory(context).getRecent().get(0);
        assertEquals("Hello world", recent.getSourceText());
        assertEquals("halló heimur ", recent.getTranslatedText());
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void emptyInputAsksForText() {
        translate("");
        assertEquals("Please write something", toast());
        assertEquals("", text(R.id.result));
    }

    @Test
    public void replyWithoutMarkerOrNoReplyKeepsTheLastResult() throws Exception {
        // Port 0 lets the system choose a free port. The handler answers every path with a JSON
        // array holding one string.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "[\"Sól\"]".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        setService("http://127.0.0.1:" + server.getAddress().getPort() + "/?");
        translate("sun");
        assertEquals("Sól", text(R.id.result));

        // Once the server is stopped the request cannot connect. The test expects the earlier
        // result to stay, the progress dialog to be gone and no second recent row.
        setService("http://127.0.0.1:" + server.getAddress().getPort() + "/missing?");
        server.stop(0);
        translate("moon");
        assertEquals("Sól", text(R.id.result));
        assertFalse(activity.progressDialog.isShowing());
        assertEquals(1, new TranslationHistory(context).getRecent().size());
    }

    @Test
    public void translatesIcelandicToEnglish() {
        // Relabelling both sides reverses the direction without pressing swap, so this input is
        // translated into English.
        activity.toEnglishLabel.setText(R.string.left_text);
        activity.toHindiLabel.setText(R.string.right_text);
        translate("Góður DAGUR");
        assertEquals("good day ", text(R.id.result));
        assertEquals("Góður DAGUR", new TranslationHistory(context).getRecent().get(0).getSourceText());
    }

    @Test
    public void swapMovesTheResultFlipsTheLabelsAndTranslatesBack() {
        translate("good night");
        // Swap moves the result into the input, flips both labels and translates again, so the
        // result becomes the English of the moved text.
        click(R.id.swap);
        assertEquals("góður nótt ", activity.inputText.getText().toString());
        assertEquals("Icelandic", text(R.id.toEnglish));
        assertEquals("English", text(R.id.toHindi));
        assertEquals("good night ", text(R.id.result));
        // Tapping a label also sets the direction and translates the current input again, as the
        // checks below show.
        click(R.id.toEnglish);
        assertEquals("English", text(R.id.toEnglish));
        assertEquals("góður nótt ", text(R.id.result));
        click(R.id.toHindi);
        assertEquals("Icelandic", text(R.id.toEnglish));
        assertEquals("good night ", text(R.id.result));
    }

    @Test
    public void speakersPlayRemoteSpeechInTheirLanguages() throws Exception {
        // The list is synchronized because players may be created off the test thread, which is
        // why the test polls with sleeps instead of only idling the looper.
        List<ShadowMediaPlayer> players = Collections.synchronizedList(new ArrayList<>());
        // Giving every data source empty media info lets prepare succeed for any address.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        activity.inputText.setText("hello");
        activity.resultText.setText("halló");
        click(R.id.speaker);
        click(R.id.result_speaker);
        activity.toEnglishLabel.setText(R.string.left_text);
        activity.toHindiLabel.setText(R.string.right_text);
        // Five taps in all. The two speaker presses in the second direction are expected to give
        // two players with the same address.
        click(R.id.speaker);
        click(R.id.speaker);
        click(R.id.result_speaker);
        for (int i = 0; i < 100 && !allStarted(players, 5); i++) {
            Thread.sleep(20);
        }
        assertTrue(allStarted(players, 5));
        List<DataSource> sources = new ArrayList<>();
        for (ShadowMediaPlayer player : players) {
            sources.add(player.getDataSource());
        }
        List<DataSource> expected = new ArrayList<>();
        // Each query holds the URL-encoded text and the language code of its side, with the ó of
        // halló encoded as UTF-8 bytes.
        for (String query : new String[]{"hello&tl=en", "hall%C3%B3&tl=is", "hello&tl=is", "hello&tl=is",
                "hall%C3%B3&tl=en"}) {
            expected.add(DataSource.toDataSource(
                    "https://translate.google.com/translate_tts?ie=UTF-8&q=" + query + "&client=tw-ob"));
        }
        // Both lists are sorted by the same hash order, so the comparison ignores the order in
        // which the players started but still counts duplicates.
        sources.sort(Comparator.comparingInt(Object::hashCode));
        expected.sort(Comparator.comparingInt(Object::hashCode));
        assertEquals(expected, sources);
    }

    boolean allStarted(List<ShadowMediaPlayer> players, int count) {
        // The list's lock is held while iterating, as synchronizedList requires.
        synchronized (players) {
            if (players.size() < count) {
                return false;
            }
            for (ShadowMediaPlayer player : players) {
                if (player.getState() != ShadowMediaPlayer.State.STARTED) {
                    return false;
                }
            }
            return true;
        }
    }

    @Test
    public void voiceInputFillsTheInput() {
        click(R.id.microphone);
        // The recognizer is started for a result, so its intent is read from the for-result queue.
        Intent recognize = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognize.getAction());
        assertEquals("en-US", recognize.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        ArrayList<String> results = new ArrayList<>();
        results.add("good morning");
        results.add("god morning");
        // Of the two results returned, only the first is expected in the input.
        shadowOf(activity).receiveResult(recognize, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, results));
        assertEquals("good morning", activity.inputText.getText().toString());
    }

    @Test
    public void voiceInputWithoutRecognizerSaysNotSupported() {
        // With checkActivities on, startActivity throws when nothing handles the intent. With no
        // recognizer installed, the app shows its not-supported toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(R.id.microphone);
        assertEquals(context.getString(R.string.speech_not_supported), toast());
    }

    @Test
    public void heartSavesTheFavouriteAndEmptiesOnEdit() {
        translate("dog");
        click(R.id.heart);
        assertEquals("hundur ", favourites().get(0).getTranslatedText());
        assertEquals("dog Added to your Favourite List", toast());
        // After saving, the heart button's drawable is heart_gf, and it goes back to heart_g once
        // the input is edited.
        assertEquals(R.drawable.heart_gf, shadowOf(activity.heartButton.getDrawable()).getCreatedFromResId());
        activity.inputText.setText("cat");
        assertEquals(R.drawable.heart_g, shadowOf(activity.heartButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void heartNeedsInputAndResult() {
        // With no input the app asks for text. With input but no result it shows its
        // heart_app_text message. Nothing is saved in either case.
        click(R.id.heart);
        assertEquals("Please write something", toast());
        activity.inputText.setText("dog");
        click(R.id.heart);
        assertEquals(context.getString(R.string.heart_app_text), toast());
        assertTrue(favourites().isEmpty());
    }

    @Test
    public void everyFifthHeartPressLoadsAnAdAcrossRestarts() {
        // Presses 1 to 3 come before the restart, and press 4 after it, with no ad yet. Press 5
        // creates an interstitial instead of saving, so the favourites stay at 4, and press 6
        // saves again to reach 5. This shows the count survives the restart.
        translate("cat");
        for (int i = 0; i < 3; i++) {
            click(R.id.heart);
        }
        restart();
        translate("cat");
        click(R.id.heart);
        assertNull(activity.interstitialAd);
        click(R.id.heart);
        assertEquals(4, favourites().size());
        assertNotNull(activity.interstitialAd);
        assertFalse(activity.interstitialAd.isLoaded());
        click(R.id.heart);
        assertEquals(5, favourites().size());
    }

    @Test
    public void shareSendsBothTexts() {
        click(R.id.share);
        // This toast spells Something with a capital S, unlike the heart and translate toasts.
        assertEquals("Please write Something", toast());
        translate("book");
        click(R.id.share);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT. Its text ends with the source and the
        // result, including the result's trailing space.
        String shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.endsWith("Translation of word : book is =>bók "));
    }

    @Test
    public void copyPutsTheResultOnTheClipboard() {
        translate("milk");
        click(R.id.copyText);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("mjólk ", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard", toast());
    }

    @Test
    public void erasersClearBothTexts() {
        translate("fish");
        // Each eraser clears both the input and the result, checked by joining the two into one
        // string that must be empty.
        click(R.id.eraser_view);
        assertEquals("", activity.inputText.getText().toString() + text(R.id.result));
        translate("fish");
        click(R.id.eraser_result);
        assertEquals("", activity.inputText.getText().toString() + text(R.id.result));
    }

    @Test
    public void backClosesTheDrawerFirst() {
        // With the drawer open, back only closes it and starts no activity.
        drawer().openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        assertDrawerClosed();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void backShowsTheExitAdThenTheExitScreen() {
        // While the choreographer is paused, the dialog shown on back stays up until 2000 ms of
        // looper time pass and then closes. After that the exit screen is started for a result.
        ShadowChoreographer.setPaused(true);
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ShadowChoreographer.setPaused(false);
        assertEquals(ExitApp.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // The ad was shown, so the next back press opens the exit screen at once.
        activity.onBackPressed();
        assertEquals(ExitApp.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void higherStoreVersionOffersTheUpdate() {
        // A store version above the app's 1.0 makes the next start show the update dialog.
        StoreServer.version = "1.5";
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.you_are_not_updated_title),
                shadowOf(dialog).getTitle().toString());
        // Positive opens this package's store listing and negative only closes the dialog. Each
        // button logs once under the UpdatePrompt tag, which gives the count of two.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=icelandic.english.translate", next().getDataString());
        assertFalse(dialog.isShowing());

        // A second start shows the dialog again. After negative no intent is queued, so next
        // returns null.
        start();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(next());
        assertEquals(2, ShadowLog.getLogsForTag("UpdatePrompt").size());
    }

    @Test
    public void textToSpeechReadySpeaksTheInputAndShutsDownOnDestroy() {
        // Lets the shadow engine report the default locale as available.
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        activity.speakerButton.setEnabled(false);
        activity.inputText.setText("hello");
        // Calling onInit directly acts as the engine reporting it is ready. The test expects the
        // speaker to be enabled again and the input to be spoken.
        activity.onInit(TextToSpeech.SUCCESS);
        assertTrue(activity.speakerButton.isEnabled());
        assertEquals("hello", shadowOf(activity.ttsPrimary).getLastSpokenText());
        // Destroy is expected to shut down the primary engine.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(activity.ttsPrimary).isShutdown());
    }

    @Test
    public void settingsItemIsConsumed() {
        // RoboMenuItem gives an item with only the settings id, and the handler is expected to
        // report it as consumed.
        assertTrue(activity.onOptionsItemSelected(
                new org.robolectric.fakes.RoboMenuItem(R.id.action_settings)));
    }

    @Test
    public void feedbackOpensAnEmailChooser() {
        drawerItem(R.id.feedback);
        // The feedback item starts a chooser around a SENDTO intent, whose mail address and
        // subject are checked.
        Intent email = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("feedback@example.com", email.getData().getSchemeSpecificPart());
        assertEquals(context.getString(R.string.feedback_text), email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void aboutShowsNameAndVersion() {
        drawerItem(R.id.about);
        Intent about = next();
        // The intent from the About drawer item is given to a new AboutAppActivity, which shows
        // the package version through the version string.
        Activity screen = Robolectric.buildActivity(AboutAppActivity.class, about).setup().get();
        assertEquals("Version 1.0", ((TextView) screen.findViewById(R.id.about_version)).getText().toString());
    }

    /** History and favourites each count their own presses, and every 4th shows an ad instead. */
    @Test
    public void everyFourthHistoryOrFavouritesPressLoadsAnAdAcrossRestarts() {
        // History opens three times and favourites once. After the restart, the fourth history
        // press loads an ad instead of opening the list, and the fifth opens it again. Favourites
        // then opens twice more, and its fourth press also loads an ad, which shows that the two
        // counters are separate and stored.
        for (int i = 0; i < 3; i++) {
            drawerItem(R.id.history);
            assertEquals(RecentActivity.class.getName(), next().getComponent().getClassName());
        }
        drawerItem(R.id.favourite);
        assertEquals(FavouriteActivity.class.getName(), next().getComponent().getClassName());
        restart();
        drawerItem(R.id.history);
        assertNull(next());
        assertNotNull(activity.interstitialAd);
        drawerItem(R.id.history);
        assertEquals(RecentActivity.class.getName(), next().getComponent().getClassName());
        for (int i = 0; i < 2; i++) {
            drawerItem(R.id.favourite);
            assertEquals(FavouriteActivity.class.getName(), next().getComponent().getClassName());
        }
        drawerItem(R.id.favourite);
        assertNull(next());
    }

    /** Selects a drawer item and returns the address of the screen it opens. */
    String link(int id) {
        drawerItem(id);
        return next().getDataString();
    }

    @Test
    public void outsideLinks() {
        // The share item's chooser text ends with this package's store path.
        drawerItem(R.id.nav_share);
        assertTrue(next().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("details?id=icelandic.english.translate"));
        assertEquals("market://developer?id=Sample+Developer", link(R.id.nav_more));
        assertEquals("http://policy.example/privacy-policy.html", link(R.id.nav_privacy_policy));
        assertEquals("quiz://developer?id=Sample+Studio+Two", link(R.id.nav_quiz));
        assertEquals("dictionary://developer?id=Sample+Studio+Three", link(R.id.nav_dictionary));
    }

    @Test
    public void storeSchemesFallBackToTheWeb() {
        browserInstalled();
        // With checkActivities on, a store scheme that nothing handles throws. The expected
        // fallback is the https store page, which the browser added above can open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String web = "https://play.google.com/store/apps/developer?id=Sample+";
        assertEquals(web + "Developer", link(R.id.nav_more));
        assertEquals(web + "Studio+Two", link(R.id.nav_quiz));
        assertEquals(web + "Studio+Three", link(R.id.nav_dictionary));
    }

    @Test
    public void rateOpensTheStoreListing() {
        drawerItem(R.id.nav_rate);
        // The positive button of the rate dialog, whose store intent is built from this package's
        // name.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=icelandic.english.translate", next().getDataString());
    }

    @Test
    public void listsShowWhatWasStoredAcrossRestarts() {
        // Two translations and one heart, then a restart. New list activities read the stored rows
        // from the database, newest first, each row showing the source, a newline and the result.
        translate("red sun");
        translate("blue moon");
        click(R.id.heart);
        restart();
        ListView recent = Robolectric.buildActivity(RecentActivity.class).setup().get().findViewById(R.id.list);
        assertEquals(2, recent.getCount());
        assertEquals("blue moon\nblár tungl ", recent.getItemAtPosition(0));
        assertEquals("red sun\nrauður sól ", recent.getItemAtPosition(1));
        ListView favourite = Robolectric.buildActivity(FavouriteActivity.class).setup().get().findViewById(R.id.list);
        assertEquals(1, favourite.getCount());
        assertEquals("blue moon\nblár tungl ", favourite.getItemAtPosition(0));
    }

    @Test
    public void exitScreenYesClosesTheAppAndNoReturns() {
        // Yes sends EXIT and CLEAR_TOP to MainActivity and finishes, and a MainActivity built from
        // that intent is expected to finish at once. No finishes and starts nothing.
        Activity exit = Robolectric.buildActivity(ExitApp.class).setup().get();
        exit.findViewById(R.id.exit_yes).performClick();
        Intent main = shadowOf(exit).getNextStartedActivity();
        assertTrue(main.getBooleanExtra("EXIT", false));
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(exit.isFinishing());
        assertTrue(Robolectric.buildActivity(MainActivity.class, main).setup().get().isFinishing());

        exit = Robolectric.buildActivity(ExitApp.class).setup().get();
        exit.findViewById(R.id.exit_no).performClick();
        assertTrue(exit.isFinishing());
        assertNull(shadowOf(exit).getNextStartedActivity());
    }
}
