/*
 * Runs as a completion callback on a PendingTask and reaches the CancelListener only when the task
 * was canceled. Success and failure end here silently.
 */
package unnamed;

import java.util.concurrent.Executor;

/** A task's queue entry that tells its listener, through the executor, of a cancellation. */
public final class CancelListenerEntry implements CompletionListener {
    public final Executor executor;
    public final CancelListener listener;

    public CancelListenerEntry(Executor executor, CancelListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void onTaskComplete(PendingTask task) {
        // The cast requires a PendingTaskImpl; any other PendingTask throws ClassCastException.
        if (((PendingTaskImpl) task).canceled) {
            executor.execute(listener::onCanceled);
        }
    }
}
