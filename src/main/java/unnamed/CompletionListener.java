/*
 * Single-method callback that receives the task whose completion it reports.
 */
package unnamed;

public interface CompletionListener {
    void onTaskComplete(PendingTask task);
}
