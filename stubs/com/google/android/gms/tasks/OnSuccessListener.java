package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' task success listener, which this project cannot get.
 */
public interface OnSuccessListener<TResult> {

    void onSuccess(TResult result);
}
