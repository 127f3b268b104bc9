/*
 * Renders a scene by tracing one ray per pixel from the scene position. Each hit is shaded with
 * ambient light, per-light diffuse and specular terms, a refraction path through the hit element
 * and a mirrored ray, and the result is then blended with distance haze. Before tracing, render
 * rebuilds each leaf's shadow list with PhotonCollector using the first light, so shadow rays test
 * only those lists. findNearestHit supplies the nearest hit for primary, shadow and secondary
 * rays, while refract and reflect supply the bent and mirrored directions.
 */
package render.tracing.core;

import app.geometry.Color;
import app.geometry.LightSource;
import app.geometry.Material;
import app.geometry.Point2;
import app.geometry.Point4;
import app.geometry.Primitive;
import app.geometry.Renderer;
import app.geometry.SamplingGrid;
import app.geometry.Scene;
import app.geometry.TextureMap;
import app.raytrace.core.Intersection;
import app.raytrace.core.Ray;
import app.raytrace.core.Vector3;
import app.raytrace.shape.Shape;

import java.util.List;

public class PhotonTracer extends Renderer {

	@Override
	public void render(SamplingGrid geometry) {
		// The grid must be a RenderTask, as the core RenderFactory.createSampler supplies; any
		// other SamplingGrid makes this cast fail.
		RenderTask task = (RenderTask) geometry;

		// Only the first light decides the shadow lists, and an empty light list makes get(0)
		// throw.
		PhotonCollector collector = new PhotonCollector(scene.drawables, scene.lights.get(0));

		// Only the top-level shape primitives are cleared here; computeVisibility then assigns a
		// new list to every shape-primitive leaf it reaches, including those inside groups.
		for (Primitive primitive : collector.objects) {
			if (!(primitive instanceof app.raytrace.shape.Primitive)) {
				continue;
			}
			app.raytrace.shape.Primitive shape = (app.raytrace.shape.Primitive) primitive;
			shape.children = null;
		}
		collector.computeVisibility(collector.objects);

		int index = 0;
		task.initGrid();
		// Pixels are visited row by row: rowIndex counts across width and colIndex counts rows, so
		// index runs from 0 to width*height-1 in that order.
		while (true) {
			// The inner loop runs once per pixel and only wraps the row change before its break.
			while (true) {
				// At the end of a row the cursor moves by stepY and task.origin restarts from a
				// copy of it, so the stepX moves below never change the cursor; rendering returns
				// once colIndex reaches height.
				if (task.rowIndex == task.width) {
					task.rowIndex = 0;
					task.colIndex++;
					if (task.colIndex == task.height) {
						return;
					} else {
						task.cursor.add(task.stepY);
						task.origin = new Point4(task.cursor);
					}
				}
				task.rowIndex++;
				origin.coords[0] = task.origin.coords[0];
				origin.coords[1] = task.origin.coords[1];
				origin.coords[2] = task.origin.coords[2];
				// The target point is copied into the reused origin with w set to 1, and
				// task.origin then advances by stepX for the next pixel.
				origin.coords[3] = 1.0f;
				task.origin.add(task.stepX);

				break;
			}
			Color color = traceRay(new Ray(scene.position, origin), 0);
			// The active flag picks the channel scale: 255 when it is set, 65535 otherwise.
			if (active) {
				pixelRed[index] = color.toIndex(color.rgb[0], 255);
				pixelGreen[index] = color.toIndex(color.rgb[1], 255);
				pixelBlue[index] = color.toIndex(color.rgb[2], 255);
			} else {
				pixelRed[index] = color.toIndex(color.rgb[0], 65535);
				pixelGreen[index] = color.toIndex(color.rgb[1], 65535);
				pixelBlue[index] = color.toIndex(color.rgb[2], 65535);
			}
			index++;
		}
	}

