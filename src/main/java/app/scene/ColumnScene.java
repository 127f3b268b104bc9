/*
 * Builds a courtyard: a floor in pietra, two boxes in legno2 and legno, and two spheres in
 * plastica_verde and plastica_rossa. Fourteen columns surround them, and createColumn assembles
 * each one from five primitives. For each RenderFactory the primitives share one 18-slot array,
 * are grouped by PrimitiveUtils and are appended to the geometry scene's drawables. The static
 * createScene builds, per camera, a cycle of eight scenes linked by next, which CameraController
 * walks on CAMBIA_STATO.
 */
package app.scene;

import app.geometry.Color;
import app.geometry.Composite;
import app.geometry.Material;
import app.geometry.MaterialFactory;
import app.geometry.Point4;
import app.geometry.Primitive;
import app.geometry.PrimitiveType;
import app.geometry.RenderFactory;
import app.raytrace.shape.BoundedCylinder;
import app.raytrace.shape.ShapeGroup;
import app.render.primitive.Cylinder;
import app.render.primitive.Group;
import app.render.effect.Effect;
import app.render.effect.RotationEffect;
import common.util.PrimitiveUtils;

import java.util.List;

public class ColumnScene extends BaseScene {
	public final Effect effect;

	public static ColumnScene instance;

	public ColumnScene(List<RenderFactory> objects, app.geometry.Scene obs) {
		super(objects, obs);

		this.effect = new RotationEffect();
	}

