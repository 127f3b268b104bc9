/*
 * Hosts the ray-traced surface and its on-screen info. onCreate installs the toolbar, binds a
 * static message handler to the main looper, registers two texture loaders keyed by mipmap mode,
 * attaches a RenderView as the surface's holder callback, and fills a map from scene class to info
 * string id. Code holding the static handler posts messages that show toasts or set text on a view
 * whose id is carried in arg2. Button handlers swap RenderFactory.instance or set a command on the
 * preview scene, and onDestroy raises the renderer's stopped flag.
 */
package it.belrerex.android;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import raytracer.view.RenderView;
import raytracer.view.Command;
import app.scene.ChessboardScene;
import app.scene.CheckerboardScene;
import app.scene.ColumnScene;
import app.scene.CubeGridScene;
import app.scene.MarbleScene;
import app.scene.PillarScene;
import app.scene.RingScene;
import app.scene.Scene;
import app.scene.PreviewScene;
import app.scene.TowerScene;
import app.ui.MainActivityHandler;
import app.ui.ToolbarInstaller;
import app.geometry.RenderFactory;
import app.geometry.TextureLoader;
import render.tracing.fast.TraceFactory;

import it.belrerex.simpleraytracer.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class MainActivity extends AppCompatActivity {
    /**
     * Static, so each onCreate replaces it, and code that posts messages reaches whichever
     * activity was created last.
     */
    public static Handler handler;
    public RenderView renderer;
    public final ToolbarInstaller toolbarInstaller = new ToolbarInstaller(this);
    /**
     * A scene class with no entry shows no info, and the info view keeps its previous text.
     */
    public Map<Class<? extends Scene>, Integer>
            sceneInfoIds = new HashMap<>();

    public static class MessageHandler extends Handler {
        /**
         * Held weakly so queued messages do not keep a destroyed activity alive; once it is
         * cleared, handleMessage drops messages.
         */
        public WeakReference<MainActivity> activityRef;

        public MessageHandler(Looper looper, WeakReference<MainActivity> activityRef) {
            super(looper);
            this.activityRef = activityRef;
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            String text;
            int target;

            // Message codes: 1 toasts the String in obj; 2 toasts the string resource id in arg2;
            // 3 writes obj into view arg2; 4 writes string resource arg1 followed by obj into view
            // arg2; 5 shows info for the Scene in obj; anything else is logged. Only codes 3 and 4
            // reach the setText after the switch.
            switch (msg.what) {
                case 1:
                    text = (String) msg.obj;
                    Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
                    return;

                case 3:
                    target = msg.arg2;
                    text = (String) msg.obj;
                    break;

                case 2:
                    text = activity.getString(msg.arg2);
                    Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
                    return;

                case 4:
                    target = msg.arg2;
                    // obj is appended by string conversion, so an Integer 42 becomes "...42" and a
                    // null obj becomes "...null".
                    text = activity.getString(msg.arg1)
                            + msg.obj;
                    break;

                case 5:
                    activity.showSceneInfo((Scene) msg.obj);
                    return;

                default:
                    text = activity.getString(R.string.error_unknown_message);
                    Log.e("MyRaytrace", text);
                    return;
            }
            ((TextView) activity.findViewById(target)).setText(text);
        }
    }

    /**
     * Changes to the next renderer
     */
    public void changeRenderer(View view) {
        // Toggles: a TraceFactory (the fast engine) gives way to activeEngine, any other factory to
        // defaultEngine.
        RenderFactory.instance = RenderFactory.instance instanceof TraceFactory
                ? RenderView.activeEngine
                : RenderView.defaultEngine;
        // Runs only after RenderFactory.instance has been reassigned.
        renderer.prepareTracer();
    }

    /**
     * Switch among scenes
     *
     * @param view invoca il cambio scena
     */
    public void changeScene(View view) {
        PreviewScene switcher = renderer.scene;
        // The scene change is only requested through command; the info shown is for whatever
        // switcher.scene holds right now.
        switcher.command = Command.CAMBIA_STATO;
        showSceneInfo(switcher.scene);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        TextureLoader.MipMapMode scaled = TextureLoader.MipMapMode.MIP_MAP_SCALED;
        TextureLoader.MipMapMode noMip = TextureLoader.MipMapMode.NO_MIP_MAP;
        super.onCreate(savedInstanceState);
        toolbarInstaller.setContentWithToolbar(R.layout.activity_main);
        // onCreate runs on the main thread, so myLooper returns its looper; requireNonNull fails
        // fast if no looper is present.
        handler = new MessageHandler(Objects.requireNonNull(Looper.myLooper()),
                new WeakReference<>(this));
        MainActivityHandler noMipLoader = new MainActivityHandler(this, noMip);
        MainActivityHandler scaledLoader = new MainActivityHandler(this, scaled);
        // put replaces any loaders left from an earlier onCreate, since the map is keyed only by
        // mode.
        TextureLoader.factories.put(noMip, noMipLoader);
        TextureLoader.factories.put(scaled, scaledLoader);
        renderer = new RenderView();
        SurfaceView surface = findViewById(R.id.raytracedSurface);
        SurfaceHolder holder = surface.getHolder();
        // The renderer receives the surface's lifecycle callbacks from this point on.
        holder.addCallback(renderer);
        // Informations about scenes
        sceneInfoIds.put(ColumnScene.class, R.string.infoSceneFog);
        sceneInfoIds.put(TowerScene.class, R.string.infoSceneShowCase);
        sceneInfoIds.put(MarbleScene.class, R.string.infoScene4Lights);
        sceneInfoIds.put(CubeGridScene.class, R.string.infoScene100Cubes);
        sceneInfoIds.put(RingScene.class, R.string.infoSceneOnde);
        sceneInfoIds.put(ChessboardScene.class, R.string.infoScene3Cubes);
        sceneInfoIds.put(PillarScene.class, R.string.infoScene2Mirrors);
        sceneInfoIds.put(CheckerboardScene.class, R.string.infoSceneRifrazioni);
        // Show info about starting scene
        showSceneInfo(renderer.scene.scene);
    }

    /**
     * Call the activity to destroy and free its resources
     */
    @Override
    public void onDestroy() {
        // Only sets the renderer's flag; the static handler field still refers to this activity's
        // handler.
        renderer.stopped = true;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i = null;
        switch (item.getItemId()) {
            case R.id.action_about:
                i = new Intent(this, AboutActivity.class);
                break;
        }
        if (i != null) {
            startActivity(i);
        }
        // Returns true for every item, including ones that start no activity.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);
        // The inflated items stay in the menu; the superclass result decides whether it is shown.
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Show short description about scene
     *
     * @param sceneName scene
     */
    public void showSceneInfo(Scene sceneName) {
        TextView view = findViewById(R.id.info);
        // Lookup uses the exact runtime class, so a subclass of a mapped scene finds no id and
        // nothing changes.
        Integer infoName = sceneInfoIds.get(sceneName.getClass());
        if (infoName != null) {
            view.setText(getString(infoName));
        }
    }
}
