/*
 * Mutable holder: margin and variable are plain public fields, and variable starts out null.
 */
package unnamed;

public final class Anchor {
    public int margin;
    /** The solver variable of this anchor, an index into the solver's values. */
    public Integer variable;
}
