package it.belrerex.android;

import a.b.k.a_2;
import a.b.k.h;
import a.b.k.k;
import a.b.k.s;
import a.b.k.v;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;

import it.belrerex.simpleraytracer.R;

/**
 * The install block runs only when d_3 is an Activity; otherwise only the p() step at the end
 * runs.
 */
public class AboutActivity extends h {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = findViewById(R.id.toolbar);
        k delegate = (k) o();
        // Installs the toolbar as the support action bar
        if (delegate.d_3 instanceof Activity) {
            delegate.F();
            a_2 abar = delegate.i_2;
            // Setup stops with an exception when i_2 already holds a v, so the toolbar never
            // replaces it.
            if (abar instanceof v) {
                throw new IllegalStateException(
                        "This Activity already has an action bar supplied " +
                                "by the window decor. Do not request " +
                                "Window.FEATURE_SUPPORT_ACTION_BAR and set " +
                                "windowActionBar to false in your theme to use a " +
                                "Toolbar instead.");
            }
            delegate.j_2 = null;
            if (abar != null) {
                abar.h();
            }
            Window window;
            Window.Callback callback;
            // With no toolbar view, i_2 is left null and the window gets g_3 back as its callback.
            if (toolbar != null) {
                s tbar = new s(toolbar,
                        (delegate.d_3 instanceof Activity)
                                ? ((Activity) delegate.d_3).getTitle()
                                : delegate.k_3, delegate.g_3);
                delegate.i_2 = tbar;
                window = delegate.f_3;
                callback = tbar.c;
            } else {
                delegate.i_2 = null;
                window = delegate.f_3;
                callback = delegate.g_3;
            }
            // Set after i_2 is assigned in either branch, so the window callback matches the bar
            // now in place.
            window.setCallback(callback);
            delegate.g();
        }
        // Runs whether or not the install block ran; m(true) is skipped when p() returns null.
        a_2 bar = p();
        if (bar != null) {
            bar.m(true);
        }
    }
}
