package co.mirabex.core.support;

import android.support.annotation.MainThread;

/**
 * ValueHandler implements this and reposts both callbacks onto the main thread.
 */
public interface ValueListener<T> {
    /**
     * @param object - the received value
     **/
    @MainThread
    void onReceived(T object);

    /**
     * @param errorMsg - message of the cause
     * @param error    the error or reason
     */
    @MainThread
    void onError(String errorMsg, Throwable error);

}
