/*
 * Receives SMS Retriever broadcasts and routes each status to SmsManager. On success with a
 * consent intent, it takes the oldest pending consent config off the shared queue, removes it from
 * the shared list of all configs, attaches the intent and asks SmsManager to show the consent
 * dialog. Without an intent, the SMS text goes to retriever listeners. Error, timeout and other
 * statuses are passed on as SmsManager status codes with no message.
 */
package com.solvavo.api.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.solvavo.android.KonyApplication;

import app.sms.consent.SmsManager;

public class SMSBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "SMSBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {

            Bundle extras = intent.getExtras();
            // Broadcasts without extras or without a status are dropped here, so no callback runs
            // for them.
            if (extras == null) {
                return;
            }
            
            Status userConsentDialogStatus = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
            if (userConsentDialogStatus == null) {
                return;
            }
            
            // Intent for showing the user consent dialog, if the broadcast carries one
            Intent userConsentDialogIntent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
            
            int statusCode = userConsentDialogStatus.getStatusCode();
            boolean userIntentPresent = (userConsentDialogIntent != null);

            KonyApplication.getKonyLoggerInstance().ь044C044C044C044Cь044Cь(0, TAG,
                    "SMS Receiver onReceive() called with StatusCode = " + statusCode
                            + " User Consent Intent present : " + userIntentPresent);

            switch (statusCode) {
                case CommonStatusCodes.SUCCESS:
                    // The isEmpty check outside the lock is only a quick skip; the check is
                    // repeated under the lock because another thread may empty the list in
                    // between.
                    if (userConsentDialogIntent != null && !SmsManager.consentConfigs.isEmpty()) {
                        SmsManager.SmsConfig request = null;
                        synchronized (SmsManager.consentConfigs) {
                            if (!SmsManager.consentConfigs.isEmpty())
                                request = SmsManager.consentConfigs.remove(0);
                        }
                        // request stays null when the queue was emptied between the two checks.
                        if (request == null)
                            return;

                        // The served request is also removed from allConfigs, under that list's
                        // own lock, so neither shared list still holds it.
                        synchronized (SmsManager.allConfigs) {
                            SmsManager.allConfigs.remove(request);
                        }

                        // The intent must be set first, since showUserConsentDialog receives only
                        // the request.
                        request.consentIntent = userConsentDialogIntent;
                        SmsManager.getInstance().showUserConsentDialog(request);
                    } else if (userConsentDialogIntent == null && !SmsManager.retrieverConfigs.isEmpty()) {
                        // The message is read only when no consent intent came and retriever
                        // configs are waiting; if neither branch applies, SUCCESS does nothing.
                        String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                        SmsManager.getInstance().invokeCallbackByType(message, statusCode,
                                SmsManager.LISTENER_TYPE_RETRIEVER, null);
                    }

                    break;
                case CommonStatusCodes.DEVELOPER_ERROR:
                    SmsManager.getInstance().invokeCallbackByType(null, SmsManager.STATUS_DEVELOPER_ERROR,
                            SmsManager.LISTENER_TYPE_RETRIEVER, null);
                    break;
                case CommonStatusCodes.ERROR:
                    SmsManager.getInstance().invokeCallbackByType(null,
                            SmsManager.STATUS_ERROR,
                            SmsManager.LISTENER_TYPE_RETRIEVER, null);
                    break;
                // Timeout is reported with CALLBACK_TYPE_FIRST and unknown statuses with
                // CALLBACK_TYPE_LAST, while the two error cases above use the retriever listener
                // type.
                case CommonStatusCodes.TIMEOUT:
                    SmsManager.getInstance().invokeCallbackByType(null, SmsManager.STATUS_TIMEOUT,
                            SmsManager.CALLBACK_TYPE_FIRST, null);
                    break;
                default:
                    SmsManager.getInstance().invokeCallbackByType(null, SmsManager.STATUS_UNKNOWN_ERROR,
                            SmsManager.CALLBACK_TYPE_LAST, null);
                    break;
            }
        }
    }

}
