/*
 * Holds one int, kind, fixed at construction; the class has no other members.
 */
package unnamed;

public final class DispatchCallback {
    public final int kind;

    public DispatchCallback(int kind) {
        this.kind = kind;
    }
}
