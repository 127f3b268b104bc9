/*
 * Renders a scene tile by tile with a recursive ray tracer. render() walks the image in blocks of
 * the sampling tracer's size, builds one primary ray per pixel from the eye, lets tracePhotons
 * fill the block's color accumulator, and rounds the colors into pixelRed, pixelGreen and
 * pixelBlue. tracePhotons finds the nearest hit per sample and adds ambient light. It then adds
 * each light, dimmed or tinted by occluders found with shadow rays, recurses one level deeper for
 * mirror and refracted rays, and finally blends in distance fog. All levels share one RenderState,
 * and each recursive segment raises state.index before writing the next level's rays and lowers it
 * afterwards, so the code treats the buffers returned by currentPrimary, currentSecondary and
 * currentAccumulator as belonging to the current level. transDir supplies refraction directions,
 * sampleColor the texture or specular tint, and filterObjects the primitive lists for primary and
 * shadow tracing.
 */
package app.render.photon;

import app.geometry.Color;
import app.geometry.LightSource;
import app.geometry.Material;
import app.geometry.RenderFactory;
import app.geometry.Renderer;
import app.geometry.SamplingGrid;
import app.geometry.Scene;
import app.geometry.TextureMap;
import app.render.filter.Filter;
import app.render.filter.FilterDefaults;
import app.render.filter.NeverFilter;
import app.render.filter.ProximityFilter;
import render.tracing.fast.DefaultSamplingTracer;
import render.tracing.fast.SamplingTracer;
import render.tracing.fast.TraceFactory;
import app.render.primitive.Primitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Ray tracing renderer.
 * render() iterates over the image in blocks. For each block it generates primary rays,
 * traces them (tracePhotons) and stores the resulting colors into the pixel arrays.
 */
public class PhotonMapIntegrator extends Renderer {


    /** Scratch array for texture color during shading. */
    public float[] tempColor = new float[3];

    /**
     * Applied to scene.drawables once at the start of render(); the default is a NeverFilter
     * instance, and the result becomes the primitive list traced at every level.
     */
    public Filter filter = new NeverFilter();

    /** Diagnostic counters for ray types. */
    public int pixelCount;
    /**
     * photonCount grows exactly like pixelCount in the nearest-hit pass, while pixelCount and
     * shadowCount also grow once per shadow test of a sample that has a hit.
     */
    public int photonCount;
    public int shadowCount;
    public int refractCount;
    public int diffuseCount;
    public int specularCount;

    /* ================================================================
     *  render() - Main rendering entry point
     * ================================================================ */

