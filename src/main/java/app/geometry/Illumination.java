package app.geometry;

/**
 * The illumination a scene hands to its camera in configure. Scene.moveAlong refuses to move a
 * camera that has none.
 */
public class Illumination {
}
