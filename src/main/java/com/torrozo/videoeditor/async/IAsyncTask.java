/*
 * Callback for a background load: it receives the result, or an error message.
 */
package com.torrozo.videoeditor.async;

/**
 * Receives the result of a loading task, or its error message.
 */
public interface IAsyncTask<T> {
    void onSuccess(T result);

    void onFail(String errorsMsg);
}