    /**
     * Main render method. Iterates over the image in blockWidth x blockHeight
     * blocks, generates primary rays for each block, traces them and stores the
     * resulting colors into the pixel arrays.
     */
    @Override
    public void render(SamplingGrid sampler) {
        // The sampler must be a SamplingTracer, and the ray generation below also casts it to
        // DefaultSamplingTracer, so any other sampler type fails with a ClassCastException.
        SamplingTracer tracer = (SamplingTracer)sampler;
        int L = tracer.blockWidth;
        int K = tracer.blockHeight;
        // One sample per pixel of a block, so every buffer in RenderState holds
        // blockWidth*blockHeight entries, e.g. 64 for 8x8 blocks.
        int blockSize = L * K;

        // scene.overlays is rebuilt on every render from the filtered drawables minus self-lit
        // ones; the shadow pass traces only these, so self-lit primitives never block a light.
        List<Primitive> drawables = filterObjects(scene.drawables, filter);
        scene.overlays.clear();
        for (Primitive prim : drawables)
            if (!prim.isSelfLit())
                scene.overlays.add(prim);

        // Built with scene.depth levels, which tracePhotons uses both as the recursion bound and
        // as the number of per-level buffers it steps through.
        RenderState ctx = new RenderState(blockSize, scene.depth);
        ctx.pixelSamples = drawables;
        SampleBuffer candidate = ctx.currentPrimary();
        SampleBuffer best = ctx.currentSecondary();
        ColorAccumulator acc = ctx.currentAccumulator();

        // The eye position is shared by all primary rays of every block; its array is read
        // directly, not copied.
        float[] eye = scene.position.coords;

        // Must run before the loop, because the ray generation below reads and advances the
        // tracer's cursor (rowIndex, colIndex).
        tracer.initGrid();
        pixelCount = photonCount = shadowCount = refractCount = 0;
        diffuseCount = specularCount = 0;

        int W = scene.width;
        int H = scene.height;

        // Number of blocks per row and column, e.g. a 640x480 image with 16x16 blocks gives 40x30
        // blocks.
        int regionsX = W / L;
        int regionsY = H / K;

        // Integer division drops a partial block, so an image such as 100 wide with 16-wide blocks
        // (6*16 = 96) is rejected instead of leaving pixels unrendered.
        if (regionsX * L != W || regionsY * K != H)
            throw new RuntimeException("size must be multiple of " + L + "x" + K);

        // Fetched once per render and passed unchanged through every recursion level of
        // tracePhotons.
        FilterDefaults engine = ((TraceFactory)RenderFactory.instance).filterDefaults;
        // Distance from the end of a block row to the start of the same block's next row in the
        // pixel arrays.
        int blockStride = W - L;

        int y0 = 0;
        for (int yy = 0; yy < regionsY; yy++) {
            // Index of the top-left pixel of the first block in this band of K rows; it moves
            // right by L after each block.
            int rayBlock = y0 * scene.width;
            for (int xx = 0; xx < regionsX; xx++) {
                // Generate primary rays from the eye
                candidate.useReference = true;
                // Only origins[0] is written for primary rays, with useReference set; the
                // reflection and refraction passes switch useReference off when they write one
                // origin per sample.
                float[][] ref = candidate.origins;
                ref[0][0] = eye[0]; ref[0][1] = eye[1]; ref[0][2] = eye[2]; ref[0][3] = 1.0f;

                {
                    DefaultSamplingTracer st = (DefaultSamplingTracer)tracer;
                    // Rays are generated only while the cursor has not reached the end position
                    // where colIndex equals height and rowIndex equals width; otherwise the block
                    // is traced with whatever the buffers already hold.
                    if (st.colIndex != st.height || st.rowIndex != st.width) {
                        float[] origin = candidate.origins[0];
                        float[][] targets = candidate.targets;
                        float[][] dirs = candidate.directions;
                        float[] du = st.stepX.coords;
                        float[] dv = st.stepY.coords;
                        float[] corner = st.cursor.coords;
                        int idx = 0;
                        // Samples are laid out row by row, blockHeight rows of blockWidth samples
                        // each. The write-back loop below relies on this order when it steps to
                        // the next image row after every L values.
                        for (int aa = 0; aa < st.blockHeight; aa++) {
                            int j = st.colIndex + aa;
                            for (int bb = 0; bb < st.blockWidth; bb++) {
                                int i = st.rowIndex + bb;
                                float fi = i;
                                float fj = j;
                                // The target is the grid corner plus i steps along stepX and j
                                // along stepY, e.g. i = 2, j = 1 gives corner + 2*stepX + stepY.
                                targets[idx][0] = corner[0] + fi * du[0] + fj * dv[0];
                                targets[idx][1] = corner[1] + fi * du[1] + fj * dv[1];
                                targets[idx][2] = corner[2] + fi * du[2] + fj * dv[2];
                                targets[idx][3] = 1.0f;
                                // The direction is target minus eye and is not normalized; its
                                // length equals the distance from the eye to the grid point.
                                dirs[idx][0] = targets[idx][0] - origin[0];
                                dirs[idx][1] = targets[idx][1] - origin[1];
                                dirs[idx][2] = targets[idx][2] - origin[2];
                                dirs[idx][3] = 1.0f;
                                idx++;
                            }
                        }
                        // This moves the grid cursor one block to the right and wraps to the next
                        // band of blockHeight rows at the image edge. It has to advance in the same
                        // order as the xx/yy loops, or the rays would not match the pixels they
                        // are stored into.
                        st.rowIndex += st.blockWidth;
                        if (st.rowIndex >= st.width) {
                            st.rowIndex = 0;
                            st.colIndex += st.blockHeight;
                        }
                    }
                }

                // Weights and major axis are derived from the origins and directions just written,
                // so they must follow ray generation and precede tracing.
                candidate.computeWeights();
                candidate.computeMajorAxis();

                // Trace the block
                tracePhotons(ctx, engine);

                // Store the block's colors from sumB into the pixel arrays
                int rgb;
                // Walks the block in the same row-major order as the samples, e.g. with W = 8 and
                // L = 4 the pointer goes 0,1,2,3 and then jumps to 3 + 4 + 1 = 8, the start of the
                // next image row.
                int ptr = rayBlock;
                int f = 0;

                for (float[] dest : acc.sumB) {

                    // Each channel of the level-0 accumulator's sumB is rounded to 0..255
                    // separately.
                    rgb = toColorByte(0, dest);
                    pixelRed[ptr] = rgb;

                    rgb = toColorByte(1, dest);
                    pixelGreen[ptr] = rgb;

                    rgb = toColorByte(2, dest);
                    pixelBlue[ptr] = rgb;

                    if (++f == L) {
                        f = 0;
                        ptr += blockStride;
                    }
                    ptr++;
                }

                // Buffers and accumulator are reset so the next block starts from an empty state
                // instead of this block's hits.
                candidate.reset();
                best.reset();
                acc.clear();
                rayBlock += L;
            }
            y0 += K;
        }
    }

    /** Converts a float color channel to a 0-255 value, capped at 255. */
    public final int toColorByte(int c, float[] dest) {
        // Rounds to the nearest integer, e.g. 0.5 gives 127.5 + 0.5 = 128, while 1.2 gives 306 and
        // is capped to 255.
        double value = dest[c] * 255.0F;
        int rgb = (int)(value + 0.5);
        if (rgb > 255)
            rgb = 255;
        return rgb;
    }

    /* ================================================================
     *  tracePhotons() - Recursive sample tracer
     * ================================================================ */

