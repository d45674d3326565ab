/*
 * Adapts one class to many callback interfaces: each instance stores a kind tag and a payload, and
 * the interface method that is called, together with kind, decides how payload and the incoming
 * argument are cast and used. The branches cover playback metrics and listener updates, location
 * delivery, codec matching, time-to-sample mapping, channel replies, renderer sets, reflective
 * instance creation, a gzip JSON log upload over HTTP, platform method calls for MainActivity and
 * task completion. No method checks that kind and payload fit together, so an instance built with
 * the wrong pair fails with a ClassCastException at the first cast.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import com.yourcompany.sakina.MainActivity;
import com.yourcompany.sakina.NextPrayerWidget;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.zaviro.sakina.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class CallbackHandler
        implements InstanceFactory,
                RendererSetFactory,
                ListenerEvent,
                PositionMapper,
                ValueSupplier,
                ReplyCallback,
                CompletionListener,
                SuccessListener,
                FailureListener,
                CallHandler,
                ScoreFunction {

    /**
     * The exception is not inspected; the payload's LocationResultCallback always receives error
     * code 2 after the log line.
     */
    @Override
    public void onLocationFailure(Exception e) {
        LocationResultCallback callback = (LocationResultCallback) this.payload;

        Log.e("Geolocator", "Error trying to get last the last known GPS location");
        callback.onError(2);
    }

    /**
     * Its type depends on kind and on which interface method is invoked; every method casts it to
     * the type it expects.
     */
    public final Object payload;
    /**
     * Chooses the branch inside apply, deliverLocation, handleReply, createInstance, get and
     * onTaskComplete; methods with no switch ignore it.
     */
    public final int kind;

    /**
     * Fixes kind at 9, so apply later copies the LoadData's dataType into a MetricsCollector; only
     * payload is kept from the arguments.
     */
    public CallbackHandler(PlaybackEventTime eventTime, LoadInfo info, LoadData payload, IOException error, boolean f) {
        kind = 9;
        this.payload = payload;
    }

    public CallbackHandler(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Same as the two-argument constructor; eventTime is not stored.
     */
    public CallbackHandler(PlaybackEventTime eventTime, Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Kinds 7, 8 and 9 update a MetricsCollector passed as obj; kinds 13 to 17 call one
     * PlayerListener method; every other kind treats payload as a List of cues.
     */
    @Override
    public void apply(Object obj) {
        switch (kind) {
            case 7:
                DecoderStats stats = (DecoderStats) payload;
                MetricsCollector collector = (MetricsCollector) obj;
                // Adds to the running totals, so repeated calls with different DecoderStats
                // accumulate rather than replace.
                collector.droppedFrames += stats.droppedBuffers;
                collector.playedFrames += stats.renderedBuffers;
                break;
            case 8:
                PlaybackFailure failure = (PlaybackFailure) payload;
                ((MetricsCollector) obj).pendingFailure = failure;
                break;
            case 9:
                LoadData loadData = (LoadData) payload;
                MetricsCollector loadCollector = (MetricsCollector) obj;
                loadCollector.ioErrorType = loadData.dataType;
                break;
            case 13:
                MetadataInfo metadata = (MetadataInfo) payload;
                PlayerListener metadataListener = (PlayerListener) obj;
                metadataListener.onMetadataChanged(metadata);
                break;
            case 14:
                AudioSettings audioSettings = (AudioSettings) payload;
                PlayerListener audioListener = (PlayerListener) obj;
                audioListener.onAudioSettingsChanged(audioSettings);
                break;
            case 15:
                DeviceDetails deviceDetails = (DeviceDetails) payload;
                PlayerListener deviceListener = (PlayerListener) obj;
                deviceListener.onDeviceDetailsChanged(deviceDetails);
                break;
            case 16:
                PlayerComponentListener componentListener = (PlayerComponentListener) payload;
                PlayerListener playerMetadataListener = (PlayerListener) obj;
                // Reads the player's metadata at call time, not a value captured when this handler
                // was built.
                playerMetadataListener.onMetadataChanged(componentListener.player.metadata);
                break;
            case 17:
                CommandSet commands = (CommandSet) payload;
                PlayerListener commandListener = (PlayerListener) obj;
                commandListener.onCommandsChanged(commands);
                break;
            default:
                List list = (List) payload;
                PlayerListener cueListener = (PlayerListener) obj;
                cueListener.onCuesChanged(list);
                break;
        }
    }

    /**
     * Kind 23 casts obj to LocationSettingsReply only as a type check and restarts location
     * requests with the starter's own request; any other kind hands obj to the callback as a
     * Location.
     */
    @Override
    public void deliverLocation(Object obj) {
        switch (kind) {
            case 23:
                LocationStarter starter = (LocationStarter) payload;
                LocationSettingsReply reply = (LocationSettingsReply) obj;
                starter.start(starter.request);
                break;
            default:
                ((LocationResultCallback) payload).onLocation((Location) obj);
                break;
        }
    }

    /**
     * Returns 1 only when the codec's MIME type equals the format's sample MIME type or its
     * alternative and the codec supports the format; a MIME mismatch returns 0 without calling
     * supportsFormat.
     */
    @Override
    public int matches(Object obj) {
        TrackFormat format = (TrackFormat) payload;
        CodecDescription codec = (CodecDescription) obj;
        String mimeType = codec.mimeType;
        if (!mimeType.equals(format.sampleMimeType) && !mimeType.equals(CodecLookup.alternativeMimeType(format))) {
            return 0;
        }
        return codec.supportsFormat(format, false) ? 1 : 0;
    }

    @Override
    public long scaleIndex(long timeUs) {
        StreamInfo info = (StreamInfo) payload;
        // Converts microseconds to a sample index and clamps it to 0..totalSamples-1. For example,
        // 500000 us at 44100 Hz gives 22050. Multiplying before dividing keeps precision, but
        // timeUs * sampleRate must fit in a long.
        return MathUtil.constrain((timeUs * info.sampleRate) / 1000000L, 0L, info.totalSamples - 1L);
    }

    /**
     * Kinds 0 and 1 handle the reply to a removeStrongReference call on the geocoding or WebView
     * channel; any other kind treats obj as the JSON reply to a key event.
     */
    @Override
    public void handleReply(Object obj) {
        switch (kind) {
            case 0:
                long geocodingIdentifier = ((ReferenceRelease) payload).identifier;
                // A List reply with more than one element carries an error as code, message and
                // details at indices 0 to 2 and is logged; a List of zero or one element counts as
                // success and returns quietly.
                if (obj instanceof List) {
                    List list = (List) obj;
                    if (list.size() > 1) {
                        GeocodingError geocodingError = new GeocodingError(
                                (String) list.get(0),
                                (String) list.get(1),
                                (String) list.get(2)
                        );
                        new FailureValue(geocodingError);
                        Log.e(
                                "PigeonProxyApiRegistrar",
                                "Failed to remove Dart strong reference with identifier: " + geocodingIdentifier
                        );
                    }
                    return;
                }
                // Any reply that is not a List, including null, means the channel could not be
                // reached, so a channel-error is built and the same identifier is logged.
                GeocodingError geocodingChannelError = new GeocodingError(
                        "channel-error",
                        "Unable to establish connection on channel: '"
                                + "dev.flutter.pigeon.geocoding_android.PigeonInternalInstanceManager.removeStrongReference"
                                + "'.",
                        ""
                );
                new FailureValue(geocodingChannelError);
                Log.e(
                        "PigeonProxyApiRegistrar",
                        "Failed to remove Dart strong reference with identifier: " + geocodingIdentifier
                );
                break;
            case 1:
                // Mirrors kind 0 for the WebView channel, with the same List and non-List rules.
                long webViewIdentifier = ((ReferenceRelease) payload).identifier;
                if (obj instanceof List) {
                    List list = (List) obj;
                    if (list.size() > 1) {
                        WebViewError webViewError = new WebViewError(
                                (String) list.get(0),
                                (String) list.get(1),
                                (String) list.get(2)
                        );
                        new FailureValue(webViewError);
                        Log.e(
                                "PigeonProxyApiRegistrar",
                                "Failed to remove Dart strong reference with identifier: " + webViewIdentifier
                        );
                    }
                    return;
                }
                WebViewError webViewChannelError = new WebViewError(
                        "channel-error",
                        "Unable to establish connection on channel: '"
                                + "dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference"
                                + "'.",
                        ""
                );
                new FailureValue(webViewChannelError);
                Log.e(
                        "PigeonProxyApiRegistrar",
                        "Failed to remove Dart strong reference with identifier: " + webViewIdentifier
                );
                break;
            default:
                // Here payload is another CallbackHandler whose own payload is the KeyEventReply
                // to answer.
                CallbackHandler outer = (CallbackHandler) payload;
                boolean handled = false;
                // A null reply, a missing handled key or malformed JSON all leave handled false,
                // so the key event is reported as not handled.
                if (obj != null) {
                    try {
                        handled = ((JSONObject) obj).getBoolean("handled");
                    } catch (JSONException e) {
                        Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
                    }
                }
                ((KeyEventReply) outer.payload).onHandled(handled);
                break;
        }
    }

    @Override
    public MediaRenderer[] createHandlers(Handler handler, PlayerComponentListener videoListener, PlayerComponentListener audioListener, PlayerComponentListener textOutput, PlayerComponentListener metadataOutput) {
        // Builds the standard renderer set for options.context and appends one ExtraRenderer at
        // the end; for example, a base array of 5 renderers becomes 6 with the ExtraRenderer at
        // index 5.
        RendererOptions options = (RendererOptions) payload;
        MediaRenderer[] base = new StandardRendererFactory(
                options.context,
                12
        ).createHandlers(handler, videoListener, audioListener, textOutput, metadataOutput);
        // copyOf keeps every base renderer in order and leaves the new last slot null until the
        // next line fills it.
        MediaRenderer[] extended = Arrays.copyOf(base, base.length + 1);
        extended[base.length] = new ExtraRenderer(options);
        return extended;
    }

    @Override
    public Object createInstance() {
        // Kind 5 calls a no-argument constructor reflectively; any other kind allocates an
        // instance of the Class payload through InstanceAllocator.
        switch (kind) {
            case 5:
                Constructor constructor = (Constructor) payload;
                try {
                    // Passing null as the varargs array calls the constructor with no arguments.
                    return constructor.newInstance(null);
                } catch (InstantiationException e) {
                    throw new RuntimeException("Failed to invoke constructor '" + ReflectionUtil.describe(constructor) + "' with no args", e);
                } catch (InvocationTargetException e) {
                    // The constructor's own exception, not the reflective wrapper, is handed to
                    // ErrorHelper.raise; the following return null runs only if raise returns
                    // normally.
                    ErrorHelper.raise("Failed to invoke constructor '" + ReflectionUtil.describe(constructor) + "' with no args", e.getCause());
                    return null;
                } catch (IllegalAccessException e) {
                    ErrorHelper.raise("Unexpected IllegalAccessException occurred (Gson 2.12.0). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", e);
                    return null;
                }
            default:
                Class cls = (Class) payload;
                try {
                    return InstanceAllocator.instance.allocate(cls);
                } catch (Exception e) {
                    // Any failure from the allocator is wrapped with a message naming the class.
                    throw new RuntimeException("Unable to create instance of " + cls + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", e);
                }
        }
    }

    @Override
    public Object get() {
        // Kind 11 returns payload as a ProvidedComponent; any other kind returns it as a
        // CallbackHandler, and a payload of another type throws at the cast.
        switch (kind) {
            case 11:
                return (ProvidedComponent) payload;
            default:
                return (CallbackHandler) payload;
        }
    }

    /**
     * Posts one LogBatch as gzip-compressed JSON and turns the outcome into an UploadResponse.
     * Failures to connect map to status 500 and failures while writing the body map to 400; after
     * that the server's code is used: 301, 302 and 307 return the Location URL, 200 returns the
     * parsed wait time and NID cookie, and any other code returns only the code. IOExceptions from
     * reading the response propagate to the caller.
     */
    public UploadResponse upload(RequestParts request) throws IOException {
        TransportBackend backend = (TransportBackend) payload;
        // RequestParts holds the cookie in first, the target URL in second, the batch in third and
        // the API key in fourth.
        URL url = (URL) request.second;
        String cookie = (String) request.first;
        LogBatch batch = (LogBatch) request.third;
        String apiKey = (String) request.fourth;
        String tag = TransportLog.tag("CctTransportBackend");
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, String.format("Making request to: %s", url));
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(backend.readTimeoutMillis);
        httpURLConnection.setDoOutput(true);
        // Redirects are not followed, so 301, 302 and 307 reach the code below and the caller
        // receives the Location to retry against.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", "datatransport/5.0.0 android/");
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        if (cookie != null) {
            httpURLConnection.setRequestProperty("Cookie", "NID=".concat(cookie));
        }
        if (apiKey != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        try {
            // Opening the output stream makes the connection, so UnknownHostException and
            // ConnectException surface from here and become status 500.
            OutputStream outputStream = httpURLConnection.getOutputStream();
            try {
                GZIPOutputStream gzipOutputStream = new GZIPOutputStream(outputStream);
                try {
                    JsonEncoderConfig config = (JsonEncoderConfig) backend.encoder.config;
                    JsonStreamWriter jsonWriter = new JsonStreamWriter(new BufferedWriter(new OutputStreamWriter(gzipOutputStream)), config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNulls);
                    jsonWriter.add(batch);
                    // finish completes the JSON, then the flush pushes the BufferedWriter's text
                    // into the gzip stream; without the flush, closing the gzip stream would write
                    // its trailer before the last buffered characters.
                    jsonWriter.finish();
                    jsonWriter.writer.flush();
                } catch (Throwable e) {
                    try {
                        gzipOutputStream.close();
                    } catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                    throw e;
                }
                gzipOutputStream.close();
            } catch (Throwable e) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                }
                throw e;
            }
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (UnknownHostException | ConnectException e) {
            TransportLog.error("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new UploadResponse(500, null, 0L, null);
        } catch (EncodingFailure | IOException e) {
            TransportLog.error("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new UploadResponse(400, null, 0L, null);
        }
        // Sits outside the try, so an IOException while reading the status line reaches the caller
        // instead of becoming 400 or 500.
        int responseCode = httpURLConnection.getResponseCode();
        String statusTag = TransportLog.tag("CctTransportBackend");
        if (Log.isLoggable(statusTag, Log.INFO)) {
            Log.i(statusTag, String.format("Status Code: %d", responseCode));
        }
        TransportLog.debug("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
        TransportLog.debug("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
        // Only 301, 302 and 307 take the redirect branch; other 3xx codes return with just their
        // code below.
        if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
            if (responseCode != 200) {
                return new UploadResponse(responseCode, null, 0L, null);
            }
            InputStream inputStream = httpURLConnection.getInputStream();
            UploadResponse response;
            try {
                // The body is decompressed only when the server declares gzip; otherwise the raw
                // stream is parsed.
                InputStream bodyStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream;
                try {
                    long waitMillis = LogResponseParser.parse(new BufferedReader(new InputStreamReader(bodyStream))).waitMillis;
                    // Pick the NID value out of the Set-Cookie header, if present.
                    String nid = null;
                    String setCookie = httpURLConnection.getHeaderField("Set-Cookie");
                    if (setCookie != null) {
                        // For a header "NID=abc; Path=/", the first part splits into ["NID",
                        // "abc"] and nid becomes "abc"; the limit of 2 keeps any '=' inside the
                        // value.
                        for (String part : setCookie.split(";")) {
                            String[] pair = part.trim().split("=", 2);
                            if (pair.length == 2 && pair[0].equals("NID")) {
                                nid = pair[1];
                                break;
                            }
                        }
                    }
                    response = new UploadResponse(responseCode, null, waitMillis, nid);
                } catch (Throwable e) {
                    if (bodyStream != null) {
                        try {
                            bodyStream.close();
                        } catch (Throwable closeError) {
                            e.addSuppressed(closeError);
                        }
                    }
                    throw e;
                }
                if (bodyStream != null) {
                    bodyStream.close();
                }
            } catch (Throwable e) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                }
                throw e;
            }
            if (inputStream != null) {
                inputStream.close();
            }
            return response;
        }
        // Builds the redirect target from the Location header and returns it with no wait time or
        // cookie.
        URL location = new URL(httpURLConnection.getHeaderField("Location"));
        return new UploadResponse(responseCode, location, 0L, null);
    }

    /**
     * Answers platform method calls by name against the MainActivity payload; unknown names get
     * notImplemented, and any exception thrown by a branch becomes an error reply with code
     * "sakina" and the exception's message.
     */
    @Override
    public void onMethodCall(MethodCallInfo call, CallResult result) {
        MainActivity activity = (MainActivity) payload;

        String method = call.method;

        try {
            switch(method) {
                case "registerSound":
                    String path = (String) call.argument("path");
                    // A missing path throws here and is returned as an error reply rather than
                    // reaching exportToMediaStore.
                    Objects.requireNonNull(path);
                    String title = (String) call.argument("title");
                    if (title == null) {
                        title = "Adhan"; // Default title
                    }
                    // The value returned by exportToMediaStore is sent back as the success result.
                    String uri = activity.exportToMediaStore(path, title);
                    result.success(uri);
                    break;
                case "admobAppId":
                    result.success(activity.getString(R.string.admob_app_id));
                    break;
                case "widgetClass":
                    result.success(NextPrayerWidget.class.getName());
                    break;
                case "openBatterySettings":
                    // NEW_TASK is added so the settings screen opens as its own task.
                    activity.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    result.success(null);
                    break;
                case "isBatteryOptimized":
                    PowerManager powerManager = (PowerManager) activity
                            .getSystemService(Context.POWER_SERVICE);
                    // True means the app is not exempt from battery optimization.
                    boolean isBatteryOptimized = !powerManager
                            .isIgnoringBatteryOptimizations(activity.getPackageName());
                    result.success(isBatteryOptimized);
                    break;

                case "playSound":
                    String raw = (String) call.argument("raw");
                    String filePath = (String) call.argument("path");
                    String soundUri = (String) call.argument("uri");
                    Boolean isAlarm = (Boolean) call.argument("alarm");

                    activity.playSound(
                            raw,
                            filePath,
                            soundUri,
                            isAlarm != null && isAlarm
                    );

                    result.success(null);
                    break;

                case "isSoundPlaying":
                    MediaPlayer player = activity.player;
                    // Reports false when no player exists instead of throwing.
                    result.success(player != null && player.isPlaying());
                    break;


                case "stopSound":
                    activity.stopPlayer();
                    result.success(null);
                    break;

                case "deviceInfo":
                    // For example, model becomes the manufacturer and model joined by a single
                    // space.
                    Map<String, Object> info = CollectionUtil.mapOf(new KeyValue[] {
                            new KeyValue("model", Build.MANUFACTURER + " " + Build.MODEL),
                            new KeyValue("os", Build.VERSION.RELEASE)
                    });
                    result.success(info);
                    break;

                default:
                    result.notImplemented();
                    break;
            }
        } catch (Exception e) {
            result.error("sakina", e.getMessage(), null);
        }
    }

    @Override
    public void onTaskComplete(PendingTask task) {
        // Kind 20 forwards the task result to a ResultSink; any other kind answers a location
        // settings check through the ReplyResult in the payload's ResultHolder.
        switch (kind) {
            case 20:
                ResultSink sink = (ResultSink) payload;
                boolean successful = task.isSuccessful();
                // A failed task without an exception still yields a failure, using a generic
                // "Unknown error".
                ResultBox loadResult = successful ? new ResultBox(task.getResult()) : new ResultBox(new FailureValue(task.getException() != null ? task.getException() : new Exception("Unknown error")));
                sink.complete(loadResult);
                break;
            default:
                ReplyResult reply = (ReplyResult) ((ResultHolder) payload).value;
                if (!task.isSuccessful()) {
                    // A failed check and a null settings result both answer with error 3.
                    reply.error(ErrorCodes.codeOf(3), ErrorCodes.messageOf(3), null);
                } else {
                    LocationSettingsReply settings = (LocationSettingsReply) task.getResult();
                    if (settings != null) {
                        LocationSettingsFlags flags = settings.result.states;
                        // Null flags count as neither provider usable, so the reply is
                        // success(false); a single usable provider is enough for true.
                        boolean gpsUsable = flags != null && flags.gpsUsable;
                        boolean networkUsable = flags != null && flags.networkUsable;
                        reply.success(gpsUsable || networkUsable);
                    } else {
                        reply.error(ErrorCodes.codeOf(3), ErrorCodes.messageOf(3), null);
                    }
                }
                break;
        }
    }
}
