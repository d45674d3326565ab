package unnamed;

/** Stand-in for the app's extra renderer (renderers are not rebuilt): keeps the options it is built from. */
public final class ExtraRenderer implements MediaRenderer {
    public final RendererOptions options;

    public ExtraRenderer(RendererOptions options) {
        this.options = options;
    }
}
