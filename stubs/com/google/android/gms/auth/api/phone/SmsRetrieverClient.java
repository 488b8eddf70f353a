package com.google.android.gms.auth.api.phone;

import android.content.Context;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Play services' SMS Retriever client, which this project cannot get: a
 * registration succeeds at once, and fails when the client was given no context. The SMS itself
 * arrives later as an SMS_RETRIEVED broadcast.
 */
public class SmsRetrieverClient {
    private final Context context;

    SmsRetrieverClient(Context context) {
        this.context = context;
    }

    public Task<Void> startSmsRetriever() {
        return register();
    }

    /**
     * The sender is ignored here. Play services would only offer SMS from that sender.
     */
    public Task<Void> startSmsUserConsent(String senderPhoneNumber) {
        return register();
    }

    private Task<Void> register() {
        if (context == null) {
            return new Task<>(null, new IllegalStateException("SmsRetrieverClient has no context"));
        }
        return new Task<>(null, null);
    }
}
