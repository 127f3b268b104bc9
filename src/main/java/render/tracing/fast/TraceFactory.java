/*
 * Factory for the app.render path: it supplies app.render primitives, Group composites and a
 * PhotonMapIntegrator renderer. It defines no sampler itself; FastTraceFactory adds one that
 * returns an 8-by-4 DefaultSamplingTracer.
 */
package render.tracing.fast;

import app.geometry.Composite;
import app.geometry.Material;
import app.geometry.Primitive;
import app.geometry.PrimitiveType;
import app.geometry.RenderFactory;
import app.geometry.Renderer;
import app.geometry.Scene;
import app.render.photon.PhotonMapIntegrator;
import app.render.filter.FilterDefaults;
import app.render.primitive.Box;
import app.render.primitive.Cylinder;
import app.render.primitive.Group;
import app.render.primitive.Plane;
import app.render.primitive.PlaneTriangle;
import app.render.primitive.QuadraticTriangle;
import app.render.primitive.Sphere;
import app.render.primitive.Sphere2;
import app.render.primitive.SphereAlt;

public abstract class TraceFactory extends RenderFactory {
	public FilterDefaults filterDefaults;

	@Override
	public Composite createGroup() {
		return new Group();
	}

	@Override
	public Primitive createPrimitive(PrimitiveType type, Material material) {
		// Uses the same type layout as the core RenderFactory, mapped to app.render classes, and
		// unlisted types fall back to Box.
		switch (type) {
			case TRONCO_CONO:  return new Cylinder    (material);
			case CILINDRO:    return new Sphere      (material);
			case SFERA:     return new Sphere2     (material);
			case SFERAINV: return new SphereAlt   (material);
			case PIANO:     return new Plane       (material);
			case TRIANGOLOY0:  return new PlaneTriangle(material);
			case TRIANGOLO_QUADRATICO_SEMPLICE: return new QuadraticTriangle(material);
			default:         return new Box         (material);
		}
	}

	@Override
	public Renderer createRenderer(Scene scene) {
		// Each call builds a new PhotonMapIntegrator for the given scene.
		return new PhotonMapIntegrator(scene);
	}


}