	public Color traceRay(Ray ray, int n) {
		Color color = new Color(0.0f, 0.0f, 0.0f);
		// Depths 0 to 3 are traced and a call at depth 4 returns black, which bounds the
		// refraction and mirror recursion.
		if (n > 3) {
			return color;
		}
		float hitDistance = -1.0f;
		Intersection intersection = findNearestHit(ray, scene.drawables);
		if (intersection != null) {
			// hitDistance stays -1 on a miss, and the haze step treats that like a distant hit.
			hitDistance = intersection.vRatio;
			app.raytrace.shape.Primitive element = intersection.primitive;
			Material material = element.material;
			Vector3 normal = element.transformNormal(intersection);
			Vector3 viewDir = new Vector3(intersection.worldPoint, scene.position);
			viewDir.normalize();

			// now get possible map value.
			Color surfaceColor;
			Material textureMaterial = intersection.primitive.material;
			TextureMap textureImage = textureMaterial.colorTexture;
			if (textureImage == null) {
				surfaceColor = textureMaterial.ambientColor;
			} else {
				// A negative uRatio passes a null point to colorAt.
				Point2 spacePoint =  intersection.uRatio < 0.0f ? null : intersection.primitive.uvAt(intersection.localPoint, textureImage.width, textureImage.height);
				surfaceColor = textureMaterial.colorTexture.colorAt(spacePoint);
			}
			// Background materials show the surface colour unlit. Others use scene.ambientLight
			// tinted by the surface and scaled by density.
			if (!material.background) {
				color = new Color(scene.ambientLight);
				color.multiply(surfaceColor);
				color.scale(material.density);
			} else {
				color = new Color(surfaceColor);
			}

			// Now get all lights contribution
			Color lightColor = new Color(Color.BLACK);
			Primitive node = intersection.primitive;
			if (!node.ignoresLights()) {

				// Now for each light, compute the shadow factor and adjust the lit value
				Material nodeMaterial = node.getMaterial();
				for (LightSource light : scene.lights) {
					Color sliceColor = new Color(Color.BLACK); // default black
					// The light's three weights act as constant, linear and quadratic attenuation
					// terms, and the result is capped at 1: with weights 1, 0.1 and 0 at distance
					// 10, att is 1/(1+1) = 0.5.
					float constant = light.ambientWeight;
					float linear = light.diffuseWeight;
					float quadratic = light.specularWeight;
					Vector3 shadowVector = new Vector3(intersection.worldPoint, light.position);
					shadowVector.normalize();
					float lambert = shadowVector.dot(normal);
					// Lights on the far side of the surface, or grazing it within 1e-4, add
					// neither diffuse nor specular light.
					if (lambert > 1.0E-4f) {
						float[] hitCoords = intersection.worldPoint.coords;
						float[] lightCoords = light.position.coords;
						float distance = (float)Math.sqrt((hitCoords[0] - lightCoords[0]) * (hitCoords[0] - lightCoords[0]) + (hitCoords[1] - lightCoords[1]) * (hitCoords[1] - lightCoords[1]) + (hitCoords[2] - lightCoords[2]) * (hitCoords[2] - lightCoords[2]));
						float att = 1.0f / (constant + linear * distance + quadratic * distance * distance);
						if (att > 1.0f) {
							att = 1.0f;
						}
						Color diffuseColor = new Color(light.color);
						diffuseColor.scale(lambert);
						diffuseColor.scale(att);
						sliceColor.add(diffuseColor);
						float specularDot = reflect(shadowVector, normal).dot(viewDir);
						// Negative highlight dots are clamped to 0, so pow never gets a negative
						// base.
						if (specularDot < 1.0E-4f) {
							specularDot = 0.0f;
						}
						float intensity = (float)Math.pow(specularDot, nodeMaterial.shininess) * nodeMaterial.reflectivity;
						Color specColor = new Color(light.color);
						specColor.scale(intensity);
						sliceColor.add(specColor);

						// Now compute shadow ray factors to see how the current pixel is obscured
						Intersection shadowHit = findNearestHit(new Ray(intersection.worldPoint, light.position), intersection.primitive.children);
						// The shadow ray tests only the element's children list built in render,
						// not the whole scene. A blocker with uRatio below 1 tints the slice by
						// its specularColor instead of blacking it out.
						if (shadowHit != null) {
							float shadowFactor = shadowHit.uRatio;
							if (shadowFactor < 1.0) {
								Color specularColor = shadowHit.primitive.material.specularColor;
								sliceColor.multiply(specularColor);
							}
						}
						sliceColor.multiply(surfaceColor);
						lightColor.add(sliceColor);
					}
				}
			}

			// Now check for specular and/or opaqueness here
			Color refractedColor = Color.BLACK;
			Point4 lastPoint = intersection.worldPoint;
			Material surfaceMaterial = element.material;
			// The label lets the loop leave the whole refraction block with refractedColor still
			// black when no exit is found or after ten internal reflections.
			label_71: {
				if (!element.skipsRefraction && surfaceMaterial.hasSpecular) {
					float opacity = surfaceMaterial.opacity;
					// Entering uses 1.0000292/opacity as the ratio and leaving uses its inverse; a
					// null result here skips the loop.
					Vector3 refracted = refract(viewDir, normal, 1.0000292f / opacity);
					int reflections = 0;
					while (refracted != null) {
						Intersection exitHit = element.intersect(new Ray(lastPoint, refracted));
						// A negative uRatio means no exit point on the element, so the path ends
						// with no refracted colour.
						if (exitHit.uRatio < 0.0f) {
							element.intersect(new Ray(lastPoint, refracted));
							break;
						}
						lastPoint = exitHit.worldPoint;
						Vector3 exitNormal = element.transformNormal(exitHit);
						exitNormal.negate();
						refracted.negate();
						// The exit normal and direction are flipped so that refract sees the ray
						// from inside. A null result is total internal reflection, so the ray is
						// mirrored and the exit search repeats.
						Vector3 next = refract(refracted, exitNormal, opacity / 1.0000292f);
						boolean reflected;
						if (next == null) {
							reflections++;
							refracted = reflect(refracted, exitNormal);
							reflected = true;
						} else {
							refracted = next;
							reflected = false;
						}
						if (reflected && reflections < 10) {
							continue;
						}
						// The path is dropped after the tenth internal reflection, while fewer
						// reflections followed by a successful exit still trace on.
						if (reflections == 10) break label_71;
						// The outgoing ray is traced one level deeper, and the colour it returns
						// is tinted by the material's specularColor.
						Color unlit = traceRay(new Ray(exitHit.worldPoint, refracted), n + 1);
						Color lit = unlit;
						Color specularColor = surfaceMaterial.specularColor;
						lit.multiply(specularColor);
						refractedColor = lit;

						break label_71;
					}
				}
			}

			// Do emission here
			Color reflectedColor = Color.BLACK;
			// Only hasEmission materials on elements not marked selfLit trace a mirrored ray,
			// which is tinted by emissionColor.
			if (material.hasEmission && !element.selfLit) {
				Vector3 mirrored = reflect(viewDir, normal);
				Color rayColor = traceRay(new Ray(intersection.worldPoint, mirrored), n + 1);
				rayColor.multiply(material.emissionColor);
				reflectedColor = rayColor;
			}
			color.add(lightColor);
			color.add(refractedColor);
			color.add(reflectedColor);
		}
		float maxz = scene.maxValue;
		float minz = scene.minValue;
		float thickness = scene.threshold;
		Color hazeColor = scene.shading;
		// A value of -1 in minValue or threshold, or a null shading colour, turns haze off.
		// Otherwise haze applies to misses and to hits at or beyond maxValue.
		if (minz != -1.0f && hazeColor != null && thickness != -1.0f && (!(hitDistance > 0.0f) || !(hitDistance < maxz))) {
			float hazeFactor = thickness;
			float slope = thickness / (minz - maxz);
			// From maxValue up to minValue the factor ramps linearly; elsewhere, misses included,
			// it stays at threshold. With maxValue 10, minValue 20, threshold 0.8 and hitDistance
			// 15, the slope is 0.08 and the factor is 5 × 0.08 = 0.4, giving 40% haze and 60%
			// shaded colour.
			if (!(hitDistance < 0.0f) && !(hitDistance > minz)) {
				hazeFactor = (hitDistance - maxz) * slope;
			}
			float red = hazeColor.red() * hazeFactor + color.red() * (1.0f - hazeFactor);
			float green = hazeColor.green() * hazeFactor + color.green() * (1.0f - hazeFactor);
			float blue = hazeColor.blue() * hazeFactor + color.blue() * (1.0f - hazeFactor);
			color = new Color(red, green, blue);
		}
		return color;
	}

