/*
 * Intersects rays with an axis-aligned unit cube centred on the local origin, and gives the face
 * normal and texture coordinates of points on its surface. findHit tests the six face planes and
 * keeps the nearest positive parameter whose point lies within its face. It then snaps that point
 * exactly onto the face. normalAt and uvAt recognise a face by a coordinate lying within 1e-4 of
 * ±0.5, so they depend on that snapping. A distance of -1 marks a miss.
 */
package app.raytrace.shape;

import app.geometry.Material;
import app.geometry.Point2;
import app.geometry.Point4;
import app.raytrace.core.Ray;
import app.raytrace.core.Vector3;

/**
 * Cubo di lato unitario centrato nell'origine.
 */
public class Box extends Primitive {
    /**
     * minX
     * maxX
     * minY
     * maxY
     * minZ
     * maxZ
     */
    public float[] bounds = new float[]
            {-0.5f, 0.5f, -0.5f, 0.5f, -0.5f, 0.5f};
    /**
     * Indexed by the face codes chosen in normalAt: 0 is x = +0.5, 1 is x = -0.5, then the same
     * pair for y and z. This is not the min/max order used by bounds.
     */
    public Vector3[] faceNormals = new Vector3[] {
            new Vector3(1f, 0f, 0f),
            new Vector3(-1f, 0f, 0f),
            new Vector3(0f, 1f, 0f),
            new Vector3(0f, -1f, 0f),
            new Vector3(0f, 0f, 1f),
            new Vector3(0f, 0f, -1f)};

    /**
     * Crea un box con il materiale indicato.
     * @param material Materiale del box
     */
    public Box(final Material material) {
        super(material, 0.5f);
    }

    @Override
    public HitRecord findHit(Ray ray) {
        final Primitive.HitRecord record = new Primitive.HitRecord();
        record.point = new Point4(0f, 0f, 0f);
        record.shape = this;

        final Point4 direction = ray.getDirection();
        final Point4 origin = ray.origin;

        final float[] planeT = new float[6];

        // Each origin coordinate appears twice so that index i pairs with bounds[i], the min and
        // max plane of one axis. ds below does the same for the direction.
        final float[] os = new float[] {origin.coords[0], origin.coords[0],
                origin.coords[1], origin.coords[1], origin.coords[2],
                origin.coords[2]};

        final float[] ds = new float[] {direction.coords[0],
                direction.coords[0],
                direction.coords[1], direction.coords[1],
                direction.coords[2], direction.coords[2]};

        // A zero direction component means the ray is parallel to that pair of planes, and -1
        // marks it so the next loop skips it. Example: origin (-2,0,0) and direction (1,0,0) give
        // planeT 1.5 and 2.5 for the x planes and -1 for the other four.
        for (int i = 0; i < 6; i++) {
            //Se un componente del vettore è nullo, non toccherà mai il piano
            if (ds[i] == 0f) {
                //Non toccherà mai quel piano
                planeT[i] = -1f;
            } else {
                //Distanza tra la coordinata corrente del raggio e quella del punto
                planeT[i] = (bounds[i] - os[i]) / ds[i];
            }
        }

        float mT = -1f;
        final Point4 tmp = new Point4(0f, 0f, 0f);

        for (int i = 0; i < 6; ++i) {
            // Parameters at or below 1e-4 lie behind the origin or too close to it, so a ray
            // leaving the surface does not hit the same face again.
            if (!(planeT[i] > 1e-4f)) {
                continue;
            }

            // Only a plane no farther than the best hit so far is tested, so mT ends as the
            // nearest valid face. In the example above, the x = -0.5 face at 1.5 is kept and 2.5
            // is never tested.
            if (planeT[i] <= mT || mT == -1f) {
                Point4.scaleAndAdd(ray.getDirection(), planeT[i],
                        ray.origin, tmp);

                final float[] coorde = tmp.coords;

                // Indices 0-1 are the x planes, 2-3 the y planes and 4-5 the z planes. The point
                // must lie inside the square spanned by the other two axes.
                if (i < 2) {
                    if (!(coorde[1] >= -0.5 && coorde[1] <= 0.5
                            && coorde[2] >= -0.5 && coorde[2] <= 0.5)) {
                        continue;
                    }

                    mT = planeT[i];
                    // The coordinate along the face's axis is replaced by exactly -0.5 or 0.5,
                    // chosen by its sign. This removes float error so normalAt and uvAt can
                    // recognise the face.
                    record.point.set(coorde[0] < 0 ? -0.5f : 0.5f,
                            coorde[1], coorde[2]);

                } else if (i < 4) {
                    if (!(coorde[0] >= -0.5 && coorde[0] <= 0.5
                            && coorde[2] >= -0.5 && coorde[2] <= 0.5)) {
                        continue;
                    }

                    mT = planeT[i];
                    record.point.set(coorde[0], coorde[1] < 0 ? -0.5f : 0.5f,
                            coorde[2]);
                } else {
                    if (!(coorde[0] >= -0.5 && coorde[0] <= 0.5
                            && coorde[1] >= -0.5 && coorde[1] <= 0.5)) {
                        continue;
                    }

                    mT = planeT[i];
                    record.point.set(coorde[0], coorde[1],
                            coorde[2] < 0 ? -0.5f : 0.5f);
                }
            }
        }

        // mT stays -1 when no face passed the tests, and Primitive.intersect treats any negative
        // distance as a miss.
        if (mT < 0f) {
            record.distance = -1f;
        } else {
            record.distance = mT;
        }

        return record;
    }

