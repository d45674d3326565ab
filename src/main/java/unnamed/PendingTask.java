/*
 * Read-only view of an asynchronous result plus listener registration, where each listener names
 * the executor it runs on.
 */
package unnamed;

import java.util.concurrent.Executor;

public interface PendingTask {
    boolean isComplete();

    boolean isSuccessful();

    Object getResult();

    Exception getException();

    void addOnSuccessListener(Executor executor, SuccessListener listener);

    void addOnFailureListener(Executor executor, FailureListener listener);
}
