package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' task, which this project cannot get: a finished task, which
 * either succeeded with a result or failed with an exception. A listener added to it is called at
 * once.
 */
public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    public Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        if (exception == null) {
            // This runs synchronously here. Play services posts the call to the main thread.
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (exception != null) {
            listener.onFailure(exception);
        }
        return this;
    }
}
