/*
 * Checks that the Address channels CommonUtils registers on the platform end of an EngineMessenger
 * answer calls about a registrar-held Address, and that registering with a null API removes them
 * again. It also checks that the CallbackHandler kinds used for reference-release replies log only
 * failed replies, and that the key-event kind reports a reply as handled only when its JSON says
 * so. Calls go out from the messenger's peer end, so they reach the handlers set on engine itself,
 * and one codec encodes each argument list and decodes each reply.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Address;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PigeonTest {
    /**
     * The same codec is used to build request messages and to read replies, so both sides agree on
     * the encoding.
     */
    private final DefaultChannelCodec codec = new DefaultChannelCodec(0);
    private final EngineMessenger engine = new EngineMessenger();

    /**
     * Returns the decoded reply, or null when no handler took the channel. The reply is only seen
     * if the handler answers before send returns, which EngineMessenger does on the calling
     * thread.
     */
    private Object call(String method, String args) throws Exception {
        // The placeholder "none" stays if no reply arrives, so a missing answer cannot be mistaken
        // for the null reply of an unhandled channel.
        Object[] reply = {"none"};
        // A null reply is passed on as is, since there is nothing to decode.
        engine.peer.send("dev.flutter.pigeon.geocoding_android.Address." + method,
                codec.encodeMessage(new JSONArray(args)),
                r -> reply[0] = r == null ? null : codec.decodeMessage((ByteBuffer) r));
        return reply[0];
    }

    @Test
    public void addressChannelsAnswerForHeldInstanceUntilCleared() throws Exception {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "1 Main St");
        address.setLatitude(21.5);
        ProxyApiRegistrar registrar = new ProxyApiRegistrar();
        registrar.instances.put(7L, address);
        CommonUtils.setUpAddressMessageHandlers(engine, new AddressApi(registrar));
        // One handler per Address method channel, 20 in all.
        assertEquals(20, engine.handlers.size());
        // The first argument names the Address by its registrar identifier, 7.
        String self = "[{\"identifier\":7}]";
        // A successful reply is a one-element list holding the return value.
        assertEquals(List.of("1 Main St"), call("getAddressLine", "[{\"identifier\":7},0]"));
        assertEquals(List.of(21.5), call("getLatitude", self));
        assertEquals(List.of(true), call("hasLatitude", self));
        assertEquals(List.of(false), call("hasLongitude", self));
        // No longitude was set, so Address.getLongitude throws IllegalStateException, which comes
        // back as a three-element error list whose first item is the exception's class name.
        List<?> error = (List<?>) call("getLongitude", self);
        assertEquals(3, error.size());
        assertEquals("IllegalStateException", error.get(0));

        // A null API removes every Address handler, so the next call is unhandled and its reply is
        // null.
        CommonUtils.setUpAddressMessageHandlers(engine, null);
        assertTrue(engine.handlers.isEmpty());
        assertNull(call("getLatitude", self));
    }

    @Test
    public void referenceReleaseRepliesLogOnlyFailures() {
        // Kinds 0 and 1 must both treat reference-release replies the same way.
        for (int kind = 0; kind < 2; kind++) {
            // Logs are cleared for each kind so the count of 3 below is per kind.
            ShadowLog.reset();
            CallbackHandler handler = new CallbackHandler(kind, new ReferenceRelease(5));
            // Both an empty list and a one-element list count as success and log nothing.
            handler.handleReply(List.of());
            handler.handleReply(List.of("ok"));
            assertTrue(ShadowLog.getLogsForTag("PigeonProxyApiRegistrar").isEmpty());
            // A three-element error list, a null reply and a non-list reply each count as
            // failures, giving one log line apiece.
            handler.handleReply(Arrays.asList("code", "message", "details"));
            handler.handleReply(null);
            handler.handleReply("not a list");
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PigeonProxyApiRegistrar");
            assertEquals(3, logs.size());
            for (ShadowLog.LogItem log : logs) {
                assertEquals("Failed to remove Dart strong reference with identifier: 5", log.msg);
            }
        }
    }

    @Test
    public void keyEventReplyIsHandledOnlyWhenJsonSaysSo() throws Exception {
        List<Boolean> handled = new ArrayList<>();
        // The reply goes through two kind-2 handlers before it reaches the list, so each layer has
        // to pass the handled flag along.
        CallbackHandler outer = new CallbackHandler(2, (KeyEventReply) handled::add);
        CallbackHandler handler = new CallbackHandler(2, outer);
        handler.handleReply(new JSONObject("{\"handled\":true}"));
        handler.handleReply(null);
        // Both a null reply and JSON without a "handled" key are recorded as false.
        handler.handleReply(new JSONObject("{}"));
        assertEquals(List.of(true, false, false), handled);
    }
}
