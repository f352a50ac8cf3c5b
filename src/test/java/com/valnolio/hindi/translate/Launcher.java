/*
 * Runs as a Robolectric test method, but its job is to render the app's first screen to a file. It
 * starts the store and translation servers from the stubs package and writes the address that the
 * translation server returns into the same preference that PreferenceStore reads. It then builds
 * MainActivity from the launcher intent, draws its decor view into a bitmap, saves that as a PNG
 * under target, and prints the file path and the toolbar title.
 */
package com.valnolio.hindi.translate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.valnolio.hindi.translate.helper.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import icelandic.english.translate.R;
import stubs.StoreServer;
import stubs.TranslationServer;

/**
 * The start, not a test (surefire leaves it out): starts the stand-ins, points the app's setting at
 * the translation stand-in, launches MainActivity from the launcher intent under Robolectric and
 * draws the screen into target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StoreServer.start();
        // commit writes synchronously, so the address is stored before MainActivity starts and
        // reads it.
        context.getSharedPreferences(PreferenceStore.NAME, Context.MODE_PRIVATE).edit()
                .putString(PreferenceStore.ENCRYPTED_URL, TranslationServer.start()).commit();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size after setup() has brought the activity through
        // resume.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png);
        System.out.println("Title: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    }
}
