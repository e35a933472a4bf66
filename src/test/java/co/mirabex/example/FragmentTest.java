/*
 * Robolectric tests of ExampleFragment placed by its host activity's changeFragment. The first
 * test checks that it lands in the fragment container, binds its view and reaches the resumed,
 * ready state. It also checks that the fragment's progress, progress-update and error calls change
 * the host activity's views. The second test retains the fragment across activity recreation and
 * checks that later reports reach the new activity.
 */
package co.mirabex.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import co.mirabex.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FragmentTest {

    @Test
    public void fragmentShowsInContainerAndReportsToItsActivity() {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        ExampleFragment fragment = new ExampleFragment();

        activity.changeFragment(fragment);
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(fragment, activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        // fragment_text is the root of the fragment's layout, so the bound text view and getView()
        // are the same object.
        assertSame(fragment.getView(), fragment.text);
        assertSame(activity.findViewById(R.id.fragment_container), fragment.getView().getParent());
        assertTrue(fragment.isResumed());
        assertTrue(fragment.isViewReady());

        fragment.showProgress(true);
        fragment.onProgressUpdate(40, 0);
        fragment.onError("lost");
        // The fragment's own calls changed the host activity's progress bar and message view, not
        // views of its own.
        assertEquals(View.VISIBLE, activity.progress.getVisibility());
        assertEquals(40, activity.progress.getProgress());
        assertEquals("lost", activity.message.getText().toString());
    }

    @Test
    public void retainedFragmentReportsToTheRecreatedActivity() {
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        ExampleFragment fragment = new ExampleFragment();
        // Retaining keeps this same fragment instance when the activity is rebuilt.
        fragment.setRetainInstance(true);
        controller.get().changeFragment(fragment);
        shadowOf(Looper.getMainLooper()).idle();
        fragment.showProgress(true);

        // recreate() destroys the activity and builds a new one; the retained fragment is attached
        // to the new instance, so its error lands in the new message view.
        controller.recreate();
        ExampleActivity recreated = controller.get();
        assertSame(recreated, fragment.getActivity());
        fragment.onError("after rotation");
        assertEquals("after rotation", recreated.message.getText().toString());
    }
}
