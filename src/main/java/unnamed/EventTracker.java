/*
 * Two maps keyed by event, updated together by record. Recording an event again overwrites both
 * entries but keeps the event's first insertion position.
 */
package unnamed;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Keeps, for each event, when it was last recorded and with which labels. */
public final class EventTracker {
    public final Map<TrackedEvent, Long> times = new LinkedHashMap<>();
    public final Map<TrackedEvent, List<String>> labels = new LinkedHashMap<>();

    public void record(TrackedEvent event, long time, String[] labels) {
        times.put(event, time);
        // Arrays.asList wraps the caller's array without copying, so later writes to that array
        // show in the stored list.
        this.labels.put(event, Arrays.asList(labels));
    }
}
