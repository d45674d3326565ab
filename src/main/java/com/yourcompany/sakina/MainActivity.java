/*
 * Plays short audio clips on request, publishes an audio file into the device's shared audio
 * collection, and passes a debug-only intent extra on to a listener. configureEngine must run
 * first, because it creates the listener that onNewIntent later relies on. The player field holds
 * at most one MediaPlayer. playSound first stops any current player and only stores the new one
 * once it has started. stopPlayer clears that field, and onDestroy calls stopPlayer.
 */
package com.yourcompany.sakina;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import unnamed.BaseActivity;
import unnamed.CallbackHandler;
import unnamed.Closeables;
import unnamed.CompletionHandler;
import unnamed.Messenger;
import unnamed.NotificationListener;
import unnamed.Strings;
import unnamed.Streams;

public final class MainActivity extends BaseActivity {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Stays null until configureEngine runs, so onNewIntent checks it before using it.
     */
    public NotificationListener listener;
    /**
     * Holds the player that is currently running, or null; it is set only after start succeeds.
     */
    public MediaPlayer player;

    @Override
    public final void configureEngine(Messenger messenger) {
        // Builds the listener from the messenger with the name "sakina" and gives it a
        // CallbackHandler bound to this activity.
        listener = new NotificationListener(messenger, "sakina");
        listener.setMethodCallHandler(new CallbackHandler(0, this));
    }

    /** Plays a raw resource, a file path or a content uri. Does nothing if the
     * resource does not exist or no source is given. */
    public final void playSound(String resource, String filePath, String contentUri, boolean alarmStream) throws IOException {
        // Stopping first clears player to null, so the finally block below sees player != mp
        // unless this call stored mp.
        stopPlayer();
        // USAGE_ALARM makes playback follow the alarm stream rather than the media stream.
        AudioAttributes attrs = new AudioAttributes.Builder()
                .setUsage(alarmStream
                        ? AudioAttributes.USAGE_ALARM
                        : AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();
        final MediaPlayer mp = new MediaPlayer();
        mp.setAudioAttributes(attrs);
        try {
            // The first non-null source wins, checked as resource, then filePath, then contentUri.
            if (resource != null) {
                int id = getResources().getIdentifier(resource, "raw", getPackageName());
                // getIdentifier returns 0 for an unknown raw name; returning here still runs the
                // finally block, which releases mp.
                if (id == 0) return;
                AssetFileDescriptor afd = getResources().openRawResourceFd(id);
                try {
                    mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                } catch (Throwable e) {
                    // On failure the descriptor is closed with the error attached, and the error
                    // is rethrown; on success it is closed once the source is set.
                    Closeables.closeFinally(afd, e);
                    throw e;
                }
                afd.close();
            } else if (filePath != null) {
                mp.setDataSource(filePath);
            } else if (contentUri != null) {
                mp.setDataSource(this, Uri.parse(contentUri));
            } else {
                return;
            }
            mp.setOnCompletionListener(new CompletionHandler(this));
            // prepare runs synchronously and throws on a source it cannot read, so player is never
            // assigned and mp is released.
            mp.prepare();
            mp.start();
            player = mp;
        } finally {
            // A player that was not stored (no source, or a failure) is released here.
            if (player != mp) mp.release();
        }
    }

    /** Publish an audio file into the shared Notifications collection.
     * Returns a content uri, or null when the file is missing or it cannot
     * be stored. */
    public final String exportToMediaStore(String filePath, String title) throws IOException {
        File src = new File(filePath);
        if (!src.exists()) return null;
        ContentResolver resolver = getContentResolver();
        // From Android Q on, the primary external volume is named explicitly; older releases use
        // the legacy external audio uri.
        Uri collection = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String name = Strings.concat("sakina_", src.getName());

        // Looks up a row with the same display name so that repeated exports of one file return
        // the existing uri instead of adding a duplicate.
        Cursor query = resolver.query(collection, new String[] {MediaStore.Audio.Media._ID},
                MediaStore.Audio.Media.DISPLAY_NAME + "=?", new String[] {name}, null);
        if (query != null) {
            String existing = null;
            try {
                if (query.moveToFirst()) {
                    // The uri is built from the collection and the first match's _ID.
                    existing = Uri.withAppendedPath(collection, String.valueOf(query.getLong(0))).toString();
                }
            } catch (Throwable e) {
                Closeables.closeFinally(query, e);
                throw e;
            }
            query.close();
            if (existing != null) return existing;
        }

        // RELATIVE_PATH and IS_PENDING exist only from Android Q on, so older releases can only
        // reuse an existing row.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return null;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.Media.RELATIVE_PATH, "Notifications/Sakina");
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, 1);
        values.put(MediaStore.Audio.Media.IS_ALARM, 1);
        // The row stays pending while its bytes are written. It is published by the update below,
        // or deleted if writing them fails.
        values.put(MediaStore.Audio.Media.IS_PENDING, 1);
        Uri row = resolver.insert(collection, values);
        if (row == null) return null;
        // If no stream is returned, copying is skipped and the row is still published below.
        OutputStream out = resolver.openOutputStream(row);
        if (out != null) {
            try {
                FileInputStream in = new FileInputStream(src);
                try {
                    Streams.copy(in, out);
                } catch (Throwable e) {
                    Closeables.closeFinally(in, e);
                    throw e;
                }
                in.close();
            } catch (Throwable e) {
                Closeables.closeFinally(out, e);
                // A failed copy closes the stream and removes the half-written row before
                // rethrowing.
                resolver.delete(row, null, null);
                throw e;
            }
            out.close();
        }
        // Clearing first means the update changes only IS_PENDING.
        values.clear();
        values.put(MediaStore.Audio.Media.IS_PENDING, 0);
        resolver.update(row, values, null, null);
        return row.toString();
    }

    public final void stopPlayer() {
        if (player != null) {
            try {
                // stop throws IllegalStateException in some player states; that is ignored so
                // release still runs.
                player.stop();
            } catch (Exception ignored) {
            }
            player.release();
            player = null;
        }
    }

    @Override
    public final void onDestroy() {
        stopPlayer();
        super.onDestroy();
    }

    /** Forwards the "sakina_open" extra of a new intent to the listener in
     * debuggable builds. */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String payload = intent.getStringExtra("sakina_open");
        // Requires the extra, a debuggable build and a configured listener; if any is missing, the
        // intent is ignored.
        if (payload != null && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 && listener != null) {
            listener.invokeMethod("open", payload, null);
        }
    }
}
