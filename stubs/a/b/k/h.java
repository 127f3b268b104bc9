package a.b.k;

import android.app.Activity;

/**
 * Stand-in for the support library's activity base class, shrunk to a.b.k.h: an
 * android.app.Activity with the compat delegate (o) and the bar it installed (p).
 */
public class h extends Activity {
    private k delegate;

    public k o() {
        if (delegate == null) {
            delegate = new k(this);
        }
        return delegate;
    }

    public a_2 p() {
        return o().i_2;
    }
}
