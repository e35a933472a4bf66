/*
 * Robolectric tests of ValueHandler, using an anonymous subclass that records each delivered value
 * or error into handled. record asserts that it runs on the main looper's thread, so a delivery on
 * the caller's thread fails the test. Calls from a worker thread are expected to be posted, not
 * run at once. When several calls are pending before the looper runs, only the latest should
 * arrive.
 */
package co.mirabex.core.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValueHandlerTest {

    private final List<String> handled = new ArrayList<>();
    private final ValueHandler<String> handler = new ValueHandler<String>() {
        @Override
        public void onValueHandled(String object) {
            record("value " + object);
        }

        @Override
        public void onErrorHandled(String errorMsg, Throwable error) {
            // Expects a non-null throwable; the tests only pass one that has a message.
            record("error " + errorMsg + " " + error.getMessage());
        }
    };

    private void record(String event) {
        assertTrue(Looper.getMainLooper().isCurrentThread());
        handled.add(event);
    }

    /**
     * Checks that the call was posted rather than run on the worker: handled must not grow until
     * the main looper is drained.
     */
    private void fromOtherThreadThenIdle(Runnable call) throws InterruptedException {
        int delivered = handled.size();
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
        assertEquals(delivered, handled.size());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void callsFromAnotherThreadArriveOnTheMainThread() throws Exception {
        fromOtherThreadThenIdle(new Runnable() {
            @Override
            public void run() {
                handler.onReceived("a");
            }
        });
        fromOtherThreadThenIdle(new Runnable() {
            @Override
            public void run() {
                // onComplete arrives as onValueHandled with null, recorded as "value null".
                handler.onComplete();
            }
        });
        fromOtherThreadThenIdle(new Runnable() {
            @Override
            public void run() {
                handler.onError("failed", new IllegalStateException("cause"));
            }
        });
        assertEquals(Arrays.asList("value a", "value null", "error failed cause"), handled);
    }

    @Test
    public void onlyTheLatestPendingCallIsDelivered() {
        // Both calls come before any draining, so the pending completion replaces the value "a"
        // and only "value null" is delivered.
        handler.onReceived("a");
        handler.onComplete();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("value null"), handled);
    }
}
