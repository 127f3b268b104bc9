package app.ui;

import app.geometry.TextureLoader;

import it.belrerex.android.MainActivity;

/**
 * Only stores the activity and the mip-map mode, and adds no behaviour of its own to
 * TextureLoader.
 */
public class MainActivityHandler extends TextureLoader {
    public MainActivity activity;
    public MipMapMode mipMapMode;

    public MainActivityHandler(MainActivity activity, MipMapMode mipMapMode) {
        super();
        this.activity = activity;
        this.mipMapMode = mipMapMode;
    }
}
