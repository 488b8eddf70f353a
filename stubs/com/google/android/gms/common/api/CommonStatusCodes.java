package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' status codes, which this project cannot get: the codes the
 * SMS Retriever broadcasts.
 */
public class CommonStatusCodes {
    public static final int SUCCESS = 0;
    public static final int DEVELOPER_ERROR = 10;
    public static final int ERROR = 13;
    public static final int TIMEOUT = 15;
}