    /**
     * Traces the samples of the current recursion level: finds the nearest hits,
     * applies ambient and light shading, recurses for reflective and refractive
     * materials and finally blends in fog.
     */
    public void tracePhotons(RenderState state, FilterDefaults engine) {

        // state.index counts recursion levels. Tracing stops one level before scene.depth, the
        // level count RenderState was built with, so reflection and refraction depth is bounded by
        // it.
        if (state.index == scene.depth - 1)
            return;

        // The buffers are fetched for the current state.index; the reflection and refraction
        // segments change the index only temporarily and restore it.
        List<Primitive> drawables = state.pixelSamples;
        SampleBuffer candidate = state.currentPrimary();
        SampleBuffer best = state.currentSecondary();
        ColorAccumulator acc = state.currentAccumulator();

        // Clear best record to detect front intersections
        best.clearBest();

        // First segment: intersect the samples with each primitive and keep
        // the nearest intersection
        for (Primitive prim : drawables) {

            // The candidate is cleared for each primitive so it holds only that primitive's hits,
            // which mergeBest then compares with the nearest hits found so far.
            candidate.clearBest();
            candidate.computeDeltas(prim);
            // Accumulate diagnostic counters
            pixelCount += candidate.sampleCount;
            // Both counters grow by the full sample count per primitive, e.g. 64 samples against
            // 10 primitives add 640.
            photonCount += candidate.sampleCount;
            prim.intersectAll(candidate);
            prim.updateDistances(candidate);

            // After the loop, best holds for each sample the closest hit over all drawables.
            best.mergeBest(candidate);
        }

        // Mark samples whose best distance is below epsilon as filled (no hit)
        boolean[] filled = best.filled;
        float[] distances = best.bestDistance;
        int sampleCount = filled.length;
        // Flags are cleared first so nothing from an earlier block or level survives; only the
        // distance test below decides which samples count as misses, including the -1 distances
        // set before recursion.
        Arrays.fill(filled, false);

        for (int i = 0; i < sampleCount; i++)
            if (distances[i] < 0.0001F)
                filled[i] = true;

        // Fill the accumulator from the best hits
        SampleMath.fillNormalsAndColors(best, acc);

        // Apply the scene's ambient color
        {
            float[][] out = acc.sumB;
            float[][] in = acc.sumA;
            float rr = scene.ambientLight.red();
            float gg = scene.ambientLight.green();
            float bb = scene.ambientLight.blue();
            int count = out.length;
            boolean[] isBackground = best.filled;
            Primitive[] bestRecords = best.hitPrimitives;

            // Samples without a hit are black; background materials keep their color,
            // other materials are scaled by the ambient color and their density
            for (int i = 0; i < count; i++) {
                if (!isBackground[i]) {

                    Material bestMat = bestRecords[i].getMaterial();

                    // A background material's base color is copied unchanged, ignoring ambient
                    // light and density.
                    if (bestMat.background) {
                        out[i][0] = in[i][0];
                        out[i][1] = in[i][1];
                        out[i][2] = in[i][2];
                    } else {
                        float down = bestMat.density;
                        // The base color is scaled by ambient and density, e.g. red 0.8 with
                        // ambient 0.5 and density 0.5 gives 0.2.
                        out[i][0] = in[i][0] * rr * down;
                        out[i][1] = in[i][1] * gg * down;
                        out[i][2] = in[i][2] * bb * down;
                    }
                } else
                    out[i][0] =
                            out[i][1] =
                                    out[i][2] = 0;
            }
        }
        // Second segment: shade from lights
        {
            // These refer to the same buffers as candidate and best above, because state.index has
            // not changed.
            SampleBuffer candid = state.currentPrimary();
            SampleBuffer best1 = state.currentSecondary();

            float[][] srcCol = state.currentAccumulator().sumA;
            int sc = best1.sampleCount;
            float[] eye = scene.position.coords;

            // The candidate starts from the filled flags of the best hits for each light
            boolean[] bestFilled = best1.filled;
            boolean[] candFilled = candid.filled;

            for (LightSource light : scene.lights) {
                candid.clearBest();
                // Shadow rays are cast only for samples that hit something, so each light starts
                // from the nearest-hit misses.
                if (sc >= 0) System.arraycopy(bestFilled, 0, candFilled, 0, sc);

                // Reset light contribution
                Color[] lightEnergy = state.tables;
                float[][] hitPoints = best1.worldHits;
                int cnt = best1.sampleCount;
                boolean[] isBackground = candid.filled;

                // Each light starts with full white energy per sample; occluders can only scale it
                // down or zero it.
                for (int i = 0; i < lightEnergy.length; i++)
                    lightEnergy[i] = new Color(1, 1, 1);

                float[] lightPosition = light.position.coords;

                float[][] directions = candid.directions;
                float[][] targets = candid.targets;
                float[][] origins = candid.origins;

                candid.setUseReference(true);

                // All shadow rays share the light position as their origin, stored only in
                // origins[0].
                origins[0][0] = lightPosition[0];
                origins[0][1] = lightPosition[1];
                origins[0][2] = lightPosition[2];
                origins[0][3] = 1;

                // Shadow rays go from the light to each hit point
                for (int i = 0; i < cnt; i++) {
                    if (!isBackground[i]) {
                        targets[i][0] = hitPoints[i][0];
                        targets[i][1] = hitPoints[i][1];
                        targets[i][2] = hitPoints[i][2];
                        // Like primary rays, shadow directions are not normalized; they run from
                        // the light exactly to the hit point.
                        directions[i][0] = hitPoints[i][0] - lightPosition[0];
                        directions[i][1] = hitPoints[i][1] - lightPosition[1];
                        directions[i][2] = hitPoints[i][2] - lightPosition[2];
                        directions[i][3] = 1;
                    }
                }

                candid.computeWeights();

                new ProximityFilter(best1, light);

                List<Primitive> rayObjects = filterObjects(scene.overlays, null);

                // Trace shadow rays
                float[] hitDistances = candid.bestDistance;
                Primitive records[] = candid.hitPrimitives;

                // If every sample is a miss, no shadow ray is traced and all energies stay white.
                boolean aheadBlock = true;
                for (boolean filled2 : candFilled)
                    if (!filled2) {
                        aheadBlock = false;
                        break;
                    }

                if (!aheadBlock) {
                    float weight;
                    Color irr;
                    Material pigment;
                    float[] weights;

                    weights = candid.weights;
                    // Shadow rays are tested against scene.overlays, the non-self-lit primitives
                    // chosen in render(), taken with no filter.
                    for (Primitive d : rayObjects) {
                        candid.computeDeltas(d);

                        weight = weights[0];
                        for (int i = 1; i < sc; i++)
                            if (weights[i] > weight)
                                weight = weights[i];
                        d.intersectAll(candid);
                        d.updateDistances(candid);
                        // An occluder counts only if its hit distance lies strictly between 0.0001
                        // and weights[i] - 0.0001, with weights[i] used as the end of the ray, so
                        // the shaded surface itself at the far end does not shadow its own point.
                        for (int i = 0; i < sc; i++)
                            if (!isBackground[i]) {
                                pixelCount++;
                                shadowCount++;
                                // An occluder between the light and the hit point filters the light
                                if (hitDistances[i] > 0.0001F && hitDistances[i] < weights[i] - 0.0001F) {

                                    Primitive rec = records[i];
                                    pigment = rec.getMaterial();

                                    // An occluder without a material blocks the light completely.
                                    if (pigment == null)
                                        lightEnergy[i] = new Color(0, 0, 0);
                                    else {
                                        irr = sampleColor(candid, records, i, pigment);
                                        // An occluder with a material tints the light by its
                                        // texture or specular color; two occluders of 0.5 leave
                                        // 0.5 * 0.5 = 0.25 of the energy.
                                        lightEnergy[i].multiply(irr);
                                    }
                                }
                            }
                    }
                }
                // The buffers are fetched again at the same index, so they still belong to this
                // level.
                lightEnergy = state.tables;
                candid = state.currentPrimary();
                best1 = state.currentSecondary();
                ColorAccumulator lightAcc = state.currentAccumulator();

                // Add light sample to color

                float cosM;
                float attenuanceR;
                float dotVal;

                float[][] out = lightAcc.sumB;
                records = best1.hitPrimitives;
                hitPoints = best1.worldHits;
                float[][] normals = best1.worldNormals;
                float[][] in = lightAcc.sumA;
                cnt = best1.sampleCount;
                float[] toLight = state.minPoint;
                float[] toEye = state.maxPoint;
                float[] lightColor = state.origin;
                float[] rf = state.scale;
                isBackground = candid.filled;

                lightColor[0] = light.color.red();
                lightColor[1] = light.color.green();
                lightColor[2] = light.color.blue();

                // The light's ambientWeight, diffuseWeight and specularWeight act as the constant,
                // linear and quadratic terms of the distance attenuation below.
                float ke = light.ambientWeight;
                float be = light.diffuseWeight;
                float kag = light.specularWeight;


                for (int i = 0; i < cnt; i++) {
                    if (!isBackground[i]) {

                        // Fully shadowed samples and self-lit surfaces get no light term; self-lit
                        // ones keep only their ambient color.
                        if (lightEnergy[i].equals(Color.BLACK) || records[i].isSelfLit()) continue;

                        float[] energy = lightEnergy[i].rgb;
                        // Light color times base color times remaining energy, e.g. 1.0 * 0.8 *
                        // 0.25 = 0.2 for red.
                        rf[0] = lightColor[0] * in[i][0] * energy[0];
                        rf[1] = lightColor[1] * in[i][1] * energy[1];
                        rf[2] = lightColor[2] * in[i][2] * energy[2];

                        Material pigment = records[i].getMaterial();

                        // Direction and distance to the light
                        float[] hitPoint = hitPoints[i];
                        toLight[0] = lightPosition[0] - hitPoint[0];
                        toLight[1] = lightPosition[1] - hitPoint[1];
                        toLight[2] = lightPosition[2] - hitPoint[2];

                        // The unnormalized distance is kept for attenuation before toLight is
                        // scaled to unit length.
                        float distance = SampleMath.length(toLight);

                        dotVal = 1 / distance;
                        toLight[0] *= dotVal;
                        toLight[1] *= dotVal;
                        toLight[2] *= dotVal;

                        cosM = SampleMath.dot(toLight, normals[i]);

                        // Surfaces facing away from the light (cosine at or below 0.0001) get no
                        // contribution; the negated test also skips a NaN cosine.
                        if (!(cosM > 0.0001F)) continue;

                        // Distance attenuation, capped at 1
                        attenuanceR =
                                1
                                        / (ke + be * distance + kag * distance * distance);
                        // E.g. weights 1, 0.1 and 0.01 at distance 10 give 1 / (1 + 1 + 1) =
                        // 0.333; a sum below 1 would amplify, hence the cap.
                        if (attenuanceR > 1) attenuanceR = 1;


                        // toEye becomes the unit direction from the hit point toward the eye.
                        toEye[0] = eye[0] - hitPoint[0];
                        toEye[1] = eye[1] - hitPoint[1];
                        toEye[2] = eye[2] - hitPoint[2];

                        dotVal = 1 / SampleMath.length(toEye);
                        toEye[0] *= dotVal;
                        toEye[1] *= dotVal;
                        toEye[2] *= dotVal;

                        // Reflected light direction: R = 2*N*(N*L) - L
                        float[] nor = normals[i];
                        float[] reflect = new float[4];
                        float nl = nor[0] * toLight[0];
                        nl += nor[1] * toLight[1];
                        nl += nor[2] * toLight[2];
                        reflect[0] = nor[0] * 2 * nl - toLight[0];
                        reflect[1] = nor[1] * 2 * nl - toLight[1];
                        reflect[2] = nor[2] * 2 * nl - toLight[2];
                        reflect[3] = 1;

                        dotVal = SampleMath.dot(reflect, toEye);

                        if (dotVal < 0.0001F)
                            dotVal = 0;
                        // Negative alignments are clamped to 0, then raised to the shininess, e.g.
                        // 0.9^10 = 0.349, times reflectivity 0.5 gives 0.174.
                        float ft = (float)Math.pow(dotVal, pigment.shininess);
                        float h3 = pigment.reflectivity;

                        // Only the diffuse part cosM is attenuated by distance; the specular part
                        // ft * h3 is added unscaled.
                        float intensity = cosM * attenuanceR + ft * h3;

                        // Colors are added onto the ambient term, so each light in scene.lights
                        // contributes in turn.
                        out[i][0] += rf[0] * intensity;
                        out[i][1] += rf[1] * intensity;
                        out[i][2] += rf[2] * intensity;
                    }
                }
            }
        }
        // Third segment: mirror reflection
        {
            SampleBuffer best1 = state.currentSecondary();
            ColorAccumulator de = state.currentAccumulator();

            int count = best1.bestDistance.length;
            Primitive[] bestRecords = best1.hitPrimitives;
            float[][] colors = de.sumB;
            boolean[] isBackground = best1.filled;
            int cont = 0;
            // Only samples whose material has hasEmission and that are not lights spawn a
            // reflected ray. With none of them, the recursion is skipped.
            for (int i = 0; i < count; i++) {
                // Misses and self-lit surfaces are excluded, matching the test used when the
                // reflected rays are built.
                if (isBackground[i]) continue;
                if (bestRecords[i].isSelfLit()) continue;
                if (bestRecords[i].getMaterial().hasEmission)
                    cont++;
            }

            // The do/while(false) block lets break skip the recursion when no sample reflects.
            do {
                if (cont == 0)
                    break;

                state.index++;
                // The index is raised before any buffer is fetched, so the reflected rays go into
                // the next level's buffers and this level's hits stay intact; clearing the
                // accumulator makes the reflected color zero if the nested call returns at the
                // depth limit.
                ColorAccumulator acc1 = state.currentAccumulator();

                //clear accumulated color
                acc1.clear();

                SampleBuffer candid = state.currentPrimary();
                SampleBuffer nextBest = state.currentSecondary();

                float[] toEye = state.maxPoint;
                float[] mirrored = state.origin;
                float[] eye = scene.position.coords;
                float[][] srcCol = best1.worldHits;
                float[][] normals = best1.worldNormals;

                float[][] origins = candid.origins;
                float[][] targets = candid.targets;
                float[][] directions = candid.directions;

                // The reflected view vector at a hit point is R = 2*N*(N*V) - V
                for (int i = 0; i < count; i++) {
                    if (!isBackground[i] && !bestRecords[i].isSelfLit() && bestRecords[i].getMaterial().hasEmission) {
                        // Reflecting samples start the nested level unflagged with a best distance
                        // of -1, the same values a miss has before its hits are merged.
                        candid.filled[i] = false;
                        nextBest.filled[i] = false;
                        nextBest.bestDistance[i] = -1;

                        candid.setUseReference(false);
                        origins[i][0] = srcCol[i][0];
                        origins[i][1] = srcCol[i][1];
                        origins[i][2] = srcCol[i][2];
                        origins[i][3] = 1;

                        toEye[0] = eye[0] - srcCol[i][0];
                        toEye[1] = eye[1] - srcCol[i][1];
                        toEye[2] = eye[2] - srcCol[i][2];
                        toEye[3] = 1;

                        float norm = toEye[0] * toEye[0];
                        norm += toEye[1] * toEye[1];
                        norm += toEye[2] * toEye[2];
                        norm = (float)(1 / Math.sqrt(norm));

                        toEye[0] *= norm;
                        toEye[1] *= norm;
                        toEye[2] *= norm;

                        float[] nor = normals[i];
                        float vn;
                        vn = nor[0] * toEye[0];
                        vn += nor[1] * toEye[1];
                        vn += nor[2] * toEye[2];

                        // E.g. normal (0,1,0) and unit view vector (0.6,0.8,0) give N*V = 0.8 and
                        // the mirrored vector (-0.6,0.8,0).
                        mirrored[0] = 2 * nor[0] * vn - toEye[0];
                        mirrored[1] = 2 * nor[1] * vn - toEye[1];
                        mirrored[2] = 2 * nor[2] * vn - toEye[2];

                        // The target lies one unit along the mirrored direction from the hit
                        // point, because toEye was normalized.
                        targets[i][0] = origins[i][0] + mirrored[0];
                        targets[i][1] = origins[i][1] + mirrored[1];
                        targets[i][2] = origins[i][2] + mirrored[2];
                        targets[i][3] = 1;

                        directions[i][0] = mirrored[0];
                        directions[i][1] = mirrored[1];
                        directions[i][2] = mirrored[2];
                        directions[i][3] = 1;
                    } else {
                        // Non-reflecting samples are flagged in both next-level buffers.
                        candid.filled[i] = true;
                        nextBest.filled[i] = true;
                    }
                }
                candid.computeWeights();
                // The nested call traces the buffers at the raised index and leaves its colors in
                // acc1.sumB.
                tracePhotons(state, engine);

                // Add the reflected color weighted by the material's color
                float[][] colorTempo = acc1.sumB;
                float[] colD;
                for (int i = 0; i < count; i++) {
                    if (isBackground[i]) continue;
                    if (!bestRecords[i].getMaterial().hasEmission) continue;

                    colD = colors[i];
                    // The reflected color is weighted by the material's emissionColor and added
                    // onto this level's shaded color.
                    colD[0] += bestRecords[i].getMaterial().emissionColor.red() * colorTempo[i][0];
                    colD[1] += bestRecords[i].getMaterial().emissionColor.green() * colorTempo[i][1];
                    colD[2] += bestRecords[i].getMaterial().emissionColor.blue() * colorTempo[i][2];
                }
                // Restores the level so the refraction and fog segments work on this level's
                // buffers.
                state.index--;
            } while (false);
        }
        // Fourth segment: refraction
        {
            SampleBuffer best1 = state.currentSecondary();
            ColorAccumulator de = state.currentAccumulator();

            Primitive[] bestRecords = best1.hitPrimitives;
            float[][] colors = de.sumB;
            boolean[] isBackground = best1.filled;
            int count = best1.sampleCount;

            // Refract rays
            int cont = 0;
            // Counts samples that hit a hasSpecular material whose primitive does not skip
            // refraction; with none, the block below is skipped.
            for (int i = 0; i < count; i++) {
                if (isBackground[i]) continue;
                if (bestRecords[i].skipsRefraction()) continue;
                if (bestRecords[i].getMaterial().hasSpecular)
                    cont++;
            }

            do {
                if (cont == 0)
                    break;

                float[][] colorTempo;
                float[] colD;
                state.index++;
                ColorAccumulator acc1 = state.currentAccumulator();

                //clear accumulated color
                acc1.clear();

                float[] refracted = state.origin;

                SampleBuffer s;
                SampleBuffer l;
                s = state.currentPrimary();
                l = state.currentSecondary();

                float[][] origins = s.origins;
                float[][] targets = s.targets;
                float[][] directions = s.directions;
                float[][] srcCol = best1.worldHits;
                float[][] normals = best1.worldNormals;
                float[] eye = scene.position.coords;
                float[] toEye = state.maxPoint;
                int sc = s.sampleCount;

                // A set, so each entered primitive is intersected once when looking for the exit
                // points, however many samples hit it.
                HashSet<Primitive> secondaries = new HashSet<Primitive>();

                // Refract the view vector into the object
                for (int i = 0; i < sc; i++) {
                    if (!isBackground[i] && !bestRecords[i].skipsRefraction() && bestRecords[i].getMaterial().hasSpecular) {

                        secondaries.add(bestRecords[i]);

                        s.filled[i] = false;
                        l.filled[i] = false;
                        l.bestDistance[i] = -1;
                        // The entered primitive is recorded per sample in the next level's buffer
                        // before tracing.
                        s.hitPrimitives[i] = bestRecords[i];

                        s.setUseReference(false);
                        origins[i][0] = srcCol[i][0];
                        origins[i][1] = srcCol[i][1];
                        origins[i][2] = srcCol[i][2];
                        origins[i][3] = 1;

                        toEye[0] = eye[0] - srcCol[i][0];
                        toEye[1] = eye[1] - srcCol[i][1];
                        toEye[2] = eye[2] - srcCol[i][2];
                        toEye[3] = 1;

                        float norm;
                        norm = toEye[0] * toEye[0];
                        norm += toEye[1] * toEye[1];
                        norm += toEye[2] * toEye[2];
                        norm = (float)(1 / Math.sqrt(norm));

                        toEye[0] *= norm;
                        toEye[1] *= norm;
                        toEye[2] *= norm;

                        // The ratio is 1.0000292 over the material's opacity, e.g. opacity 1.5
                        // gives about 0.667 when entering.
                        float ior = bestRecords[i].getMaterial().opacity;

                        float IndexA = 1.0000292f;
                        float IndexB = ior;
                        float IOR = IndexA / IndexB;
                        // On total internal reflection the sample gets no refracted ray and is
                        // flagged in both buffers.
                        if (transDir(refracted, toEye, normals[i], IOR)) {
                            s.filled[i] = true;
                            l.filled[i] = true;
                            continue;
                        }

                        targets[i][0] = origins[i][0] + refracted[0];
                        targets[i][1] = origins[i][1] + refracted[1];
                        targets[i][2] = origins[i][2] + refracted[2];
                        targets[i][3] = 1;

                        directions[i][0] = refracted[0];
                        directions[i][1] = refracted[1];
                        directions[i][2] = refracted[2];
                        directions[i][3] = 1;
                    } else {
                        s.filled[i] = true;
                        l.filled[i] = true;
                    }
                }
                // Weights and major axis must reflect the refracted directions before the exit
                // search below.
                s.computeWeights();
                s.computeMajorAxis();
                l.clearBest();

                // Find where the refracted rays leave the objects they entered
                for (Primitive p : secondaries) {
                    // Only the entered primitives are intersected, with the true flag passed to
                    // intersect, so the nearest hit merged into l is a point on one of those
                    // objects.
                    s.computeDeltas(p);
                    p.intersect(s, true);
                    p.updateDistances(s);
                    l.mergeBest(s);
                }

                for (int i = 0; i < sc; i++) {
                    // Samples that found no exit point are flagged so the outgoing pass below
                    // ignores them.
                    if (l.bestDistance[i] < 0.0001F || l.hitPrimitives[i] == null)
                        l.filled[i] = true;
                }
                // Fills exit hit points and normals into l; null is passed because no color is
                // accumulated for exit points.
                SampleMath.fillNormalsAndColors(l, null);

                // Refract out of the object again, using the inverted normal and ray
                float[][] refractSamples = l.worldNormals;
                float[][] secondaryRef = s.directions;
                float[] rf = state.scale;
                float[][] bestColorCF = l.worldHits;
                boolean[] reflected = l.filled;
                float refIndex;
                for (int i = 0; i < count; i++) {
                    if (!reflected[i] && !bestRecords[i].skipsRefraction() && bestRecords[i].getMaterial().hasSpecular) {
                        refIndex = bestRecords[i].getMaterial().opacity;

                        // The exit normal and the inner ray are negated so transDir receives
                        // vectors in the same orientation as at entry, with the incoming vector
                        // pointing back against the ray.
                        refractSamples[i][0] *= -1;
                        refractSamples[i][1] *= -1;
                        refractSamples[i][2] *= -1;
                        secondaryRef[i][0] *= -1;
                        secondaryRef[i][1] *= -1;
                        secondaryRef[i][2] *= -1;

                        float IndexA = 1.0000292f;
                        float IndexB = refIndex;
                        // The ratio is inverted for leaving the object, e.g. 1.5 / 1.0000292 is
                        // about 1.5, which makes total internal reflection possible.
                        float IOR = IndexB / IndexA;

                        if (transDir(rf, secondaryRef[i], refractSamples[i], IOR)) {
                            s.filled[i] = true;
                            l.filled[i] = true;
                            l.bestDistance[i] = -1;
                        } else {
                            s.filled[i] = false;
                            l.filled[i] = false;
                            l.bestDistance[i] = -1;

                            // The outgoing ray starts at the exit point found inside the object.
                            origins[i][0] = bestColorCF[i][0];
                            origins[i][1] = bestColorCF[i][1];
                            origins[i][2] = bestColorCF[i][2];
                            origins[i][3] = 1;

                            targets[i][0] = origins[i][0] + rf[0];
                            targets[i][1] = origins[i][1] + rf[1];
                            targets[i][2] = origins[i][2] + rf[2];
                            targets[i][3] = 1;

                            directions[i][0] = rf[0];
                            directions[i][1] = rf[1];
                            directions[i][2] = rf[2];
                            directions[i][3] = 1;
                        }
                    } else {
                        s.filled[i] = true;
                        l.filled[i] = true;
                        l.bestDistance[i] = -1;
                    }
                    s.computeWeights();
                }

                // Traces the rays leaving the objects at the raised index; their colors end up in
                // acc1.sumB.
                tracePhotons(state, engine);

                colorTempo = acc1.sumB;

                for (int i = 0; i < count; i++) {

                    if (isBackground[i]) continue;


                    Material p = bestRecords[i].getMaterial();
                    if (!bestRecords[i].getMaterial().hasSpecular) continue;

                    // The transmitted color is tinted by the entered material's texture color, or
                    // its specularColor without a texture.
                    Color refColor = sampleColor(best1, bestRecords, i, p);

                    colD = colors[i];
                    colD[0] += refColor.red() * colorTempo[i][0];
                    colD[1] += refColor.green() * colorTempo[i][1];
                    colD[2] += refColor.blue() * colorTempo[i][2];
                }

                // Restores this level before fog is applied with the best and acc fetched at
                // entry.
                state.index--;
            } while (false);
        }


        // Fifth segment: fog
        float maxDist = scene.maxValue;
        float nearDist = scene.minValue;
        float deepSz = scene.threshold;
        Color bgColor = scene.shading;

        // Fog is applied at every recursion level to that level's accumulator, and only when
        // minValue and threshold are not -1 and shading is set.
        if (nearDist != -1 && bgColor != null && deepSz != -1) {

            int fogCount = best.sampleCount;
            float[] fogDistances = best.bestDistance;
            float[][] color = acc.sumB;

            float attenuance;
            float dis;
            float red = bgColor.red();
            float green = bgColor.green();
            float blue = bgColor.blue();

            // Hits closer than maxDist keep their color; misses and hits beyond nearDist
            // get the fog weight deepSz, distances in between are interpolated
            float rate = (deepSz / (nearDist - maxDist));

            // rate spreads deepSz over the span from maxDist to nearDist, e.g. maxDist 10,
            // nearDist 30 and deepSz 0.8 give 0.04, so a hit at 20 gets weight 0.4.
            for (int i = 0; i < fogCount; i++) {
                dis = fogDistances[i];

                if (dis > 0 && dis < maxDist)
                    continue;

                // A negative distance marks a miss and gets the full fog weight, like hits past
                // nearDist.
                if (dis < 0 || dis > nearDist)
                    attenuance = deepSz;
                else
                    attenuance = (dis - maxDist) * rate;

                // Linear blend: with weight 0.4 the result is 40% fog color and 60% shaded color.
                color[i][0] = attenuance * red +
                        (1 - attenuance) * color[i][0];
                color[i][1] = attenuance * green +
                        (1 - attenuance) * color[i][1];
                color[i][2] = attenuance * blue +
                        (1 - attenuance) * color[i][2];
            }
        }



    }
    /** Returns the material's texture color at the sample, or its specular color without a texture. */
    public final Color sampleColor(SampleBuffer s, Primitive[] bestRecords,
                              int i, Material p) {
        Color refColor;
        // With a texture, applyTexture writes the color at sample i into the shared scratch array
        // tempColor.
        final TextureMap t = p.bumpTexture;
        if (t != null) {
            bestRecords[i].applyTexture(s, i, tempColor, t);
            refColor = new Color(tempColor);
        } else
            refColor = p.specularColor;
        return refColor;
    }

