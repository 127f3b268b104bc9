/*
 * Plays the host side of the app from a console. main runs the run test through JUnitCore so the
 * Robolectric runner prepares the Android environment first. run builds MainActivity, gives its
 * surface callbacks a bitmap-backed Screen, and starts a daemon thread that turns stdin lines into
 * queued taps. The main thread loops between idling the main looper, so posted UI updates run, and
 * polling that queue. Screen counts posted frames under its own monitor. After each handled tap,
 * run records that count so "save" can wait for a frame drawn wholly after the tap.
 */
package it.belrerex.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;

import it.belrerex.simpleraytracer.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The start: runs the app in Robolectric, its host here, and does the host's part. It creates
 * MainActivity, hands the SurfaceHolder callbacks that MainActivity registers a surface backed by
 * a bitmap (the screen), and runs the main looper while the render thread draws. Each line on
 * standard input is a tap: "next" (the next-scene button), "renderer" (the change-renderer
 * button), "about" (the About menu item), "save FILE" (the screen as a PNG file), "quit".
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    /**
     * Prints each failure's trace to standard error and exits 1 if any test failed, otherwise 0.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppLauncher.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** A surface of a given size whose canvas draws into a bitmap: the screen. */
    public static class Screen implements SurfaceHolder {
        public final Bitmap bitmap;
        /**
         * Reports itself valid unconditionally, so any validity check by the drawing side always
         * proceeds.
         */
        public final Surface surface = new Surface() {
            @Override
            public boolean isValid() {
                return true;
            }
        };
        /**
         * Incremented only inside unlockCanvasAndPost under this Screen's monitor; outside readers
         * synchronize on the Screen before reading it.
         */
        public int frames;

        public Screen(int width, int height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        /** Waits until the app has posted at least count frames to the screen. */
        public synchronized void awaitFrames(int count) throws InterruptedException {
            // Loops around wait so a spurious wakeup or an early notify just re-checks the count.
            while (frames < count) {
                wait();
            }
        }

        @Override
        public Canvas lockCanvas() {
            // Each lock returns a fresh Canvas over the same bitmap, so drawing lands in the
            // screen directly and posting copies nothing. Locks are not exclusive.
            return new Canvas(bitmap);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public synchronized void unlockCanvasAndPost(Canvas canvas) {
            // Counting before notifyAll lets every awaitFrames waiter see the new total when it
            // wakes.
            frames++;
            notifyAll();
        }

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public Rect getSurfaceFrame() {
            // The frame always matches the bitmap, whatever size a caller tried to set.
            return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        /**
         * Registration is a no-op here; attachScreen calls the callbacks directly instead.
         */
        @Override
        public void addCallback(Callback callback) {
        }

        @Override
        public void removeCallback(Callback callback) {
        }

        @Override
        public void setType(int type) {
        }

        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setFormat(int format) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }
    }

    /** Gives the activity's SurfaceView a screen through the callbacks registered on it. */
    public static Screen attachScreen(MainActivity activity, int width, int height) {
        SurfaceView view = activity.findViewById(R.id.raytracedSurface);
        Screen screen = new Screen(width, height);
        // The callbacks come from Robolectric's fake holder for the SurfaceView, where the
        // activity registered them. Each one gets surfaceCreated before surfaceChanged, in the
        // order a real surface would deliver them.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(screen);
            callback.surfaceChanged(screen, PixelFormat.OPAQUE, width, height);
        }
        return screen;
    }

    public static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void run() throws Exception {
        // Screen size comes from the start.width and start.height system properties, defaulting to
        // 320x480.
        int width = Integer.getInteger("start.width", 320);
        int height = Integer.getInteger("start.height", 480);
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Screen screen = attachScreen(activity, width, height);
        System.out.println("Started " + activity.getTitle() + " on a " + width + "x" + height
                + " screen: " + text(activity, R.id.info));
        System.out.println("Commands: next | renderer | about | save FILE | quit");

        BlockingQueue<String> taps = new LinkedBlockingQueue<>();
        // Reading on its own thread keeps the main thread free to idle the looper while readLine
        // blocks. End of input or a read error still enqueues "quit", so the loop always ends.
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    taps.add(line.trim());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            taps.add("quit");
        });
        // As a daemon, a reader still blocked on stdin does not keep the JVM alive after run
        // returns.
        reader.setDaemon(true);
        reader.start();

        // Frames posted before this mark may have started before the last tap.
        int mark = 0;
        while (true) {
            // Idling on every pass runs messages posted to the main looper. The 20 ms poll timeout
            // bounds how long they wait between passes.
            shadowOf(Looper.getMainLooper()).idle();
            String tap = taps.poll(20, TimeUnit.MILLISECONDS);
            if (tap == null || tap.isEmpty()) {
                continue;
            }
            // A limit of 2 keeps everything after the first word together, so a file name may
            // contain spaces.
            String[] words = tap.split("\\s+", 2);
            switch (words[0]) {
                case "next":
                    activity.findViewById(R.id.nextScene).performClick();
                    break;
                case "renderer":
                    activity.findViewById(R.id.changeRenderer).performClick();
                    break;
                case "about":
                    Toolbar toolbar = activity.findViewById(R.id.toolbar);
                    toolbar.getMenu().performIdentifierAction(R.id.action_about, 0);
                    // Robolectric records the intent rather than starting the activity, so
                    // AboutActivity is built here from that intent.
                    Intent started = shadowOf(activity).getNextStartedActivity();
                    AboutActivity about =
                            Robolectric.buildActivity(AboutActivity.class, started).setup().get();
                    Toolbar bar = about.findViewById(R.id.toolbar);
                    System.out.println("About opened: " + bar.getTitle()
                            + (bar.getNavigationIcon() != null ? ", with the up arrow" : ""));
                    break;
                case "save":
                    // The frame being drawn when the mark was taken may have started before the
                    // tap, so the second frame after the mark is the first surely drawn after it.
                    // With mark = 5, this waits until frames reaches 7.
                    screen.awaitFrames(mark + 2);
                    shadowOf(Looper.getMainLooper()).idle();
                    // The first frame's time follows its picture on the main looper.
                    while (text(activity, R.id.renderingTime).isEmpty()) {
                        // Sleeping gives the render thread time to post the text, and idling
                        // applies it.
                        Thread.sleep(10);
                        shadowOf(Looper.getMainLooper()).idle();
                    }
                    try (OutputStream out = new FileOutputStream(words[1])) {
                        // PNG is lossless, so the quality argument of 100 does not change the
                        // output.
                        screen.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    System.out.println("Saved " + words[1] + ": " + text(activity, R.id.info)
                            + " | " + text(activity, R.id.renderingTime)
                            + " | " + text(activity, R.id.renderingRes));
                    break;
                case "quit":
                    // Takes the activity through pause, stop and destroy in lifecycle order;
                    // returning ends the test, and main then exits.
                    controller.pause().stop().destroy();
                    System.out.println("Bye");
                    return;
                default:
                    System.out.println("Unknown command: " + tap);
                    // continue skips the mark update, so an unrecognised line does not move the
                    // save baseline.
                    continue;
            }
            // Reading under the Screen's monitor pairs with the synchronized increment in
            // unlockCanvasAndPost.
            synchronized (screen) {
                mark = screen.frames;
            }
        }
    }
}
