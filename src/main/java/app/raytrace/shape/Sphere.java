/*
 * Intersects rays with a closed cylinder of radius 1 around the local y axis, from y = 0 to y = 1.
 * findHit tries the two caps first, then the side, and keeps the valid hit with the smallest
 * parameter above 1e-4, or -1 for a miss. normalAt and uvAt tell a cap from the side by y lying
 * within 1e-4 of 1 or 0.
 */
package app.raytrace.shape;

import app.geometry.Material;
import app.geometry.Point2;
import app.geometry.Point4;
import app.raytrace.core.Ray;
import app.raytrace.core.Vector3;

/**
 * Cilindro di raggio unitario compreso tra y = 0 e y = 1.
 */
public class Sphere extends Primitive {
    /** Spigolo minimo del contenitore. */
    public static final float[] minCorner = new float[] {
            -1f, 0f, -1f};
    /** Spigolo massimo del contenitore. */
    public static final float[] maxCorner = new float[] {
            1f, 1f, 1f};

    /**
     * Crea la forma con il materiale indicato.
     * @param material Materiale della forma
     */
    public Sphere(final Material material) {
        super(material, 1f);

        // The corners enclose the cylinder: x and z in [-1, 1], y in [0, 1].
        boxVertices.fillVertices(minCorner, maxCorner);
        updateBounds();
    }

    @Override
    public HitRecord findHit(Ray ray) {
        HitRecord record = new Primitive.HitRecord();
        record.shape = this;
        record.distance = -1f;
        record.point = new Point4(0f, 0f, 0f);
        final Point4 direction = ray.getDirection();
        Point4 origin = ray.origin;

        float[] originCoords = origin.coords;
        float[] directionCoords = direction.coords;

        // Caps are tested only when the ray is not parallel to them, and a crossing counts only
        // inside the unit circle. Example: origin (0,2,0) and direction (0,-1,0) give t0 = 2 and
        // t1 = 1, so the top cap at (0,1,0) is kept.
        if (directionCoords[1] != 0f) {
            //Cerchi alla base ed alla sommità
            final float invDy = 1f / directionCoords[1];

            //Distanza del raggio tra origine ed intersezione
            final float t0 = -originCoords[1] * invDy;
            final float t1 = (1f - originCoords[1]) * invDy;

            //Punto di intersezione alla base ed alla cima del cilindro
            final float baseXSq = originCoords[0]
                    + directionCoords[0] * t0;
            final float baseZSq = originCoords[2]
                    + directionCoords[2] * t0;
            final float topXSq = originCoords[0]
                    + directionCoords[0] * t1;
            final float topZSq = originCoords[2]
                    + directionCoords[2] * t1;

            final boolean isBaseInside = baseXSq * baseXSq
                    + baseZSq * baseZSq < 1f;
            final boolean isTopInside = topXSq * topXSq
                    + topZSq * topZSq < 1f;

            if (isBaseInside && t0 > 1e-4f) {
                record.distance = t0;
                record.point.set(baseXSq, 0f, baseZSq);
            }
            if (isTopInside && t1 > 1e-4f) {
                // A distance below 1e-4 means no base hit was stored, so the top is taken.
                // Otherwise the top replaces the base only when nearer.
                if (record.distance < 1e-4f || (record.distance >= 1e-4f
                        && record.distance > t1)) {
                    record.distance = t1;
                    record.point.set(topXSq, 1f, topZSq);
                }
            }
        }

        //Calcolo intersezioni con la superfice esterna del cilindro
        if (directionCoords[0] != 0f || directionCoords[2] != 0f) {
            // Putting the ray into x² + z² = 1 gives a t² + 2 half_b t + c = 0. a is non-zero
            // because this block needs an x or z direction.
            float a = directionCoords[0] * directionCoords[0]
                    + directionCoords[2] * directionCoords[2];

            float half_b = originCoords[0] * directionCoords[0]
                    + originCoords[2] * directionCoords[2];
            float c = originCoords[0] * originCoords[0]
                    + originCoords[2] * originCoords[2] - 1;
            float discriminant = half_b * half_b - a * c;
            float tFinale;
            float tmp;

            // With no real root the side is missed, and any cap hit already stored is returned.
            if (discriminant < 0f) {
                return record;
            }
            discriminant = (float) Math.sqrt(discriminant);

            tmp = (-half_b - discriminant) / a;
            tFinale = (-half_b + discriminant) / a;

            // If both roots are at or below 1e-4, the side is missed. If only the larger root is
            // positive, as for an origin inside, that root is kept; otherwise the smaller root is
            // taken. Example: origin (0,0.5,-3) and direction (0,0,1) give half_b -3, c 8 and
            // roots 2 and 4, so t = 2 at (0,0.5,-1).
            if (tmp < 1e-4f && tFinale < 1e-4f) {
                tFinale = -1f;
            } else if (!(tmp < 1e-4f)) {
                if (tFinale < 1e-4f) {
                    tFinale = tmp;
                } else {
                    tFinale = Math.min(tmp, tFinale);
                }
            }

            final Point4 point4 = ray.pointAt(tFinale);

            // A side hit counts only between the caps, and it replaces a cap hit only when nearer.
            if (point4.coords[1] >= 0f && point4.coords[1] <= 1f) {
                if (record.distance < 0f || record.distance > tFinale) {
                    record.distance = tFinale;
                    record.point = point4;
                }
            }
        }

        //Ritorna il più piccolo valore tra quelli di intersezione per
        //il raycasting

        return record;
    }

    @Override
    public Point2 uvAt(Point4 point, int subX, int subY) {
        final float x;
        final float y;

        final float ux;
        final float uy;
        final Point4 p = point;

        //Cerchio superiore
        if (p.coords[1] >= 0.9999f) {
            // The top cap maps x and z from [-1, 1] to [0, 1]. The bottom cap below mirrors x.
            ux = (p.coords[0] + 1f) / 2f;
            uy = (p.coords[2] + 1f) / 2f;
        //Cerchio inferiore
        } else if (p.coords[1] <= 0.0001f) {
            ux = 1f - (p.coords[0] + 1f) / 2f;
            uy = (p.coords[2] + 1f) / 2f;
        //Superficie laterale
        } else {
            //Angolo attorno all'asse y diviso per 2 pi greco
            ux = (float) (Math.PI
                    + Math.atan2(p.coords[0], p.coords[2])) * 0.15915494f;
            // On the side, atan2(x, z) + π lies in [0, 2π] and the factor scales it to [0, 1]. For
            // (1, 0.5, 0) this gives 0.75. v is y itself.
            uy = p.coords[1];
        }

        x = wrapX(ux);
        y = wrapY(uy);

        return new Point2(x, y);
    }

    @Override
    public Vector3 normalAt(Point4 point) {
        if (point.coords[1] >= 0.9999f) {
            return new Vector3(0f, 1f, 0f);
        } else if (point.coords[1] <= 0.0001f) {
            return new Vector3(0f, -1f, 0f);
        } else {
            // (x, 0, z) has unit length only for points exactly on x² + z² = 1. transformNormal
            // normalizes it in any case.
            return new Vector3(point.coords[0], 0, point.coords[2]);
        }
    }
}
