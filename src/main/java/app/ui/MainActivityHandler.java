package app.ui;

import app.geometry.TextureLoader;

import it.belrerex.android.MainActivity;

/**
 * Only stores the activity and the callback, and adds no behaviour of its own to TextureLoader.
 */
public class MainActivityHandler extends TextureLoader {
    public MainActivity activity;
    public MipMapMode callback;

    public MainActivityHandler(MainActivity activity, MipMapMode callback) {
        super();
        this.activity = activity;
        this.callback = callback;
    }
}
