package app.ui;

import a.b.k.h;
import a.b.k.k;
import a.b.k.s;
import a.b.k.v;

import android.app.Activity;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;

import it.belrerex.simpleraytracer.R;

public class ToolbarInstaller {

    public final h activity;


    public ToolbarInstaller(h activity) {
        this.activity = activity;
    }

    public void setContentWithToolbar(int layoutResId) {
        // Normale setContentView()
        activity.setContentView(layoutResId);

        // This lookup must come after setContentView, because the toolbar view exists only once
        // the layout is inflated.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Install the toolbar as the support action bar of the activity's delegate
        k delegate = (k) activity.o();
        // Nothing is installed unless delegate.d_3 is an Activity, though the layout is still set.
        if (delegate.d_3 instanceof Activity) {
            delegate.F();
            a.b.k.a_2 actionBar = delegate.i_2;
            // An existing action bar of type v is refused rather than replaced; the exception
            // message says how the theme must be set.
            if (actionBar instanceof v) {
                throw new IllegalStateException("This Activity already has an action bar supplied by the window decor. Do not request Window.FEATURE_SUPPORT_ACTION_BAR and set windowActionBar to false in your theme to use a Toolbar instead.");
            }
            delegate.j_2 = null;
            if (actionBar != null) {
                actionBar.h();
            }
            Window window;
            Window.Callback callback;
            // A layout without R.id.toolbar clears delegate.i_2 and hands the window back to
            // delegate.g_3.
            if (toolbar != null) {
                Object host = delegate.d_3;
                // The title comes from the host Activity when there is one, otherwise from
                // delegate.k_3.
                s toolbarActionBar = new s(toolbar, host instanceof Activity ? ((Activity) host).getTitle() : delegate.k_3, delegate.g_3);
                delegate.i_2 = toolbarActionBar;
                window = delegate.f_3;
                callback = toolbarActionBar.c;
            } else {
                delegate.i_2 = null;
                window = delegate.f_3;
                callback = delegate.g_3;
            }
            window.setCallback(callback);
            delegate.g();
        }

    }
}