    /**
     * All scene data is reached through the scene handed to the Renderer base class.
     */
    public PhotonMapIntegrator(Scene scene) {
        super(scene);
    }

    /**
     * Computes the refracted direction of lin at a surface with normal nor into cero.
     * Returns true on total internal reflection, leaving cero unchanged.
     */
    public boolean transDir(float[] cero, float[] lin, float[] nor, float IOR) {
        float A, B, C;
        float g = IOR;
        //cos1=lin*nor

        A = nor[0] * lin[0];
        // A is the cosine between the normal and the incoming vector, both expected to be unit
        // length and pointing away from the surface.
        A += nor[1] * lin[1];
        A += nor[2] * lin[2];

        // B becomes the squared cosine of the transmitted angle, 1 - g^2 * (1 - A^2).
        B = 1 - A * A;
        B = 1 - g * g * B;

        // A negative value means total internal reflection, e.g. g = 1.5 and A = 0.5 give 1 - 2.25
        // * 0.75 = -0.6875.
        if (B < 0) return true;

        // C is the scale of the normal part of the transmitted direction.
        C = g * A - (float)Math.sqrt(B);

        // The result is C*N - g*L; at normal incidence (L = N, A = 1) it is (g - 1)N - gN = -N,
        // straight into the surface.
        cero[0] = C * nor[0];
        cero[1] = C * nor[1];
        cero[2] = C * nor[2];

        cero[0] -= g * lin[0];
        cero[1] -= g * lin[1];
        cero[2] -= g * lin[2];

        return false;

    }

    /**
     * Collects the primitives of the given list that the filter does not block.
     */
    public List<Primitive> filterObjects(
            List<app.geometry.Primitive> targets,
            Filter filter) {

        // Returns a new list each call, so callers can keep it while the scene lists change.
        ArrayList<Primitive> list =
                new ArrayList<Primitive>();
        Primitive object;

        for (app.geometry.Primitive thing : targets) {

            // Entries of the scene's list that are not of this renderer's Primitive type are
            // skipped.
            if (!(thing instanceof Primitive))
                continue;

            object = (Primitive) thing;

            // A null filter keeps every matching primitive, as in the shadow pass; otherwise
            // blocks() decides per primitive.
            if (filter != null && filter.blocks(object, scene))
                continue;

            list.add(object);
        }

        return list;
    }

}
