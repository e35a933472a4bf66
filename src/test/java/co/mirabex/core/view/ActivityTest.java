/*
 * Robolectric tests of the activity base class, using ExampleActivity and the subclasses defined
 * here. They check how content is wrapped: a base frame with id fragment_container, with the
 * toolbar inside it serving as the action bar. They also check how the presenter is made, from
 * @Presenter or providePresenter, and the order in which lifecycle calls reach it. Fragment
 * changes and back stack handling, back navigation, starting the next screen and hiding the
 * keyboard on touch are covered too. Tests drain the main looper before inspecting fragments.
 */
package co.mirabex.core.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import co.mirabex.core.R;
import co.mirabex.core.annotations.Content;
import co.mirabex.core.annotations.Worker;
import co.mirabex.example.ExampleActivity;
import co.mirabex.example.ExampleFragment;
import co.mirabex.example.ExampleModel;
import co.mirabex.example.ExamplePresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityTest {

    /**
     * A new activity per test method, already created, started and resumed by setup().
     */
    private final ActivityController<ExampleActivity> controller =
            Robolectric.buildActivity(ExampleActivity.class).setup();
    private final ExampleActivity activity = controller.get();
    private final FragmentManager fragments = activity.getSupportFragmentManager();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void contentSitsInBaseFrameWithToolbarAndAttachedPresenter() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The first child of android.R.id.content is the base frame, which also acts as the
        // fragment container.
        FrameLayout base = (FrameLayout) content.getChildAt(0);
        assertEquals(R.id.fragment_container, base.getId());
        // The toolbar's parent sits directly inside the base frame, so the toolbar is two levels
        // down.
        assertSame(base, activity.findViewById(R.id.toolbar).getParent().getParent());
        assertTrue(activity.hasActionBar());
        activity.getSupportActionBar().setTitle("Example");
        assertEquals("Example", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertTrue(activity.isViewReady());

        // The attached presenter hands an error to the bound message view.
        activity.getPresenter().onModelError("boom", null);
        // With a null throwable, onModelError hands its text straight to the view's onError.
        assertEquals("boom", ((TextView) activity.findViewById(R.id.message)).getText().toString());

        controller.pause();
        // Pausing clears the ready flag that resume had set.
        assertFalse(activity.isViewReady());
    }

    /** Without @Presenter the activity asks providePresenter; without a toolbar there is no action bar. */
    @Content(R.layout.activity_example)
    public static class RecordingActivity extends ExampleActivity {
        /**
         * The presenter returned here is the one the activity uses; the test checks its type and
         * that the activity passed itself as the context.
         */
        @Override
        protected ExamplePresenter providePresenter(Context context) {
            return new RecordingPresenter(context);
        }

        @Override
        public void onInitialized() {
            ((RecordingPresenter) getPresenter()).events.add("initialized");
        }
    }

    /**
     * Logs each lifecycle hook by name so the test can compare the whole sequence.
     */
    @Worker(ExampleModel.class)
    public static class RecordingPresenter extends ExamplePresenter {
        final List<String> events = new ArrayList<>();
        /**
         * Kept so the test can check which context the activity passed.
         */
        final Context createdWith;

        public RecordingPresenter(Context context) {
            super(context);
            createdWith = context;
        }

        @Override
        public void onViewCreate(Bundle savedInstanceState) {
            events.add("create");
        }

        @Override
        public void onViewStart() {
            events.add("start");
        }

        @Override
        protected void onViewAttached() {
            events.add("attached");
        }

        @Override
        public void onViewResume() {
            events.add("resume");
        }

        @Override
        public void onViewPause() {
            events.add("pause");
        }

        @Override
        public void onViewStop() {
            events.add("stop");
        }

        @Override
        public void onViewDestroy() {
            events.add("destroy");
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            events.add("result " + requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            events.add("permissions " + requestCode);
        }
    }

    @Test
    public void providedPresenterHearsTheLifecycleInOrder() {
        ActivityController<RecordingActivity> recording =
                Robolectric.buildActivity(RecordingActivity.class).setup();
        RecordingActivity activity = recording.get();
        RecordingPresenter presenter = (RecordingPresenter) activity.getPresenter();
        assertSame(activity, presenter.createdWith);
        // RecordingActivity's @Content gives no toolbar id, so no action bar is set.
        assertFalse(activity.hasActionBar());

        // Results and permission answers reach the presenter with their request codes, between
        // resume and pause in the event order.
        activity.onActivityResult(7, Activity.RESULT_OK, null);
        activity.onRequestPermissionsResult(8, new String[0], new int[0]);
        recording.pause().stop().destroy();
        // "attached" follows start and precedes the activity's own onInitialized, which comes
        // before resume.
        assertEquals(Arrays.asList("create", "start", "attached", "initialized", "resume",
                "result 7", "permissions 8", "pause", "stop", "destroy"), presenter.events);
    }

    /** Without @Content, the screen is set as a view object. */
    public static class ViewObjectActivity extends RecordingActivity {
        /**
         * setContentView with a view object after the base onCreate replaces the layout, as the
         * child check below confirms.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new TextView(this));
        }
    }

    @Test
    public void screenSetAsAViewObjectResumes() {
        ViewObjectActivity activity = Robolectric.buildActivity(ViewObjectActivity.class).setup().get();
        // The activity still becomes ready even though its content is a plain view rather than the
        // base frame.
        assertTrue(activity.isViewReady());
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof TextView);
    }

    @Test
    public void fragmentsAreAddedThenReplacedAndAKnownClassPops() {
        ExampleFragment first = new ExampleFragment();
        // The one-argument form keeps the back stack and tags the fragment with its simple class
        // name.
        activity.changeFragment(first);
        idle();
        assertSame(first, fragments.findFragmentById(R.id.fragment_container));
        assertEquals("ExampleFragment", first.getTag());

        Fragment second = new Fragment();
        // second replaces first and adds a second back stack entry.
        activity.changeDefaultFragment(second, true);
        idle();
        assertSame(second, fragments.findFragmentById(R.id.fragment_container));
        assertFalse(first.isAdded());
        assertEquals(2, fragments.getBackStackEntryCount());

        // No new fragment is shown: an entry for ExampleFragment is already on the stack, so the
        // stack pops back to it. The original first instance returns and one entry remains.
        activity.changeFragment(new ExampleFragment());
        idle();
        assertSame(first, fragments.findFragmentById(R.id.fragment_container));
        assertEquals(1, fragments.getBackStackEntryCount());
    }

    @Test
    public void withoutKeepingBackStackNoTagIsSet() {
        ExampleFragment fragment = new ExampleFragment();
        // Passing false leaves the fragment untagged, yet a back stack entry is still recorded.
        activity.changeFragment(fragment, false);
        idle();
        assertSame(fragment, fragments.findFragmentById(R.id.fragment_container));
        assertNull(fragment.getTag());
        assertEquals(1, fragments.getBackStackEntryCount());
    }

    @Test
    public void whileNotReadyOnlyTheCallersTransactionIsCommitted() {
        // While not ready, the two-argument form commits nothing, but a transaction passed in by
        // the caller is committed anyway.
        controller.pause();
        activity.changeDefaultFragment(new Fragment(), true);
        idle();
        assertTrue(fragments.getFragments().isEmpty());

        Fragment fragment = new Fragment();
        activity.changeDefaultFragment(fragment, true, fragments.beginTransaction());
        idle();
        assertSame(fragment, fragments.findFragmentById(R.id.fragment_container));
    }

    @Test
    public void backPressPopsAtTwoEntriesAndFinishesAtOne() {
        activity.changeFragment(new ExampleFragment());
        activity.changeDefaultFragment(new Fragment(), true);
        idle();

        // With two entries, back pops one and the activity keeps running.
        activity.onBackPressed();
        idle();
        assertEquals(1, fragments.getBackStackEntryCount());
        assertFalse(activity.isFinishing());

        // With one entry left, back finishes the activity instead of popping.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nextViewStartsTheIntentAndFinishesOnlyWhenAsked() {
        Intent stay = new Intent("stay");
        // The intent is started either way; only the true flag also finishes the activity.
        activity.nextView(stay, false);
        assertSame(stay, shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        Intent leave = new Intent("leave");
        activity.nextView(leave, true);
        assertSame(leave, shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void touchingAnyViewButAnEditTextHidesTheKeyboard() {
        View message = activity.findViewById(R.id.message);
        View input = activity.findViewById(R.id.input);
        // The input view gets no touch listener, while other views such as message get one.
        assertNull(shadowOf(input).getOnTouchListener());
        View.OnTouchListener listener = shadowOf(message).getOnTouchListener();
        assertNotNull(listener);

        InputMethodManager keyboard =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(activity).setCurrentFocus(input);
        keyboard.showSoftInput(input, 0);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // The listener returns false, so the touch still reaches the view, and it hides the
        // keyboard shown for the focused input.
        assertFalse(listener.onTouch(message, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }
}
