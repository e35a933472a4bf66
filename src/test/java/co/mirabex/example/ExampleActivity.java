package co.mirabex.example;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import co.mirabex.core.R;
import co.mirabex.core.annotations.Content;
import co.mirabex.core.annotations.Presenter;
import co.mirabex.core.view.AbstractViewActivity;

/**
 * The example's screen: its layout sits in the library's base frame, its toolbar is the action
 * bar, and it shows the progress and errors it is told.
 */
@Presenter(ExamplePresenter.class)
@Content(value = R.layout.activity_example, toolbar = R.id.toolbar)
public class ExampleActivity extends AbstractViewActivity<ExamplePresenter> {

    @BindView(R.id.progress)
    ProgressBar progress;

    @BindView(R.id.message)
    TextView message;

    @Override
    public void onInitialized() {
    }

    @Override
    public void showProgress(boolean toggle) {
        progress.setVisibility(toggle ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onProgressUpdate(int primary, int secondary) {
        progress.setProgress(primary);
        progress.setSecondaryProgress(secondary);
    }

    @Override
    public void onError(String message) {
        this.message.setText(message);
    }
}
