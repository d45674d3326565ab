/*
 * Called by PendingTaskImpl's success entries with the task's result object.
 */
package unnamed;

/** A task's success callback. */
public interface SuccessListener {
    void deliverLocation(Object obj);
}
