package co.mirabex.core.support;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.AnyThread;
import android.support.annotation.Nullable;

/**
 * Useful for adaptation of listeners to {@link CoreView} or
 * {@link CoreModel}, If you have a base listener like
 * {@link ValueListener} or other custom listeners
 * implemented on {@link CoreModel} to {@link CoreView} just
 * extend this to your listeners. If your implementations work on android main
 * threads you can safely update your view within this block
 * <p>
 * Apart from just {@link ValueListener#onReceived(Object)} method, you can expect
 * {@code onValueHandled(Object)}} to be executed on main thread
 *
 * @param <T> the type of the handled value
 */
public abstract class ValueHandler<T> implements ValueListener<T>, CompletableListener {
    /**
     * Main-looper handler: every callback is reposted here, so callers may invoke them from any
     * thread.
     */
    private Handler mHandler;
    private Runnable mMainRunner;

    public ValueHandler() {
        mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(mMainRunner);
    }

    /**
     * @param object - the received value
     **/
    @Override
    public void onReceived(final T object) {
        // Cancels the previous event if it is still pending, so only the latest survives:
        // onReceived(x) then onComplete() before the main loop runs delivers only
        // onValueHandled(null).
        mHandler.removeCallbacks(mMainRunner);
        mMainRunner = new Runnable() {
            @Override
            public void run() {
                onValueHandled(object);
            }
        };
        mHandler.post(mMainRunner);
    }

    @Override
    public void onComplete() {
        mHandler.removeCallbacks(mMainRunner);
        mMainRunner = new Runnable() {
            @Override
            public void run() {
                // Completion is signalled as a null value, the same as receiving null.
                onValueHandled(null);
            }
        };
        mHandler.post(mMainRunner);
    }

    @Override
    public void onError(final String errorMsg, final Throwable error) {
        // An error also cancels a pending value or completion that has not run yet.
        mHandler.removeCallbacks(mMainRunner);
        mMainRunner = new Runnable() {
            @Override
            public void run() {
                onErrorHandled(errorMsg, error);
            }
        };
        mHandler.post(mMainRunner);
    }

    /**
     * This should always be fired on main Thread inside {@code onComplete()} with null value.. except
     * implementations not ready to properly normalize result before dispatching on main thread.
     * <p>
     * If you have good implementations make sure it's run on main thread
     *
     * @param object - the received value, or null on completion
     */
    @AnyThread
    public abstract void onValueHandled(@Nullable T object);

    /**
     * @param errorMsg - message of the cause
     * @param error    the error or reason
     */
    @AnyThread
    public abstract void onErrorHandled(@Nullable String errorMsg,
                                        @Nullable Throwable error);

}
