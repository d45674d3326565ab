/*
 * Robolectric tests that drive MainActivity the way the Dart side of the app would, through a
 * NotificationListener on channel "sakina" bound to the peer of the activity's messenger. Each
 * test gets a freshly set-up activity from the instance fields and sends method calls through
 * call(). Each test then checks the reply together with the Android effect it should cause, using
 * shadows: a started settings screen, released media players, rows and bytes in a fake media
 * provider, Dart calls made on a notification tap, and events sent on the "events" channel.
 */
package com.yourcompany.sakina;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import net.zaviro.sakina.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.CallResult;
import unnamed.ChannelParts;
import unnamed.DefaultChannelCodec;
import unnamed.NotificationListener;
import unnamed.OneShotReplier;
import unnamed.SinkState;
import unnamed.StreamSink;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit builds a new test instance per test, so every test has its own activity; setup()
     * brings it to the resumed state before the next two field initializers read it and its
     * messenger, so declaration order here matters.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();
    // The Dart side of the app's channel.
    private final NotificationListener dart = new NotificationListener(activity.messenger.peer, "sakina");

    /**
     * The reply is read right after invokeMethod returns, so this only sees replies delivered
     * during that call; otherwise it returns "no reply". Errors are flattened to "error " plus the
     * code, so a failure with code "sakina" compares as "error sakina".
     */
    private Object call(String method, Object args) {
        Object[] out = {"no reply"};
        dart.invokeMethod(method, args, new CallResult() {
            public void success(Object result) { out[0] = result; }
            public void error(String code, String message, Object details) { out[0] = "error " + code; }
            public void notImplemented() { out[0] = "notImplemented"; }
        });
        return out[0];
    }

    @Test
    public void startsAndAnswersDartCalls() {
        assertEquals(NextPrayerWidget.class.getName(), call("widgetClass", null));
        assertEquals(activity.getString(R.string.admob_app_id), call("admobAppId", null));
        // Copying the key set into a list makes the test also require that the reply map iterates
        // "model" before "os".
        assertEquals(List.of("model", "os"), new ArrayList<>(((Map<?, ?>) call("deviceInfo", null)).keySet()));
        // The shadow PowerManager does not whitelist the package at first, so the first answer is
        // true and flips to false only after the shadow is told the package ignores optimizations.
        assertEquals(true, call("isBatteryOptimized", null));
        shadowOf(activity.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(activity.getPackageName(), true);
        assertEquals(false, call("isBatteryOptimized", null));
        // openBatterySettings answers success with null and launches the battery optimization
        // settings screen, which the next line reads back.
        assertNull(call("openBatterySettings", null));
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals("notImplemented", call("fly", null));
        // A registerSound map without a "path" entry is answered with an error, not a null
        // success.
        assertEquals("error sakina", call("registerSound", Map.of("title", "x")));
    }

    @Test
    public void playsUntilStoppedCompletedOrDestroyed() {
        String uri = "content://media/external/audio/media/9";
        // Every ShadowMediaPlayer the activity creates is collected here so the end of the test
        // can check that each one reached END.
        List<ShadowMediaPlayer> made = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((p, s) -> made.add(s));
        // MediaInfo takes a duration of 1000 ms and a preparation delay of 0, so these sources
        // prepare at once and complete after one second of looper time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/a.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(uri)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        call("playSound", Map.of("path", "/a.mp3"));
        assertEquals(true, call("isSoundPlaying", null));
        call("stopSound", null);
        assertEquals(false, call("isSoundPlaying", null));
        call("playSound", Map.of("uri", uri));
        assertEquals(true, call("isSoundPlaying", null));
        // Two seconds of main looper time let the one-second content URI finish; completion must
        // clear activity.player.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(activity.player);
        // With both "raw" and "path" given, the call still leaves nothing playing; its player
        // still counts toward the six below.
        call("playSound", Map.of("raw", "none", "path", "/a.mp3"));
        assertEquals(false, call("isSoundPlaying", null));
        // The reply is not checked; the call only adds another player that must still be released.
        call("playSound", Map.of());
        // Setting the data source for this path now throws IOException, which playSound must turn
        // into an error reply.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/bad.mp3"), new IOException("unreadable"));
        assertEquals("error sakina", call("playSound", Map.of("path", "/bad.mp3")));
        call("playSound", Map.of("path", "/a.mp3"));
        // Destroying while a sound plays must release that player; the channel still answers
        // afterwards, with false.
        controller.destroy();
        assertEquals(false, call("isSoundPlaying", null));
        // Every player is released: stopped, completed, never started, failed or destroyed.
        assertEquals(6, made.size());
        for (ShadowMediaPlayer p : made) assertEquals(ShadowMediaPlayer.State.END, p.getState());
    }

    /** A media provider over an in-memory table; the test catches the bytes written to a row. */
    public static final class Media extends ContentProvider {
        /**
         * SQLiteDatabase.create(null) gives an in-memory database, so every test starts with an
         * empty table.
         */
        final SQLiteDatabase db = SQLiteDatabase.create(null);

        public boolean onCreate() {
            db.execSQL("create table t(_id integer primary key,_display_name,title,mime_type,relative_path,is_notification,is_alarm,is_pending)");
            return true;
        }
        /**
         * Projection, selection and order pass through to SQLite; only the URI is ignored.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return db.query("t", p, s, a, null, null, o); }
        /**
         * The new row id is appended to the caller's URI, so the first insert yields .../media/1,
         * which is why the test registers its output stream at that URI.
         */
        public Uri insert(Uri u, ContentValues v) { return ContentUris.withAppendedId(u, db.insert("t", null, v)); }
        /**
         * Selection and arguments are ignored; the row comes only from the URI's last segment, so
         * callers must update and delete through item URIs.
         */
        public int update(Uri u, ContentValues v, String s, String[] a) { return db.update("t", v, "_id=" + u.getLastPathSegment(), null); }
        public int delete(Uri u, String s, String[] a) { return db.delete("t", "_id=" + u.getLastPathSegment(), null); }
        public String getType(Uri u) { return null; }
    }

    @Test
    public void registerSoundExportsOnceAndSkipsMissingFiles() throws Exception {
        Media media = Robolectric.setupContentProvider(Media.class, "media");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // The shadow resolver hands out this stream when the activity opens row 1 for writing, so
        // the copied file bytes can be checked.
        shadowOf(activity.getContentResolver()).registerOutputStream(Uri.parse("content://media/external_primary/audio/media/1"), written);
        File file = new File(activity.getCacheDir(), "adhan.mp3");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        String uri = (String) call("registerSound", Map.of("path", file.getPath()));
        // The second export returns the same URI, and the count of one row below shows no second
        // insert happened.
        assertEquals(uri, call("registerSound", Map.of("path", file.getPath())));
        Cursor row = media.db.rawQuery("select _display_name,is_pending,_id from t", null);
        row.moveToFirst();
        assertEquals(1, row.getCount());
        // The display name is the file name with a "sakina_" prefix, and is_pending is back to 0
        // once the copy finishes.
        assertEquals("sakina_adhan.mp3", row.getString(0));
        assertEquals(0, row.getInt(1));
        assertEquals(row.getLong(2), ContentUris.parseId(Uri.parse(uri)));
        assertArrayEquals(new byte[] {1, 2, 3}, written.toByteArray());
        // A path that does not exist gives a null success and adds no row.
        assertNull(call("registerSound", Map.of("path", "/missing.mp3")));
        // A copy that fails leaves no pending row behind.
        shadowOf(activity.getContentResolver()).registerOutputStream(Uri.parse("content://media/external_primary/audio/media/2"),
                new OutputStream() { public void write(int b) throws IOException { throw new IOException("full"); } });
        File other = new File(activity.getCacheDir(), "iqama.mp3");
        Files.write(other.toPath(), new byte[] {4});
        assertEquals("error sakina", call("registerSound", Map.of("path", other.getPath())));
        // The failed export has removed its row 2, leaving only the first row.
        assertEquals(1, DatabaseUtils.queryNumEntries(media.db, "t"));
    }

    @Test
    public void notificationTapReachesDartOnlyWhenDebuggable() {
        List<Object> calls = new ArrayList<>();
        // Each incoming call is recorded as the method name and its arguments joined by a space.
        dart.setMethodCallHandler((c, r) -> calls.add(c.method + " " + c.arguments));
        Intent tap = new Intent().putExtra("sakina_open", "fajr");
        // On a non-debuggable app the tap extra is not forwarded, so no call reaches Dart.
        activity.onNewIntent(tap);
        assertEquals(List.of(), calls);
        // This edits the activity's own ApplicationInfo flags in place, so the next onNewIntent
        // sees the app as debuggable.
        activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        activity.onNewIntent(tap);
        assertEquals(List.of("open fajr"), calls);
    }

    @Test
    public void eventSinkSendsOnlyWhileRegistered() {
        DefaultChannelCodec codec = new DefaultChannelCodec(0);
        List<Object> events = new ArrayList<>();
        // The handler decodes each envelope, so a success shows as a one-item list holding the
        // value and an error as a list of code, message and details.
        activity.messenger.peer.setMessageHandler("events", (m, r) -> events.add(codec.decodeMessage((ByteBuffer) m)));
        AtomicReference<StreamSink> registered = new AtomicReference<>();
        OneShotReplier sink = new OneShotReplier(new SinkState(registered, new ChannelParts(activity.messenger, "events", codec)));
        registered.set(sink);
        sink.sendSuccess(Map.of("a", 1));
        sink.sendError("bad", "oops", null);
        assertEquals(List.of(List.of(Map.of("a", 1)), Arrays.asList("bad", "oops", null)), events);
        // Once another replier is registered, this sink is no longer current, and its
        // sendSuccess(2) is dropped.
        registered.set(new OneShotReplier(null));
        sink.sendSuccess(2);
        registered.set(sink);
        // After the sink is registered again but marked closed, its late error is dropped as well,
        // so the event count stays at 2.
        sink.closed.set(true);
        sink.sendError("late", null, null);
        assertEquals(2, events.size());
    }
}
