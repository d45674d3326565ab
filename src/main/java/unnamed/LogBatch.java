/*
 * Holds a list of request objects, stored as given without copying.
 */
package unnamed;

import java.util.List;

public final class LogBatch {
    public final List<Object> requests;

    public LogBatch(List<Object> requests) {
        this.requests = requests;
    }
}
