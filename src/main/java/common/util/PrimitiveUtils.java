/*
 * Builds bounding hierarchies so that a ray tests a group's box before it reaches that group's
 * children. `groupPrimitives` picks the axis along which the box centres spread most and sorts
 * along it. It then cuts the sorted list into n contiguous runs and recurses into each run that
 * holds more than one primitive. The composites come from the given factory, so each engine groups
 * with its own type. Both `centre` and `widestAxis` work from a primitive's transformed
 * bounding-box corners, so primitives must already be placed before they are grouped.
 */
package common.util;

import app.geometry.Composite;
import app.geometry.Primitive;
import app.geometry.RenderFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Builds bounding hierarchies of primitives, so a ray tests a group's box before its children.
 */
public final class PrimitiveUtils {

    /**
     * Wraps the varargs in a list and delegates to the list form.
     */
    public static List<Primitive> groupPrimitives(int n, RenderFactory factory, Primitive... primitives) {
        return groupPrimitives(n, factory, Arrays.asList(primitives));
    }

    /**
     * Splits the primitives, sorted along the axis where their centres spread most, into n runs
     * of near ones. A run of one stays as it is; a longer one becomes a composite of the factory,
     * grouped the same way inside. So at most n nodes come back, each composite holding at most n
     * children. The composites are new and not yet transformed; the caller adds the nodes.
     */
    public static List<Primitive> groupPrimitives(int n, RenderFactory factory, List<Primitive> primitives) {
        // The copy keeps the sort from reordering the caller's list, and it also lets a fixed-size
        // Arrays.asList list be sorted.
        List<Primitive> nodes = new ArrayList<>(primitives);
        // n must be at least 2. With n 1, a run is the whole list again and the recursion never
        // shrinks.
        if (nodes.size() <= n) {
            return nodes;
        }
        int axis = widestAxis(nodes);
        // `centre` is recomputed on every comparison rather than cached.
        nodes.sort(Comparator.comparingDouble(p -> centre(p)[axis]));

        List<Primitive> result = new ArrayList<>();
        int size = nodes.size();
        for (int k = 0; k < n; k++) {
            // Because size exceeds n, each run holds at least one primitive. Example: with 5
            // primitives and n 2, the bounds are 0, 2 and 5, giving runs of 2 and 3. The run of 2
            // comes back unchanged from the recursive call, and the run of 3 is split again.
            List<Primitive> run = nodes.subList(k * size / n, (k + 1) * size / n);
            if (run.size() == 1) {
                result.add(run.get(0));
                continue;
            }
            Composite group = factory.createGroup();
            for (Primitive child : groupPrimitives(n, factory, run)) {
                group.addChild(child);
            }
            result.add(group);
        }
        return result;
    }

    /** The mean of the primitive's transformed box corners. */
    public static float[] centre(Primitive p) {
        float[] c = new float[3];
        // The corners are read after the transform, so a moved or scaled primitive is centred
        // where it stands.
        float[][] vertices = p.getBoundingBox().vertices;
        for (float[] v : vertices) {
            // Dividing each corner before adding it gives the mean without a separate sum.
            c[0] += v[0] / vertices.length;
            c[1] += v[1] / vertices.length;
            c[2] += v[2] / vertices.length;
        }
        return c;
    }

    public static int widestAxis(List<Primitive> nodes) {
        float[] min = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
        // The maximum starts at -Float.MAX_VALUE because Float.MIN_VALUE is the smallest positive
        // float, not the most negative.
        float[] max = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (Primitive p : nodes) {
            float[] c = centre(p);
            for (int a = 0; a < 3; a++) {
                min[a] = Math.min(min[a], c[a]);
                max[a] = Math.max(max[a], c[a]);
            }
        }
        // Ties keep the lower axis, so x wins over y and z. An empty list returns 0.
        int axis = 0;
        for (int a = 1; a < 3; a++) {
            if (max[a] - min[a] > max[axis] - min[axis]) {
                axis = a;
            }
        }
        return axis;
    }
}
