/*
 * Robolectric tests of the model base class, run through the example activity, its presenter and
 * its model. Each test sets up an ExampleActivity and reaches its presenter and model by
 * reflection. It then calls the model's report methods, often from another thread. Reports land in
 * the main looper's queue, so tests call idle() before checking views or recorded callbacks. The
 * tests cover the model dropping its context and presenter on destroy, running progress totals,
 * concurrent completion reports, how errors map to messages, and disposable bookkeeping.
 */
package co.mirabex.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.mirabex.core.R;
import co.mirabex.example.ExampleActivity;
import co.mirabex.example.ExampleModel;
import co.mirabex.example.ExamplePresenter;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    /**
     * JUnit builds a new test instance per method, so each test gets its own activity, already
     * driven through creation to resumed and visible by setup().
     */
    private final ActivityController<ExampleActivity> controller =
            Robolectric.buildActivity(ExampleActivity.class).setup();
    private final ExampleActivity activity = controller.get();
    /**
     * getPresenter and getModel are looked up by name at run time, so renaming them breaks these
     * fields only when the tests run, not at compile time.
     */
    private final ExamplePresenter presenter = ReflectionHelpers.callInstanceMethod(activity, "getPresenter");
    private final ExampleModel model = ReflectionHelpers.callInstanceMethod(presenter, "getModel");

    /**
     * Runs every task queued on the main looper, which lets tests check state both before and
     * after posted reports are delivered.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Joining the thread means everything the report posted is queued by the time this returns,
     * while none of it has been delivered yet.
     */
    private void fromOtherThread(Runnable report) throws InterruptedException {
        Thread thread = new Thread(report);
        thread.start();
        thread.join();
    }

    @Test
    public void workerModelHasTheActivityContextAndDiesWithIt() {
        assertSame(activity, model.getContext());
        assertSame(presenter, model.getPresenter());

        // Both reports are queued before destroy, so they are still pending after the model has
        // dropped its references.
        model.taskError("late");
        model.updateTaskProgress(5);
        controller.pause().stop().destroy();
        assertNull(model.getContext());
        assertNull(model.getPresenter());

        // The queued reports are still waiting here; draining them after destroy must leave the
        // message view empty, so no report reaches the view once the model is cleared.
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        idle();
        assertEquals("", ((TextView) activity.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void progressAddsUpOnlyReachesReadyViewAndResetsOnCompletion() throws Exception {
        ProgressBar progress = activity.findViewById(R.id.progress);
        fromOtherThread(new Runnable() {
            @Override
            public void run() {
                model.updateTaskProgress(10);
                model.updateTaskProgress(25);
            }
        });
        // Progress adds up (10 + 25 = 35), but the bar shows nothing until the looper runs the
        // posted updates.
        assertEquals(0, progress.getProgress());
        idle();
        assertEquals(35, progress.getProgress());

        // While paused the view is not ready, so this update of 5 never reaches the bar, which
        // stays at 35.
        controller.pause();
        model.updateTaskProgress(5);
        idle();
        assertEquals(35, progress.getProgress());

        controller.resume();
        // Completing a task resets the running total, so the following update of 10 shows as 10
        // rather than being added to the earlier progress.
        model.taskCompleted("load");
        model.updateTaskProgress(10);
        idle();
        assertEquals(10, progress.getProgress());
    }

    @Test
    public void reportsFromTwoThreadsAtOnceBothArrive() throws Exception {
        final List<String> completed = new ArrayList<>();
        // A second model and presenter pair, apart from the activity's own, whose presenter
        // records each completed task id.
        final ExampleModel reporter = new ExampleModel(activity);
        // The presenter is not stored: the test relies on its constructor linking it to reporter
        // through provideModel, so completions reach the overridden onModelProcessComplete.
        new ExamplePresenter(activity) {
            @Override
            public ExampleModel provideModel(Context context) {
                return reporter;
            }

            @Override
            public void onModelProcessComplete(String taskId) {
                completed.add(taskId);
            }
        };
        Thread first = new Thread(new Runnable() {
            @Override
            public void run() {
                reporter.taskCompleted("first");
            }
        });
        Thread second = new Thread(new Runnable() {
            @Override
            public void run() {
                reporter.taskCompleted("second");
            }
        });
        // Holding the model's lock lets both threads get as far as they can before either posts.
        synchronized (reporter) {
            first.start();
            second.start();
            // Spins until both threads wait on a monitor while the test holds reporter's lock;
            // leaving the block releases them together. The loop ends only if taskCompleted blocks
            // on that lock, since threads that finished would never read as BLOCKED.
            while (first.getState() != Thread.State.BLOCKED || second.getState() != Thread.State.BLOCKED) {
                Thread.yield();
            }
        }
        first.join();
        second.join();
        idle();
        // Sorted because the two threads may post in either order; only the loss of a report
        // should fail the test.
        Collections.sort(completed);
        assertEquals(Arrays.asList("first", "second"), completed);
    }

    @Test
    public void taskErrorsReachTheViewWithTheirMessages() throws Exception {
        final List<String> errors = new ArrayList<>();
        // Records whether the presenter is already linked at initialization; the expected list
        // shows this runs once, before any error.
        final ExampleModel reporter = new ExampleModel(activity) {
            @Override
            public void onInitialized() {
                errors.add("initialized with presenter: " + (getPresenter() != null));
            }
        };
        // Without @Worker the presenter takes its model from provideModel.
        ExamplePresenter capturing = new ExamplePresenter(activity) {
            @Override
            public ExampleModel provideModel(Context context) {
                return reporter;
            }

            @Override
            public void onModelError(String errorMsg, Throwable error) {
                errors.add(errorMsg + " | " + (error == null ? null : error.getClass().getSimpleName()));
            }
        };
        // Constructing the presenter links the model back to it.
        assertSame(capturing, reporter.getPresenter());
        // SocketTimeoutException, UnknownHostException and SQLException map to fixed texts. Other
        // throwables use their own message, a null throwable gets the generic text, and a plain
        // string passes through with no throwable.
        reporter.taskError(new SocketTimeoutException());
        reporter.taskError(new UnknownHostException());
        reporter.taskError(new SQLException());
        reporter.taskError(new IllegalStateException("own message"));
        reporter.taskError((Throwable) null);
        reporter.taskError("plain text");
        idle();
        assertEquals(Arrays.asList(
                "initialized with presenter: true",
                "It's taking longer than expected. | SocketTimeoutException",
                "It seems you have turned off your internet. | UnknownHostException",
                "Something seems to be wrong in our side. | SQLException",
                "own message | IllegalStateException",
                "Unexpected error occurred, please report the error. | null",
                "plain text | null"), errors);

        // The activity's own model, reporting from another thread, puts the mapped text into the
        // message view once the looper runs.
        fromOtherThread(new Runnable() {
            @Override
            public void run() {
                model.taskError(new UnknownHostException());
            }
        });
        idle();
        assertEquals("It seems you have turned off your internet.",
                ((TextView) activity.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void disposablesAreDisposedWhenRemovedOrUnsubscribed() {
        Disposable kept = Disposables.empty();
        Disposable removed = Disposables.empty();
        Disposable deleted = Disposables.empty();
        assertTrue(model.addDisposible(kept));
        assertTrue(model.addAllDisposible(removed, deleted));

        // removeDisposable disposes what it takes out, while deleteDisposable only drops it from
        // the set and leaves it live.
        assertTrue(model.removeDisposable(removed));
        assertTrue(model.deleteDisposable(deleted));
        assertTrue(removed.isDisposed());
        assertFalse(deleted.isDisposed());
        assertFalse(kept.isDisposed());

        // unSubscribe disposes everything still held.
        model.unSubscribe();
        assertTrue(kept.isDisposed());

        // The model still accepts disposables after unSubscribe, and onDestroy disposes those as
        // well.
        Disposable later = Disposables.empty();
        assertTrue(model.addDisposible(later));
        assertFalse(later.isDisposed());
        model.onDestroy();
        assertTrue(later.isDisposed());
    }
}
