package co.mirabex.core.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import co.mirabex.core.R;
import co.mirabex.example.ExampleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityTest {

    @Test
    public void contentSitsInBaseFrameWithToolbarAndAttachedPresenter() {
        ActivityController<ExampleActivity> controller =
                Robolectric.buildActivity(ExampleActivity.class).setup();
        ExampleActivity activity = controller.get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        FrameLayout base = (FrameLayout) content.getChildAt(0);
        assertEquals(R.id.fragment_container, base.getId());
        assertSame(base, activity.findViewById(R.id.toolbar).getParent().getParent());
        assertTrue(activity.hasActionBar());
        activity.getSupportActionBar().setTitle("Example");
        assertEquals("Example", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertTrue(activity.isViewReady());

        // The attached presenter hands an error to the bound message view.
        activity.getPresenter().onModelError("boom", null);
        assertEquals("boom", ((TextView) activity.findViewById(R.id.message)).getText().toString());

        controller.pause();
        assertFalse(activity.isViewReady());
    }
}
