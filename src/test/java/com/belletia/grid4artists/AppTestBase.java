/*
 * Base for app tests that launch MActivity through Robolectric on a fixed screen configuration and
 * drive it as a user would. launch() builds and resumes the activity, then settle() drains the
 * app's worker pool and the main looper. tap and waitFor build on settle, so each step sees the
 * app's follow-up work finished. resetStatics() runs before each test because editor state and the
 * billing store live in static fields, and images go to a temporary folder that JUnit deletes
 * afterwards.
 */
package com.belletia.grid4artists;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.billingclient.api.BillingClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

/** Starts MActivity as Android does and acts on it as a user does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    ActivityController<MActivity> controller;
    MActivity activity;
    HomeScreen hs;

    @Before
    public void resetStatics() {
        // Static fields outlive a single test in the same JVM, so the editor's flags, the last
        // saved URI and the billing store's contents are cleared first.
        FramePanel.old = false;
        FramePanel.imageLock = false;
        FramePanel.zoomLock = false;
        FramePanel.uri = null;
        BillingClient.Store.clear();
    }

    MActivity launch(Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible, as a
        // real launch does.
        controller = Robolectric.buildActivity(MActivity.class, intent).setup();
        activity = controller.get();
        hs = activity.hs;
        settle();
        return activity;
    }

    MActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN));
    }

    /** Opens an image from a VIEW intent and waits for the editor. */
    MActivity launchWith(Uri image) {
        launch(new Intent(Intent.ACTION_VIEW, image));
        waitFor(() -> hs.app.getVisibility() == View.VISIBLE && hs.app.frame.image != null && hs.screen == null);
        return activity;
    }

    /** Lets the app's worker threads and the main looper run until the condition holds. */
    void waitFor(BooleanSupplier condition) {
        // The deadline uses real wall-clock time, 20 s. Each pass settles the app and sleeps 20 ms
        // before checking again.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            settle();
            SystemClock.sleep(20);
        }
    }

    void settle() {
        // Submitting an empty task and waiting for its result holds until tasks queued ahead of it
        // on a one-at-a-time pool have run. Then idle() runs everything posted to the main looper.
        onPool(() -> null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs on the app's database thread, as the app does its queries. */
    static <T> T onPool(Callable<T> task) {
        try {
            return MActivity.pool.submit(task).get();
        } catch (Exception e) {
            // Any failure inside the task, including interruption, becomes an AssertionError, so
            // the calling test fails with the cause attached.
            throw new AssertionError(e);
        }
    }

    List<Save> saves() {
        // Queries through the pool, so the result also waits for any writes queued there before
        // it.
        return onPool(() -> MActivity.db.sDao.getNewestFirst());
    }

    /** A JPEG whose left half is red and right half blue. */
    Uri image(int w, int h) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        // Splitting at w / 2 lets tests pick pixels of a known colour: any x below w / 2 is red,
        // and any x above it is blue.
        canvas.drawRect(0, 0, w / 2f, h, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(w / 2f, 0, w, h, paint);
        File file = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return Uri.fromFile(file);
    }

    static Bitmap render(View view) {
        // Needs a laid-out view, because a zero width or height makes createBitmap throw.
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bmp));
        return bmp;
    }

    void tap(View view) {
        view.performClick();
        settle();
    }

    /** A one-finger drag from (x, y) by (dx, dy), in the view's pixels. */
    static void drag(View view, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // Events go straight to the view, so coordinates are in its own pixels. The move is split
        // into two 10 ms steps and ends with an up at the final point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }
}
