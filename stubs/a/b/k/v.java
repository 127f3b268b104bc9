package a.b.k;

import android.app.ActionBar;

/**
 * Stand-in for the support library's window-decor action bar, shrunk to a.b.k.v: the bar a theme
 * with a window action bar brings, over the framework's ActionBar.
 */
public class v extends a_2 {
    public final ActionBar bar;

    public v(ActionBar bar) {
        this.bar = bar;
    }

    @Override
    public void h() {
    }

    @Override
    public void m(boolean showUp) {
        bar.setDisplayHomeAsUpEnabled(showUp);
    }
}
