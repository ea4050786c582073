/*
 * Holds what the screen tests share around Robolectric's paused main looper. start brings up the
 * backend and stream servers, resets static state the app keeps between tests, undoes leftover
 * subscriptions and moves from the launcher's splash to MainActivity. started and open follow the
 * activity starts a screen has recorded. idle and until pump the main looper while the app's
 * threads work. find searches a view tree, and screenshot draws a view into a PNG.
 */
package com.letv.watchball;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.koushikdutta.ion.Ion;
import com.ralreren.backend.SportsBackend;
import com.ralreren.commonlib.util.Utils;
import com.ralreren.component.airjordanplayer.utils.Log;
import com.ralreren.component.sportsservice.model.Subscription;
import com.ralreren.component.sportsservice.persistent.repository.SubscriptionRepository;
import com.ralreren.component.sportsservice.resource.SportsResource;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import server.StreamServer;

/**
 * What the screen tests share: the host's waiting for the app's background work, finding views,
 * and pictures of the screen.
 */
public final class Screens {

    /** Lets the real TabHost build its tab bar, in place of Robolectric's recording shadow. */
    @Implements(TabHost.class)
    public static class PlainTabHost extends ShadowViewGroup {
    }

    /**
     * Empty like PlainTabHost, so TabSpec's own methods run as well.
     */
    @Implements(TabHost.TabSpec.class)
    public static class PlainTabSpec {
    }

    private Screens() {
    }

    /**
     * The native graphics runtime must meet its NIO classes first on the main thread; images
     * decoded later on the loaders' threads would abort the process otherwise.
     */
    public static void warmUpGraphics() {
        // A 1x1 ARGB_8888 bitmap copied into a 4-byte buffer is the smallest call that reaches
        // those classes.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
    }

    /**
     * The launcher's splash, then the main screen it hands over to, against the stand-ins. Each
     * test has a new application and clock: the image loader's instances of the last one, with
     * loads pending in a looper that is gone, and the last tap's time are let go.
     */
    public static MainActivity start() throws Exception {
        SportsBackend.start();
        StreamServer.start();
        warmUpGraphics();
        ReflectionHelpers.setStaticField(Ion.class, "instances", new HashMap<String, Ion>());
        ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", 0L);
        // the database outlives a test: subscriptions an earlier test made are undone
        Context app = RuntimeEnvironment.getApplication();
        // the player's log file in the app's files, as the player's initData has it
        Log.setLogFilePath(app.getFilesDir().getAbsolutePath());
        // The stored subscriptions of local_user are read before launching, and each match found
        // is unsubscribed one by one with no callback.
        for (Subscription left : new SubscriptionRepository(app).findUserSubscriptions("local_user")) {
            SportsResource.buildSubscriptionService(true).unsubscribeToMatch(app, "", left.getSubscribedMatch().getId(), null);
        }
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // setup brings the launcher to resumed; moving the looper clock on by SPLASH_DELAY
        // releases the hand-over to the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LauncherActivity.SPLASH_DELAY));
        return open(launcher, MainActivity.class);
    }

    /** The next start of the given activity (others, such as the update prompt, pass by). */
    public static Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent;
        do {
            // Started activities are taken in order; starts with no component or of another class
            // are skipped, and running out fails with the wanted class's name.
            intent = shadowOf(from).getNextStartedActivity();
            assertNotNull(type.getName() + " started", intent);
        } while (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** Opens, as the system would, the activity of the given class that the other one started. */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        // The activity is built from the very intent that was started, so its extras arrive as
        // they would on a device.
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** Runs the main looper for about a second while the app's threads work. */
    public static void idle() throws InterruptedException {
        // 20 rounds of 50 ms looper time and 20 ms sleep: one second of looper time and about 0.4
        // s of real time for other threads.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the condition holds, for at most thirty seconds. */
    public static void until(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        // Each round moves the looper clock on 50 ms and sleeps 20 ms; the condition is checked
        // once more after the deadline, so a late success still passes.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** The first view under root, depth first, that matches. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, Class<T> type, Predicate<T> match) {
        // root is tested before its children, so the search is pre-order; match only ever sees
        // views of the given type.
        if (type.isInstance(root) && match.test((T) root)) {
            return (T) root;
        }
        // Children are searched in index order and the first hit ends the search; null means
        // nothing matched anywhere below root.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws the view at a phone's size into a PNG. */
    public static void screenshot(View root, File file) throws Exception {
        // The view is measured and laid out at exactly 480 by 800 so that its layout fits the
        // bitmap it is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Parent directories are created so a path such as target/login.png can be written on a
        // clean build.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
