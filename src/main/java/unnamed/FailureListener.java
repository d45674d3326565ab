/*
 * Single-method callback that receives the exception a task failed with.
 */
package unnamed;

/** A task's failure callback. */
public interface FailureListener {
    void onLocationFailure(Exception e);
}
