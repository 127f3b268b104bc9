/*
 * Robolectric tests for MainActivity covering the toolbar, buttons, About menu, static message
 * handler and render thread. Each test builds a fresh activity after resetting the static
 * RenderFactory.instance, which the renderer test changes. Rendering tests reuse
 * AppLauncher.Screen as the surface. They always set the renderer's stopped flag and join its
 * thread in a finally block, so no render thread outlives its test. Handler tests post to the
 * static handler and idle the main looper before asserting.
 */
package it.belrerex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import androidx.appcompat.widget.Toolbar;

import app.geometry.RenderFactory;
import app.render.photon.PhotonMapIntegrator;
import app.scene.TowerScene;
import it.belrerex.simpleraytracer.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import raytracer.view.Command;
import raytracer.view.RenderView;
import render.tracing.core.PhotonTracer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity activity;

    @Before
    public void setUp() {
        // RenderFactory.instance is static and rendererButtonTogglesTheEngines switches it, so it
        // is reset before each activity is built.
        RenderFactory.instance = RenderView.defaultEngine;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Runs pending main-looper messages, which is where the handler's UI text updates take effect.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    String text(int id) {
        return AppLauncher.text(activity, id);
    }

    @Test
    public void startsWithToolbarAndRendersFrames() throws Exception {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Simple Ray Tracer", toolbar.getTitle().toString());
        assertNotNull(toolbar.getMenu().findItem(R.id.action_about));
        assertEquals(activity.getString(R.string.infoSceneFog), text(R.id.info));

        AppLauncher.Screen screen = AppLauncher.attachScreen(activity, 320, 240);
        // Captured right after attaching, so the finally block joins the thread this surface
        // started.
        Thread renderThread = activity.renderer.renderThread;
        try {
            // The empty buffer first, then two rendered frames.
            screen.awaitFrames(3);
        } finally {
            activity.renderer.stopped = true;
            renderThread.join();
        }
        // The timing and resolution texts are posted from the render thread and appear only once
        // the looper runs them.
        idle();
        assertTrue(text(R.id.renderingTime), text(R.id.renderingTime).matches("Time: \\d+ ms"));
        // 320 * 240 / 320 = 240, rounded down to a multiple of 32.
        assertEquals("Resolution: 320x224", text(R.id.renderingRes));
        int top = screen.bitmap.getPixel(10, 2);
        int bottom = screen.bitmap.getPixel(10, 230);
        // The pixel near the top must be opaque white, while the one near the bottom must differ
        // from it and not be all zero.
        assertEquals(0xffffffff, top);
        assertTrue(bottom != top && bottom != 0);
    }

    @Test
    public void rendersAgainWhenTheSurfaceComesBack() throws Exception {
        AppLauncher.Screen first = AppLauncher.attachScreen(activity, 320, 240);
        first.awaitFrames(2);
        Thread firstThread = activity.renderer.renderThread;
        // Destroying the old surface must end its render thread; the join would block if it did
        // not.
        activity.renderer.surfaceDestroyed(first);
        firstThread.join();

        AppLauncher.Screen again = AppLauncher.attachScreen(activity, 320, 240);
        // Read after the second attach, since re-attaching starts a new render thread.
        Thread renderThread = activity.renderer.renderThread;
        try {
            // The empty buffer first, then a rendered frame, well within half a minute.
            long end = System.currentTimeMillis() + 30000;
            synchronized (again) {
                // A timed wait instead of awaitFrames makes a stalled renderer fail the assertion
                // rather than hang. wait(100) releases the monitor so unlockCanvasAndPost can
                // increment frames.
                while (again.frames < 2 && System.currentTimeMillis() < end) {
                    again.wait(100);
                }
            }
            assertTrue(again.frames >= 2);
        } finally {
            activity.renderer.stopped = true;
            renderThread.join();
        }
    }

    @Test
    public void nextSceneButtonShowsTheNextScene() {
        activity.findViewById(R.id.nextScene).performClick();
        // The click only queues a command on the scene; the scene itself is unchanged until
        // applyAction runs.
        assertEquals(Command.CAMBIA_STATO, activity.renderer.scene.command);
        // The render thread applies the command before its next frame.
        activity.renderer.scene.applyAction();
        idle();
        assertTrue(activity.renderer.scene.scene instanceof TowerScene);
        assertEquals(activity.getString(R.string.infoSceneShowCase), text(R.id.info));
    }

    @Test
    public void rendererButtonTogglesTheEngines() {
        activity.renderer.camera.width = 64;
        activity.renderer.camera.height = 48;
        activity.findViewById(R.id.changeRenderer).performClick();
        // The button is a two-state toggle: the first click selects activeEngine with a
        // PhotonTracer, and the second restores defaultEngine with a PhotonMapIntegrator.
        assertEquals(RenderView.activeEngine, RenderFactory.instance);
        assertTrue(activity.renderer.tracer instanceof PhotonTracer);
        activity.findViewById(R.id.changeRenderer).performClick();
        assertEquals(RenderView.defaultEngine, RenderFactory.instance);
        assertTrue(activity.renderer.tracer instanceof PhotonMapIntegrator);
    }

    @Test
    public void aboutMenuItemOpensAboutWithUpArrow() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // performIdentifierAction returns true only when the item's action was handled.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_about, 0));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        Toolbar bar = about.findViewById(R.id.toolbar);
        assertEquals("About", bar.getTitle().toString());
        assertNotNull(bar.getNavigationIcon());
    }

    void send(int what, int arg1, int arg2, Object obj) {
        // Uses the static handler on MainActivity, then idles so the message is handled before the
        // caller asserts.
        Message message = MainActivity.handler.obtainMessage(what, arg1, arg2, obj);
        MainActivity.handler.sendMessage(message);
        idle();
    }

    @Test
    public void messageHandlerActsOnEachCode() {
        // Code 1 toasts obj, 2 toasts the string resource in arg2, 3 sets view arg2's text to obj,
        // 4 formats resource arg1 with obj into view arg2, and 5 shows the info text for the scene
        // in obj.
        send(1, 0, 0, "toasted");
        assertEquals("toasted", ShadowToast.getTextOfLatestToast());
        send(2, 0, R.string.about, null);
        assertEquals("About", ShadowToast.getTextOfLatestToast());
        send(3, 0, R.id.renderingRes, "plain");
        assertEquals("plain", text(R.id.renderingRes));
        send(4, R.string.renderingTime, R.id.renderingTime, "7 ms");
        assertEquals("Time: 7 ms", text(R.id.renderingTime));
        send(5, 0, 0, activity.renderer.scene.scene.next);
        assertEquals(activity.getString(R.string.infoSceneShowCase), text(R.id.info));
        // An unknown code only logs under the "MyRaytrace" tag and leaves the info text as code 5
        // set it.
        send(42, 0, 0, null);
        assertEquals("Unknown message", ShadowLog.getLogsForTag("MyRaytrace").get(0).msg);
        assertEquals(activity.getString(R.string.infoSceneShowCase), text(R.id.info));
    }
}
