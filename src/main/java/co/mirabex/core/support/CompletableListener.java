package co.mirabex.core.support;

import android.support.annotation.MainThread;

public interface CompletableListener {
    /**
     * Should be executed on main thread
     */
    @MainThread
    void onComplete();

    /**
     * Should be executed on main thread
     *
     * @param errorMsg - message of the cause
     * @param error    the error or reason
     */
    @MainThread
    void onError(String errorMsg, Throwable error);

}
