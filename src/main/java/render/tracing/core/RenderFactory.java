package render.tracing.core;

import app.geometry.Composite;
import app.geometry.Material;
import app.render.raytrace.geometry.Primitive;
import app.geometry.PrimitiveType;
import app.geometry.Renderer;
import app.geometry.SamplingGrid;
import app.render.raytrace.geometry.Scene;
import app.raytrace.shape.BoundedCylinder;
import app.render.raytrace.tracing.shape.Box;
import app.render.raytrace.tracing.shape.Plane;
import app.raytrace.shape.QuadraticTriangleSlow;
import app.render.raytrace.tracing.shape.ShapeGroup;
import app.render.raytrace.tracing.shape.Sphere;
import app.raytrace.shape.SphereSurface;
import app.raytrace.shape.SphericalTriangle;
import app.raytrace.shape.TriangleY0Slow;

/**
 * Factory for the core tracing path. It supplies ShapeGroup containers, RenderTask samplers and a
 * PhotonTracer renderer.
 */
public class RenderFactory extends app.render.raytrace.geometry.RenderFactory {

	public RenderFactory() {
	}

	@Override
	public Composite createRenderer() {
		return new ShapeGroup();
	}

	/**
	 * PhotonTracer.render casts its grid to RenderTask, so the sampler and renderer from this
	 * factory must be used together.
	 */
	@Override
	public SamplingGrid createSampler(Scene scene) {
		return new RenderTask(scene);
	}

	@Override
	public Primitive createPrimitive(PrimitiveType type, Material material) {
		// As in the fast factory, types without a case fall back to Box.
		switch (type) {
			case CYLINDER:   return new BoundedCylinder(material);
			case SPHERE:     return new Sphere         (material);
			case SPHERE2:    return new SphereSurface  (material);
			case SPHEREALT:  return new SphericalTriangle(material);
			case PLANE:      return new Plane          (material);
			case TRIANGLE:   return new TriangleY0Slow (material);
			case QTRIANGLE:  return new QuadraticTriangleSlow(material);
			default:         return new Box            (material);
		}
	}

	@Override
	public Renderer createMesh(Scene drawables) {
		return new PhotonTracer(drawables);
	}

}
