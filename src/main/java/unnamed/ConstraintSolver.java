/*
 * The values list grows as variables are created and is written by index.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Holds one value per variable; an equality fixes a variable to a value. */
public final class ConstraintSolver {
    public final List<Integer> values = new ArrayList<>();

    public Integer createVariable(Anchor anchor) {
        values.add(null);
        // The first call returns 0 and the next 1; the new slot holds null until an equality sets
        // it.
        return values.size() - 1;
    }

    public void addEquality(Integer variable, int value) {
        // A later equality on the same variable overwrites the earlier one; an index never
        // returned throws IndexOutOfBoundsException.
        values.set(variable, value);
    }
}
