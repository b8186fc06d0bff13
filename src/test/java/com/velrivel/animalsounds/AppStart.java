package com.velrivel.animalsounds;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.speech.tts.TextToSpeech;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Starts the app in its host: MainActivity run as the launcher runs it, the speech engine ready,
 * and a picture of its screen written to target/app-start.png. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The shadow speech engine never initialises by itself; reporting SUCCESS lets the
        // activity set speech up as on a device.
        shadowOf(activity.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Runs work posted to the main thread, such as the ad stubs' failed loads, before the
        // screen is drawn.
        ShadowLooper.idleMainLooper();
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(picture));
        // The target folder must already exist; FileOutputStream does not create it.
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/app-start.png");
    }
}
