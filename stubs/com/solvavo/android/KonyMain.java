package com.solvavo.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;

import com.solvavo.api.io.RawBytes;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaTable;

import java.util.ArrayList;

import app.sms.consent.PhotoPickerCallback;
import app.sms.consent.SmsManager;

/**
 * Stand-in for the script runtime's Activity, which this project cannot get. It tells the library
 * whether it runs and is resumed, runs script callbacks on the main looper, starts the SMS
 * composer, dialer, e-mail client and photo picker, and hands the results of those it started for
 * a result back: consent dialogs to SmsManager, picked photos to the waiting callback.
 */
public class KonyMain extends Activity {
    public static final int SMS_CONSENT_REQUEST = 2000;
    private static final int PHOTO_PICKER_REQUEST = 1000;

    /** 1 while the running KonyMain is resumed, 0 when it is paused. */
    public static int activityState = 0;
    private static KonyMain running = null;

    private PhotoPickerCallback photoPickerCallback = null;
    private String photoKey = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        running = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityState = 1;
        SmsManager.getInstance().triggerPendingDialogs();
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityState = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (running == this) {
            running = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PHOTO_PICKER_REQUEST || photoPickerCallback == null) {
            SmsManager.getInstance().onActivityResult(requestCode, resultCode, data);
            return;
        }
        PhotoPickerCallback callback = photoPickerCallback;
        photoPickerCallback = null;
        if (resultCode == RESULT_OK && data != null) {
            LuaTable imgData = new LuaTable();
            imgData.setTable(photoKey, new RawBytes(1003, data.getData()));
            callback.onImagePicked(imgData);
        } else {
            callback.onImagePickCancelled();
        }
    }

    public static Context getAppContext() {
        return running == null ? null : running.getApplicationContext();
    }

    public static KonyMain getActContext() {
        return running;
    }

    public static KonyMain getActivityContext() {
        return running;
    }

    /**
     * A main-looper handler: for what 1 it runs the Function in obj with the message data's key0
     * as its one argument.
     */
    public static Handler getLuaHandler() {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != 1) {
                    return;
                }
                try {
                    ((Function) msg.obj).execute(new Object[] {msg.getData().getSerializable("key0")});
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
    }

    /**
     * Starts the SMS composer; ActivityNotFoundException passes to the caller.
     */
    public static boolean invokeSMSService(String to, String body) {
        if (running == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (to == null ? "" : to)));
        intent.putExtra("sms_body", body);
        running.startActivity(intent);
        return true;
    }

    public static boolean invokeDialer(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (number == null ? "" : number)));
        return start(intent);
    }

    public static boolean invokeEmailClient(String[] recipients, String[] ccRecipients,
            String[] bccRecipients, String subject, String body, boolean isHtmlBody,
            Uri[] attachments, String attachmentName, boolean clearEmailState) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        intent.putExtra(Intent.EXTRA_CC, ccRecipients);
        intent.putExtra(Intent.EXTRA_BCC, bccRecipients);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, isHtmlBody && body != null
                ? Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY) : body);
        ArrayList<Uri> streams = new ArrayList<>();
        if (attachments != null) {
            for (Uri attachment : attachments) {
                if (attachment != null) {
                    streams.add(attachment);
                }
            }
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
        intent.putExtra(Intent.EXTRA_TITLE, attachmentName);
        return start(intent);
    }

    private static boolean start(Intent intent) {
        if (running == null) {
            return false;
        }
        try {
            running.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the photo picker for a result; the result reaches the callback as a table holding
     * imgKey with the picked image, or as a cancel.
     */
    public void invokePhotoPicker(PhotoPickerCallback callback, String imgKey, boolean reqDataSize) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        photoPickerCallback = callback;
        photoKey = imgKey;
        startActivityForResult(intent, PHOTO_PICKER_REQUEST);
    }
}
