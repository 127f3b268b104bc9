package app.geometry;

public abstract class RenderFactory
{
    /**
     * Crea una scena di rendering, dipendentdal contesto.
     *
     * @return nuova scena di rendering.
     */
    public abstract Renderer createRenderer(Scene scene);

    public abstract Composite createGroup();

    /**
     * Crea un camera sampler, dipendente dal contesto.
     *
     * @return un nuovo camera sampler.
     */
    public abstract SamplingGrid createSampler(Scene scene);

    abstract public Primitive createPrimitive(PrimitiveType pType, Material material);

    /**
     * This shared global factory is null until assigned, so it must be set before any create call.
     */
    public static RenderFactory instance;

}
