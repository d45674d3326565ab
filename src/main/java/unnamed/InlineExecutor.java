/*
 * execute is inherited unchanged from DirectExecutor, so a command's exceptions reach the caller
 * directly.
 */
package unnamed;

/** The variant number names a call site; every variant runs its command on the calling thread. */
public final class InlineExecutor extends DirectExecutor {
    public InlineExecutor(int variant) {
    }
}
