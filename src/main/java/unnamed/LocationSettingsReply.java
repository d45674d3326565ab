/*
 * Wraps the provider flags in a nested Result object, so callers read reply.result.states; the
 * constructor builds that Result itself.
 */
package unnamed;

/** A location settings check's reply; its result carries the provider states, possibly none. */
public final class LocationSettingsReply {
    public final Result result;

    /**
     * states is stored as given without checks, so result.states may be null.
     */
    public LocationSettingsReply(LocationSettingsFlags states) {
        this.result = new Result(states);
    }

    public static final class Result {
        public final LocationSettingsFlags states;

        public Result(LocationSettingsFlags states) {
            this.states = states;
        }
    }
}
