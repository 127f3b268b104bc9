package render.tracing.fast;

import app.geometry.Composite;
import app.geometry.Material;
import app.render.raytrace.geometry.Primitive;
import app.geometry.PrimitiveType;
import app.render.raytrace.geometry.RenderFactory;
import app.geometry.Renderer;
import app.render.raytrace.geometry.Scene;
import app.render.photon.PhotonMapIntegrator;
import app.render.filter.FilterDefaults;
import app.render.raytrace.photon.primitive.Box;
import app.render.primitive.Cylinder;
import app.render.primitive.Group;
import app.render.raytrace.photon.primitive.Plane;
import app.render.primitive.PlaneTriangle;
import app.render.primitive.QuadraticTriangle;
import app.render.raytrace.photon.primitive.Sphere;
import app.render.primitive.Sphere2;
import app.render.primitive.SphereAlt;

/**
 * Abstract factory for the fast tracing path. It supplies Group containers, the primitive shapes
 * and a PhotonMapIntegrator, and subclasses supply the sampler.
 */
public abstract class TraceFactory extends RenderFactory {
	public FilterDefaults scene;

	@Override
	public Composite createRenderer() {
		return new Group();
	}

	@Override
	public Primitive createPrimitive(PrimitiveType type, Material material) {
		// Any type without its own case becomes a Box, so a new PrimitiveType needs an explicit
		// case here.
		switch (type) {
			case CYLINDER:   return new Cylinder    (material);
			case SPHERE:     return new Sphere      (material);
			case SPHERE2:    return new Sphere2     (material);
			case SPHEREALT:  return new SphereAlt   (material);
			case PLANE:      return new Plane       (material);
			case TRIANGLE:   return new PlaneTriangle(material);
			case QTRIANGLE:  return new QuadraticTriangle(material);
			default:         return new Box         (material);
		}
	}

	@Override
	public Renderer createMesh(Scene drawables) {
		return new PhotonMapIntegrator(drawables);
	}


}
