package co.mirabex.core.model;

import co.mirabex.core.presenter.CorePresenter;

/**
 * The {@code CoreModel} class provides the base model for {@link CorePresenter}
 * Use this model for making processing and prepare processed data to be used on {@link CoreView}
 */
public interface CoreModel<P extends CorePresenter> {

    /**
     * Implement your presenter communication here
     *
     * @param presenter the presenter
     */
    void setPresenter(P presenter);

    /**
     * This is to give reference to your application is ready to be used by the view
     * Usually used to call the {@code CoreView} method
     */
    void onInitialized();

    /**
     * Model is about to destroy
     * Dispose all your sources here and remain state {@code pending} for being declared for GC
     */
    void onDestroy();

    /**
     * Allows to unsubscribe sources on {@link #onDestroy()}
     *
     */
    void unSubscribe();
}
