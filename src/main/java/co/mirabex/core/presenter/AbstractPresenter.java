/*
 * Builds its model in the constructor, links the model back to itself, and relays model callbacks
 * to an attached view. The model comes from a @Worker class with a public Context constructor, or
 * else from provideModel. Progress and error callbacks reach the view only while isViewReady
 * holds, and onViewDestroy drops the context, view, model and resources.
 */
package co.mirabex.core.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;

import co.mirabex.core.annotations.Worker;
import co.mirabex.core.model.CoreModel;
import co.mirabex.core.view.CoreView;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * The {@code AbstractPresenter} implements {@code CorePresenter} and is responsible above {@link CoreView}
 * Use this presenter for properly setup your view, adjust views and listen to important events
 */
@SuppressWarnings("all")
public abstract class AbstractPresenter<V extends CoreView, M extends CoreModel> implements CorePresenter<V, M> {
    protected final String TAG = this.getClass().getSimpleName();
    private Context context;
    private Resources resources;
    private V view;
    private M model;

    /**
     * Running sum of progress increments since the last reset.
     */
    private int initialProgress = 0;

    public AbstractPresenter(@NonNull Context context) {
        this.context = context;
        model = initiateModel(context);
        // The assert runs only when assertions are enabled; otherwise a null model fails on the
        // next line with a NullPointerException.
        assert model != null : "Annotate @Worker with worker class or override provideModel(Context) with non null class.";
        getModel().setPresenter(this);
        getModel().onInitialized();
    }

    /**
     * Usually called on {@code setView(CoreView)} method. Called to indicate that view is successfully attached
     */
    protected abstract void onViewAttached();

    protected Resources getResources() {
        if (resources == null) {
            resources = getContext().getResources();
        }
        return resources;
    }

    protected Context getContext() {
        return this.context;
    }

    protected V getView() {
        return this.view;
    }

    protected M getModel() {
        return model;
    }

    private M initiateModel(Context context) {
        try {
            Annotation[] annotations = getClass().getAnnotations();
            for (Annotation annotation : annotations) {
                // Only a @Worker placed directly on the runtime class counts, because Worker is
                // not marked inherited.
                if (annotation instanceof Worker) {
                    Worker worker = this.getClass().getAnnotation(Worker.class);
                    if (worker != null) {
                        Class<M> modelClass = (Class<M>) worker.value();
                        // getConstructor finds only a public constructor that takes exactly a
                        // Context; otherwise a NoSuchMethodException follows.
                        Constructor<M> constructor = modelClass.getConstructor(Context.class);
                        return constructor.newInstance(context);
                    }
                }
            }

            // no @Worker annotation => fall back to provideModel
            return provideModel(context);

        } catch (InvocationTargetException e) {
            // Each checked reflection failure is rethrown unchecked, so the presenter constructor
            // fails.
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public M provideModel(Context context) {
        // This default of null makes construction fail unless @Worker is present or this method is
        // overridden.
        return null;
    }

    @Override
    public void onViewCreate(Bundle savedInstanceState) {
    }

    @Override
    public void setView(V view) {
        this.view = view;
        // A null view is stored without callbacks; otherwise onViewAttached runs before the view's
        // onInitialized.
        if (getView() != null) {
            onViewAttached();
            getView().onInitialized();
        }
    }

    @Override
    public void onViewStart() {
    }

    @Override
    public void onViewStop() {
    }

    @Override
    public void onViewResume() {
    }

    @Override
    public void onViewPause() {
    }

    @Override
    public void onViewDestroy() {
        context = null;
        view = null;
        // The model is destroyed before its reference is dropped, and the null check skips this
        // step on a repeated call.
        if (getModel() != null) {
            getModel().onDestroy();
            model = null;
        }
        resources = null;
    }

    @Override
    public void onModelProcessComplete(String taskId) {
        // Completing any task resets the running sum, so the next update starts from its own
        // increment.
        resetProgress();
    }

    @Override
    public void onModelProcessUpdate(int progress) {
        // Increments add up even while no view is ready: updates of 10 then 15 report 10 and then
        // 25, each with 0 as the second argument.
        initialProgress = initialProgress + progress;
        if (isViewReady()) {
            getView().onProgressUpdate(initialProgress, 0);
        }
    }

    @Override
    public void resetProgress() {
        initialProgress = 0;
    }

    @Override
    public void onModelError(String errorMsg, Throwable error) {
        // The throwable is not passed on, and when no ready view is attached the error is dropped.
        if (isViewReady()) {
            getView().onError(errorMsg);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {

    }

    protected boolean isViewReady() {
        return getView() != null && getView().isViewReady();
    }
}
