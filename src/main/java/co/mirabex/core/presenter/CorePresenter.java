package co.mirabex.core.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import co.mirabex.core.model.CoreModel;
import co.mirabex.core.view.CoreView;

/**
 * This is the base support for application view managers
 * {@link android.app.Activity Activity}, {@link android.app.Fragment Fragment}
 * etc.
 * <p>
 * Override {@link CorePresenter#setView(CoreView)} method for view setup. This
 * method call is
 * successful as long as the view instance exists, you don't necessarily have
 * to manually check the View for this call
 * <p/>
 * Override {@link #provideModel(Context)} to provide the data source for the
 * view you
 * are implementing this base, instead of a model based implementation of this
 * base overriding the model method is easier.
 *
 * @param <V> - Your fragment or activity view implementation
 * @param <M> - Your data source
 */
public interface CorePresenter<V extends CoreView, M extends CoreModel> {

    /**
     * Override this for providing the data source to.
     * Must Provide model for you to use on your activity or fragment.
     *
     * @param context - The context to use the model, caution the module is not
     *                initialized yet.
     */
    M provideModel(Context context);

    /**
     * Implement your model instance communication here
     * Model used above would automatically calls {@code setPresenter(CorePresenter)}
     *
     * @param view the view
     */
    void setView(V view);

    /**
     * The {@code new Instance()} of your class is about to be created, start setting
     * your view here.
     *
     * @param savedInstanceState Native method of {@code Activity}
     */
    void onViewCreate(Bundle savedInstanceState);

    /**
     * Native method {@code Activity.onStart()}  {@code Fragment.onStart()} wrapper,
     * From lifecycle definition; You are going to use the attribute of any of
     * {@code Activity, Fragment or Service} on variety of events catch them here
     * e.g {@code onListenerAdded, onSelect, onWindowFocusChanged }
     * <p>
     * Caution! Make sure you have tested any of parameters to prevent new instance exception
     */
    void onViewStart();

    /**
     * Native method {@code Activity.onStop()}  {@code Fragment.onStop()} wrapper,
     * From lifecycle definition; You are going to use the attribute of any of
     * {@code Activity, Fragment or Service} on variety of events catch them here
     * e.g {@code onListenerRemovesd, onUnSelect, onWindowFocusLost}
     * <p>
     * Caution! Make sure you have tested any of parameters to prevent new instance exception
     */
    void onViewStop();

    /**
     * Require view visibility dispatches here, {@code e.g onShow, onFocusPrompt }
     * <p>
     * Caution! Make sure you have tested any of parameters to prevent new instance exception
     */
    void onViewResume();

    /**
     * Handle view losvisibility dispatches here, {@code e.g onHide, onPrompt }
     * <p>
     * Caution! Make sure you have tested any of parameters to prevent new instance exception
     */
    void onViewPause();

    /**
     * {@code Activity, Fragment or Service} about to destroy, view should listen to some special
     * events
     * {@code onClearCache(), onUnSelect}
     * <p>
     * It should remain state {@code pending} for being declared for the GC
     */
    void onViewDestroy();

    /**
     * Call to indicate that a task has been completed
     *
     * @param taskId for the identifier of task completed
     */
    void onModelProcessComplete(String taskId);

    /**
     * Usually used to inform {@link CoreView} on the progress of the task
     *
     * @param progress - for updating the task's progress
     */
    void onModelProcessUpdate(int progress);

    /**
     * Reset the progress update
     */
    void resetProgress();

    /**
     * Will be called when an error occurres on {@code AsyncModel process}
     *
     * @param message - human readable error message
     * @param throwable - the actual error
     */
    void onModelError(String message, Throwable throwable);

    /**
     * Native method {@link android.app.Activity#onActivityResult(int, int, Intent)} wrapper,
     * Handle activity result status 
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Native method {@link android.app.Activity#onRequestPermissionsResult(int, String[], int[])} wrapper,
     * Handle activity permission result status
     */
    void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults);
}
