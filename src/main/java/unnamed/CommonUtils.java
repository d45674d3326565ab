/*
 * Collects static helpers for several unrelated jobs beside an abstract base that implements
 * ApiComponent. Frame and config parsers for MPEG and AAC audio read the lookup tables declared at
 * the top, and nothing in this class writes to those tables. Task helpers build completed or
 * failed PendingTaskImpl values, run a Callable on an Executor, and block a worker thread until a
 * task settles; getResult turns the settled state into a value or an exception. The SQLite helpers
 * keep per-name counters in offline_signal_statistics and timestamped blobs in
 * offline_signal_contents, and readStatistic goes through queryStatistic. Subclasses supply the
 * three UTF-8 methods and may override buildClient, whose base form throws.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.View;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Concrete subclasses must implement the UTF-8 decode, encode and validate methods; every other
 * member is static or has a default body.
 */
public abstract class CommonUtils implements ApiComponent {
    public static final int DEFAULT_VALUE = 0;

    /** Sampling rates indexed by the AAC sampling frequency index. */
    public static final int[] SAMPLE_RATES =
            new int[] {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    /** Channel counts indexed by the AAC channel configuration; -1 marks an invalid configuration. */
    public static final int[] CHANNEL_COUNTS =
            new int[] {0, 1, 2, 3, 4, 5, 6, 8, -1, -1, -1, 7, 8, -1, 8, -1};

    /**
     * Three entries, all false until something assigns them; the array reference is final but its
     * contents stay writable.
     */
    public static final boolean[] FLAGS = new boolean[3];

    public static final String[] MPEG_MIME_TYPES = new String[] {"audio/mpeg-L1", "audio/mpeg-L2", "audio/mpeg"};

    /**
     * Indexed by the two-bit sample rate field in computeFrameSize. Field value 3 is rejected
     * before the lookup, so only these three entries are reachable. They are the version-3 rates,
     * and computeFrameSize halves or quarters them for the other versions.
     */
    public static final int[] MPEG_SAMPLE_RATES = new int[] {44100, 48000, 32000};

    /**
     * Indexed by bitrateIndex - 1 in computeFrameSize. Field values 0 and 15 are rejected, so
     * values 1 to 14 map onto these 14 entries. Used when version is 3 and layer is 3.
     */
    public static final int[] BITRATES_V1_L1 =
            new int[] {32000, 64000, 96000, 128000, 160000, 192000, 224000, 256000, 288000, 320000, 352000, 384000,
                    416000, 448000};

    /**
     * Same indexing as BITRATES_V1_L1, used for layer 3 when version is not 3.
     */
    public static final int[] BITRATES_V2_L1 =
            new int[] {32000, 48000, 56000, 64000, 80000, 96000, 112000, 128000, 144000, 160000, 176000, 192000,
                    224000, 256000};

    /**
     * Used when version is 3 and layer is 2, indexed by bitrateIndex - 1.
     */
    public static final int[] BITRATES_V1_L2 =
            new int[] {32000, 48000, 56000, 64000, 80000, 96000, 112000, 128000, 160000, 192000, 224000, 256000,
                    320000, 384000};

    /**
     * Used when version is 3 and layer is 1, indexed by bitrateIndex - 1.
     */
    public static final int[] BITRATES_V1_L3 =
            new int[] {32000, 40000, 48000, 56000, 64000, 80000, 96000, 112000, 128000, 160000, 192000, 224000,
                    256000, 320000};

    /**
     * Shared by layers 1 and 2 whenever version is not 3; its fourteen entries cover bitrate
     * fields 1 to 14.
     */
    public static final int[] BITRATES_V2 =
            new int[] {8000, 16000, 24000, 32000, 40000, 48000, 56000, 64000, 80000, 96000, 112000, 128000, 144000,
                    160000};

    public static final DispatchCallback DEFAULT_CALLBACK = new DispatchCallback(29);

    public static final DispatchFunction DEFAULT_FUNCTION = new DispatchFunction(23);

    public static final DispatchHandler DEFAULT_HANDLER = new DispatchHandler(18);

    /**
     * Returns candidate alone when other is the shared empty instance, which is tested by
     * identity. Otherwise other is folded with candidate as the starting accumulator, and
     * ContextFolder does the per-element step.
     */
    public static ContextChain combine(ContextElement candidate, ContextChain other) {
        if (other == EmptyContext.INSTANCE) {
            return candidate;
        }

        return (ContextChain) other.fold(candidate, new ContextFolder(3));
    }

    public static void setProxyRetention(Context context, final MessagingService client, final boolean retention) {
        // Below Android Q the call does nothing at all: no preference is read and no request is
        // sent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }

        final SharedPreferences prefs = getMessagingPrefs(context);
        // An absent key never matches, so the first call always goes on to send. A stored value
        // equal to retention ends the call with nothing sent.
        if (prefs.contains("proxy_retention")) {
            final boolean oldValue = prefs.getBoolean("proxy_retention", false);
            if (oldValue == retention) {
                return;
            }
        }

        MessagingRpc rpc = client.rpc;
        PendingTaskImpl task;
        // Only services that report at least this version number get the request. Older ones take
        // the failed-task path, so the code after the branch always has exactly one task to attach
        // the listener to.
        if (rpc.metadata.getServiceVersion() >= 241100000) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("proxy_retention", retention);
            IpcClient ipcClient = IpcClient.getInstance(rpc.context);
            int requestId;
            // Request ids come from a counter on the shared IpcClient. Reading and incrementing it
            // under the client's lock keeps two threads that go through this path from getting the
            // same id.
            synchronized (ipcClient) {
                requestId = ipcClient.nextRequestId++;
            }
            task = ipcClient.send(new IpcRequest(requestId, 4, bundle, 0));
        } else {
            task = failedTask(new IOException("SERVICE_NOT_AVAILABLE"));
        }
        // The listener is attached after either branch has produced its task, so it is registered
        // whether the request was sent or the task was created already failed.
        task.addOnSuccessListener(new InlineExecutor(3), new ProxyRetentionListener(context, retention));
    }

