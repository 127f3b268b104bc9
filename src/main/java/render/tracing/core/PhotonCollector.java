/*
 * Builds, for each shape-primitive leaf of a drawable list, the list of shapes that PhotonTracer
 * later tests its shadow rays against. computeVisibility takes a radius from the leaf's
 * bounding-box vertices measured against the light, then runs collectHits over every entry of
 * objects. collectHits descends into groups and keeps the shapes that pass both box tests. The
 * resulting list replaces the leaf's children field.
 */
package render.tracing.core;

import app.geometry.BoxVertices;
import app.geometry.LightSource;
import app.geometry.Primitive;
import app.raytrace.shape.Plane;
import app.raytrace.shape.Shape;
import app.raytrace.shape.ShapeGroup;
import lib.util.math.fused.FusedMath;

import java.util.ArrayList;
import java.util.List;

public class PhotonCollector {
	public LightSource light;
	public List<Primitive> objects;

	// Adds the shapes of object whose vertices lie within maxSquare of origin and of source's vertices
	public void collectHits(Primitive source, float[] origin, float maxSquare, List<Shape> hits, Primitive object) {
		if (!(object instanceof Shape)) {
			return;
		}
		// A Plane source skips both box tests, so every Shape reached is added as it is, without
		// descending into it.
		if (source instanceof Plane) {
			hits.add((Shape) object);
			return;
		}
		// distanceSquare uses -1 as "unset", so the first vertex always replaces it, and the loop
		// keeps the smallest value over the object's box vertices.
		float distanceSquare = -1.0f;
		float farthestSquare = 0.0f;
		for (float[] coord : object.getBoundingBox().vertices) {
			float square = (coord[0] - origin[0]) * (coord[0] - origin[0]);
			square = FusedMath.accumulateProduct(coord[1], origin[1], coord[1] - origin[1], square);
			square = FusedMath.accumulateProduct(coord[2], origin[2], coord[2] - origin[2], square);
			if (square < distanceSquare ||  distanceSquare == -1.0f) {
				distanceSquare = square;
			}
		}
		BoxVertices objCoords = source.getBoundingBox();
		BoxVertices objCoords2 = object.getBoundingBox();
		// farthestSquare is the largest value over every pair of source and object vertices; it
		// starts at 0, so an object with no vertices keeps 0.
		for (float[] coord : objCoords.vertices) {
			for (float[] coord2 : objCoords2.vertices) {
				float square = (coord2[0] - coord[0]) * (coord2[0] - coord[0]);
				square = FusedMath.accumulateProduct(coord2[1], coord[1], coord2[1] - coord[1], square);
				square = FusedMath.accumulateProduct(coord2[2], coord[2], coord2[2] - coord[2], square);
				if (square > farthestSquare) {
					farthestSquare = square;
				}
			}
		}
		// Both tests are strict, so when maxSquare is 0 nothing is added.
		if (distanceSquare < maxSquare && farthestSquare < maxSquare) {
			// A passing group is not added itself; its children are tested one by one with the
			// same source and radius.
			if (object instanceof ShapeGroup) {
				for (Primitive sub : ((ShapeGroup)object).children) {
					collectHits(source, origin, maxSquare, hits, sub);
				}
			} else {
				hits.add((Shape) object);
			}
		}
	}

	// For every element, keeps the shapes near enough to the light to shadow it
	public final void computeVisibility(List<Primitive> drawables) {
		// Groups are flattened recursively, and only shape primitive leaves receive a list.
		for (Primitive object : drawables) {
			if (object instanceof ShapeGroup) {
				computeVisibility(((ShapeGroup) object).children);
				continue;
			}
			if (!(object instanceof app.raytrace.shape.Primitive)) {
				continue;
			}
			app.raytrace.shape.Primitive shape = (app.raytrace.shape.Primitive) object;
			float[] origin = light.position.coords;
			// maxSquare is the largest value over this element's own box vertices measured from
			// the light, and it stays 0 when every vertex gives 0 or less.
			float maxSquare = 0.0f;
			for (float[] coord : object.getBoundingBox().vertices) {
				float distance = (coord[0] - origin[0]) * (coord[0] - origin[0]);
				distance = FusedMath.accumulateProduct(coord[1], origin[1], coord[1] - origin[1], distance);
				distance = FusedMath.accumulateProduct(coord[2], origin[2], coord[2] - origin[2], distance);
				if (distance > maxSquare) {
					maxSquare = distance;
				}
			}
			List<Shape> subset = new ArrayList<Shape>();
			// Each top-level entry of objects is tested with this element as the source, including
			// the element itself.
			for (Primitive children : objects) {
				collectHits(object, origin, maxSquare, subset, children);
			}

			// The new list replaces any earlier one, so each call rebuilds the leaf's shadow list
			// from scratch.
			shape.children = subset;
		}
	}

	public PhotonCollector(List<Primitive> objects, LightSource light) {
		this.objects = objects;
		this.light = light;
	}


}
