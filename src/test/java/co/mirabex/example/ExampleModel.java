package co.mirabex.example;

import android.content.Context;

import co.mirabex.core.model.AbstractModel;

/**
 * The example's model: its task reports reach ExamplePresenter on the main thread.
 */
public class ExampleModel extends AbstractModel<ExamplePresenter> {

    public ExampleModel(Context context) {
        super(context);
    }

    @Override
    public void onInitialized() {
    }
}
