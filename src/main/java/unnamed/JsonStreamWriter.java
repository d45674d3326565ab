/*
 * Walks a value recursively onto an android.util.JsonWriter that wraps the given Writer. It writes
 * nulls, numbers, booleans, strings, collections and maps itself and hands other objects to the
 * encoder registered for their class. Encoders receive this writer and call back into add, so
 * nesting recurses until only built-in types remain; finish must be called to push buffered text
 * to the Writer.
 */
package unnamed;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/** Streams a value as JSON: its own types directly, any other through the encoder registered for its class. */
public final class JsonStreamWriter {
    public final Writer writer;
    public final JsonWriter json;
    public final HashMap<Class<?>, FallbackEncoder> objectEncoders;
    public final HashMap<Class<?>, FallbackEncoder> valueEncoders;
    public final FallbackEncoder fallbackEncoder;
    public final boolean ignoreNulls;

    public JsonStreamWriter(Writer writer, HashMap<Class<?>, FallbackEncoder> objectEncoders,
            HashMap<Class<?>, FallbackEncoder> valueEncoders, FallbackEncoder fallbackEncoder, boolean ignoreNulls) {
        this.writer = writer;
        this.json = new JsonWriter(writer);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNulls = ignoreNulls;
    }

    public JsonStreamWriter add(Object value) throws IOException {
        // The checks run in order, so nulls, numbers, booleans, strings, collections and maps
        // never reach a registered encoder. Encoders are found by exact class, so an instance of a
        // subclass of a registered class goes to the fallback.
        if (value == null) {
            json.nullValue();
        } else if (value instanceof Number) {
            json.value((Number) value);
        } else if (value instanceof Boolean) {
            json.value((Boolean) value);
        } else if (value instanceof String) {
            json.value((String) value);
        } else if (value instanceof Collection) {
            json.beginArray();
            // Null items in a collection are always written as null, because ignoreNulls applies
            // only to named fields.
            for (Object item : (Collection<?>) value) add(item);
            json.endArray();
        } else if (value instanceof Map) {
            json.beginObject();
            // Map keys become names through String.valueOf: a null key becomes the name null, and
            // an Integer key 1 becomes "1".
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) add(String.valueOf(e.getKey()), e.getValue());
            json.endObject();
        } else if (objectEncoders.containsKey(value.getClass())) {
            // An object encoder writes the fields between the braces through add(name, value).
            json.beginObject();
            objectEncoders.get(value.getClass()).encode(value, this);
            json.endObject();
        } else if (valueEncoders.containsKey(value.getClass())) {
            // A value encoder must write exactly one value through add(Object), since no braces
            // are opened for it.
            valueEncoders.get(value.getClass()).encode(value, this);
        } else {
            fallbackEncoder.encode(value, this);
        }
        return this;
    }

    /** Writes one field of the object being encoded; a null is left out when ignoreNulls is set. */
    public JsonStreamWriter add(String name, Object value) throws IOException {
        // With ignoreNulls the name is skipped too, so the field disappears entirely instead of
        // appearing with a null value.
        if (value == null && ignoreNulls) return this;
        json.name(name);
        return add(value);
    }

    public void finish() throws IOException {
        // Flushing pushes buffered output to the Writer but leaves it open; closing it stays with
        // the caller.
        json.flush();
    }
}
