/*
 * Bridges one message channel to AddressApi: each incoming message runs as call number n and is
 * answered exactly once through the reply callback, with failures turned into data.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Answers one Address channel: [value] on success, [code, message, details] when the call throws. */
public final class AddressHandler implements MessageHandler {

    public final AddressApi api;

    public final int n;

    public AddressHandler(AddressApi api, int n) {
        this.api = api;
        this.n = n;
    }

    @Override
    public void onMessage(Object message, ReplyCallback reply) {
        List<Object> result;
        try {
            result = Collections.singletonList(api.call(n, (List<?>) message));
        } catch (RuntimeException e) {
            // For example, a ClassCastException with no cause becomes ["ClassCastException", its
            // toString text, "Cause: null"].
            result = Arrays.asList(e.getClass().getSimpleName(), e.toString(), "Cause: " + e.getCause());
        }
        reply.handleReply(result);
    }
}
