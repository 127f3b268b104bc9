/*
 * Fills the geometry scene's drawables, once per RenderFactory in engines. Each factory adds a box
 * in fango topped by a sphere in legno2, boxes in pietra2 and pietra, a sphere in METALLO, a thin
 * vetro_rosso pane, a marmo_rosa floor and a large inverted cielo sphere. The first six go through
 * PrimitiveUtils.groupPrimitives and its result is added, while the sky sphere and floor are added
 * on their own. configure sets eye, target and a light grey clear colour before the base configure
 * runs. update passes the camera to a RotationEffect.
 */
package app.scene;

import app.geometry.Color;
import app.geometry.Material;
import app.geometry.MaterialFactory;
import app.geometry.Point4;
import app.geometry.Primitive;
import app.geometry.PrimitiveType;
import app.geometry.RenderFactory;
import app.render.effect.Effect;
import app.render.effect.RotationEffect;
import common.util.PrimitiveUtils;

import java.util.List;

public class TowerScene extends BaseScene {
	public final Effect effect;

	public static TowerScene instance;

	public TowerScene(List<RenderFactory> objects, app.geometry.Scene obs) {
		super(objects, obs);

		this.effect = new RotationEffect();
	}

	@Override
	public void buildObjects(app.geometry.Scene scene) {
		PrimitiveType sphere = PrimitiveType.SFERA;
		PrimitiveType box = PrimitiveType.CUBO;
		PrimitiveType vec = PrimitiveType.PIANO;
		PrimitiveType sphInv = PrimitiveType.SFERAINV;

		List<Primitive> drawable = scene.drawables;
		// The list is cleared once, before the loop, so every factory's primitives accumulate in
		// the same list.
		drawable.clear();

		for(RenderFactory objects : this.engines) {
			try {
				Material fanMat = MaterialFactory.createDefaultMaterial("fango");
				Primitive bMud = objects.createPrimitive(box, fanMat);
				bMud.scale(1.5f, 1.5f, 1.5f);
				bMud.translate(-0.5f, 0, 0);

				Material leMat = MaterialFactory.createDefaultMaterial("legno2");
				Primitive sLe = objects.createPrimitive(sphere, leMat);
				// At y 1.25 this sphere sits above the fango box, which is scaled by 1.5 and
				// shares x = -0.5.
				sLe.translate(-0.5f, 1.25f, 0);

				Material p2Mat = MaterialFactory.createDefaultMaterial("pietra2");
				Primitive bP2 = objects.createPrimitive(box, p2Mat);
				bP2.scale(0.5f, 1.25f, 0.5f);
				bP2.translate(1.5f, 0, -2);

				Material pMat = MaterialFactory.createDefaultMaterial("pietra");
				Primitive bP = objects.createPrimitive(box, pMat);
				bP.translate(-1, 0.0f, -2.2f);

				Material maMat = MaterialFactory.createDefaultMaterial("marmo_rosa");
				Primitive bVec = objects.createPrimitive(vec, maMat);
				bVec.translate(0, -0.5f, 0);
				bVec.getTextureScale().scaleX = 4;
				bVec.getTextureScale().scaleY = 4;

				Material meMat = MaterialFactory.createDefaultMaterial("METALLO");
				Primitive sPho = objects.createPrimitive(sphere, meMat);
				sPho.scale(1.75f, 1.75f, 1.75f);
				sPho.translate(1.5f, 1.5f, -2);

				Material veMat = MaterialFactory.createDefaultMaterial("vetro_rosso");
				Primitive bVet = objects.createPrimitive(box, veMat);
				// A Z scale of 0.05 makes this box a thin pane. It shares x and z with the pietra
				// box bP, with y raised to 1.
				bVet.scale(1, 1, 0.05f);
				bVet.translate(-1, 1, -2.2f);

				Material cloudMat = MaterialFactory.createDefaultMaterial("cielo");
				Primitive cloudbox = objects.createPrimitive(sphInv, cloudMat);
				cloudbox.scale(90, 90, 90);
				// The sky sphere is lowered by 0.5, the same offset the floor plane gets.
				cloudbox.translate(0, -0.5f, 0);
				// prepare() follows scale and translate, so it sees the final values.
				cloudbox.prepare();

				drawable.addAll(PrimitiveUtils.groupPrimitives(6, objects, bMud, bP2, bP, bVet, sPho, sLe));
				drawable.add(cloudbox);
				drawable.add(bVec);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void configure(app.geometry.Scene scene) {
		this.eye = new Point4(0.5f, 1.5f, -5);
		this.target = new Point4(-2, 2, -3);
		this.clearColor = Color.LIGHT_GRAY;

		super.configure(scene);
	}

	@Override
	public void update(Object nothing) {
		this.effect.update(this.camera, null);
	}
}
