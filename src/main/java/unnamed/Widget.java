/*
 * Mutable layout state, read and written directly through public fields; only width and height
 * have getters. Each Anchor is created once with the widget and is never replaced, since those
 * fields are final.
 */
package unnamed;

/** A layout widget: four edges and a baseline, its position, size and behaviour per direction. */
public class Widget {
    public final Anchor left = new Anchor();
    public final Anchor top = new Anchor();
    public final Anchor right = new Anchor();
    public final Anchor bottom = new Anchor();
    public final Anchor baseline = new Anchor();
    /** Index 0 is horizontal and 1 vertical. */
    public final int[] dimensionBehaviour = new int[2];
    public int horizontalResolution;
    public int verticalResolution;
    public int x;
    public int y;
    public int width;
    public int height;
    public int minWidth;
    public int minHeight;
    public int baselineDistance;
    public int visibility;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
