/*
 * Serves as both message codec and method-call codec over UTF-8 JSON text. Encoding turns Java
 * values into org.json values and then bytes; decoding parses the bytes and unwraps the org.json
 * containers back into lists, maps and plain values. Method calls and reply envelopes are all
 * built on encodeMessage and decodeMessage.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * UTF-8 JSON messages; a method call is {"method", "args"}, a success envelope [result] and an
 * error envelope [code, message, details].
 */
public final class DefaultChannelCodec implements ChannelCodec, ReplyCodec {

    public DefaultChannelCodec(int kind) {
        // Every caller asks for kind 0, the plain JSON codec; there is no other kind to pick.
    }

    @Override
    public ByteBuffer encodeMessage(Object message) {
        // A null message travels as no bytes at all, like an empty reply.
        if (message == null) return null;
        // JSONObject.wrap turns collections, arrays and maps into JSONArray and JSONObject and
        // keeps strings, numbers and booleans as they are.
        Object json = JSONObject.wrap(message);
        // A bare String must be quoted by hand, because its toString is the raw text: hi goes out
        // as "hi", quotes included, so it parses back as a string.
        String text = json instanceof String ? JSONObject.quote((String) json) : json.toString();
        return ByteBuffer.wrap(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public Object decodeMessage(ByteBuffer message) {
        if (message == null) return null;
        try {
            // Charset.decode consumes the buffer's remaining bytes; nextValue reads the first JSON
            // value, and unwrap replaces the org.json containers.
            return unwrap(new JSONTokener(StandardCharsets.UTF_8.decode(message).toString()).nextValue());
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    private static Object unwrap(Object json) {
        // JSONObject.NULL, the parsed null, turns back into Java null; arrays become ArrayList and
        // objects LinkedHashMap, recursively, so callers never see org.json types.
        if (json == JSONObject.NULL) return null;
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(unwrap(array.opt(i)));
            }
            return list;
        }
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, unwrap(object.opt(key)));
            }
            return map;
        }
        return json;
    }

    @Override
    public ByteBuffer encodeMethodCall(MethodCallInfo call) {
        // method comes before args in the encoded object, because the LinkedHashMap from mapOf
        // keeps pair order.
        return encodeMessage(CollectionUtil.mapOf(new KeyValue[] {
                new KeyValue("method", call.method), new KeyValue("args", call.arguments)}));
    }

    @Override
    public MethodCallInfo decodeMethodCall(ByteBuffer message) {
        // The message must decode to a JSON object or the cast throws ClassCastException; a
        // missing method or args key yields null for that part.
        Map<?, ?> call = (Map<?, ?>) decodeMessage(message);
        return new MethodCallInfo((String) call.get("method"), call.get("args"));
    }

    @Override
    public ByteBuffer encodeSuccess(Object result) {
        // A success reply is a one-element array, such as ["Paris"], which sets it apart from the
        // three-element error array.
        return encodeMessage(Collections.singletonList(result));
    }

    @Override
    public ByteBuffer encodeError(String errorCode, String errorMessage, Object errorDetails) {
        return encodeMessage(Arrays.asList(errorCode, errorMessage, errorDetails));
    }

    @Override
    public List<?> decodeEnvelope(ByteBuffer envelope) {
        // A payload that is not an array throws ClassCastException; a null buffer gives null.
        return (List<?>) decodeMessage(envelope);
    }
}
