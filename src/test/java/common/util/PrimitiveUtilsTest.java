/*
 * Checks that PrimitiveUtils.groupPrimitives packs a flat list of primitives into exactly the
 * requested number of top-level Group nodes. Every Composite in the result has at most that many
 * children, and the cubes are all still reachable as leaves. Nearby cubes must share a group. The
 * test also covers the edge cases of one primitive and of none.
 */
package common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.geometry.Composite;
import app.geometry.Material;
import app.geometry.Primitive;
import app.render.primitive.Box;
import app.render.primitive.Group;
import org.junit.Test;
import render.tracing.fast.FastTraceFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PrimitiveUtilsTest {

    /**
     * Walks the tree depth first. It asserts the branching limit n at every Composite and appends
     * each non-composite node to out in visit order; a leaf passed in directly is simply added.
     */
    static void leaves(Primitive node, List<Primitive> out, int n) {
        if (node instanceof Composite) {
            assertTrue(((Composite) node).children.size() <= n);
            for (Primitive child : ((Composite) node).children) leaves(child, out, n);
        } else {
            out.add(node);
        }
    }

    @Test
    public void groupsNearPrimitivesUnderAtMostNNodes() {
        List<Primitive> cubes = new ArrayList<>();
        // Even i sits at x = 2i (0, 4, … 44) and odd i at x = -2i (-2, -6, … -42), so list order
        // and spatial order disagree.
        for (int i = 0; i < 23; i++) {
            Box cube = new Box(new Material("cube"));
            // Alternate ends of a line, so neighbours in the list are far apart.
            cube.translate(i % 2 == 0 ? 2 * i : -2 * i, 0, 0);
            cubes.add(cube);
        }
        // With 23 cubes and a limit of 5, the result is still exactly 5 nodes, so some nodes must
        // hold nested groups.
        List<Primitive> nodes = PrimitiveUtils.groupPrimitives(5, new FastTraceFactory(), cubes);
        assertEquals(5, nodes.size());
        List<Primitive> all = new ArrayList<>();
        for (Primitive node : nodes) {
            assertTrue(node instanceof Group);
            leaves(node, all, 5);
        }
        // Near cubes share a group, so the groups' spans along x do not overlap.
        nodes.sort(Comparator.comparingDouble(node -> ((Group) node).minBounds[0]));
        for (int k = 1; k < nodes.size(); k++) {
            // A strict less-than means the x spans of adjacent groups may not even touch once
            // sorted by their minimum x.
            assertTrue(((Group) nodes.get(k - 1)).maxBounds[0] < ((Group) nodes.get(k)).minBounds[0]);
        }
        // Equal counts plus containment mean every cube reached a leaf and no extra leaves
        // appeared.
        assertEquals(cubes.size(), all.size());
        assertTrue(all.containsAll(cubes));

        // A lone primitive comes back as the same object, not wrapped in a Group, and an empty
        // argument list gives an empty list.
        assertSame(cubes.get(0), PrimitiveUtils.groupPrimitives(5, new FastTraceFactory(), cubes.get(0)).get(0));
        assertEquals(Collections.emptyList(), PrimitiveUtils.groupPrimitives(5, new FastTraceFactory()));
    }
}
