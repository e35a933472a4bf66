package co.mirabex.example;

import android.widget.TextView;

import butterknife.BindView;

import co.mirabex.core.R;
import co.mirabex.core.annotations.Content;
import co.mirabex.core.view.AbstractFragment;

/**
 * The example's fragment: progress, errors and navigation go to its host activity.
 */
@Content(R.layout.fragment_example)
public class ExampleFragment extends AbstractFragment {

    @BindView(R.id.fragment_text)
    TextView text;

    @Override
    public void onInitialized() {
    }
}
