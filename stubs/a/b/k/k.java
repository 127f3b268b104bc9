package a.b.k;

import android.app.Activity;
import android.view.MenuInflater;
import android.view.Window;

/**
 * Stand-in for the support library's activity delegate, shrunk to a.b.k.k: the host (d_3), its
 * window (f_3) and window callback (g_3), its title (k_3), the installed bar (i_2) and menu
 * inflater (j_2).
 */
public class k {
    public Object d_3;
    public Window f_3;
    public Window.Callback g_3;
    public CharSequence k_3;
    public a_2 i_2;
    public MenuInflater j_2;

    public k(Activity host) {
        d_3 = host;
        f_3 = host.getWindow();
        g_3 = f_3.getCallback();
        k_3 = host.getTitle();
    }

    /** Makes the content ready; a theme with a window action bar brings its decor bar here. */
    public void F() {
        f_3.getDecorView();
        if (i_2 == null && f_3.hasFeature(Window.FEATURE_ACTION_BAR)) {
            i_2 = new v(((Activity) d_3).getActionBar());
        }
    }

    /** Refreshes the options menu of the bar in place. */
    public void g() {
        if (i_2 instanceof s) {
            ((s) i_2).populateMenu();
        } else {
            ((Activity) d_3).invalidateOptionsMenu();
        }
    }
}
