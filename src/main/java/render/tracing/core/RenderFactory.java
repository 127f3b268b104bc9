/*
 * Supplies the core tracer's pieces: ShapeGroup groups, RenderTask samplers, PhotonTracer
 * renderers and a fixed table from each PrimitiveType to an app.raytrace shape. These match what
 * PhotonTracer expects, since its render casts the sampler to RenderTask and both it and
 * PhotonCollector descend into ShapeGroup children.
 */
package render.tracing.core;

import app.geometry.Composite;
import app.geometry.Material;
import app.geometry.Primitive;
import app.geometry.PrimitiveType;
import app.geometry.Renderer;
import app.geometry.SamplingGrid;
import app.geometry.Scene;
import app.raytrace.shape.BoundedCylinder;
import app.raytrace.shape.Box;
import app.raytrace.shape.Plane;
import app.raytrace.shape.QuadraticTriangleSlow;
import app.raytrace.shape.ShapeGroup;
import app.raytrace.shape.Sphere;
import app.raytrace.shape.SphereSurface;
import app.raytrace.shape.SphericalTriangle;
import app.raytrace.shape.TriangleY0Slow;

public class RenderFactory extends app.geometry.RenderFactory {

	public RenderFactory() {
	}

	@Override
	public Composite createGroup() {
		return new ShapeGroup();
	}

	@Override
	public SamplingGrid createSampler(Scene scene) {
		return new RenderTask(scene);
	}

	@Override
	public Primitive createPrimitive(PrimitiveType type, Material material) {
		// Any type not listed falls back to Box, and a null type makes the enum switch throw.
		switch (type) {
			case TRONCO_CONO:  return new BoundedCylinder(material);
			case CILINDRO:    return new Sphere         (material);
			case SFERA:     return new SphereSurface  (material);
			case SFERAINV: return new SphericalTriangle(material);
			case PIANO:     return new Plane          (material);
			case TRIANGOLOY0:  return new TriangleY0Slow (material);
			case TRIANGOLO_QUADRATICO_SEMPLICE: return new QuadraticTriangleSlow(material);
			default:         return new Box            (material);
		}
	}

	@Override
	public Renderer createRenderer(Scene scene) {
		return new PhotonTracer(scene);
	}

}
