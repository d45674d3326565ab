package unnamed;

import static org.junit.Assert.*;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Parcel;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    public static final class Boom {
        public Boom() {
            throw new IllegalStateException("boom");
        }
    }

    @Test
    public void createsInstances() throws Exception {
        assertTrue(new CallbackHandler(5, ArrayList.class.getConstructor()).createInstance() instanceof ArrayList);
        try {
            new CallbackHandler(5, Boom.class.getConstructor()).createInstance();
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof IllegalStateException);
        }
        // Without a constructor the class is allocated and Boom's constructor never runs.
        assertTrue(new CallbackHandler(6, Boom.class).createInstance() instanceof Boom);
    }

    @Test
    public void uploadsGzipJson() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String[] seen = new String[3];
        server.createContext("/ok", ex -> {
            seen[0] = new Scanner(new GZIPInputStream(ex.getRequestBody())).useDelimiter("\\A").next();
            seen[1] = ex.getRequestHeaders().getFirst("Cookie");
            seen[2] = ex.getRequestHeaders().getFirst("X-Goog-Api-Key");
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (OutputStream gz = new GZIPOutputStream(body)) {
                gz.write("{\"nextRequestWaitMillis\":\"1500\"}".getBytes());
            }
            ex.getResponseHeaders().add("Content-Encoding", "gzip");
            ex.getResponseHeaders().add("Set-Cookie", "NID=abc=1; Path=/");
            ex.sendResponseHeaders(200, body.size());
            ex.getResponseBody().write(body.toByteArray());
            ex.close();
        });
        server.createContext("/moved", ex -> {
            ex.getResponseHeaders().add("Location", "http://127.0.0.1/next");
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        server.createContext("/busy", ex -> {
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        HashMap<Class<?>, FallbackEncoder> objects = new HashMap<>();
        objects.put(LogBatch.class, (value, writer) -> writer.add("logRequest", ((LogBatch) value).requests));
        FallbackEncoder refuse = (value, writer) -> {
            throw new EncodingFailure("no encoder for " + value.getClass());
        };
        CallbackHandler backend = new CallbackHandler(0, new TransportBackend(
                new EncoderHolder(new JsonEncoderConfig(objects, new HashMap<>(), refuse, true)), 5000));
        LogBatch batch = new LogBatch(Arrays.asList("a", 2));
        try {
            UploadResponse ok = backend.upload(new RequestParts("c1", new URL(base + "/ok"), batch, "key"));
            assertEquals("{\"logRequest\":[\"a\",2]}", seen[0]);
            assertEquals("NID=c1", seen[1]);
            assertEquals("key", seen[2]);
            assertEquals(200, ok.code);
            assertEquals(1500, ok.waitMillis);
            assertEquals("abc=1", ok.nid);
            UploadResponse moved = backend.upload(new RequestParts(null, new URL(base + "/moved"), batch, null));
            assertEquals(302, moved.code);
            assertEquals(new URL("http://127.0.0.1/next"), moved.redirect);
            assertEquals(503, backend.upload(new RequestParts(null, new URL(base + "/busy"), batch, null)).code);
            LogBatch odd = new LogBatch(Arrays.asList(new Object()));
            assertEquals(400, backend.upload(new RequestParts(null, new URL(base + "/ok"), odd, null)).code);
        } finally {
            server.stop(0);
        }
        assertEquals(500, backend.upload(new RequestParts(null, new URL(base + "/ok"), batch, null)).code);
    }

    @Test
    public void keepsStatistics() throws Exception {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        try (InputStream in = CommonUtils.class.getResourceAsStream("/offline_signal_schema.sql")) {
            for (String sql : new Scanner(in).useDelimiter("\\A").next().split(";")) {
                if (!sql.isBlank()) db.execSQL(sql);
            }
        }
        CommonUtils.insertStatistic(db, "failed_requests");
        CommonUtils.insertStatistic(db, "completed_requests");
        assertEquals(0, CommonUtils.readStatistic(db, 0));
        db.execSQL("UPDATE offline_signal_statistics SET value = ?", new Object[] {5});
        assertEquals(5, CommonUtils.readStatistic(db, 0));
        assertEquals(5, CommonUtils.readStatistic(db, -1));
        assertEquals(0, CommonUtils.readStatistic(db, 1));
        assertEquals(0, CommonUtils.readStatistic(db, 2));
        CommonUtils.resetStatistic(db, "failed_requests");
        assertEquals(0, CommonUtils.readStatistic(db, 0));
        CommonUtils.upsertSignalContent(db, 7L, new byte[] {1});
        CommonUtils.upsertSignalContent(db, 7L, new byte[] {2});
        android.database.Cursor rows = db.query("offline_signal_contents", null, null, null, null, null, null);
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertArrayEquals(new byte[] {2}, rows.getBlob(rows.getColumnIndexOrThrow("serialized_proto_data")));
    }

    @Test
    public void smallHelpers() throws Exception {
        assertEquals("hi", new String(CommonUtils.decodeBytes("aGk=", false)));
        assertEquals("hi", new String(CommonUtils.decodeBytes("aGk", false)));
        assertArrayEquals(new byte[] {(byte) 0xfb, (byte) 0xff}, CommonUtils.decodeBytes("-_8", true));
        assertEquals(0, CommonUtils.decodeBytes("", true).length);
        assertNull(CommonUtils.decodeBytes("aGk=", true));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("Unable to decode aGk=")));

        assertEquals(1L << 52, CommonUtils.getMantissaBits(1.0));
        assertEquals(2L, CommonUtils.getMantissaBits(Double.MIN_VALUE));
        assertThrows(IllegalArgumentException.class, () -> CommonUtils.getMantissaBits(Double.NaN));
        assertFalse(CommonUtils.isFiniteExponent(Double.NEGATIVE_INFINITY));

        long[] target = new long[10];
        long[] source = new long[10];
        Arrays.fill(source, 7);
        CommonUtils.maskBlend(target, source, 0);
        assertEquals(0, target[9]);
        CommonUtils.maskBlend(target, source, 1);
        assertEquals(7, target[9]);
        assertTrue(CommonUtils.hasFlag(6, 2));
        assertFalse(CommonUtils.hasFlag(6, 3));
        assertTrue(CommonUtils.newLinkedHashMap(100).isEmpty());
        assertThrows(IllegalArgumentException.class, () -> CommonUtils.newLinkedHashMap(-2));

        Parcel parcel = Parcel.obtain();
        parcel.writeInt(0);
        parcel.writeInt(1);
        parcel.writeBundle(new Bundle());
        parcel.setDataPosition(0);
        assertNull(CommonUtils.readNullableParcelable(parcel, Bundle.CREATOR));
        assertTrue(CommonUtils.readNullableParcelable(parcel, Bundle.CREATOR) instanceof Bundle);

        Exception main = new Exception();
        Exception other = new Exception();
        CommonUtils.addSuppressed(main, main);
        CommonUtils.addSuppressed(main, other);
        assertArrayEquals(new Throwable[] {other}, main.getSuppressed());

        EventTracker tracker = new EventTracker();
        CommonUtils.logEvent(tracker, null, "x");
        assertTrue(tracker.times.isEmpty());
        TrackedEvent event = new TrackedEvent("load");
        CommonUtils.logEvent(tracker, event, "a", "b");
        assertEquals(Arrays.asList("a", "b"), tracker.labels.get(event));
        assertNotNull(tracker.times.get(event));

        ProvidedComponent component = new ProvidedComponent();
        assertSame(component, new CallbackHandler(11, component).get());
        CallbackHandler inner = new CallbackHandler(0, null);
        assertSame(inner, new CallbackHandler(3, inner).get());

        Activity activity = Robolectric.buildActivity(Activity.class).get();
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals((int) (3 * density + 0.5f), CommonUtils.dpToPx(activity, 3));
        int heightDp = activity.getResources().getConfiguration().screenHeightDp;
        assertEquals((int) (heightDp * density + 0.5f), CommonUtils.getScreenHeightPx(activity));
        Object any = new Object();
        assertEquals(Integer.toHexString(System.identityHashCode(any)), CommonUtils.hexIdentityHash(any));

        CommonUtils utils = new CommonUtils() {
            public String decodeUtf8(byte[] bytes, int index, int size) {
                return null;
            }

            public int encodeUtf8(String text, byte[] out, int offset, int length) {
                return 0;
            }

            public int validateUtf8(byte[] bytes, int index, int limit) {
                return 0;
            }
        };
        assertThrows(UnsupportedOperationException.class,
                () -> utils.buildClient(null, null, null, null, (ConnectionCallback) null, null));
    }

    @Test
    public void resolvesMatchingChild() {
        WidgetContainer parent = new WidgetContainer();
        parent.width = 300;
        parent.height = 200;
        Widget child = new Widget();
        child.dimensionBehaviour[0] = 4;
        child.dimensionBehaviour[1] = 4;
        child.left.margin = 10;
        child.right.margin = 20;
        child.top.margin = 5;
        child.minHeight = 250;
        child.baselineDistance = 12;
        ConstraintSolver solver = new ConstraintSolver();
        CommonUtils.resolveDimensions(parent, solver, child);
        assertEquals(10, child.x);
        assertEquals(270, child.width);
        assertEquals(250, child.height);
        assertEquals(2, child.verticalResolution);
        assertEquals(Integer.valueOf(17), solver.values.get(child.baseline.variable));
        assertEquals(Integer.valueOf(280), solver.values.get(child.right.variable));
        // A parent whose behaviour is 2 in a direction leaves the child unresolved there.
        parent.dimensionBehaviour[0] = 2;
        Widget free = new Widget();
        free.dimensionBehaviour[0] = 4;
        CommonUtils.resolveDimensions(parent, solver, free);
        assertEquals(-1, free.horizontalResolution);
    }
}
