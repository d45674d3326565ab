/*
 * Holds one int, kind, fixed at construction; the class has no other members.
 */
package unnamed;

public final class DispatchHandler {
    public final int kind;

    public DispatchHandler(int kind) {
        this.kind = kind;
    }
}