	@Override
	public void buildObjects(app.geometry.Scene scene) {
		PrimitiveType sphere = PrimitiveType.SFERA;
		PrimitiveType box = PrimitiveType.CUBO;
		PrimitiveType flatVec = PrimitiveType.PIANO;

		List<Primitive> drawable = scene.drawables;
		drawable.clear();

		for(RenderFactory objects : this.engines) {
			try {
				Material pavMat = MaterialFactory.createDefaultMaterial("pietra");
				Primitive pavimento = objects.createPrimitive(flatVec, pavMat);
				pavimento.translate(0, -0.5f, 0);
				pavimento.getTextureScale().scaleX = 2;
				pavimento.getTextureScale().scaleY = 2;

				Material boxMat = MaterialFactory.createDefaultMaterial("legno2");
				Primitive noBox = objects.createPrimitive(box, boxMat);
				noBox.scale(3, 1, 1);
				noBox.translate(-0.5f, 0, -2);
				noBox.rotateY((float) Math.PI / 4);
				noBox.getTextureScale().scaleX = 3;

				Material sfMat = MaterialFactory.createDefaultMaterial("plastica_verde");
				Primitive bsBox = objects.createPrimitive(sphere, sfMat);
				bsBox.scale(0.2f, 0.2f, 0.2f);
				bsBox.translate(-0.75f, 0.6f, -2.2f);

				Material sf2Mat = MaterialFactory.createDefaultMaterial("plastica_rossa");
				Primitive lsbox = objects.createPrimitive(sphere, sf2Mat);
				lsbox.translate(2, 0, 2);

				Material lBoxMat = MaterialFactory.createDefaultMaterial("legno");
				Primitive oLbox = objects.createPrimitive(box, lBoxMat);
				oLbox.scale(1, 3, 1);
				oLbox.translate(0.5f, 0, -0.4f);
				oLbox.getTextureScale().scaleY = 3;

				// Four fixed objects plus 3+3+4+4 columns fill all 18 slots exactly, leaving k at
				// 18. One more column would throw ArrayIndexOutOfBoundsException, which the catch
				// below handles.
				Primitive[] cs = new Primitive[18];
				cs[0] = noBox;
				cs[1] = oLbox;
				cs[2] = bsBox;
				cs[3] = lsbox;

				int k = 4;

				// columns along the two sides
				for(int i = 0; i < 3; ++i) {
					// i = 0, 1, 2 gives z = -6, -2, 2 at x = -8, and the next loop repeats this at
					// x = 8.
					cs[k++] = this.createColumn(objects, -8, -6 + i * 4);
				}

				for(int i = 0; i < 3; ++i) {
					cs[k++] = this.createColumn(objects, 8, -6 + i * 4);
				}

				// columns along the front and the back
				for(int i = 0; i < 4; ++i) {
					// i = 0 to 3 gives x = -8, -4, 0, 4 along z = -6, and the next loop does the
					// same along z = 6.
					cs[k++] = this.createColumn(objects, -8 + i * 4, -6);
				}

				for(int i = 0; i < 4; ++i) {
					cs[k++] = this.createColumn(objects, -8 + i * 4, 6);
				}

				drawable.addAll(PrimitiveUtils.groupPrimitives(5, objects, cs));
				drawable.add(pavimento);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void configure(app.geometry.Scene scene) {
		this.eye = new Point4(0.5f, 1.7f, -5);
		this.target = new Point4(2, 2, -2.5f);
		this.clearColor = new Color(0.8f, 0.8f, 0.2f);

		super.configure(scene);

		// These are set after super.configure, so they replace anything that call writes to the
		// same fields.
		scene.ambientLight = Color.VERY_DARK;
		scene.maxValue = 1;
		scene.minValue = 30;
		scene.threshold = 1;
		scene.shading = Color.WHITE;
		scene.depth = 2;
	}

	/**
	 * Stacks, from bottom to top, a base slab, a frustum, the shaft, an upside-down frustum and a
	 * top slab, all centred at (x, z) and sharing one marmo_bianco material instance. The shaft is
	 * stretched 3 times along Y, and its texture scaleY is set to 3 to match.
	 */
	public final Composite createColumn(RenderFactory objects, float x, float z) {
		PrimitiveType cono = PrimitiveType.TRONCO_CONO;
		PrimitiveType box = PrimitiveType.CUBO;
		PrimitiveType cylinder = PrimitiveType.CILINDRO;

		Material colMat = MaterialFactory.createDefaultMaterial("marmo_bianco");
		Primitive b = objects.createPrimitive(box, colMat);
		b.scale(0.5f, 0.05f, 0.5f);
		b.translate(x, -0.475f, z);

		Primitive b1 = objects.createPrimitive(cono, colMat);
		b1.scale(0.3f, 0.15f, 0.3f);
		b1.translate(x, -0.45f, z);

		Primitive c = objects.createPrimitive(cylinder, colMat);
		c.scale(0.2f, 3, 0.2f);
		c.translate(x, -0.375f, z);
		c.getTextureScale().scaleY = 3;

		Primitive b2 = objects.createPrimitive(cono, colMat);
		// A rotation by π about X turns this frustum upside down before it is scaled and moved to
		// the top of the shaft.
		b2.rotateX((float) Math.PI);
		b2.scale(0.3f, 0.15f, 0.3f);
		b2.translate(x, 2.625f, z);

		Primitive b3 = objects.createPrimitive(box, colMat);
		b3.scale(0.5f, 0.05f, 0.5f);
		b3.translate(x, 2.65f, z);

		// A factory that is not the core RenderFactory must return Cylinder for TRONCO_CONO. Otherwise
		// the cast throws ClassCastException, which reaches the catch in buildObjects.
		Composite cl;

		// the cone classes and the group type depend on the factory's backend
		if(objects instanceof render.tracing.core.RenderFactory) {
			((BoundedCylinder) b1).setHeight(0.5f);
			((BoundedCylinder) b2).setHeight(0.5f);
			// The core backend gets a ShapeGroup and any other factory a Group. Both are filled
			// through Composite.addChild below.
			cl = new ShapeGroup();
		} else {
			((Cylinder) b1).setHeight(0.5f);
			((Cylinder) b2).setHeight(0.5f);
			cl = new Group();
		}

		cl.addChild(b);
		cl.addChild(b1);
		cl.addChild(c);
		cl.addChild(b2);
		cl.addChild(b3);

		return cl;
	}

	@Override
	public void update(Object nothing) {
		this.effect.update(this.camera, null);
	}

	/**
	 * Builds the chain of scenes for a camera; the last scene leads back to this one.
	 */
	public static ColumnScene createScene(List<RenderFactory> objects, app.geometry.Scene obs) {
		// The cached scene is reused only while it was made for this same camera object, compared
		// by reference. Otherwise a different camera rebuilds the chain from here.
		if(instance == null || obs != instance.camera) {
			instance = new ColumnScene(objects, obs);

			TowerScene ts = TowerScene.instance;

			if(ts == null || obs != ts.camera) {
				ts = TowerScene.instance = new TowerScene(objects, obs);

				RingScene rs = RingScene.instance;

				if(rs == null || obs != rs.camera) {
					rs = RingScene.instance = new RingScene(objects, obs);

					Scene ps = CheckerboardScene.instance;

					if(ps == null || obs != ps.camera) {
						ps = CheckerboardScene.instance = new CheckerboardScene(objects, obs);

						MarbleScene ms = MarbleScene.instance;

						if(ms == null || obs != ms.camera) {
							ms = MarbleScene.instance = new MarbleScene(objects, obs);

							CubeGridScene cs = CubeGridScene.instance;

							if(cs == null || obs != cs.camera) {
								cs = CubeGridScene.instance = new CubeGridScene(objects, obs);

								PillarScene ls = PillarScene.instance;

								if(ls == null || obs != ls.camera) {
									ls = PillarScene.instance = new PillarScene(objects, obs);

									Scene ch = ChessboardScene.instance;

									if(ch == null || obs != ch.camera) {
										ch = ChessboardScene.instance = new ChessboardScene(objects, obs);

										// ColumnScene.instance already holds the new scene for
										// obs. This recursive call therefore returns it at once
										// and closes the cycle Column, Tower, Ring, Checkerboard,
										// Marble, CubeGrid, Pillar, Chessboard and back to Column.
										ch.next = createScene(objects, obs);
									}

									// Links read the static field, which holds either the reused
									// or the newly made scene. A reused scene keeps its own
									// next link.
									ls.next = ChessboardScene.instance;
								}

								cs.next = PillarScene.instance;
							}

							ms.next = CubeGridScene.instance;
						}

						ps.next = MarbleScene.instance;
					}

					rs.next = CheckerboardScene.instance;
				}

				ts.next = RingScene.instance;
			}

			instance.next = TowerScene.instance;
		}

		// A repeat call with the same camera skips straight here and returns the cached scene
		// without touching any links.
		return instance;
	}
}
