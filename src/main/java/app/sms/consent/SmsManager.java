/*
 * Bridges Google's SMS Retriever API to script callbacks. startSmsListener turns the script
 * arguments into an SmsConfig, starts either the plain retriever or the user-consent listener, and
 * reports whether registration worked. Registered configs are kept in static lists, one per
 * listener type plus one combined list. invokeCallbackByType later takes the first or last of
 * them, removes it from every list, and reports the SMS text and the OTP extracted with the
 * config's regex. Consent dialogs are launched for a result, queued while no foreground activity
 * is available, and replayed by triggerPendingDialogs; their outcomes return through
 * onActivityResult keyed by request code.
 */
package app.sms.consent;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.api.util.CommonUtil;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsManager {
  /**
   * Status codes are reported to the script as status.code, and getStatusMessage maps each one to
   * a text; any code outside 0 to 7 gets the unknown-error text.
   */
  private static final int STATUS_SUCCESS = 0;
  private static final int STATUS_REGISTERED = 1;
  private static final int STATUS_LISTENER_FAILED = 2;
  public static final int STATUS_TIMEOUT = 3;
  public static final int STATUS_DEVELOPER_ERROR = 4;
  public static final int STATUS_ERROR = 5;
  private static final int STATUS_USER_CANCELLED = 6;
  private static final int STATUS_ACTIVITY_NOT_FOUND = 7;
  public static final int STATUS_UNKNOWN_ERROR = 8;

  private static final int OTP_TYPE_NUMERIC = 20;
  private static final int OTP_TYPE_ALPHANUMERIC = 21;

  private static final int LISTENER_TYPE_RETRIEVER_USER_CONSENT = 22;
  public static final int LISTENER_TYPE_RETRIEVER = 23;

  public static final int CALLBACK_TYPE_FIRST = 24;
  public static final int CALLBACK_TYPE_LAST = 25;

  private static final String OTP_SIZE_LIMIT_KEY = "OTPSizeLimit";
  private static final String OTP_TYPE_KEY = "OTPType";
  private static final String OTP_REGEX_KEY = "OTPRegex";
  private static final String LISTENER_TYPE_KEY = "SMSListenerType";
  private static final String SENDER_DETAILS_KEY = "SMSSenderDetails";

  private static final int DEFAULT_OTP_SIZE_LIMIT = 6;
  /**
   * The leading and trailing spaces mean digits at the very start or end of the message never
   * match. For example, "Code 123456 ok" matches " 123456 ", which extractOtp trims to "123456".
   */
  private static final String DEFAULT_NUMERIC_OTP_REGEX = " [\\d]+ ";
  /**
   * Matches the first run of letters and digits that holds at least one digit. For example, in
   * "Code AB12C sent", "Code" is skipped and "AB12C" is matched.
   */
  private static final String ALPHANUMERIC_OTP_REGEX = "[a-zA-Z0-9]*\\d[a-zA-Z0-9]*";
  private static final String LOG_TAG = "SMSManager";

  private static AppSignatureHelper appSignatureHelper = null;
  private static String appHashKey;
  /**
   * These lists hold configs whose registration succeeded, in the order it succeeded. allConfigs
   * holds all of them regardless of type, so first and last triggers can pick across both listener
   * types.
   */
  public static final List<SmsConfig> retrieverConfigs = new ArrayList<>();
  public static final List<SmsConfig> consentConfigs = new ArrayList<>();
  private static final List<SmsConfig> pendingConsentDialogs = new ArrayList<>();
  public static final List<SmsConfig> allConfigs = new ArrayList<>();
  /**
   * Maps the request code of each launched consent dialog to its config until onActivityResult
   * removes it.
   */
  private static Hashtable<Integer, SmsConfig> activeConsentDialogs =
      new Hashtable<Integer, SmsConfig>();
  private static SmsManager instance = null;

  public static SmsManager getInstance() {
    if (instance == null) {
      instance = new SmsManager();
    }
    return instance;
  }

  /**
   * Registration runs asynchronously: the task listeners below fire later, and only a successful
   * registration stores the config for a later SMS callback.
   */
  public synchronized void startSmsListener(Object[] params) {
    KonyApplication.getKonyLoggerInstance()
        .ь044C044C044C044Cь044Cь(0, LOG_TAG, "SMSManager.startSMSListener() called");
    SmsConfig config = parseSmsConfig(params);

    // start SMS Listener
    Task<Void> task = null;
    // A listenerType other than the two known values starts no listener and is reported as a
    // failed registration.
    if (config.listenerType == LISTENER_TYPE_RETRIEVER) {
      task = SmsRetriever.getClient(KonyMain.getAppContext()).startSmsRetriever();

    } else if (config.listenerType == LISTENER_TYPE_RETRIEVER_USER_CONSENT) {
      task = SmsRetriever.getClient(KonyMain.getAppContext()).startSmsUserConsent(config.senderDetails);
    } else {
      config.code = STATUS_LISTENER_FAILED;
      invokeCallback(config);
      return;
    }

    class SmsRegistrationSuccessListener implements OnSuccessListener<Void> {
      @Override
      public void onSuccess(Void aVoid) {
        KonyApplication.getKonyLoggerInstance()
            .ь044C044C044C044Cь044Cь(0, LOG_TAG, "SMS Listener registration success...");
        // The script is told about the registration before the config joins the lists, so a
        // callback for this registration always arrives with status 1.
        config.code = STATUS_REGISTERED;
        invokeCallback(config);

        if (config.listenerType == LISTENER_TYPE_RETRIEVER_USER_CONSENT) {
          synchronized (consentConfigs) {
            consentConfigs.add(config);
          }
        } else {
          synchronized (retrieverConfigs) {
            retrieverConfigs.add(config);
          }
        }
        synchronized (allConfigs) {
          allConfigs.add(config);
        }

      }
    }
    task.addOnSuccessListener(new SmsRegistrationSuccessListener());

    class SmsRegistrationFailureListener implements OnFailureListener {
      @Override
      public void onFailure(@NonNull Exception e) {
        KonyApplication.getKonyLoggerInstance()
            .ь044C044C044C044Cь044Cь(0, LOG_TAG, "SMS listener registration failed...");
        // A failed registration is reported but never stored, so no later SMS result can reach
        // this callback.
        config.code = STATUS_LISTENER_FAILED;
        invokeCallback(config);
      }
    }
    task.addOnFailureListener(new SmsRegistrationFailureListener());
  }

  /**
   * Requires params[0] to be a Function; params[1], when present, must be a LuaTable, and any
   * further arguments are ignored. Missing option keys keep the SmsConfig defaults.
   */
  private SmsConfig parseSmsConfig(Object[] params) {
    KonyApplication.getKonyLoggerInstance()
        .ь044C044C044C044Cь044Cь(0, LOG_TAG, "SMSManager.getSMSConfigFromParams() called");
    SmsConfig config = null;
    LuaTable callbackParams = null;
    if (params == null || params.length == 0 || params[0] == LuaNil.nil || params[0] == null) {
      throw new LuaError(100, "Error", "Invalid number of arguments to API kony.phone.retrieveSMS()");
    }
    if (!(params[0] instanceof Function)) {
      throw new LuaError(101, "Error", "Invalid type of arguments to API kony.phone.retrieveSMS()");
    } else {
      config = new SmsConfig();
      config.callback = (Function) params[0];
      if (params.length > 1) {
        if (!(params[1] instanceof LuaTable)) {
          throw new LuaError(101, "Error", "Invalid type of arguments to API kony.phone.retrieveSMS()");
        } else {
          callbackParams = (LuaTable) params[1];
        }
      }
    }

    if (callbackParams != null) {
      if (callbackParams.getTable(OTP_SIZE_LIMIT_KEY) != LuaNil.nil) {
        config.otpSizeLimit = ((Double) CommonUtil.ѡѡ0461ѡ0461ѡѡѡ(
            callbackParams.getTable(OTP_SIZE_LIMIT_KEY), 1, DEFAULT_OTP_SIZE_LIMIT)).intValue();
      }

      if (callbackParams.getTable(OTP_TYPE_KEY) != LuaNil.nil) {
        config.otpType = ((Double) CommonUtil.ѡѡ0461ѡ0461ѡѡѡ(
            callbackParams.getTable(OTP_TYPE_KEY), 1, OTP_TYPE_NUMERIC)).intValue();
      }

      if (callbackParams.getTable(OTP_REGEX_KEY) != LuaNil.nil) {
        config.otpRegex = CommonUtil.ѡѡ0461ѡ0461ѡѡѡ(
            callbackParams.getTable(OTP_REGEX_KEY), 2, DEFAULT_NUMERIC_OTP_REGEX).toString();
        // The flag is set whenever the key is present. If the value is empty, the block below
        // still falls back to a default regex, but the flag stays true, so extractOtp skips the
        // length check.
        config.hasCustomRegex = true;
      }

      if (callbackParams.getTable(LISTENER_TYPE_KEY) != LuaNil.nil) {
        config.listenerType = ((Double) CommonUtil.ѡѡ0461ѡ0461ѡѡѡ(
            callbackParams.getTable(LISTENER_TYPE_KEY), 1, LISTENER_TYPE_RETRIEVER)).intValue();
      }

      // Sender details are read only for the consent listener, because only startSmsUserConsent
      // takes them.
      if (config.listenerType == LISTENER_TYPE_RETRIEVER_USER_CONSENT) {
        if (callbackParams.getTable(SENDER_DETAILS_KEY) != LuaNil.nil) {
          config.senderDetails = (String) CommonUtil.ѡѡ0461ѡ0461ѡѡѡ(
              callbackParams.getTable(SENDER_DETAILS_KEY), 2, null);
        }
      }
    }

    // Picks a regex from the OTP type when none was given. For example, OTPType 21 with no
    // OTPRegex yields the alphanumeric pattern, and an unknown type such as 30 logs a warning and
    // falls back to the numeric one.
    if (config.otpRegex == null || config.otpRegex.isEmpty()) {
      if (config.otpType == OTP_TYPE_NUMERIC) {
        config.otpRegex = DEFAULT_NUMERIC_OTP_REGEX;
      } else if (config.otpType == OTP_TYPE_ALPHANUMERIC) {
        config.otpRegex = ALPHANUMERIC_OTP_REGEX;
      } else {
        KonyApplication.getKonyLoggerInstance()
            .ь044C044C044C044Cь044Cь(2, LOG_TAG, "Invalid OTP Type !");
        config.otpRegex = DEFAULT_NUMERIC_OTP_REGEX;
      }
    }
    return config;
  }

  /**
   * triggerType selects the source list: 22 for consent, 23 for retriever, and 24 or 25 for the
   * combined list. Any other value, such as the 0 passed from onActivityResult, uses the given
   * config as is.
   */
  public synchronized void invokeCallbackByType(
      String smsMessage,
      int code,
      int triggerType,
      SmsConfig config) {
    KonyApplication.getKonyLoggerInstance()
        .ь044C044C044C044Cь044Cь(0, LOG_TAG, "SMSManager.invokeSMSCallbackByType() called");

    // For a known trigger type the registered config (first, or last for CALLBACK_TYPE_LAST)
    // replaces the given one and is dropped from every list
    List<SmsConfig> configs = null;
    if (triggerType == LISTENER_TYPE_RETRIEVER_USER_CONSENT) {
      configs = consentConfigs;

    } else if (triggerType == LISTENER_TYPE_RETRIEVER) {
      configs = retrieverConfigs;

    } else if (triggerType == CALLBACK_TYPE_FIRST || triggerType == CALLBACK_TYPE_LAST) {
      configs = allConfigs;
    }
    if (configs != null && !configs.isEmpty()) {
      synchronized (configs) {
        int index = 0;
        // With CALLBACK_TYPE_LAST and allConfigs holding [A, B], index becomes 1, so B is taken
        // and A stays registered.
        if (triggerType == CALLBACK_TYPE_LAST) {
          index = configs.size() - 1;
        }
        config = configs.remove(index);
      }
      // The chosen config can sit in two lists at once, so it is removed from all three to keep
      // them consistent; removing it from a list that lacks it does nothing.
      synchronized (allConfigs) {
        allConfigs.remove(config);
      }
      synchronized (retrieverConfigs) {
        retrieverConfigs.remove(config);
      }
      synchronized (consentConfigs) {
        consentConfigs.remove(config);
      }
    }
    // Reached when the selected list was empty and no config was passed in; nothing is reported.
    if (config == null) {
      return;
    }
    config.code = code;
    config.smsBody = smsMessage;
    invokeCallback(config);
  }

  /**
   * Builds a table of the form {status: {code, message}}, adding SMS: {message, OTP} only on
   * success, and posts it with the callback to the Lua handler as message 1 under bundle key
   * "key0".
   */
  private synchronized void invokeCallback(SmsConfig config) {
    KonyApplication.getKonyLoggerInstance()
        .ь044C044C044C044Cь044Cь(0, LOG_TAG, "SMSManager.invokeSMSCallback() called");
    if (config == null) {
      return;
    }
    LuaTable jsonRetMain = new LuaTable();
    LuaTable status = new LuaTable();
    status.setTable("code", config.code);
    config.statusMessage = getStatusMessage(config.code);
    status.setTable("message", config.statusMessage);

    if (config.code == STATUS_SUCCESS) {
      LuaTable smsDetails = new LuaTable();
      smsDetails.setTable("message", config.smsBody);
      // The OTP may be null when the regex finds nothing or the match is too long.
      config.otp = extractOtp(config);
      smsDetails.setTable("OTP", config.otp);
      jsonRetMain.setTable("SMS", smsDetails);
    }
    KonyApplication.getKonyLoggerInstance()
        .ь044C044C044C044Cь044Cь(0, LOG_TAG, "SMS_STATUS:: message:" + config.statusMessage + ", code:" + config.code);

    jsonRetMain.setTable("status", status);
    Message message = Message.obtain();
    message.what = 1;
    message.obj = config.callback;
    Bundle bundle = new Bundle();
    bundle.putSerializable("key0", jsonRetMain);
    message.setData(bundle);
    KonyMain.getLuaHandler().sendMessage(message);
  }

  private String getStatusMessage(int code) {
    KonyApplication.getKonyLoggerInstance()
        .ь044C044C044C044Cь044Cь(0, LOG_TAG, "SMSManager.getSMSStatusMessage() called");
    String statusMessage;
    switch (code) {
      case STATUS_SUCCESS:
        statusMessage = "SMS_RETRIEVED_SUCCESSFULLY";
        break;
      case STATUS_REGISTERED:
        statusMessage = "SMS_LISTENER_REGISTRATION_SUCCESS";
        break;
      case STATUS_LISTENER_FAILED:
        statusMessage = "SMS_LISTENER_REGISTRATION_FAILURE";
        break;
      case STATUS_TIMEOUT:
        statusMessage = "SMS_TIMEOUT";
        break;
      case STATUS_DEVELOPER_ERROR:
        statusMessage = "SMS_DEVELOPER_ERROR";
        break;
      case STATUS_ERROR:
        statusMessage = "SMS_ERROR";
        break;
      case STATUS_USER_CANCELLED:
        statusMessage = "SMS_USER_CANCELLED";
        break;
      case STATUS_ACTIVITY_NOT_FOUND:
        statusMessage = "ACTIVITY_NOT_FOUND";
        break;
      default:
        statusMessage = "UNKNOWN_ERROR";
        break;
    }
    return statusMessage;
  }

  private String extractOtp(SmsConfig config) {
    KonyApplication.getKonyLoggerInstance()
        .ь044C044C044C044Cь044Cь(0, LOG_TAG, "SMSManager.extractOTPFromSMS() called");
    String otp = null;
    // The regex is compiled on every call, from either the user-supplied pattern or a default.
    Pattern p = Pattern.compile(config.otpRegex);
    Matcher m = p.matcher(config.smsBody);
    if (m.find()) {
      otp = m.group(0).trim();
      // The size limit applies only to the default patterns. With the default limit of 6,
      // "1234567" is dropped and "123456" is kept.
      if (!config.hasCustomRegex && otp.length() > config.otpSizeLimit) {
        otp = null;
        KonyApplication.getKonyLoggerInstance()
            .ь044C044C044C044Cь044Cь(0, LOG_TAG, "OTP retrieved doesn't meet desired length!");
      }
    }
    return otp;
  }

  /**
   * Needs activityState 1 and a live activity context; otherwise the config is queued for
   * triggerPendingDialogs. A missing consent activity is reported as status 7.
   */
  public void showUserConsentDialog(SmsConfig config) {
    if (KonyMain.activityState != 1) {
      KonyApplication.getKonyLoggerInstance()
          .ь044C044C044C044Cь044Cь(0, LOG_TAG, "Background case: Added pending UserConsent Dialog");
      synchronized (pendingConsentDialogs) {
        pendingConsentDialogs.add(config);
      }
      return;
    }
    try {
      KonyMain context = KonyMain.getActivityContext();
      if (context != null) {
        KonyApplication.getKonyLoggerInstance()
            .ь044C044C044C044Cь044Cь(0, LOG_TAG, "showing UserConsent Dialog");
        // The request code is the first one from SMS_CONSENT_REQUEST that no dialog still waiting
        // for a result holds, so concurrent dialogs get distinct codes.
        int requestCode = KonyMain.SMS_CONSENT_REQUEST;
        // For example, if SMS_CONSENT_REQUEST and the next code are both taken, the dialog gets
        // SMS_CONSENT_REQUEST + 2.
        while (activeConsentDialogs.containsKey(requestCode)) {
          requestCode++;
        }
        context.startActivityForResult(config.consentIntent, requestCode);
        synchronized (activeConsentDialogs) {
          activeConsentDialogs.put(requestCode, config);
        }

      } else {
        KonyApplication.getKonyLoggerInstance()
            .ь044C044C044C044Cь044Cь(0, LOG_TAG, "Error case: Added pending UserConsent Dialog");
        synchronized (pendingConsentDialogs) {
          pendingConsentDialogs.add(config);
        }
      }

    } catch (ActivityNotFoundException e) {
      KonyApplication.getKonyLoggerInstance().ь044C044C044C044Cь044Cь(0, LOG_TAG, "" + e.getMessage());
      // Trigger type 0 matches no list, so this exact config is reported and the lists stay as
      // they are.
      getInstance().invokeCallbackByType(null, STATUS_ACTIVITY_NOT_FOUND, 0, config);
    }
  }

  public synchronized void triggerPendingDialogs() {
    List<SmsConfig> pendingBuffer;
    synchronized (pendingConsentDialogs) {
      if (pendingConsentDialogs.isEmpty()) {
        return;
      }
      // The queue is copied and cleared under its lock before any dialog is shown, because
      // showUserConsentDialog may add the same configs back if the activity is still unavailable.
      pendingBuffer = new ArrayList<>(pendingConsentDialogs);
      pendingConsentDialogs.clear();
    }
    KonyApplication.getKonyLoggerInstance()
        .ь044C044C044C044Cь044Cь(0, LOG_TAG, "Triggering Pending UserConsent Dialogs");
    for (SmsConfig config : pendingBuffer) {
      showUserConsentDialog(config);
    }
  }

  /**
   * Request codes that are not in activeConsentDialogs are ignored. Any result other than
   * RESULT_OK is reported as user cancelled, with no SMS body.
   */
  public synchronized void onActivityResult(int requestCode, int resultCode, Intent data) {
    SmsConfig config = activeConsentDialogs.remove(requestCode);
    if (config != null) {
      int code = STATUS_USER_CANCELLED;
      String smsBody = null;
      if (resultCode == Activity.RESULT_OK) {
        code = STATUS_SUCCESS;
        smsBody = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
      }
      invokeCallbackByType(smsBody, code, 0, config);
    }
  }

  /**
   * The hash is computed once, from the first signature the helper returns, and then cached in
   * static fields for every later call.
   */
  public synchronized String generateAppHashKey() {
    KonyApplication.getKonyLoggerInstance()
        .ь044C044C044C044Cь044Cь(0, LOG_TAG, "SMSManager.generateAppHashKey() called");
    if (appSignatureHelper == null) {
      appSignatureHelper = new AppSignatureHelper(KonyMain.getAppContext());
      appHashKey = appSignatureHelper.getAppSignatures().get(0);
    }
    return appHashKey;
  }

  public synchronized void clearSmsListeners(Object[] params) {
    KonyApplication.getKonyLoggerInstance()
        .ь044C044C044C044Cь044Cь(0, LOG_TAG, "SMSManager.clearSMSListeners() called");
    // With no argument, or with more than one, the type stays -1 and both per-type lists are
    // cleared. allConfigs is left as it is in every case.
    int listenerType = -1;
    if (params != null && params.length == 1) {
      if (!(params[0] instanceof Double)) {
        throw new LuaError(101, "Error", "Invalid type of arguments to API kony.phone.retrieveSMS()");
      } else {
        listenerType = ((Double) CommonUtil.ѡѡ0461ѡ0461ѡѡѡ(params[0], 1, 0)).intValue();
      }
    }

    if (listenerType == LISTENER_TYPE_RETRIEVER_USER_CONSENT) {
      synchronized (consentConfigs) {
        consentConfigs.clear();
      }
    } else if (listenerType == LISTENER_TYPE_RETRIEVER) {
      synchronized (retrieverConfigs) {
        retrieverConfigs.clear();
      }
    } else {
      synchronized (consentConfigs) {
        consentConfigs.clear();
      }
      synchronized (retrieverConfigs) {
        retrieverConfigs.clear();
      }
    }
  }

  /**
   * Inner, non-static class, so instances come from an SmsManager, as parseSmsConfig does. Its
   * fields carry the options in, and the result (code, body, OTP, message) back out.
   */
  public class SmsConfig {
    /**
     * Set by code outside this class; showUserConsentDialog launches it.
     */
    public Intent consentIntent = null;
    public Function callback = null;
    public int otpSizeLimit = DEFAULT_OTP_SIZE_LIMIT;
    public String otpRegex = null;
    public int otpType = OTP_TYPE_NUMERIC;
    public int listenerType = LISTENER_TYPE_RETRIEVER;
    public String senderDetails = null;
    public String otp;
    public boolean hasCustomRegex = false;
    public String smsBody = null;
    /**
     * This starts as the registered status, until a registration or SMS result overwrites it.
     */
    public int code = STATUS_REGISTERED;
    public String statusMessage = null;

    public SmsConfig() {

    }
  }
}