	/**
	 * Returns the hit with the smallest non-negative uRatio among the Shape entries of objects, or
	 * null. On equal uRatio the earlier entry is kept.
	 */
	public Intersection findNearestHit(Ray ray, List<? extends Primitive> objects) {
		Ray child;
		Intersection intersection = null;
		float[] start = ray.origin.coords;
		float[] end = ray.end.coords;
		// One copy of the ray is reused and reset from the saved endpoints for every shape, so
		// changes one intersect makes don't carry over to the next.
		child = new Ray(ray);
		for (Primitive element : objects) {
			if (!(element instanceof Shape)) {
				continue;
			}
			Shape shape = (Shape) element;
			child.origin.set(start[0], start[1], start[2]);
			child.end.set(end[0], end[1], end[2]);
			child.direction = null;
			Intersection candidate = shape.intersect(child);
			// The !(>= 0) form also rejects a NaN uRatio.
			if (candidate == null || !(candidate.uRatio >= 0.0f) || intersection != null && !(candidate.uRatio < intersection.uRatio)) {
				continue;
			}
			// When hidden is false, only hits whose normal faces against the ray count, so back
			// faces are skipped. The unit direction is cached on the caller's ray on first use.
			if (!hidden) {
				Vector3 normal = candidate.primitive.transformNormal(candidate);
				if (ray.unitDirection == null) {
					ray.unitDirection = Vector3.fromPoint(ray.getDirection());
				}
				if (normal.dot(ray.unitDirection) < 0.0f) {
					intersection = candidate;
				}
				continue;
			}
			intersection = candidate;
		}
		return intersection;
	}

	public PhotonTracer(Scene shapeScene) {
		super(shapeScene);
	}

	public static Vector3 refract(Vector3 invec, Vector3 normal, float ratio) {
		Vector3 outvec = null;
		float cosine = normal.dot(invec);
		// A negative k (total internal reflection) makes the method return null. With ratio 1 and
		// invec equal to normal, cosine is 1 and k is 1, so the result is -normal and the ray
		// carries straight on.
		float k = 1.0f - ratio * ratio * (1.0f - cosine * cosine);
		if (k >= 0.0f) {
			outvec = new Vector3(normal);
			outvec.scale(ratio * cosine - (float)Math.sqrt(k));
			Vector3 scaledIn = new Vector3(invec);
			scaledIn.scale(ratio);
			outvec.subtract(scaledIn);
		}
		return outvec;
	}

	public static Vector3 reflect(Vector3 incoming, Vector3 normal) {
		Vector3 result = new Vector3(normal);
		// Gives 2|n·i|n − i: with normal (0,1,0) and incoming (1,1,0)/√2, the result is
		// (-1,1,0)/√2.
		result.scale(Math.abs(result.dot(incoming)) * 2.0f);
		result.subtract(incoming);
		return result;
	}


}
