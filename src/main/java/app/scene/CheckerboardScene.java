/*
 * Fills the geometry scene's drawables for every RenderFactory in engines. Each factory adds a
 * floor with the scacchiera pattern material, five boxes in marmo, plastica_verde, vetro_strano
 * and vetro_blu, a sphere in vetro_flint and a large inverted sphere in cielo. configure sets the
 * viewpoint before delegating to the base class. update passes the camera to a RotationEffect on
 * each call. The static instance field is filled by ColumnScene.createScene, which links this
 * scene into its chain.
 */
package app.scene;

import app.geometry.Color;
import app.geometry.Material;
import app.geometry.MaterialFactory;
import app.geometry.Point4;
import app.geometry.Primitive;
import app.geometry.PrimitiveType;
import app.geometry.RenderFactory;
import app.geometry.TextureLoader;
import app.render.effect.Effect;
import app.render.effect.RotationEffect;
import common.util.PrimitiveUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckerboardScene extends BaseScene {
	public final Effect effect;

	/**
	 * Typed as Scene; ColumnScene.createScene assigns it.
	 */
	public static Scene instance;

	public CheckerboardScene(List<RenderFactory> objects, app.geometry.Scene obs) {
		super(objects, obs);

		this.effect = new RotationEffect();
	}

	@Override
	public void buildObjects(app.geometry.Scene scene) {
		PrimitiveType box = PrimitiveType.CUBO;
		PrimitiveType vec = PrimitiveType.PIANO;
		PrimitiveType sphInv = PrimitiveType.SFERAINV;

		List<Primitive> drawable = scene.drawables;

		// The list is cleared once, before the loop. With two factories it ends with sixteen
		// entries, eight from each.
		drawable.clear();

		for(RenderFactory objects : this.engines) {
			// Every add comes after all creation calls. An exception from one factory therefore
			// adds none of that factory's primitives; it is printed and the loop moves on to the
			// next factory.
			try {
				Map<String, Object> args = new HashMap<>();
				args.put("colore1", new Color(1.0f, 0.0f, 1.0f));
				args.put("colore2", new Color(1.0f, 1.0f, 0.0f));

				// The pattern material receives its two colours from this map under the keys
				// colore1 and colore2.
				Material pavMat = MaterialFactory.createPatternMaterial("scacchiera", args);
				Primitive pavimento = objects.createPrimitive(vec, pavMat);
				pavimento.translate(0, -0.5f, 0.0f);
				// The texture repeats at scale 4 on both axes, where ColumnScene's floor uses 2.
				pavimento.getTextureScale().scaleX = 4;
				pavimento.getTextureScale().scaleY = 4;

				Material marMat = MaterialFactory.createDefaultMaterial("marmo");
				Primitive marBox = objects.createPrimitive(box, marMat);
				marBox.scale(2, 1, 2);
				marBox.translate(-2.5f, 0, 0.5f);

				Material vegMat = MaterialFactory.createDefaultMaterial("plastica_verde");
				Primitive vegBox = objects.createPrimitive(box, vegMat);
				vegBox.scale(2, 2, 2);
				vegBox.translate(0, 0.5f, 0);

				Material marMat2 = MaterialFactory.createDefaultMaterial("marmo");
				Primitive marBox2 = objects.createPrimitive(box, marMat2);
				marBox2.scale(1, 2, 2);
				marBox2.translate(2.5f, 0.5f, 0);

				Material glaMat = MaterialFactory.createMaterial("vetro_strano", TextureLoader.MipMapMode.MIP_MAP_SCALED);
				Primitive glaBox = objects.createPrimitive(box, glaMat);
				glaBox.scale(2, 2, 0.2f);
				glaBox.translate(-2.5f, 0, -2);

				Material blueMat = MaterialFactory.createDefaultMaterial("vetro_blu");
				Primitive blueBox = objects.createPrimitive(box, blueMat);
				// Placed with the double overloads of scale and translate, unlike the others,
				// which pass floats.
				blueBox.scale(1.2, 2.5, 0.01);
				blueBox.translate(1.0, 0.5, -2.0);

				Material flintMat = MaterialFactory.createDefaultMaterial("vetro_flint");
				Primitive flintSfe = objects.createPrimitive(PrimitiveType.SFERA, flintMat);
				flintSfe.translate(-0.6f, 0, -2);

				Material cloudMat = MaterialFactory.createDefaultMaterial("cielo");
				Primitive cloudbox = objects.createPrimitive(sphInv, cloudMat);
				// A uniform scale of 90 puts the sky sphere far beyond the other objects, which
				// all sit within a few units of the origin.
				cloudbox.scale(90, 90, 90);
				// prepare() runs after the sphere's scale values are final.
				cloudbox.prepare();

				PrimitiveUtils.groupPrimitives(6, objects, marBox, vegBox, marBox2, glaBox, blueBox, flintSfe);

				drawable.add(marBox);
				drawable.add(vegBox);
				drawable.add(marBox2);
				drawable.add(glaBox);
				drawable.add(blueBox);
				drawable.add(flintSfe);
				drawable.add(pavimento);
				drawable.add(cloudbox);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void configure(app.geometry.Scene scene) {
		// eye and target get the same point, and both are assigned before super.configure runs.
		this.eye = new Point4(0.5f, 1.7f, -7);
		this.target = new Point4(0.5f, 1.7f, -7);

		super.configure(scene);
	}

	@Override
	public void update(Object nothing) {
		this.effect.update(this.camera, null);
	}
}
