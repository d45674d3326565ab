/*
 * Exercises the CommonUtils task helpers and PendingTaskImpl: immediate, failed and synchronously
 * run tasks, blocking waits with and without a timeout, cancellation, and listeners added after
 * completion. Waits that must block are run on the single-thread pool, because the test thread is
 * Robolectric's main thread, where awaiting an open task throws IllegalStateException. It then
 * covers the CallbackHandler paths that deliver locations, location errors and task outcomes, and
 * setProxyRetention, which goes through the IpcClient singleton and the messaging preferences.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.CommonUtils.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.*;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.*;
import java.util.concurrent.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {
    private final ExecutorService pool = Executors.newSingleThreadExecutor();
    private final Context app = RuntimeEnvironment.getApplication();
    private final List<Object> got = new ArrayList<>();
    private final Exception boom = new Exception("boom");

    /**
     * Waits up to 9 seconds. It returns null when the task succeeded and the task's own exception
     * when it failed; a hang surfaces as a TimeoutException from get itself.
     */
    private Throwable cause(Future<?> f) throws Exception {
        try {
            f.get(9, TimeUnit.SECONDS);
            return null;
        } catch (ExecutionException e) {
            return e.getCause();
        }
    }

    @Test
    public void tasksCompleteAndAreAwaited() throws Exception {
        assertEquals("a", getResult(completedTask("a")));
        // getResult wraps a failed task's exception in an ExecutionException and keeps the
        // original as its cause.
        assertSame(boom, assertThrows(ExecutionException.class,
                () -> getResult(failedTask(boom))).getCause());
        // With Runnable::run as the executor, callAsync runs the callable before returning, so the
        // task is already complete.
        assertEquals("x", callAsync(() -> "x", Runnable::run).getResult());
        assertSame(boom, callAsync(() -> { throw boom; }, Runnable::run).getException());

        PendingTaskImpl task = new PendingTaskImpl();
        // The pool thread blocks in awaitTask until setResult on the test thread completes the
        // task.
        Future<Object> f = pool.submit(() -> awaitTask(task));
        task.setResult("done");
        assertEquals("done", f.get(9, TimeUnit.SECONDS));
    }

    @Test
    public void awaitBranches() throws Exception {
        PendingTaskImpl open = new PendingTaskImpl();
        assertThrows(IllegalStateException.class, () -> awaitTask(open));
        assertThrows(IllegalStateException.class, () -> awaitTaskWithTimeout(open, 1));
        // A zero timeout on an open task ends in a TimeoutException from awaitTaskWithTimeout, not
        // in a wait.
        assertTrue(cause(pool.submit(() -> awaitTaskWithTimeout(open, 0))) instanceof TimeoutException);

        Future<Object> canceled = pool.submit(() -> awaitTask(open));
        // Cancelling wakes the blocked awaitTask with a CancellationException. Once a task is
        // cancelled, a second cancel returns false and setResult throws.
        assertTrue(open.cancel());
        assertTrue(cause(canceled) instanceof CancellationException);
        assertFalse(open.cancel());
        assertThrows(IllegalStateException.class, () -> open.setResult("late"));

        PendingTaskImpl failing = new PendingTaskImpl();
        Future<Object> failed = pool.submit(() -> awaitTaskWithTimeout(failing, 60));
        failing.setException(boom);
        // awaitTaskWithTimeout does not rethrow the task's failure directly: the thrown exception
        // wraps boom as its cause.
        assertSame(boom, cause(failed).getCause());

        // Added after completion: run at once, failure listeners only.
        failing.addOnSuccessListener(Runnable::run, got::add);
        failing.addOnFailureListener(Runnable::run, got::add);
        // open was cancelled, and its failure listener adds nothing, so got holds only boom.
        open.addOnFailureListener(Runnable::run, got::add);
        assertEquals(List.of(boom), got);
    }

    /**
     * Records locations and error codes in arrival order into the shared got list.
     */
    private LocationResultCallback recorder() {
        return new LocationResultCallback() {
            public void onLocation(Location location) { got.add(location); }
            public void onError(int error) { got.add(error); }
        };
    }

    @Test
    public void locationCallbacks() {
        LocationRequest request = new LocationRequest.Builder(1000).build();
        // A kind-23 handler given a settings reply with null flags starts LocationStarter, which
        // requests "gps" updates with this request, as the shadow LocationManager shows next.
        new CallbackHandler(23, new LocationStarter(app, "gps", request, recorder())).deliverLocation(new LocationSettingsReply(null));
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        assertEquals(request, shadowOf(manager).getLocationRequests("gps").get(0));
        Location fix = new Location("gps");
        shadowOf(manager).simulateLocation(fix);
        // The simulated fix reaches the recorder only after the main looper runs, giving the first
        // fix in got.
        shadowOf(Looper.getMainLooper()).idle();

        // Kind 0 hands a delivered location straight to the callback, and turns a location failure
        // into error code 2, which gives the expected [fix, fix, 2].
        CallbackHandler handler = new CallbackHandler(0, recorder());
        handler.deliverLocation(fix);
        handler.onLocationFailure(new Exception());
        assertEquals(List.of(fix, fix, 2), got);
    }

    @Test
    public void taskCompletionFillsSinkOrReply() {
        List<ResultBox> boxes = new ArrayList<>();
        // Kind 20 puts each task outcome into a ResultBox for the sink.
        CallbackHandler sink = new CallbackHandler(20, (ResultSink) boxes::add);
        PendingTaskImpl canceled = new PendingTaskImpl();
        canceled.cancel();
        sink.onTaskComplete(completedTask("r"));
        sink.onTaskComplete(failedTask(boom));
        sink.onTaskComplete(canceled);
        assertEquals("r", boxes.get(0).value);
        assertSame(boom, ((FailureValue) boxes.get(1).value).exception);
        // A cancelled task has no exception of its own, so the sink gets a FailureValue whose
        // exception message is "Unknown error".
        assertEquals("Unknown error", ((FailureValue) boxes.get(2).value).exception.getMessage());

        DefaultChannelCodec codec = new DefaultChannelCodec(0);
        // Kind 1 sends each outcome as one encoded envelope through ReplyResult, and got collects
        // the raw buffers.
        CallbackHandler reply = new CallbackHandler(1, new ResultHolder(new ReplyResult(codec, got::add)));
        reply.onTaskComplete(completedTask(new LocationSettingsReply(new LocationSettingsFlags(false, true))));
        reply.onTaskComplete(completedTask(new LocationSettingsReply(null)));
        reply.onTaskComplete(completedTask(null));
        reply.onTaskComplete(failedTask(boom));
        List<Object> answers = new ArrayList<>();
        for (Object o : got) answers.add(codec.decodeEnvelope((ByteBuffer) o).get(0));
        // A reply carrying flags answers true and one with null flags answers false. A null result
        // and a failed task both answer with the error code "LOCATION_SERVICES_DISABLED".
        assertEquals(List.of(true, false, "LOCATION_SERVICES_DISABLED", "LOCATION_SERVICES_DISABLED"), answers);
    }

    @Test
    public void proxyRetentionIsSentAndStoredOnce() {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.versionCode = 241100000;
        shadowOf(app.getPackageManager()).installPackage(gms);
        MessagingService service = new MessagingService(new MessagingRpc(app));
        // IpcClient is a process-wide singleton, so the count of requests sent before this test is
        // kept and only growth is checked.
        List<IpcRequest> sent = IpcClient.getInstance(app).sent;
        int before = sent.size();
        setProxyRetention(app, service, true);
        // Setting the same value a second time sends no new request.
        setProxyRetention(app, service, true);
        assertEquals(before + 1, sent.size());
        // The request's what value is 4, and it carries the flag under "proxy_retention".
        assertEquals(4, sent.get(before).what);
        assertTrue(sent.get(before).data.getBoolean("proxy_retention"));
        assertTrue(getMessagingPrefs(app).getBoolean("proxy_retention", false));

        // Older Play services: the task fails, nothing is sent or stored.
        gms.versionCode = 241099999;
        shadowOf(app.getPackageManager()).installPackage(gms);
        setProxyRetention(app, service, false);
        assertEquals(before + 1, sent.size());
        assertTrue(getMessagingPrefs(app).getBoolean("proxy_retention", false));
    }
}
