package co.mirabex.example;

import android.content.Context;

import co.mirabex.core.annotations.Worker;
import co.mirabex.core.presenter.AbstractPresenter;

/**
 * The example's presenter: ExampleActivity creates it through @Presenter, and it creates
 * ExampleModel through @Worker.
 */
@Worker(ExampleModel.class)
public class ExamplePresenter extends AbstractPresenter<ExampleActivity, ExampleModel> {

    public ExamplePresenter(Context context) {
        super(context);
    }

    @Override
    protected void onViewAttached() {
    }
}
