/*
 * Holds a shared DirectExecutor instance; the class cannot be instantiated.
 */
package unnamed;

public final class TaskExecutors {
    public static final DirectExecutor DIRECT = new DirectExecutor();

    private TaskExecutors() {
    }
}
