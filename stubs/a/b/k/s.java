package a.b.k;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.Menu;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;

/**
 * Stand-in for the support library's toolbar action bar, shrunk to a.b.k.s: the toolbar shows the
 * title and the options menu, and a chosen item goes to the window callback (c).
 */
public class s extends a_2 {
    public final Toolbar toolbar;
    public final Window.Callback c;

    public s(Toolbar toolbar, CharSequence title, Window.Callback callback) {
        this.toolbar = toolbar;
        this.c = callback;
        toolbar.setTitle(title);
        toolbar.setOnMenuItemClickListener(
                item -> c.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item));
    }

    /** Fills the toolbar's menu through the activity's onCreateOptionsMenu. */
    public void populateMenu() {
        Menu menu = toolbar.getMenu();
        menu.clear();
        if (c.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu)) {
            c.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        }
    }

    @Override
    public void h() {
        toolbar.setOnMenuItemClickListener(null);
    }

    @Override
    public void m(boolean showUp) {
        if (!showUp) {
            toolbar.setNavigationIcon(null);
            return;
        }
        TypedArray a = toolbar.getContext().obtainStyledAttributes(
                new int[]{android.R.attr.homeAsUpIndicator});
        toolbar.setNavigationIcon(a.getDrawable(0));
        a.recycle();
        toolbar.setNavigationOnClickListener(view -> ((Activity) toolbar.getContext()).onNavigateUp());
    }
}
