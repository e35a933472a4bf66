package co.mirabex.core.model;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import co.mirabex.core.presenter.CorePresenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.sql.SQLException;

/**
 * The {@code AbstractModel} implements {@link CoreModel} and is responsible above {@link CorePresenter}
 * Use this model for making processing and prepare processed data to be used on {@link CoreView}
 */
public abstract class AbstractModel<P extends CorePresenter> implements CoreModel<P> {
    protected final String TAG = this.getClass().getSimpleName();
    private Context context;
    private Resources mResources;
    private P mPresenter;
    private Handler mMainHandler;
    private Runnable mDoOnMainThread;
    private CompositeDisposable disposables;


    public AbstractModel(@NonNull Context context) {
        this.context = context;
        // Bound to the main looper so presenter callbacks run on the main thread, whichever thread
        // reports the task.
        this.mMainHandler = new Handler(Looper.getMainLooper());
    }

    protected Context getContext() {
        return context;
    }

    protected Resources getResources() {
        if (mResources == null) {
            mResources = getContext().getResources();
        }
        return mResources;
    }

    protected P getPresenter() {
        return mPresenter;
    }

    @Override
    public void setPresenter(@NonNull P presenter) {
        this.mPresenter = presenter;
    }

    protected Object getSystemService(String serviceName) {
        return getContext().getSystemService(serviceName);
    }

    @Override
    @CallSuper
    public void unSubscribe() {
        clearDisposables();
    }


    /**
     * Created lazily under the instance lock so concurrent first callers share one container.
     */
    private CompositeDisposable getDisposables() {
        synchronized (this) {
            if (this.disposables == null) {
                disposables = new CompositeDisposable();
            }
            return disposables;
        }
    }

    protected boolean addDisposible(Disposable disposable) {
        return getDisposables().add(disposable);
    }

    protected boolean addAllDisposible(Disposable... disposable) {
        return getDisposables().addAll(disposable);
    }

    protected boolean removeDisposable(Disposable disposable) {
        return getDisposables().remove(disposable);
    }

    protected boolean deleteDisposable(Disposable disposable) {
        return getDisposables().delete(disposable);
    }

    private void clearDisposables() {
        // clear() disposes every added Disposable but keeps the container usable, so later
        // additions still work.
        getDisposables().clear();
    }


    /**
     * Call to indicate that a task has been completed
     *
     * @param task for the identifier of task completed
     */
    protected synchronized void taskCompleted(final String task) {
        // Each report replaces the single shared runnable and posts it under the instance lock, so
        // concurrent reports each post their own. The presenter is checked when the runnable runs,
        // because onDestroy may have cleared it after posting.
        mDoOnMainThread = new Runnable() {
            @Override
            public void run() {
                if (getPresenter() != null) {
                    getPresenter().onModelProcessComplete(task);
                }
            }
        };
        execute();
    }

    /**
     * Usually used to inform {@link CoreView} on the progress of the task
     *
     * @param progress - for updating the task's progress
     */
    protected synchronized void updateTaskProgress(final int progress) {
        mDoOnMainThread = new Runnable() {
            @Override
            public void run() {
                if (getPresenter() != null) {
                    getPresenter().onModelProcessUpdate(progress);
                }
            }
        };
        execute();
    }

    /**
     * Used when handling task errors
     *
     * @param error - the error that made the task fail
     */
    protected synchronized void taskError(final Throwable error) {
        mDoOnMainThread = new Runnable() {
            @Override
            public void run() {
                String msg;
                // Known network and database exceptions map to fixed user messages. A null error
                // gets a generic message, and other errors pass their localized message, which may
                // itself be null.
                if (error instanceof SocketTimeoutException) {
                    msg = "It's taking longer than expected.";
                } else if (error instanceof UnknownHostException) {
                    msg = "It seems you have turned off your internet.";
                } else if (error instanceof SQLException) {
                    msg = "Something seems to be wrong in our side.";
                } else {
                    msg = error != null ? error.getLocalizedMessage() : "Unexpected error occurred, please report the error.";
                }
                if (getPresenter() != null) {
                    getPresenter().onModelError(msg, error);
                }
            }
        };
        execute();
    }

    /**
     * Used when handling task errors
     *
     * @param error - the message of the error
     */
    protected synchronized void taskError(final String error) {
        mDoOnMainThread = new Runnable() {
            @Override
            public void run() {
                if (getPresenter() != null) {
                    // A plain message has no throwable, so the presenter receives null.
                    getPresenter().onModelError(error, null);
                }
            }
        };
        execute();
    }

    /**
     * Posts the current main thread runnable to the main handler.
     */
    private synchronized void execute() {
        // drop any pending post of the current runnable, then post it
        mMainHandler.removeCallbacks(mDoOnMainThread);
        // removeCallbacks matches by instance. Runnables from earlier calls are separate objects
        // and stay queued.
        mMainHandler.post(mDoOnMainThread);
    }

    @Override
    @CallSuper
    public void onDestroy() {
        // Unsubscribe first, while the disposables container is still referenced.
        unSubscribe();
        context = null;
        mResources = null;
        if (mMainHandler != null) {
            // Only the most recent runnable is removed here. After this the task-reporting methods
            // must not be called, since execute() dereferences the handler.
            mMainHandler.removeCallbacks(mDoOnMainThread);
            mMainHandler = null;
            mDoOnMainThread = null;
        }
        disposables = null;
        mPresenter = null;
    }
}
