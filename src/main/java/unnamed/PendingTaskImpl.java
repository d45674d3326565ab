/*
 * State changes happen under the object's lock, while listeners live in a lock-free queue outside
 * it. Each add or completion call ends with flushIfComplete, which, once complete is set, polls
 * and runs every queued entry. Each entry checks the outcome and dispatches its user listener to
 * the chosen executor. Because entries are polled, each one runs once, whichever thread flushes
 * first.
 */
package unnamed;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

/** Completes once, with a result, an exception or a cancellation. */
public final class PendingTaskImpl implements PendingTask {
    /** Entries see the task when it completes; each is polled, so it runs once. */
    public final Queue<CompletionListener> listenerQueue = new ConcurrentLinkedQueue<>();
    /**
     * Set only by cancel; isSuccessful treats a canceled task as unsuccessful.
     */
    public boolean canceled;
    private boolean complete;
    private Object result;
    private Exception exception;

    @Override
    public synchronized boolean isComplete() {
        return complete;
    }

    @Override
    public synchronized boolean isSuccessful() {
        // Example: after setException(e), complete is true and exception is e, so this gives
        // false; after cancel it gives false through canceled.
        return complete && !canceled && exception == null;
    }

    @Override
    public synchronized Object getResult() {
        return result;
    }

    @Override
    public synchronized Exception getException() {
        return exception;
    }

    @Override
    public void addOnSuccessListener(Executor executor, SuccessListener listener) {
        listenerQueue.add(task -> {
            if (task.isSuccessful()) {
                executor.execute(() -> listener.deliverLocation(task.getResult()));
            }
        });
        // Flushing right after adding lets a listener added to an already complete task fire at
        // once.
        flushIfComplete();
    }

    @Override
    public void addOnFailureListener(Executor executor, FailureListener listener) {
        // A cancellation is not a failure: only cancel entries hear of it.
        listenerQueue.add(task -> {
            if (!task.isSuccessful() && !canceled) {
                executor.execute(() -> listener.onLocationFailure(task.getException()));
            }
        });
        flushIfComplete();
    }

    public void setResult(Object result) {
        synchronized (this) {
            // markComplete throws if the task is already complete, so a second setResult or
            // setException fails before overwriting anything; a canceled task rejects it too.
            markComplete();
            this.result = result;
        }
        // Flushing happens outside the lock, so listener entries never run while it is held.
        flushIfComplete();
    }

    public void setException(Exception exception) {
        synchronized (this) {
            markComplete();
            this.exception = exception;
        }
        flushIfComplete();
    }

    /** Returns false when the task had already completed. */
    public boolean cancel() {
        synchronized (this) {
            // cancel sets complete directly instead of calling markComplete, so cancelling a
            // finished task returns false rather than throwing.
            if (complete) {
                return false;
            }
            complete = true;
            canceled = true;
        }
        flushIfComplete();
        return true;
    }

    /** Runs the queued entries once the task is complete; an entry added later runs at its own flush. */
    public void flushIfComplete() {
        if (!isComplete()) {
            return;
        }
        CompletionListener entry;
        // poll removes each entry atomically, so concurrent flushes never run the same entry
        // twice.
        while ((entry = listenerQueue.poll()) != null) {
            entry.onTaskComplete(this);
        }
    }

    private void markComplete() {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
        complete = true;
    }
}
