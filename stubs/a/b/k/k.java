package a.b.k;

import android.app.Activity;
import android.view.MenuInflater;
import android.view.Window;

import app.geometry.TextureMap;
import app.render.photon.ColorAccumulator;
import app.render.photon.SampleBuffer;
import app.render.primitive.Primitive;

/**
 * Stand-in for the support library's activity delegate, shrunk to a.b.k.k: the host (d_3), its
 * window (f_3) and window callback (g_3), its title (k_3), the installed bar (i_2) and menu
 * inflater (j_2). The nested class i holds the app's own vector and shading helpers that the
 * shrinking merged into it.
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

    public static class i {
        /** Throws NullPointerException when o is null. */
        public static void f(Object o) {
            if (o == null) {
                throw new NullPointerException();
            }
        }

        /** Normalises x, y and z of v in place and returns the length they had. */
        public static float n0(float[] v) {
            float length = m0(v);
            v[0] /= length;
            v[1] /= length;
            v[2] /= length;
            return length;
        }

        /** The length of x, y and z of v. */
        public static float m0(float[] v) {
            return (float) Math.sqrt(q(v, v));
        }

        /** The dot product of x, y and z of a and b. */
        public static float q(float[] a, float[] b) {
            return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
        }

        /**
         * For every sample that is not filled, puts the world-space unit normal of its best
         * primitive into bestColorA and, with an accumulator, the surface colour into sumA: the
         * material's colour texture when it has one, else its ambient colour.
         */
        public static void B(SampleBuffer buf, ColorAccumulator acc) {
            for (int i = 0; i < buf.sampleCount; i++) {
                if (buf.filled[i]) {
                    continue;
                }
                Primitive p = buf.bestSamples[i];
                p.fillNormal(buf, i);
                p.transform(buf.altColor[i], buf.bestColorA[i]);
                if (acc != null) {
                    TextureMap texture = p.getMaterial().colorTexture;
                    if (texture != null) {
                        p.applyTexture(buf, i, acc.sumA[i], texture);
                    } else {
                        p.sample(acc, i);
                    }
                }
            }
        }
    }
}