    /**
     * Registers one message handler per address query, each on its own named channel, or sets a
     * null handler on every one of those channels when api is null, so the same call both installs
     * and tears down. All channels share one codec, and each gets an AddressHandler with a
     * distinct selector from 0 to 19.
     */
    public static void setUpAddressMessageHandlers(
            Messenger messenger,
            AddressApi api) {
        // With a null api there is no registrar to ask, so a new DefaultChannelCodec is used for
        // the channels whose handlers are being set to null.
        final ChannelCodec codec =
                api != null
                        ? api.registrar.getCodec()
                        : new DefaultChannelCodec(0);
        {
            // Channel names are used exactly as written, so editing a name string registers the
            // handler under a different channel. The selector number, 0 here, is the only thing
            // that tells one AddressHandler from another, so each number must stay paired with its
            // channel name.
            MessageChannel channel =
                    new MessageChannel(
                            2,
                            messenger,
                            codec,
                            null,
                            "dev.flutter.pigeon.geocoding_android.Address.getAddressLine");
            if (api != null) {
                channel.setMessageHandler(
                        new AddressHandler(
                                api,
                                0));
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            MessageChannel channel =
                    new MessageChannel(
                            2,
                            messenger,
                            codec,
                            null,
                            "dev.flutter.pigeon.geocoding_android.Address.getAdminArea");
            if (api != null) {
                channel.setMessageHandler(
                        new AddressHandler(
                                api,
                                2));
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            MessageChannel channel =
                    new MessageChannel(
                            2,
                            messenger,
                            codec,
                            null,
                            "dev.flutter.pigeon.geocoding_android.Address.getCountryCode");
            if (api != null) {
                channel.setMessageHandler(
                        new AddressHandler(
                                api,
                                3));
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            MessageChannel channel =
                    new MessageChannel(
                            2,
                            messenger,
                            codec,
                            null,
                            "dev.flutter.pigeon.geocoding_android.Address.getCountryName");
            if (api != null) {
                channel.setMessageHandler(
                        new AddressHandler(
                                api,
                                4));
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            MessageChannel channel =
                    new MessageChannel(
                            2,
                            messenger,
                            codec,
                            null,
                            "dev.flutter.pigeon.geocoding_android.Address.getFeatureName");
            if (api != null) {
                channel.setMessageHandler(
                        new AddressHandler(
                                api,
                                5));
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            MessageChannel channel =
                    new MessageChannel(
                            2,
                            messenger,
                            codec,
                            null,
                            "dev.flutter.pigeon.geocoding_android.Address.getLatitude");
            if (api != null) {
                channel.setMessageHandler(
                        new AddressHandler(
                                api,
                                6));
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            MessageChannel channel =
                    new MessageChannel(
                            2,
                            messenger,
                            codec,
                            null,
                            "dev.flutter.pigeon.geocoding_android.Address.getLocale");
            if (api != null) {
                channel.setMessageHandler(
                        new AddressHandler(
                                api,
                                7));
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            MessageChannel channel =
                    new MessageChannel(
                            2,
                            messenger,
                            codec,
                            null,
                            "dev.flutter.pigeon.geocoding_android.Address.getLocality");
            if (api != null) {
                channel.setMessageHandler(
                        new AddressHandler(
                                api,
                                8));
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            MessageChannel channel =
                    new MessageChannel(
                            2,
                            messenger,
                            codec,
                            null,
                            "dev.flutter.pigeon.geocoding_android.Address.getLongitude");
            if (api != null) {
                channel.setMessageHandler(
                        new AddressHandler(
                                api,
                                9));
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            MessageChannel channel =
                    new MessageChannel(
                            2,
                            messenger,
                            codec,
                            null,
                            "dev.flutter.pigeon.geocoding_android.Address.getMaxAddressLineIndex");
            if (api != null) {
                channel.setMessageHandler(
                        new AddressHandler(
                                api,
                                10));
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            MessageChannel channel =
                    new MessageChannel(
                            2,
                            messenger,
                            codec,
                            null,
                            "dev.flutter.pigeon.geocoding_android.Address.getPhone");
            if (api != null) {
                channel.setMessageHandler(
                        new AddressHandler(
                                api,
                                11));
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            MessageChannel channel =
                    new MessageChannel(
                            2,
                            messenger,
                            codec,
                            null,
                            "dev.flutter.pigeon.geocoding_android.Address.getPostalCode");
            if (api != null) {
                channel.setMessageHandler(
                        new AddressHandler(
                                api,
                                12));
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            MessageChannel channel =
                    new MessageChannel(
                            2,
                            messenger,
                            codec,
                            null,
                            "dev.flutter.pigeon.geocoding_android.Address.getPremises");
            if (api != null) {
                channel.setMessageHandler(
                        new AddressHandler(
                                api,
                                13));
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            MessageChannel channel =
                    new MessageChannel(
                            2,
                            messenger,
                            codec,
                            null,
                            "dev.flutter.pigeon.geocoding_android.Address.getSubAdminArea");
            if (api != null) {
                channel.setMessageHandler(
                        new AddressHandler(
                                api,
                                14));
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            MessageChannel channel =
                    new MessageChannel(
                            2,
                            messenger,
                            codec,
                            null,
                            "dev.flutter.pigeon.geocoding_android.Address.getSubLocality");
            if (api != null) {
                channel.setMessageHandler(
                        new AddressHandler(
                                api,
                                15));
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            // The Thouroughfare spelling in this channel name and in the next one is part of the
            // name and is used exactly as written.
            MessageChannel channel =
                    new MessageChannel(
                            2,
                            messenger,
                            codec,
                            null,
                            "dev.flutter.pigeon.geocoding_android.Address.getSubThouroughfare");
            if (api != null) {
                channel.setMessageHandler(
                        new AddressHandler(
                                api,
                                16));
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            MessageChannel channel =
                    new MessageChannel(
                            2,
                            messenger,
                            codec,
                            null,
                            "dev.flutter.pigeon.geocoding_android.Address.getThouroughfare");
            if (api != null) {
                channel.setMessageHandler(
                        new AddressHandler(
                                api,
                                17));
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            MessageChannel channel =
                    new MessageChannel(
                            2,
                            messenger,
                            codec,
                            null,
                            "dev.flutter.pigeon.geocoding_android.Address.getUrl");
            if (api != null) {
                channel.setMessageHandler(
                        new AddressHandler(
                                api,
                                18));
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            MessageChannel channel =
                    new MessageChannel(
                            2,
                            messenger,
                            codec,
                            null,
                            "dev.flutter.pigeon.geocoding_android.Address.hasLatitude");
            if (api != null) {
                channel.setMessageHandler(
                        new AddressHandler(
                                api,
                                19));
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            MessageChannel channel =
                    new MessageChannel(
                            2,
                            messenger,
                            codec,
                            null,
                            "dev.flutter.pigeon.geocoding_android.Address.hasLongitude");
            if (api != null) {
                // hasLongitude takes selector 1, not 20. Selectors do not follow block order, so
                // read the number in each block rather than counting blocks.
                channel.setMessageHandler(
                        new AddressHandler(
                                api,
                                1));
            } else {
                channel.setMessageHandler(null);
            }
        }
    }

    /**
     * Builds a label of the form value@hexhash without letting a throwing toString escape.
     */
    public static final String safeToString(Resumable resumable) {
        // Dispatched resumables use their own toString directly, with no hash appended and no
        // guard around the call.
        if (resumable instanceof DispatchedResumable) {
            return resumable.toString();
        }

        Object result;
        // The string concatenation calls resumable's toString, which can throw; any throwable is
        // wrapped in a FailureResult instead of propagating.
        try {
            result = resumable + "@" + hexIdentityHash(resumable);
        } catch (Throwable t) {
            result = new FailureResult(t);
        }
        // A non-null exception means the first attempt failed, so the label falls back to the
        // class name plus the identity hash; neither of these calls into the object's own methods.
        Throwable exception = Results.exceptionOrNull(result);
        if (exception != null) {
            result = resumable.getClass().getName() + "@" + hexIdentityHash(resumable);
        }
        return (String) result;
    }

    /**
     * Returns the size in bytes of the MPEG audio frame described by the given header, or -1 if the
     * header is not valid.
     */
    public static int computeFrameSize(int header) {
        // The top eleven bits of the header must all be set, because the mask -2097152 is
        // 0xFFE00000; otherwise the header is invalid. Below this check, version field 1, layer
        // field 0, bitrate fields 0 and 15, and sample rate field 3 each return -1 as well.
        if ((header & -2097152) != -2097152) {
            return -1;
        }
        int version = header >>> 19 & 3;
        if (version == 1) {
            return -1;
        }
        int layer = header >>> 17 & 3;
        if (layer == 0) {
            return -1;
        }
        int bitrateIndex = header >>> 12 & 15;
        if (bitrateIndex == 0 || bitrateIndex == 15) {
            return -1;
        }
        int sampleRateIndex = header >>> 10 & 3;
        if (sampleRateIndex == 3) {
            return -1;
        }
        // Version fields 3, 2 and 0 get the full, half and quarter rate. Example: sample rate
        // field 1 gives 48000 for version 3, 24000 for version 2 and 12000 for version 0.
        int sampleRate = MPEG_SAMPLE_RATES[sampleRateIndex];
        if (version == 2) {
            sampleRate /= 2;
        } else if (version == 0) {
            sampleRate /= 4;
        }
        int padding = header >>> 9 & 1;
        // Layer field 3 counts the frame in four-byte slots, so padding adds four bytes. Example:
        // version 3, bitrate field 1 (32000), rate 48000, no padding gives (12 * 32000 / 48000 +
        // 0) * 4 = 8 * 4 = 32 bytes.
        if (layer == 3) {
            int bitrate = version == 3 ? BITRATES_V1_L1[bitrateIndex - 1] : BITRATES_V2_L1[bitrateIndex - 1];
            return (12 * bitrate / sampleRate + padding) * 4;
        } else {
            // Layer fields 2 and 1 count single bytes, so padding adds one byte rather than four.
            int bitrate;
            if (version == 3) {
                if (layer == 2) {
                    bitrate = BITRATES_V1_L2[bitrateIndex - 1];
                } else {
                    bitrate = BITRATES_V1_L3[bitrateIndex - 1];
                }
            } else {
                bitrate = BITRATES_V2[bitrateIndex - 1];
            }
            if (version == 3) {
                // Example: version 3, layer field 1, bitrate field 9 (128000), sample rate field 0
                // (44100), no padding gives 144 * 128000 / 44100 = 417 after integer division, or
                // 418 with padding.
                return 144 * bitrate / sampleRate + padding;
            } else {
                // For versions 2 and 0, layer field 1 uses 72 in place of 144, which halves the
                // size compared with layer field 2 at the same bitrate and rate.
                int slots = layer == 1 ? 72 : 144;
                return slots * bitrate / sampleRate + padding;
            }
        }
    }

    public static int dpToPx(Activity activity, int dp) {
        // Rounds to the nearest pixel by adding 0.5 before the truncating cast. Example: density
        // 2.625 and 10 dp give 26.25 + 0.5 = 26.75, so 26; density 1.5 and 3 dp give 4.5 + 0.5 =
        // 5.0, so 5. Negative input truncates toward zero, so -1 dp at density 2 gives -1.5 and
        // then -1.
        float density = activity.getResources().getDisplayMetrics().density;
        return (int) ((dp * density) + 0.5f);
    }

    /**
     * Returns the significand as a long, scaled so that value equals the result times 2 to the
     * power (Math.getExponent(value) - 52). Example: 1.0 has a stored fraction of 0 and exponent
     * 0, and yields 4503599627370496, which is 2 to the 52nd.
     */
    public static long getMantissaBits(double value) {
        // Guards.require is given the finiteness check; NaN and infinities report exponent 1024
        // from Math.getExponent, so they fail it.
        Guards.require("not a normal value", isFiniteExponent(value));
        int exponent = Math.getExponent(value);
        long bits = Double.doubleToRawLongBits(value);

        // The mask keeps the low 52 bits, which hold the stored fraction of an IEEE 754 double.
        long m = bits & 4503599627370495L;
        // Math.getExponent reports -1023 for zero and subnormal values, which have no implicit
        // leading one. Doubling the fraction keeps the scaling rule above true for them, while
        // normal values get their leading bit from the OR below. Zero stays 0.
        if (exponent == -1023) {
            m = m + m;
        } else {
            m = m | 4503599627370496L;
        }
        return m;
    }

    /**
     * Expects a settled task. Success gives its result, a canceled task gives
     * CancellationException, and any other state is wrapped in ExecutionException with the task's
     * exception as the cause. The cast assumes every task passed in is a PendingTaskImpl.
     */
    public static Object getResult(PendingTask task) throws ExecutionException {
        if (task.isSuccessful()) {
            return task.getResult();
        }
        if (((PendingTaskImpl) task).canceled) {
            throw new CancellationException("Task is already canceled");
        }
        throw new ExecutionException(task.getException());
    }

    /**
     * A null event is dropped before the clock is touched. The getClass call only dereferences the
     * registry's clock and throws NullPointerException if that clock is null. The timestamp comes
     * from SystemClock.elapsedRealtime, which counts from boot, including deep sleep, and is not
     * wall-clock time.
     */
    public static void logEvent(EventTracker tracker, TrackedEvent event, String... labels) {
        if (event == null) {
            return;
        }
        ServiceRegistry.INSTANCE.clock.getClass();
        tracker.record(event, SystemClock.elapsedRealtime(), labels);
    }

    /** Replaces the first ten entries of target with those of source when select is 1; keeps them when it is 0. */
    public static void maskBlend(long[] target, long[] source, int select) {
        // The mask -select is all ones for select 1 and zero for select 0, so old ^ ((source ^
        // old) & mask) gives source or old with no branch. Example: old 5, source 9, select 1
        // gives 5 ^ (12 & -1) = 9, and select 0 gives 5 ^ 0 = 5. Both arrays need at least ten
        // entries.
        for (int i = 0; i < 10; i++) {
            int oldVal = (int) target[i];
            target[i] = oldVal ^ (((int) source[i] ^ oldVal) & (-select));
        }
    }

    public static int getScreenHeightPx(Activity activity) {
        // screenHeightDp is the current configuration's height in dp, and it is converted with the
        // same rounding as dpToPx.
        int screenHeightDp = activity.getResources().getConfiguration().screenHeightDp;
        return dpToPx(activity, screenHeightDp);
    }

    public static boolean isFiniteExponent(double value) {
        // Math.getExponent returns 1024 only for NaN and infinities, so every finite value passes,
        // including zero and subnormals.
        return Math.getExponent(value) <= 1023;
    }

    /**
     * Decodes a Base64 string, returning {@code null} when a non-empty input yields no bytes.
     *
     * @param in      the text to decode
     * @param urlSafe use the URL safe alphabet without padding, false otherwise
     * @return the decoded bytes
     */
    public static byte[] decodeBytes(
            String in, boolean urlSafe) {
        Base64Codec decoder;
        if (urlSafe) {
            decoder = Base64Codec.URL_SAFE;
            // When the URL-safe codec carries padding, a codec with the same alphabet and no
            // padding is built for this call; the shared URL_SAFE instance is left as it is.
            if (decoder.padding != null) {
                decoder = new AlphabetCodec(decoder.alphabet, null);
            }
        } else {
            decoder = Base64Codec.STANDARD;
        }
        byte[] bytes = decoder.decode(in);
        // Empty input decodes to an empty array, which is returned as it is. Only non-empty input
        // that yields no bytes is logged and turned into null, so callers can get either null or
        // an empty array.
        if (bytes.length == 0 && in.length() > 0) {
            Logs.error("Unable to decode " + in);
            return null;
        }

        return bytes;
    }

    /**
     * Reads the value of a request statistic.
     *
     * @param db The SQLiteDatabase instance.
     * @param status The statistic to read; 2 always yields 0.
     * @return The stored value, or 0 if there is none.
     */
    public static int readStatistic(SQLiteDatabase db, int status) {
        // Status 2 returns 0 without touching the database, so the row that queryStatistic maps to
        // 2 is never read through this method.
        if (status == 2) {
            return 0;
        }

        Cursor cursor = queryStatistic(db, status);
        int statisticValue = 0;
        // With no matching row the value stays 0; with several matching rows, only the first is
        // read.
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            statisticValue =
                    cursor.getInt(
                            cursor.getColumnIndexOrThrow("value"));
        }
        cursor.close();
        return statisticValue;
    }

    /**
     * Creates a map whose initial capacity holds the expected size without resizing.
     *
     * @param expectedSize expected number of entries.
     * @return The new map.
     */
    public static LinkedHashMap newLinkedHashMap(int expectedSize) {
        // Below 3, the map gets expectedSize + 1 slots: 0 gives 1 and 2 gives 3, while an
        // expectedSize below -1 gives a negative capacity, which LinkedHashMap rejects with
        // IllegalArgumentException. From 3 up, the capacity is expectedSize / 0.75 + 1, so the
        // default load factor is never reached: 12 gives 17 and 100 gives 134.
        if (expectedSize < 3) {
            return new LinkedHashMap(expectedSize + 1);
        }

        // if the expected size is greater than the threshold, just use max int
        return new LinkedHashMap(
                expectedSize < 1 << 30 ? (int) (expectedSize / 0.75f + 1.0f) : Integer.MAX_VALUE);
    }

    /**
     * Inserts or updates the signal contents in the SQLite database.
     *
     * @param db The SQLiteDatabase instance.
     * @param timestampMillis The timestamp of the signal contents.
     * @param protoBytes The serialized signal data.
     */
    public static void upsertSignalContent(
            SQLiteDatabase db, long timestampMillis, byte[] protoBytes) {
        // Tries an update first and inserts only when no row has this timestamp, so after the call
        // a row exists for the timestamp either way. The timestamp is matched through a selection
        // argument, passed as its decimal string.
        ContentValues values = new ContentValues();
        values.put("timestamp", timestampMillis);
        values.put("serialized_proto_data", protoBytes);

        String selection = "timestamp = ?";
        String[] selectionArgs = new String[] {String.valueOf(timestampMillis)};

        int updatedRows = db.update("offline_signal_contents", values, selection, selectionArgs);

        // Zero updated rows is the only case that inserts; if several rows already share the
        // timestamp, the update overwrites all of them.
        if (updatedRows == 0) {
            db.insert("offline_signal_contents", null, values);
        }
    }

    /**
     * Queries the SQLite database for the value of a request statistic.
     *
     * @param db The SQLiteDatabase instance.
     * @param status The statistic to query.
     * @return The Cursor results of the query.
     */
    public static Cursor queryStatistic(SQLiteDatabase db, int status) {
        String[] projection = new String[] {"value"};
        String selection = "statistic_name = ?";

        String[] selectionArgs = new String[1];
        // Statuses 0, 1 and 2 select named statistics; any other value, negatives included, falls
        // through to completed_requests.
        switch (status) {
            case 0:
                selectionArgs[0] = "failed_requests";
                break;
            case 1:
                selectionArgs[0] = "total_requests";
                break;
            case 2:
                selectionArgs[0] = "last_successful_request_time";
                break;
            default:
                selectionArgs[0] = "completed_requests";
        }

        // The caller receives the open cursor and has to close it, as readStatistic does.
        return db.query(
                "offline_signal_statistics", projection, selection, selectionArgs, null, null, null);
    }

    /**
     * Resets a statistic to zero.
     *
     * @param db The SQLiteDatabase instance.
     * @param statName The name of the statistic.
     */
    public static void resetStatistic(SQLiteDatabase db, String statName) {
        ContentValues values = new ContentValues();
        values.put("value", 0);

        String selection = "statistic_name = ?";
        String[] selectionArgs = new String[] {statName};

        // Only rows that already exist are changed. An unknown name updates nothing and adds no
        // row, so insertStatistic has to have run for that name first.
        db.update("offline_signal_statistics", values, selection, selectionArgs);
    }

    /**
     * Inserts a statistic with the value zero.
     *
     * @param db The SQLiteDatabase instance.
     * @param statName The name of the statistic.
     */
    public static void insertStatistic(SQLiteDatabase db, String statName) {
        ContentValues values = new ContentValues();
        values.put("statistic_name", statName);
        // A new statistic starts at 0, the same value that resetStatistic writes.
        values.put("value", 0);

        db.insert("offline_signal_statistics", null, values);
    }

    public static Object readNullableParcelable(
            Parcel parcel, Parcelable.Creator creator) {
        // Reads one int as a presence marker. Zero means null and nothing more is read; any other
        // value lets the creator read the object from the data that follows. The writer must put
        // the marker first, or the positions will not line up.
        if (parcel.readInt() != 0) {
            return creator.createFromParcel(parcel);
        }
        return null;
    }

    public static void addSuppressed(final Throwable exception, final Throwable suppressed) {
        try {
            // Self-suppression is skipped, because Throwable.addSuppressed throws
            // IllegalArgumentException when given its own receiver.
            if (exception != suppressed) {
                final Integer sdkVersion = PlatformVersion.apiLevel;
                // Below KITKAT, the reflectively looked-up method is used when present; when it is
                // absent, nothing is recorded. A null API level goes to the direct call.
                if (sdkVersion != null && sdkVersion < Build.VERSION_CODES.KITKAT) {
                    final Method addSuppressed = ThrowableMethods.addSuppressed;
                    if (addSuppressed != null) {
                        addSuppressed.invoke(exception, suppressed);
                        return;
                    }
                } else {
                    exception.addSuppressed(suppressed);
                }
            }
        } catch (Throwable t) {
            // Any failure, including errors from the reflective invoke, is rethrown as caught and
            // undeclared through sneakyThrow.
            throw sneakyThrow(t);
        }
    }

    public static Object awaitTask(PendingTask task) {
        try {
            // Blocking is refused on the main thread, and the next check refuses a looper thread
            // with the name tested there, returning null without waiting.
            Checks.checkNotMainThread("Must not be called on the main application thread");

            final Looper looper = Looper.myLooper();
            if (looper != null && Objects.equals(looper.getThread().getName(), "GoogleApiHandler")) {
                Errors.illegalState("Must not be called on GoogleApiHandler thread.");
                return null;
            }

            Checks.checkNotNull(task, "Task must not be null");

            // An already settled task is answered at once, and no listeners are registered.
            if (task.isComplete()) {
                return getResult(task);
            }

            // One listener is registered for success, for failure and, through the cancel entry
            // below, on the task's listener queue, so every way the task can settle reaches the
            // same listener and its latch.
            AwaitListener listener = new AwaitListener();
            DirectExecutor executor = TaskExecutors.DIRECT;
            task.addOnSuccessListener(executor, listener);
            task.addOnFailureListener(executor, listener);

            PendingTaskImpl taskImpl = (PendingTaskImpl) task;
            CancelListenerEntry callback = new CancelListenerEntry(
                    executor,
                    listener);

            // The cancel entry goes straight onto the task's listener queue, and flushIfComplete
            // runs after it and before the wait. This ordering covers a task that settled between
            // the isComplete check and this point.
            taskImpl.listenerQueue.add(callback);
            taskImpl.flushIfComplete();
            // Waits with no time limit. Any throwable, checked ones included, leaves through
            // sneakyThrow without being wrapped.
            listener.latch.await();
            return getResult(task);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static Object awaitTaskWithTimeout(PendingTask task, long timeout)
            throws InterruptedException, ExecutionException, TimeoutException {
            Checks.checkNotMainThread("Must not be called on the main application thread");

            Looper looper = Looper.myLooper();
            if (looper != null && Objects.equals(looper.getThread().getName(), "GoogleApiHandler")) {
                Errors.illegalState("Must not be called on GoogleApiHandler thread.");
                return null;
            }

            Checks.checkNotNull(task, "Task must not be null");

            // The unit is fixed to seconds, so timeout counts seconds: 5 waits up to five seconds.
            TimeUnit unit = TimeUnit.SECONDS;
            Checks.checkNotNull(unit, "TimeUnit must not be null");

            if (task.isComplete()) {
                return getResult(task);
            }

            AwaitListener listener = new AwaitListener();

            DirectExecutor executor = TaskExecutors.DIRECT;
            task.addOnSuccessListener(executor, listener);
            task.addOnFailureListener(executor, listener);

            PendingTaskImpl taskImpl = (PendingTaskImpl) task;
            CancelListenerEntry callback = new CancelListenerEntry(
                    executor, listener
            );
            taskImpl.listenerQueue.add(callback);
            taskImpl.flushIfComplete();

            // A false return means the time ran out before the task settled, which is reported as
            // TimeoutException. Unlike awaitTask, this method declares its checked exceptions
            // instead of rethrowing them through sneakyThrow.
            if (listener.latch.await(timeout, unit)) {
                return getResult(task);
            }
            throw new TimeoutException("Timed out waiting for Task");
    }

    public static PendingTaskImpl callAsync(Callable callable, Executor executor) {
        // A null executor is rejected before any task is created. The task is returned right away,
        // and TaskRunnable, run by the executor, receives both the task and the callable.
        Checks.checkNotNull(executor, "Executor must not be null");
        PendingTaskImpl task = new PendingTaskImpl();
        executor.execute(new TaskRunnable(15, task, callable));
        return task;
    }

    /** Fixes the position and size of a child that matches its parent in either direction. */
    public static void resolveDimensions(
            WidgetContainer parent, ConstraintSolver system, Widget child) {
        // Both resolution markers are reset to -1 first, so an axis that the checks below skip
        // stays at -1 after this pass.
        child.horizontalResolution = -1;
        Anchor baseline = child.baseline;
        int[] behaviour = child.dimensionBehaviour;
        Anchor bottom = child.bottom;
        Anchor top = child.top;
        Anchor right = child.right;
        Anchor left = child.left;
        child.verticalResolution = -1;
        int[] parentBehaviour = parent.dimensionBehaviour;

        // The horizontal pass runs only when the parent's first behaviour entry is not 2 and the
        // child's is 4. Example: parent width 300 with left margin 10 and right margin 20 pins the
        // edges at 10 and 280 and gives width 270. With minWidth 400, the width becomes 400 while
        // the right anchor stays at 280.
        if (parentBehaviour[0] != 2 && behaviour[0] == 4) {
            int start = left.margin;
            int end = parent.getWidth() - right.margin;

            left.variable = system.createVariable(left);
            right.variable = system.createVariable(right);

            system.addEquality(left.variable, start);
            system.addEquality(right.variable, end);

            child.horizontalResolution = 2;
            child.x = start;

            child.width = end - start;
            if (
                    child.width < child.minWidth) {
                child.width = child.minWidth;
            }
        }

        // Applies the same rules on the vertical axis, using the second behaviour entry together
        // with top, bottom, height and minHeight.
        if (parentBehaviour[1] != 2 && behaviour[1] == 4) {
            int start = top.margin;
            int end = parent.getHeight() - bottom.margin;

            top.variable = system.createVariable(top);
            bottom.variable = system.createVariable(bottom);

            system.addEquality(top.variable, start);
            system.addEquality(bottom.variable, end);

            // The baseline is pinned baselineDistance below the top edge only when that distance
            // is positive or visibility is GONE.
            if (
                    child.baselineDistance > 0 || child.visibility == View.GONE) {
                // Example: top margin 8 and baselineDistance 12 pin the baseline at 20.
                baseline.variable = system.createVariable(baseline);
                system.addEquality(baseline.variable, child.baselineDistance + start);
            }

            child.verticalResolution = 2;
            child.y = start;

            child.height = end - start;
            if (
                    child.height < child.minHeight) {
                child.height = child.minHeight;
            }
        }
    }

    public static final void checkParallelism(int parallelism) {
        // Zero and negative values go to illegalArgument with the value in the message; 1 and
        // above pass silently.
        if (parallelism < 1) {
            ArgumentErrors.illegalArgument(Strings.concat("Expected positive parallelism level, but got ", parallelism));
        }
    }

    public static final boolean hasFlag(int value, int flag) {
        // True only when every bit of flag is set in value. Value 6 with flag 4 gives true, and
        // with flag 5 gives false. A flag of 0 is always true.
        return (value & flag) == flag;
    }

    public static PendingTaskImpl failedTask(Exception e) {
        // Settles a fresh task with e before returning it; setProxyRetention uses this so that it
        // still has one task to attach its listener to when no request is sent.
        PendingTaskImpl task = new PendingTaskImpl();
        task.setException(e);
        return task;
    }

    public static PendingTaskImpl completedTask(Object result) {
        // The result is set before the task is handed out, so callers and awaitTask see it as
        // already settled.
        PendingTaskImpl task = new PendingTaskImpl();
        task.setResult(result);
        return task;
    }

    public static ContextElement findElement(ContextElement element, ContextKey key) {
        // A single element acts as a chain of one: it answers a lookup for its own key with
        // itself, and any other key with null.
        if (ObjectChecks.areEqual(element.getKey(), key)) {
            return element;
        } else {
            return null;
        }
    }

    public static final String hexIdentityHash(Object obj) {
        // Uses the identity hash, so obj's own hashCode and toString are never called;
        // safeToString relies on this for its fallback label.
        return Integer.toHexString(System.identityHashCode(obj));
    }

    /**
     * Claims the reusable cancellable instance held by a dispatched resumable, or creates a new one
     * when there is none to reuse.
     */
    public static final CancellableResumable getOrCreateWaiter(Resumable resumable) {
        // A plain resumable has nothing to reuse, so it always gets a new instance built with 1;
        // the dispatched path below builds with 2 when it cannot reuse one.
        if (!(resumable instanceof DispatchedResumable)) {
            return new CancellableResumable(1, resumable);
        }
        DispatchedResumable dispatched = (DispatchedResumable) resumable;
        AtomicReferenceFieldUpdater reusableState = DispatchedResumable.REUSABLE_STATE;

        CancellableResumable claimed = null;
        CancellableResumable reusable;
        claim:
        while (true) {
            Object state = reusableState.get(dispatched);
            Object claimedMarker = DispatchedMarkers.REUSABLE_CLAIMED;
            if (state == null) {
                reusableState.set(dispatched, claimedMarker);
                reusable = null;
                break;
            }
            if (state instanceof CancellableResumable) {
                // The compareAndSet is retried while the slot still holds the same instance; once
                // it holds something else, the outer loop reads the slot again.
                do {
                    if (reusableState.compareAndSet(dispatched, state, claimedMarker)) {
                        reusable = (CancellableResumable) state;
                        break claim;
                    }
                } while (reusableState.get(dispatched) == state);
                continue;
            }
            // The claimed marker or a Throwable in the slot sends the loop round again until the
            // value changes. Any other value is an inconsistent state and ends the call through
            // stateError.
            if (state != claimedMarker && !(state instanceof Throwable)) {
                Failures.stateError(state, "Inconsistent state ");
                return null;
            }
        }

        if (reusable != null) {
            AtomicReferenceFieldUpdater stateUpdater = CancellableResumable.STATE;
            Object state = stateUpdater.get(reusable);
            // A claimed instance whose state is a completed resume with an idempotent value is
            // detached and not returned, and a fresh instance is made below. Otherwise its
            // decision field and state are written back to fixed values and the instance is
            // returned.
            if (state instanceof CompletedResume && ((CompletedResume) state).idempotentResume != null) {
                reusable.detachChild();
            } else {
                CancellableResumable.DECISION_AND_INDEX.set(reusable, 536870911);
                stateUpdater.set(reusable, ActiveState.INSTANCE);
                claimed = reusable;
            }
            if (claimed != null) {
                return claimed;
            }
        }
        // Reached for an empty slot, and for a claimed instance that was detached instead of
        // reset.
        return new CancellableResumable(2, resumable);
    }

    public static final Segment castSegment(Object value) {
        // Any value other than the closed marker is cast to Segment, so a value of another type
        // fails with ClassCastException; the closed marker goes to illegalState.
        if (value != SegmentMarkers.CLOSED) {
            return (Segment) value;
        }
        Errors.illegalState("Does not contain segment");
        return null;
    }

    /**
     * Tests by identity, so only the shared marker instance counts.
     */
    public static final boolean isSegmentMissing(Object value) {
        return value == SegmentMarkers.CLOSED;
    }

    public static ContextChain removeElement(ContextElement element, ContextKey key) {
        // The counterpart of findElement: removing the element's own key leaves the empty
        // instance, and removing any other key leaves the element unchanged.
        if (ObjectChecks.areEqual(element.getKey(), key)) {
            return EmptyContext.INSTANCE;
        } else {
            return element;
        }
    }

    /**
     * The application context is used when there is one, so every caller reaches the same
     * preferences file whichever context it passes. MODE_PRIVATE keeps the file private to the app.
     */
    public static SharedPreferences getMessagingPrefs(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext != null) {
            context = appContext;
        }
        return context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
    }

    public static int parseAacSampleRate(BitReader reader) throws MediaParseException {
        // The four-bit index selects a table rate: 3 gives 48000, 4 gives 44100 and 11 gives 8000.
        // Index 15 means an explicit 24-bit rate follows, and it is read only when at least 24
        // bits remain. Indexes 13 and 14 have no table entry and are rejected as malformed.
        int frequencyIndex = reader.readBits(4);
        if (frequencyIndex == 15) {
            if (reader.bitsLeft() < 24) {
                throw MediaParseException.malformed(null, "AAC header insufficient data");
            } else {
                return reader.readBits(24);
            }
        } else if (frequencyIndex < 13) {
            return SAMPLE_RATES[frequencyIndex];
        } else {
            throw MediaParseException.malformed(null, "AAC header wrong Sampling Frequency Index");
        }
    }

    public static AacConfig parseAudioSpecificConfig(BitReader reader, boolean shouldParseProgramConfigElement)
            throws MediaParseException {
        // Type 31 is an escape: six more bits follow, and the type is their value plus 32, which
        // gives 32 to 95.
        int audioObjectType = reader.readBits(5);
        if (audioObjectType == 31) {
            audioObjectType = reader.readBits(6) + 32;
        }
        int sampleRate = parseAacSampleRate(reader);
        // Channel configuration. This value maps to data in CHANNEL_COUNTS.
        int channelConfiguration = reader.readBits(4);
        // The codecs string is built from the type read first, before an extension can replace
        // audioObjectType. So type 5 gives mp4a.40.5 even though later checks see the extension's
        // type.
        String codecs = Strings.concat("mp4a.40.", audioObjectType);

        // For types 5 and 29, the extension's rate overwrites sampleRate, so the returned rate is
        // the extension's; channelConfiguration changes only when the new type is 22.
        if (
                audioObjectType == 5 || audioObjectType == 29) {
            // An extension follows: read its sample rate and the object type after it.
            sampleRate = parseAacSampleRate(reader);
            int extensionType = reader.readBits(5);
            audioObjectType = extensionType == 31 ? reader.readBits(6) + 32 : extensionType;
            if (audioObjectType == 22) {
                channelConfiguration = reader.readBits(4);
            }
        }

        if (shouldParseProgramConfigElement) {
            // Only the listed object types are parsed further; any other type fails as unsupported
            // before more bits are read.
            switch (audioObjectType) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 6:
                case 7:
                case 17:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                    break;
                default:
                    throw MediaParseException.unsupported("Unsupported audio object type: " + audioObjectType);
            }

            // A set first flag only logs a warning, and parsing continues the same way.
            if (reader.readBit()) {
                MediaLog.warn("AacUtil", "Unexpected frameLengthFlag = 1");
            }
            // A set second flag is followed by 14 bits, which are skipped.
            if (reader.readBit()) {
                reader.skipBits(14);
            }
            boolean extensionFlag = reader.readBit();
            // Channel configuration 0 is refused here, after the extension flag has been read but
            // before any further bits are skipped.
            if (channelConfiguration == 0) {
                Errors.unsupported();
                return null;
            }
            if (audioObjectType == 6 || audioObjectType == 20) {
                reader.skipBits(3);
            }
            // Which extension bits follow depends on the type: 16 bits for type 22, three for
            // types 17, 19, 20 and 23, and then one more bit in every case.
            if (extensionFlag) {
                if (audioObjectType == 22) {
                    reader.skipBits(16);
                }
                if (audioObjectType == 17
                        || audioObjectType == 19
                        || audioObjectType == 20
                        || audioObjectType == 23) {
                    reader.skipBits(3);
                }
                reader.skipBits(1);
            }

            // Types 17 to 23 then carry a two-bit value; 2 and 3 are unsupported, while 0 and 1
            // pass.
            switch (audioObjectType) {
                case 17:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                    int epConfig = reader.readBits(2);
                    if (epConfig == 2 || epConfig == 3) {
                        throw MediaParseException.unsupported("Unsupported epConfig: " + epConfig);
                    }
                    break;
                default:
                    break;
            }
        }

        // channelConfiguration is four bits, 0 to 15, so it always indexes inside the 16-entry
        // table. Example: 2 gives 2 channels, 7 gives 8, 11 gives 7, and 8 gives -1, which is
        // rejected as malformed. When program config parsing is off, configuration 0 reaches this
        // point and yields 0 channels.
        int channelCount = CHANNEL_COUNTS[channelConfiguration];
        if (channelCount == -1) {
            throw MediaParseException.malformed(null, null);
        }

        return new AacConfig(sampleRate, codecs, channelCount);
    }

    /**
     * Adapts the typed callbacks to the ConnectionListener overload by casting; arguments that are
     * not ConnectionListener instances fail here with ClassCastException.
     */
    public ApiClient buildClient(Context context, Looper looper, ClientConfig settings, Object options,
            ConnectionCallback callbacks, ConnectionFailedCallback failureCallback) {
        return buildClient(context, looper, settings, options, (ConnectionListener) callbacks,
                (ConnectionListener) failureCallback);
    }

    public ApiClient buildClient(Context context, Looper looper, ClientConfig settings, Object options,
            ConnectionListener callbacks, ConnectionListener failureCallback) {
        // Both overloads end here unless a subclass overrides this one, so any subclass used to
        // build clients has to supply it.
        throw new UnsupportedOperationException("buildClient must be implemented");
    }

    public abstract String decodeUtf8(byte[] bytes, int index, int size) throws InvalidDataException;

    public abstract int encodeUtf8(String text, byte[] out, int offset, int length);

    public abstract int validateUtf8(byte[] bytes, int index, int limit);

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At call sites T is inferred as RuntimeException, so checked throwables pass without a
        // throws clause. The declared return type only lets callers write throw sneakyThrow(t), so
        // the compiler sees that branch end.
        throw (T) thrown;
    }
}
