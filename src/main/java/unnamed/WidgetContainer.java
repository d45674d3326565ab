package unnamed;

/** A widget that lays out children. */
public final class WidgetContainer extends Widget {
}
