/*
 * Holds one int, kind, fixed at construction; the class has no other members.
 */
package unnamed;

public final class DispatchFunction {
    public final int kind;

    public DispatchFunction(int kind) {
        this.kind = kind;
    }
}
