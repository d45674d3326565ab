/*
 * One latch is released by success, failure or cancellation, so a thread waiting on it wakes at
 * whichever callback comes first. Later callbacks leave the count at zero.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;

/** Opens the latch whichever way the task ends. */
public final class AwaitListener implements SuccessListener, FailureListener, CancelListener {
    public final CountDownLatch latch = new CountDownLatch(1);

    @Override
    public void deliverLocation(Object obj) {
        latch.countDown();
    }

    @Override
    public void onLocationFailure(Exception e) {
        latch.countDown();
    }

    @Override
    public void onCanceled() {
        latch.countDown();
    }
}
