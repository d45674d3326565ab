/*
 * Immutable references to a day's times array, two label lists and a hijri string; nothing is
 * copied, so callers can still change them.
 */
package unnamed;

import java.util.List;

public final class PrayerDay {
    public final long[] times;
    public final List<String> labels;
    public final List<String> shortLabels;
    public final String hijri;

    public PrayerDay(long[] times, List<String> labels, List<String> shortLabels, String hijri) {
        this.times = times;
        this.labels = labels;
        this.shortLabels = shortLabels;
        this.hijri = hijri;
    }
}
