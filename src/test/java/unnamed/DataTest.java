/*
 * Robolectric tests for assorted helpers reached through CallbackHandler and CommonUtils. They
 * cover reflective instance creation and a gzip JSON upload against a local HTTP server. They also
 * cover the offline-signal statistics tables in an in-memory SQLite database and a set of small
 * helpers: byte decoding, double bits, masks, parcels, suppressed exceptions, event tracking,
 * density conversion and one constraint layout pass.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.CommonUtils.*;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.*;

import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.util.*;
import java.util.zip.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
    /**
     * Its constructor always throws, so any path that runs it fails with "boom".
     */
    public static final class Boom { public Boom() { throw new IllegalStateException("boom"); } }

    CallbackHandler backend;
    String base;
    /**
     * Written by the server handler on each request: the unzipped body, then the Cookie and
     * api-key headers.
     */
    String seen;

    @Test
    public void createsInstances() throws Exception {
        // Mode 5 calls the given constructor; an exception from it comes back wrapped in a
        // RuntimeException whose cause holds the original message.
        assertEquals(List.of(), new CallbackHandler(5, ArrayList.class.getConstructor()).createInstance());
        assertEquals("boom", assertThrows(RuntimeException.class,
                () -> new CallbackHandler(5, Boom.class.getConstructor()).createInstance()).getCause().getMessage());
        // No constructor runs.
        assertTrue(new CallbackHandler(6, Boom.class).createInstance() instanceof Boom);
    }

    UploadResponse post(String path, String cookie, String key, Object item) throws IOException {
        // Each request sends a LogBatch of the given item followed by 2, so the body encodes as a
        // two-item "log" list.
        return backend.upload(new RequestParts(cookie, new URL(base + path), new LogBatch(List.of(item, 2)), key));
    }

    @Test
    public void uploadsGzipJson() throws Exception {
        // Port 0 asks for any free port; base is built from the port actually bound.
        var server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            var in = ex.getRequestHeaders();
            var out = ex.getResponseHeaders();
            seen = new String(new GZIPInputStream(ex.getRequestBody()).readAllBytes())
                    + " " + in.getFirst("Cookie") + " " + in.getFirst("X-Goog-Api-Key");
            out.add("Location", "http://127.0.0.1/next");
            out.add("Content-Encoding", "gzip");
            out.add("Set-Cookie", "NID=abc=1; Path=/");
            // The path is the status to answer.
            ex.sendResponseHeaders(Integer.parseInt(ex.getRequestURI().getPath().substring(1)), 0);
            try (OutputStream gz = new GZIPOutputStream(ex.getResponseBody())) {
                gz.write("{\"nextRequestWaitMillis\":\"1500\"}".getBytes());
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        HashMap<Class<?>, FallbackEncoder> objects = new HashMap<>();
        // LogBatch is written as its requests under "log"; any other type reaches the fallback,
        // which throws EncodingFailure.
        objects.put(LogBatch.class, (v, w) -> w.add("log", ((LogBatch) v).requests));
        var config = new JsonEncoderConfig(objects, new HashMap<>(), (v, w) -> { throw new EncodingFailure("?"); }, true);
        backend = new CallbackHandler(0, new TransportBackend(new EncoderHolder(config), 5000));
        var ok = post("/200", "c1", "key", "a");
        // The cookie goes out as "NID=" plus the value, and the key as the X-Goog-Api-Key header.
        assertEquals("{\"log\":[\"a\",2]} NID=c1 key", seen);
        // The wait comes from the gzipped JSON's string "1500", and nid is the NID cookie's value
        // after its first '=', here "abc=1".
        assertEquals("200 1500 abc=1", ok.code + " " + ok.waitMillis + " " + ok.nid);
        var moved = post("/302", null, null, "a");
        // A 302 reply exposes its Location header as the redirect.
        assertEquals("302 http://127.0.0.1/next", moved.code + " " + moved.redirect);
        assertEquals(503, post("/503", null, null, "a").code);
        // An item the encoder cannot write yields 400, even though this path would answer 503.
        assertEquals(400, post("/503", null, null, new Object()).code);
        server.stop(0);
        // With the server stopped, the connection fails and the upload reports 500.
        assertEquals(500, post("/200", null, null, "a").code);
    }

    @Test
    public void keepsStatistics() {
        var db = SQLiteDatabase.create(null);
        // The schema script is split on semicolons and run one statement at a time.
        new Scanner(getClass().getResourceAsStream("/offline_signal_schema.sql")).useDelimiter(";\\s*").forEachRemaining(db::execSQL);
        insertStatistic(db, "failed_requests");
        insertStatistic(db, "completed_requests");
        db.execSQL("UPDATE offline_signal_statistics SET value = 5");
        // 0: failed, -1: completed, 1: no row, 2: no query
        assertEquals("5 5 0 0", readStatistic(db, 0) + " " + readStatistic(db, -1) + " "
                + readStatistic(db, 1) + " " + readStatistic(db, 2));
        // Resetting sets the failed count back to 0.
        resetStatistic(db, "failed_requests");
        assertEquals(0, readStatistic(db, 0));
        upsertSignalContent(db, 7L, new byte[] {1});
        // A second upsert with the same id replaces the row, so only the latest bytes "02" remain.
        upsertSignalContent(db, 7L, new byte[] {2});
        String rows = "SELECT group_concat(hex(serialized_proto_data)) FROM offline_signal_contents";
        assertEquals("02", DatabaseUtils.stringForQuery(db, rows, null));
    }

    @Test
    @Config(qualifiers = "h640dp-hdpi")
    public void smallHelpersAndLayout() throws Exception {
        assertEquals("hi", new String(decodeBytes("aGk=", false)));
        // With the flag true the input is read in the URL-safe alphabet without padding; the
        // padded input then fails, returns null and logs under tag "Logs".
        assertArrayEquals(new byte[] {-5, -1}, decodeBytes("-_8", true));
        assertEquals(0, decodeBytes("", true).length);
        assertNull(decodeBytes("aGk=", true));
        assertEquals("Unable to decode aGk=", ShadowLog.getLogsForTag("Logs").get(0).msg);
        // For 1.0 the result includes the implicit leading bit, 1 << 52; NaN is rejected.
        assertEquals(1L << 52, getMantissaBits(1.0));
        assertThrows(IllegalArgumentException.class, () -> getMantissaBits(Double.NaN));
        assertFalse(isFiniteExponent(Double.NEGATIVE_INFINITY));
        long[] to = new long[10], from = new long[10];
        Arrays.fill(from, 7);
        // Mask 0 leaves the target untouched; mask 1 copies the source into it.
        maskBlend(to, from, 0);
        assertEquals(0, to[9]);
        maskBlend(to, from, 1);
        assertEquals(7, to[9]);
        // hasFlag needs every bit of the second value set in the first: 6 has bit 2 but not both
        // bits of 3.
        assertTrue(hasFlag(6, 2) && !hasFlag(6, 3));
        assertThrows(IllegalArgumentException.class, () -> newLinkedHashMap(-2));
        var parcel = Parcel.obtain();
        // A leading 0 reads as null; a 1 followed by a bundle reads that bundle.
        parcel.writeInt(0);
        parcel.writeInt(1);
        parcel.writeBundle(new Bundle());
        parcel.setDataPosition(0);
        assertNull(readNullableParcelable(parcel, Bundle.CREATOR));
        assertNotNull(readNullableParcelable(parcel, Bundle.CREATOR));
        Exception main = new Exception(), other = new Exception();
        // Adding an exception to itself is skipped, so only the other exception is recorded.
        addSuppressed(main, main);
        addSuppressed(main, other);
        assertArrayEquals(new Throwable[] {other}, main.getSuppressed());
        var tracker = new EventTracker();
        var event = new TrackedEvent("load");
        // A null event is ignored; a real one records a time and its labels.
        logEvent(tracker, null, "x");
        logEvent(tracker, event, "a", "b");
        assertEquals(Set.of(event), tracker.times.keySet());
        assertEquals(List.of("a", "b"), tracker.labels.get(event));
        var component = new ProvidedComponent();
        var inner = new CallbackHandler(0, null);
        // Modes 11 and 3 both return the object they were built with.
        assertSame(component, new CallbackHandler(11, component).get());
        assertSame(inner, new CallbackHandler(3, inner).get());
        // hdpi: density 1.5
        var activity = Robolectric.buildActivity(Activity.class).get();
        // At density 1.5, 3 dp is 4.5 px and rounds to 5, and 640 dp of screen height is 960 px.
        assertEquals("5 960", dpToPx(activity, 3) + " " + getScreenHeightPx(activity));
        assertEquals(Integer.toHexString(System.identityHashCode(main)), hexIdentityHash(main));
        // CommonUtils has abstract UTF-8 members, so an empty subclass is needed just to call
        // buildClient, which throws.
        var utils = new CommonUtils() {
            public String decodeUtf8(byte[] b, int i, int n) { return null; }
            public int encodeUtf8(String t, byte[] b, int i, int n) { return 0; }
            public int validateUtf8(byte[] b, int i, int n) { return 0; }
        };
        assertThrows(UnsupportedOperationException.class,
                () -> utils.buildClient(null, null, null, null, (ConnectionCallback) null, null));
        var parent = new WidgetContainer();
        parent.width = 300;
        parent.height = 200;
        var child = new Widget();
        // Both dimension behaviours set to 4 make the child span the parent between its margins: x
        // = 10 and width = 300 - 10 - 20 = 270, while height goes to minHeight 250 even though the
        // parent is only 200.
        child.dimensionBehaviour[0] = child.dimensionBehaviour[1] = 4;
        child.left.margin = 10;
        child.right.margin = 20;
        child.top.margin = 5;
        child.minHeight = 250;
        child.baselineDistance = 12;
        var solver = new ConstraintSolver();
        resolveDimensions(parent, solver, child);
        assertEquals("10 270 250 2", child.x + " " + child.width + " " + child.height + " " + child.verticalResolution);
        // left, right, top, bottom, baseline
        assertEquals(List.of(10, 280, 5, 200, 17), solver.values);
    }
}
