/*
 * Four sizing modes, declared in this order, so their ordinals run 0 to 3.
 */
package unnamed;

public enum SizeMode {
    Wrap,
    Fixed,
    Expand,
    MatchParent
}
