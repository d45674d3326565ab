/*
 * run completes the given task through exactly one setter on each path and then returns.
 */
package unnamed;

import java.util.concurrent.Callable;

/** Runs the callable and completes the task with its result or its exception. */
public final class TaskRunnable implements Runnable {
    public final PendingTaskImpl task;
    public final Callable callable;

    /** The variant number names the call site; callAsync's is the only one. */
    public TaskRunnable(int variant, PendingTaskImpl task, Callable callable) {
        this.task = task;
        this.callable = callable;
    }

    @Override
    public void run() {
        Object result;
        try {
            // The result is captured before setResult, outside the try, so an exception thrown by
            // a listener during setResult is not mistaken for a callable failure and never
            // triggers a second completion.
            result = callable.call();
        } catch (Exception e) {
            task.setException(e);
            return;
        } catch (Throwable t) {
            // Errors still complete the task, so no waiter hangs.
            task.setException(new RuntimeException(t));
            return;
        }
        task.setResult(result);
    }
}