    @Override
    public Point2 uvAt(Point4 point, int subX, int subY) {
        final float x;
        final float y;

        final float ux;
        final float uy;
        // Faces are tested in the order x = -0.5, x = +0.5, y = -0.5, y = +0.5, z = -0.5, z =
        // +0.5, so on an edge the first match wins. Each face shifts its two remaining coordinates
        // from [-0.5, 0.5] into [0, 1], with some signs flipped. Example: (0.5, 0.2, -0.3) matches
        // x = +0.5 and gives ux 0.8, uy 0.3.
        final float[] scratch = point.coords;

        //Faccia con x = -0,5
        if (Math.abs(scratch[0] + 0.5) < 1e-4f) {
            ux = scratch[2] + 0.5f;
            uy = -scratch[1] + 0.5f;
        //Faccia con x = 0,5
        } else if (Math.abs(scratch[0] - 0.5) < 1e-4f) {
            ux = -scratch[2] + 0.5f;
            uy = -scratch[1] + 0.5f;
        //Faccia con y = -0,5
        } else if (Math.abs(scratch[1] + 0.5) < 1e-4f) {
            ux = scratch[2] + 0.5f;
            uy = scratch[0] + 0.5f;
        //Faccia con y = 0,5
        } else if (Math.abs(scratch[1] - 0.5) < 1e-4f) {
            ux = -scratch[2] + 0.5f;
            uy = scratch[0] + 0.5f;
        //Faccia con z = -0,5
        } else if (Math.abs(scratch[2] + 0.5) < 1e-4f) {
            ux = -scratch[0] + 0.5f;
            uy = -scratch[1] + 0.5f;
        //Faccia con z = 0,5
        } else if (Math.abs(scratch[2] - 0.5) < 1e-4f) {
            ux = scratch[0] + 0.5f;
            uy = -scratch[1] + 0.5f;
        } else {
            // A point lying on no face gets (0, 0).
            ux = 0f;
            uy = 0f;
        }

        x = wrapX(ux);
        y = wrapY(uy);


        return new Point2(x, y);
    }

    @Override
    public Vector3 normalAt(Point4 point) {
        final float[] p = point.coords;
        // Because min starts at 1e-4, only faces within that tolerance can win, and each later
        // match must be strictly closer. On a tie the earlier face keeps k. If no face matches, k
        // stays 0 and the +x normal is returned.
        float min = 1e-4f;
        int k = 0;

        // controllo i 6 piani
        if ((float) Math.abs(p[0] - 0.5) < min) {
            min = (float) Math.abs(p[0] - 0.5);
            k = 0; // faccia destra
        }
        if ((float) Math.abs(p[0] + 0.5) < min) {
            min = (float) Math.abs(p[0] + 0.5);
            k = 1; // faccia sinistra
        }
        if ((float) Math.abs(p[1] - 0.5) < min) {
            min = (float) Math.abs(p[1] - 0.5);
            k = 2; // faccia superiore
        }
        if ((float) Math.abs(p[1] + 0.5) < min) {
            min = (float) Math.abs(p[1] + 0.5);
            k = 3; // faccia inferiore
        }
        if ((float) Math.abs(p[2] - 0.5) < min) {
            min = (float) Math.abs(p[2] - 0.5);
            k = 4; // faccia posteriore
        }
        if ((float) Math.abs(p[2] + 0.5) < min) {
            k = 5; // faccia frontale
        }

        // A copy is returned because transformNormal overwrites the coords of the returned vector,
        // which would otherwise alter faceNormals.
        return new Vector3(faceNormals[k]);
    }
}
