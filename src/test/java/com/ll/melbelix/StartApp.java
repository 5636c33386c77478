/*
 * Follows the app's own startup chain. start resolves the manifest's launch intent and builds that
 * activity with Robolectric. It then pumps the main looper until the activity starts another one
 * or the per-screen time runs out. save draws the decor view to a PNG and prints the visible
 * non-empty texts that collectTexts gathers. The intent the activity started becomes the next
 * screen, so the chain stops at the first screen that starts nothing in time, or after
 * MAX_SCREENS.
 */
package com.ll.melbelix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's host part (mvn test -Dtest=StartApp): with the stand-in backend running, boots the app from its
 * manifest (App, then the launcher activity), follows the screens it opens on its own, saves a PNG of each under
 * target/screens/ and prints the texts each shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Per-screen wait for a next activity, in ms, from the system property start.screenMillis
     * (default 8000).
     */
    private static final long SCREEN_MILLIS = Long.getLong("start.screenMillis", 8000);
    /**
     * Upper bound on screens followed, from start.maxScreens (default 4).
     */
    private static final int MAX_SCREENS = Integer.getInteger("start.maxScreens", 4);

    @Test
    public void start() throws Exception {
        // Started before the first activity, so requests made during setup find the backend
        // running.
        Backend.start();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Screens are numbered from 1 for the file-name prefix; a null intent ends the loop.
        for (int screen = 1; intent != null && screen <= MAX_SCREENS; screen++) {
            // asSubclass throws when the component is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, post-create, resume and visible
            // before the wait begins.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            Intent next = null;
            long end = System.currentTimeMillis() + SCREEN_MILLIS;
            while (next == null && System.currentTimeMillis() < end) {
                // idle runs main-looper work that is due; the sleep gives background threads time
                // to post their results before the next check.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
                // Reading the next started intent also removes it from the shadow's queue, so each
                // start is seen once.
                next = shadowOf(activity).getNextStartedActivity();
            }
            // One more idle so work posted during the last wait shows in the snapshot.
            shadowOf(Looper.getMainLooper()).idle();
            save(activity, screen + "_" + type.getSimpleName());
            intent = next;
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Clamped to at least 1x1 because createBitmap rejects a zero width or height, which a
        // decor view has before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative path, resolved against the working directory of the test run.
        File out = new File("target/screens/" + name + ".png");
        // Creates target/screens on the first save; an existing directory is fine.
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        // The finishing mark tells apart a screen that closed itself while starting the next one.
        System.out.println("[screen] " + name + (activity.isFinishing() ? " (finishing)" : "") + " -> " + out
                + "\n         shows: " + texts);
    }

    private static void collectTexts(View view, List<String> texts) {
        // An invisible or gone view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; texts are listed in depth-first order, parents before children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
