package a.b.k;

/**
 * Stand-in for the support library's action bar, shrunk to a.b.k.a_2.
 */
public abstract class a_2 {
    /** Drops the bar before another one takes its place. */
    public abstract void h();

    /** Shows or hides the up arrow. */
    public abstract void m(boolean showUp);
}
