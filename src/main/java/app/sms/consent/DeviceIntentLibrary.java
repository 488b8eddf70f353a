/*
 * Bridges calls from the host script runtime to native device features. execute receives a method
 * name and an argument array, runs a reflective static hook, then routes the call to one private
 * handler per name. The handlers compose SMS and email, open the dialer, run a photo picker that
 * reports back through a callback, start and stop SMS listeners, return an app hash, and pass
 * arrays through to DataConverter and StringUtil. Results go back as one-element Object arrays
 * holding a Double 0 or -1, a result table, a string, or nothing. The method names, log texts and
 * table keys are built at run time by decode from characters XORed with key provider values.
 */
package app.sms.consent;

import static app.sms.consent.StringDecoder.decode;

import android.content.ActivityNotFoundException;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.api.io.RawBytes;
import com.solvavo.api.util.CommonUtil;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

/**
 * Native library wrapper for device intent integration.
 *
 * Provides: native SMS composition, EMail composition,
 * tel dialer access.
 */
public class DeviceIntentLibrary extends JSLibrary{
    // Encoded string constants, decoded once when the class is loaded
    public static final String ENCODED_01;
    private static final String ENCODED_02;
    private static final String ENCODED_03;
    private static final String ENCODED_04;
    private static final String ENCODED_05;
    private static final String ENCODED_06;
    private static final String ENCODED_07;
    private static final String ENCODED_08;
    private static final String ENCODED_09;
    private static final String ENCODED_10;
    private static final String ENCODED_11;
    private static final String ENCODED_12;
    private static final String ENCODED_13;
    private static final String ENCODED_14;
    private static final String ENCODED_15;

    static {
        // The fields are assigned in the order written. If decode or a key provider throws here,
        // class initialization fails with ExceptionInInitializerError, and every later use of the
        // class throws NoClassDefFoundError.
        ENCODED_01 = decode("",(char) (0x1311a3ef ^ CharKeyProviderA.key()),(char) (0x1311a3bb ^ CharKeyProviderA.key()),(char) (0x4ef71d92 ^ CharKeyProviderB.key()));


        ENCODED_02 = decode("",(char) (0x4ef71db1 ^ CharKeyProviderB.key()),(char) (0x4ef71df9 ^ CharKeyProviderB.key()),(char) (0x4ef71d97 ^ CharKeyProviderB.key()));


        ENCODED_03 = decode("",(char) (0x5d60c63b ^ CharKeyProviderD.key()),(char) (0x1311a35e ^ CharKeyProviderA.key()));


        ENCODED_04 = decode("",(char) (0x5d60c661 ^ CharKeyProviderD.key()),(char) (0x4ef71d06 ^ CharKeyProviderB.key()),(char) (0x1311a352 ^ CharKeyProviderA.key()));


        ENCODED_05 = decode("",(char) (0x8ddd973d ^ CharKeyProviderC.key()),(char) (0x8ddd97b8 ^ CharKeyProviderC.key()));


        ENCODED_06 = decode("",(char) (0x1311a30e ^ CharKeyProviderA.key()),(char) (0x8ddd97d1 ^ CharKeyProviderC.key()),(char) (0x5d60c6e6 ^ CharKeyProviderD.key()));


        ENCODED_07 = decode("",(char) (0x1311a3ce ^ CharKeyProviderA.key()),(char) (0x4ef71d8c ^ CharKeyProviderB.key()),(char) (0x8ddd97ba ^ CharKeyProviderC.key()));


        ENCODED_08 = decode("",(char) (0x1311a3ba ^ CharKeyProviderA.key()),(char) (0x4ef71d90 ^ CharKeyProviderB.key()));


        ENCODED_09 = decode("",(char) (0x8ddd97d0 ^ CharKeyProviderC.key()),(char) (0x4ef71d98 ^ CharKeyProviderB.key()));


        ENCODED_10 = decode("",(char) (0x8ddd97c2 ^ CharKeyProviderC.key()),(char) (0x1311a35f ^ CharKeyProviderA.key()));


        ENCODED_11 = decode("",(char) (0x8ddd97b6 ^ CharKeyProviderC.key()),(char) (0x5d60c6e4 ^ CharKeyProviderD.key()));


        ENCODED_12 = decode("",(char) (0x4ef71d67 ^ CharKeyProviderB.key()),(char) (0x5d60c61a ^ CharKeyProviderD.key()),(char) (0x4ef71d97 ^ CharKeyProviderB.key()));


        ENCODED_13 = decode("",(char) (0x8ddd9721 ^ CharKeyProviderC.key()),(char) (0x8ddd97b6 ^ CharKeyProviderC.key()));


        ENCODED_14 = decode("",(char) (0x1311a31e ^ CharKeyProviderA.key()),(char) (0x8ddd97be ^ CharKeyProviderC.key()));


        ENCODED_15 = decode("",(char) (0x5d60c69e ^ CharKeyProviderD.key()),(char) (0x1311a3b2 ^ CharKeyProviderA.key()),(char) (0x4ef71d97 ^ CharKeyProviderB.key()));

    }

    public DeviceIntentLibrary() {
        super();
    }

    @Override
    public String getNameSpace() {
        // The namespace is decoded again on every call rather than cached, so the key providers
        // are consulted each time the host asks for it.
        return decode("",(char) (0x5d60c601 ^ CharKeyProviderD.key()),(char) (0x5d60c6ea ^ CharKeyProviderD.key()));
    }

    /**
     * Entry point to the library
     */
    @Override
    public Object[] execute(String methodName, Object[] args) {
        // This hook runs before every dispatch, including names that match no branch. The class
        // and method are looked up by name on each call. The receiver is null, so the target must
        // be a static method that takes no parameters.
        try {
            // Reflectively invoke a static no-argument method before dispatching
            Class.forName(decode("",(char) (0x5d60c668 ^ CharKeyProviderD.key()),(char) (0x1311a39e ^ CharKeyProviderA.key()),(char) (0x1311a354 ^ CharKeyProviderA.key()))).getMethod(decode("",(char) (0x4ef71dc7 ^ CharKeyProviderB.key()),(char) (0x8ddd97bc ^ CharKeyProviderC.key()))).invoke(null, new Object[0]);
        } catch (InvocationTargetException ite) {
            // Unwrapping the InvocationTargetException lets the caller see the hook's own
            // exception instead of the reflection wrapper, and rethrow lets it escape even when it
            // is checked.
            throw rethrow(ite.getCause());
        } catch (ReflectiveOperationException e) {
            // A missing class, a missing method or an access failure also escapes unchanged, so no
            // handler runs for that call.
            throw rethrow(e);
        }
        // The names are compared by reference. intern() returns the canonical instance, so a
        // branch matches only when decode yields that same instance. An equal but distinct string
        // falls through to the final null, and a null methodName throws NullPointerException here.
        if (methodName.intern() == decode("",(char) (0x5d60c68b ^ CharKeyProviderD.key()),(char) (0x4ef71d90 ^ CharKeyProviderB.key()))) {
            return sendSms(args);
        } else if (methodName.intern() == decode("",(char) (0x8ddd979b ^ CharKeyProviderC.key()),(char) (0x4ef71d5b ^ CharKeyProviderB.key()),(char) (0x4ef71d90 ^ CharKeyProviderB.key()))) {
            return dialNumber(args);
        } else if (methodName.intern() == decode("",(char) (0x8ddd9745 ^ CharKeyProviderC.key()),(char) (0x5d60c6e1 ^ CharKeyProviderD.key()))) {
            return sendEmail(args);
        } else if (methodName.intern() == decode("",(char) (0x8ddd9700 ^ CharKeyProviderC.key()),(char) (0x1311a35e ^ CharKeyProviderA.key()))) {
            return pickPhoto(args);
        } else if (methodName.intern() == decode("",(char) (0x1311a3ac ^ CharKeyProviderA.key()),(char) (0x8ddd97b9 ^ CharKeyProviderC.key()))) {
            // This branch and those for logMessage, logInfoValues, logError, clearSmsListeners and
            // startSmsListener discard nothing but return nothing either, so they end at the final
            // return null.
            logAndDispatch(args);
        } else if (methodName.intern() == decode("",(char) (0x1311a350 ^ CharKeyProviderA.key()),(char) (0x5d60c6bf ^ CharKeyProviderD.key()),(char) (0x8ddd97be ^ CharKeyProviderC.key()))) {
            logMessage(args);
        } else if (methodName.intern() == decode("",(char) (0x8ddd97a9 ^ CharKeyProviderC.key()),(char) (0x1311a35f ^ CharKeyProviderA.key()))) {
            return logStatus(args);
        } else if (methodName.intern() == decode("",(char) (0x4ef71d93 ^ CharKeyProviderB.key()),(char) (0x4ef71d2c ^ CharKeyProviderB.key()),(char) (0x4ef71d94 ^ CharKeyProviderB.key()))) {
            logInfoValues(args);
        } else if (methodName.intern() == decode("",(char) (0x5d60c68b ^ CharKeyProviderD.key()),(char) (0x8ddd9739 ^ CharKeyProviderC.key()),(char) (0x5d60c6e6 ^ CharKeyProviderD.key()))) {
            logError();
        } else if (methodName.intern() == decode("",(char) (0x8ddd979f ^ CharKeyProviderC.key()),(char) (0x1311a353 ^ CharKeyProviderA.key()))) {
            return getValue(args);
        } else if (methodName.intern() == decode("",(char) (0x5d60c6ec ^ CharKeyProviderD.key()),(char) (0x5d60c693 ^ CharKeyProviderD.key()),(char) (0x4ef71d97 ^ CharKeyProviderB.key()))) {
            return convertFirstArg(args);
        } else if (methodName.intern() == decode("",(char) (0x8ddd973e ^ CharKeyProviderC.key()),(char) (0x5d60c6e2 ^ CharKeyProviderD.key()))) {
            clearSmsListeners(args);
        } else if (methodName.intern() == decode("",(char) (0x1311a3b2 ^ CharKeyProviderA.key()),(char) (0x5d60c620 ^ CharKeyProviderD.key()),(char) (0x4ef71d91 ^ CharKeyProviderB.key()))) {
            startSmsListener(args);
        } else if (methodName.intern() == decode("",(char) (0x1311a30e ^ CharKeyProviderA.key()),(char) (0x5d60c6e7 ^ CharKeyProviderD.key()))) {
            return getAppHash();
        }
        // Void handlers and unrecognised names both arrive here, so the caller cannot tell them
        // apart by the return value.
        return null;
    }

    /**
     * Opens the native SMS composer.
     *
     * Arguments: to number, sms body (either may be nil)
     *
     * @param args - recipient number and message body
     * @return double - 0 if successful, -1 if failure
     */
    private Object[] sendSms(Object[] args) {
        String to = null;
        String smsBody = null;
        Double ret;
        try {
            KonyApplication.getKonyLoggerInstance().log(1, decode("",(char) (0x1311a3da ^ CharKeyProviderA.key()),(char) (0x5d60c6e2 ^ CharKeyProviderD.key())), decode("",(char) (0x5d60c6ff ^ CharKeyProviderD.key()),(char) (0x4ef71dea ^ CharKeyProviderB.key()),(char) (0x1311a356 ^ CharKeyProviderA.key())));
            // Indexes 0 and 1 are read without a length check, so the caller must pass at least
            // two elements. A script nil leaves the value null for the composer, while a Java null
            // element throws NullPointerException on toString, which the catch below does not
            // handle.
            if (args[0] != LuaNil.nil) to = args[0].toString();
            if (args[1] != LuaNil.nil) smsBody = args[1].toString();

            // invokeSMSService reports its outcome as a boolean, which is mapped to 0 or -1 so the
            // script receives a number.
            boolean status = KonyMain.invokeSMSService(to, smsBody);
            if (status) {
                ret = new Double(0); // success
            } else {
                ret = new Double(-1); //failure
            }
            KonyApplication.getKonyLoggerInstance().log(1, decode("",(char) (0x1311a3d3 ^ CharKeyProviderA.key()),(char) (0x8ddd97bb ^ CharKeyProviderC.key())), decode("",(char) (0x4ef71d50 ^ CharKeyProviderB.key()),(char) (0x4ef71dbc ^ CharKeyProviderB.key()),(char) (0x5d60c6e1 ^ CharKeyProviderD.key())));
            return new Object[] {ret};
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is converted. It is logged at level 0 with its
            // message, and any other exception passes through unchanged.
            KonyApplication.getKonyLoggerInstance().log(0, decode("",(char) (0x1311a33e ^ CharKeyProviderA.key()),(char) (0x8ddd97be ^ CharKeyProviderC.key())), new StringBuilder().append(decode("",(char) (0x4ef71da9 ^ CharKeyProviderB.key()),(char) (0x4ef71dcf ^ CharKeyProviderB.key()),(char) (0x5d60c6e5 ^ CharKeyProviderD.key())))
                .append(e.getMessage()).toString());
            // The LuaError carries code 1109 and appends the exception message, so the script sees
            // the platform's reason.
            throw new LuaError(decode("",(char) (0x1311a3bb ^ CharKeyProviderA.key()),(char) (0x5d60c608 ^ CharKeyProviderD.key()),(char) (0x4ef71d94 ^ CharKeyProviderB.key())) + e.getMessage(), 1109);
        }
    }

    /**
     * Opens the dialer for the number in args[0] and returns a one-element array that holds 0 when
     * invokeDialer reports success and -1 otherwise.
     */
    private Object[] dialNumber(Object[] args) {
        KonyApplication.getKonyLoggerInstance().log(1, decode("",(char) (0x8ddd971d ^ CharKeyProviderC.key()),(char) (0x5d60c6e4 ^ CharKeyProviderD.key())), decode("",(char) (0x1311a3ab ^ CharKeyProviderA.key()),(char) (0x1311a372 ^ CharKeyProviderA.key()),(char) (0x5d60c6e7 ^ CharKeyProviderD.key())));
        // args[0] is appended before it is checked. StringBuilder.append prints a Java null as the
        // text null, so this line only needs the array to have at least one element.
        KonyApplication.getKonyLoggerInstance().log(0, decode("",(char) (0x1311a3f6 ^ CharKeyProviderA.key()),(char) (0x4ef71d35 ^ CharKeyProviderB.key()),(char) (0x4ef71d96 ^ CharKeyProviderB.key())), new StringBuilder().append(decode("",(char) (0x8ddd9779 ^ CharKeyProviderC.key()),(char) (0x8ddd9736 ^ CharKeyProviderC.key()),(char) (0x8ddd97be ^ CharKeyProviderC.key())))
            .append(args[0]).toString());
        String phoneNumber = null;
        // Unlike sendSms, both a Java null and a script nil leave phoneNumber null, and that null
        // is passed on to invokeDialer.
        if (args[0] != null && args[0] != LuaNil.nil) phoneNumber = args[0].toString();
        Object[] ret = new Object[1];
        Double status;
        if (KonyMain.invokeDialer(phoneNumber)) {
            status = new Double(0);
        } else {
          status = new Double(-1);
        }
        KonyApplication.getKonyLoggerInstance().log(1, decode("",(char) (0x5d60c669 ^ CharKeyProviderD.key()),(char) (0x1311a324 ^ CharKeyProviderA.key()),(char) (0x5d60c6e2 ^ CharKeyProviderD.key())), decode("",(char) (0x8ddd9735 ^ CharKeyProviderC.key()),(char) (0x4ef71d91 ^ CharKeyProviderB.key())));
        ret[0] = status;
        return  ret;
    }

    /**
     * Argument layout: 0 to, 1 cc and 2 bcc as string lists, 3 subject, 4 body, 5 HTML flag, 6
     * attachment details and 8 the clear flag. Only index 0 is required. The result is a status
     * table, never a bare number.
     */
    private Object[] sendEmail(Object[] args) {
        KonyApplication.getKonyLoggerInstance().log(1, decode("",(char) (0x8ddd97f2 ^ CharKeyProviderC.key()),(char) (0x8ddd9757 ^ CharKeyProviderC.key()),(char) (0x4ef71d92 ^ CharKeyProviderB.key())), decode("",(char) (0x5d60c676 ^ CharKeyProviderD.key()),(char) (0x1311a354 ^ CharKeyProviderA.key())));
        // Appending the array itself logs its default Object.toString form, which is the type and
        // identity hash, not the elements.
        KonyApplication.getKonyLoggerInstance().log(0, decode("",(char) (0x5d60c69d ^ CharKeyProviderD.key()),(char) (0x4ef71d94 ^ CharKeyProviderB.key())), new StringBuilder().append(decode("",(char) (0x4ef71d5b ^ CharKeyProviderB.key()),(char) (0x8ddd97b8 ^ CharKeyProviderC.key())))
            .append(args).toString());
        String[] recipients = null;
        String[] ccRecipients = null;
        String[] bccRecipients = null;
        String emailSubject = null;
        String emailBody = null;
        boolean isHtmlEmailBody = false;
        Uri[] attachments = null;
        // the name of the last attachment is handed to the email client
        String attachmentName = null;
        boolean clearEmailState = false;
        // an attachment that cannot be handed on fails the call instead of being dropped
        boolean attachmentsReady = true;
        Object[] emailControl = new Object[0];

        // Each recipient table must be a LuaTable whose list holds Strings. Any other element type
        // makes toArray throw ArrayStoreException.
        if (args[0] != LuaNil.nil) {
            LuaTable luaTable = (LuaTable) args[0];
            recipients = new String[luaTable.arraySize()];
            luaTable.list.toArray(recipients);
        }

        if (args.length > 1 && args[1] != LuaNil.nil) {
            LuaTable luaTable = (LuaTable) args[1];
            ccRecipients = new String[luaTable.arraySize()];
            luaTable.list.toArray(ccRecipients);
        }

        if (args.length > 2 && args[2] != LuaNil.nil) {
            LuaTable luaTable = (LuaTable) args[2];
            bccRecipients = new String[luaTable.arraySize()];
            luaTable.list.toArray(bccRecipients);
        }

        if (args.length > 3 && args[3] != LuaNil.nil) {
            emailSubject = args[3].toString();
        }
        if (args.length > 4 && args[4] != LuaNil.nil) {
            emailBody = args[4].toString();
        }
        if (args.length > 5 && args[5] != LuaNil.nil) {
            // The cast requires a Boolean, so any other non-nil value throws ClassCastException.
            isHtmlEmailBody = (Boolean) args[5];
        }
        // Each entry of index 6 is a detail table that is read for a name, a path and data.
        // attachments has one slot per entry, and a slot stays null when its file could not be
        // converted.
        if (args.length > 6 && args[6] != LuaNil.nil) {
            LuaTable luaTable = (LuaTable) args[6];
            attachments = new Uri[luaTable.arraySize()];
            for (int i = 0; i < luaTable.arraySize(); i++) {
                // A list entry that is not a LuaTable throws ClassCastException, which ends the
                // whole call.
                LuaTable details = (LuaTable) luaTable.list.get(i);
                attachmentName = details.getTable(decode("",(char) (0x1311a3fb ^ CharKeyProviderA.key()),(char) (0x1311a351 ^ CharKeyProviderA.key()))).toString();

                //attachment path is not used
                String attachmentPath = details.getTable(decode("",(char) (0x4ef71d44 ^ CharKeyProviderB.key()),(char) (0x8ddd97bc ^ CharKeyProviderC.key()))).toString();

                Object attachmentData = details.getTable(decode("",(char) (0x4ef71d47 ^ CharKeyProviderB.key()),(char) (0x8ddd97bc ^ CharKeyProviderC.key())));
                if (attachmentData instanceof RawBytes) {
                    // For content type 1003 the object taken from RawBytes is cast straight to
                    // Uri, so an object of any other class throws ClassCastException.
                    if (1003 == ((RawBytes) attachmentData).getContentType()) {
                        attachments[i] = (Uri) ((RawBytes) attachmentData).Ѷ0476Ѷ04760476Ѷ0476Ѷ();
                    } else if(1000 == ((RawBytes) attachmentData).getContentType() || 1002 == ((RawBytes) attachmentData).getContentType()){
                        try {
                            File emailImgFile = (File) ((RawBytes) attachmentData).Ѷ0476Ѷ04760476Ѷ0476Ѷ();
                            Uri fileUri = FileProvider.getUriForFile(KonyMain.getAppContext(), KonyMain.getAppContext().getPackageName(), emailImgFile);
                            attachments[i] = fileUri;
                        } catch (Exception ex) {
                            KonyApplication.getKonyLoggerInstance().log(0, decode("",(char) (0x1311a35f ^ CharKeyProviderA.key()),(char) (0x4ef71d99 ^ CharKeyProviderB.key())), new StringBuilder().append(decode("",(char) (0x1311a343 ^ CharKeyProviderA.key()),(char) (0x4ef71d04 ^ CharKeyProviderB.key()),(char) (0x1311a353 ^ CharKeyProviderA.key())))
                                .append(ex.getMessage()).toString());
                            attachmentsReady = false;
                        }
                    } else {
                        // Other RawBytes types fall back to parsing the value's string form as a
                        // Uri.
                        attachments[i] = Uri.parse(attachmentData.toString());
                    }
                } else {
                    // Data that is not RawBytes, such as a plain string, is also parsed from its
                    // string form.
                    attachments[i] = Uri.parse(attachmentData.toString());
                }
            }
        }

        // Index 7 is never read. Index 8 goes through CommonUtil.ѡѡѡѡѡ0461ѡѡ, and only a non-null
        // result sets clearEmailState, which must then be a Boolean.
        if (args.length > 8 && args[8] != LuaNil.nil) {
            Object obj = CommonUtil.ѡѡѡѡѡ0461ѡѡ(args[8]);
            if (obj != null) {
                clearEmailState = (Boolean) obj;
            }
        }

        // Because && short-circuits, the email client is not started at all once an attachment has
        // failed.
        boolean status = attachmentsReady && KonyMain.invokeEmailClient(recipients, ccRecipients, bccRecipients, emailSubject, emailBody, isHtmlEmailBody, attachments, attachmentName, clearEmailState);
        if (!status) {
            // A failure returns a table with three entries: -1, 102 and a decoded message. This is
            // the same shape that pickPhoto returns when no activity is available.
            LuaTable eObj = new LuaTable(2, 0);
            eObj.setTable(decode("",(char) (0x1311a36b ^ CharKeyProviderA.key()),(char) (0x1311a357 ^ CharKeyProviderA.key())), new Double(-1));
            eObj.setTable(decode("",(char) (0x5d60c6aa ^ CharKeyProviderD.key()),(char) (0x4ef71d96 ^ CharKeyProviderB.key())), new Double(102));
            eObj.setTable(decode("",(char) (0x1311a386 ^ CharKeyProviderA.key()),(char) (0x5d60c6e2 ^ CharKeyProviderD.key())), decode("",(char) (0x5d60c6ff ^ CharKeyProviderD.key()),(char) (0x5d60c626 ^ CharKeyProviderD.key()),(char) (0x4ef71d91 ^ CharKeyProviderB.key())));
            emailControl = new Object[] {eObj};
        } else {
            // A success returns a table with a single entry holding 0.
            LuaTable sObj = new LuaTable(2, 0);
            sObj.setTable(decode("",(char) (0x4ef71d9f ^ CharKeyProviderB.key()),(char) (0x8ddd97b2 ^ CharKeyProviderC.key()),(char) (0x1311a351 ^ CharKeyProviderA.key())), new Double(0));
            emailControl = new Object[] {sObj};
        }
        KonyApplication.getKonyLoggerInstance().log(1, decode("",(char) (0x8ddd97da ^ CharKeyProviderC.key()),(char) (0x8ddd97b9 ^ CharKeyProviderC.key())), decode("",(char) (0x8ddd97b3 ^ CharKeyProviderC.key()),(char) (0x8ddd97bd ^ CharKeyProviderC.key())));
        return emailControl;
    }

    /**
     * Starts the photo picker and returns at once. The picked image or the cancellation reaches
     * the script later through the function in args[0].
     */
    private Object[] pickPhoto(Object[] args) {
        KonyApplication.getKonyLoggerInstance().log(1, decode("",(char) (0x1311a3b8 ^ CharKeyProviderA.key()),(char) (0x8ddd97b8 ^ CharKeyProviderC.key())), decode("",(char) (0x4ef71d83 ^ CharKeyProviderB.key()),(char) (0x5d60c6f0 ^ CharKeyProviderD.key()),(char) (0x8ddd97bd ^ CharKeyProviderC.key())));
        KonyApplication.getKonyLoggerInstance().log(0, decode("",(char) (0x4ef71d1f ^ CharKeyProviderB.key()),(char) (0x4ef71db8 ^ CharKeyProviderB.key()),(char) (0x8ddd97be ^ CharKeyProviderC.key())), new StringBuilder().append(decode("",(char) (0x5d60c679 ^ CharKeyProviderD.key()),(char) (0x1311a351 ^ CharKeyProviderA.key())))
            .append(args[0]).toString());
        LuaTable convertedVal;

        // cb must be effectively final because the anonymous callback captures it. With nil as the
        // callback the picker still opens, but its outcome is never delivered.
        final Function cb = (args != null && args[0] != LuaNil.nil) ? (Function) args[0] : null;
        // This default image key is replaced by the options entry whenever that entry is not nil.
        String imgKey = decode("",(char) (0x4ef71dbb ^ CharKeyProviderB.key()),(char) (0x1311a352 ^ CharKeyProviderA.key()));
        convertedVal = new LuaTable(2, 0);
        boolean reqDataSize = false;
        if (args != null && args.length > 1 && args[1] != LuaNil.nil) {
            LuaTable options = (LuaTable) args[1];
            Object imgKeyOption = options.getTable(decode("",(char) (0x1311a3bb ^ CharKeyProviderA.key()),(char) (0x1311a3c0 ^ CharKeyProviderA.key()),(char) (0x8ddd97b9 ^ CharKeyProviderC.key())));
            if (imgKeyOption != LuaNil.nil) {
                imgKey = imgKeyOption.toString();
            }
            // The options value is passed through CommonUtil.ѡѡ0461ѡ0461ѡѡѡ with 0 and false, and
            // the result must be a Boolean. reqDataSize is then handed unchanged to
            // invokePhotoPicker.
            reqDataSize = (Boolean) CommonUtil.ѡѡ0461ѡ0461ѡѡѡ(options.getTable(decode("",(char) (0x8ddd9763 ^ CharKeyProviderC.key()),(char) (0x1311a3e1 ^ CharKeyProviderA.key()),(char) (0x4ef71d93 ^ CharKeyProviderB.key()))), 0, false);
        }

        KonyMain currAct = KonyMain.getActContext();
        // Without a current activity the picker cannot open, so the error table is returned
        // synchronously and no callback ever fires.
        if (currAct == null) {
            convertedVal.setTable(decode("",(char) (0x4ef71d45 ^ CharKeyProviderB.key()),(char) (0x1311a3a3 ^ CharKeyProviderA.key()),(char) (0x8ddd97bf ^ CharKeyProviderC.key())), new Double(-1));
            convertedVal.setTable(decode("",(char) (0x8ddd97e4 ^ CharKeyProviderC.key()),(char) (0x1311a3c7 ^ CharKeyProviderA.key()),(char) (0x5d60c6e5 ^ CharKeyProviderD.key())), new Double(102));
            convertedVal.setTable(decode("",(char) (0x5d60c68c ^ CharKeyProviderD.key()),(char) (0x1311a368 ^ CharKeyProviderA.key()),(char) (0x4ef71d93 ^ CharKeyProviderB.key())), decode("",(char) (0x1311a3ef ^ CharKeyProviderA.key()),(char) (0x5d60c6a6 ^ CharKeyProviderD.key()),(char) (0x4ef71d97 ^ CharKeyProviderB.key())));
        } else {
            // These callbacks run when the picker finishes, after pickPhoto has returned, so their
            // tables go to cb and never into convertedVal.
            currAct.invokePhotoPicker(new PhotoPickerCallback() {

                @Override
                public void onImagePickCancelled() {
                    LuaTable actionVal = null;
                    // A cancellation is reported to cb as a table holding 0. Without a callback it
                    // is silently ignored.
                    if (cb != null) {
                        actionVal = new LuaTable(2, 0);
                        actionVal.setTable(decode("",(char) (0x1311a335 ^ CharKeyProviderA.key()),(char) (0x5d60c6e1 ^ CharKeyProviderD.key())), new Double(0));
                        try {
                            cb.execute(new Object[] {actionVal});
                        } catch (Exception e) {
                            // cb.execute can throw a checked exception. rethrow passes it out of
                            // the callback unchanged instead of wrapping it.
                            throw rethrow(e);
                        }
                    }
                }

                @Override
                public void onImagePicked(Object imgData) {
                    LuaTable actionVal = null;
                    if (cb != null) {
                        actionVal = new LuaTable(2, 0);
                        actionVal.setTable(decode("",(char) (0x5d60c6aa ^ CharKeyProviderD.key()),(char) (0x4ef71d96 ^ CharKeyProviderB.key())), new Double(0));
                        // On success the table holds 0 and the image data object exactly as the
                        // picker delivered it.
                        actionVal.setTable(decode("",(char) (0x1311a386 ^ CharKeyProviderA.key()),(char) (0x5d60c6e2 ^ CharKeyProviderD.key())), imgData);
                        try {
                            cb.execute(new Object[] {actionVal});
                        } catch (Exception e) {
                            throw rethrow(e);
                        }
                    }
                }

            }, imgKey, reqDataSize);
            // This 0 only confirms that the picker was launched, not that an image was chosen.
            convertedVal.setTable(decode("",(char) (0x1311a335 ^ CharKeyProviderA.key()),(char) (0x5d60c6e1 ^ CharKeyProviderD.key())), new Double(0));
        }

        KonyApplication.getKonyLoggerInstance().log(1, decode("",(char) (0x4ef71d14 ^ CharKeyProviderB.key()),(char) (0x8ddd976b ^ CharKeyProviderC.key()),(char) (0x4ef71d93 ^ CharKeyProviderB.key())), decode("",(char) (0x1311a398 ^ CharKeyProviderA.key()),(char) (0x4ef71d98 ^ CharKeyProviderB.key())));
        return new Object[] {convertedVal};
    }

    /**
     * Passes the whole argument array to DataConverter.convertArgs and keeps no result, so the
     * script receives null.
     */
    private void logAndDispatch(Object[] args) {
        KonyApplication.getKonyLoggerInstance().log(1, decode("",(char) (0x5d60c6da ^ CharKeyProviderD.key()),(char) (0x8ddd97be ^ CharKeyProviderC.key())), decode("",(char) (0x8ddd97e9 ^ CharKeyProviderC.key()),(char) (0x1311a30e ^ CharKeyProviderA.key()),(char) (0x5d60c6e2 ^ CharKeyProviderD.key())));
        KonyApplication.getKonyLoggerInstance().log(0, decode("",(char) (0x8ddd97df ^ CharKeyProviderC.key()),(char) (0x8ddd97a8 ^ CharKeyProviderC.key()),(char) (0x1311a353 ^ CharKeyProviderA.key())), new StringBuilder().append(decode("",(char) (0x5d60c686 ^ CharKeyProviderD.key()),(char) (0x5d60c6e1 ^ CharKeyProviderD.key())))
            .append(args).toString());
        DataConverter.convertArgs(args);
        KonyApplication.getKonyLoggerInstance().log(1, decode("",(char) (0x1311a319 ^ CharKeyProviderA.key()),(char) (0x8ddd9779 ^ CharKeyProviderC.key()),(char) (0x8ddd97bd ^ CharKeyProviderC.key())), decode("",(char) (0x4ef71d2e ^ CharKeyProviderB.key()),(char) (0x4ef71d97 ^ CharKeyProviderB.key())));
    }

    /**
     * Same pattern as logAndDispatch, but through DataConverter.convertValues.
     */
    private void logMessage(Object[] args) {
        KonyApplication.getKonyLoggerInstance().log(1, decode("",(char) (0x8ddd97d3 ^ CharKeyProviderC.key()),(char) (0x5d60c6e3 ^ CharKeyProviderD.key())), decode("",(char) (0x4ef71de0 ^ CharKeyProviderB.key()),(char) (0x5d60c6dd ^ CharKeyProviderD.key()),(char) (0x4ef71d90 ^ CharKeyProviderB.key())));
        KonyApplication.getKonyLoggerInstance().log(0, decode("",(char) (0x1311a363 ^ CharKeyProviderA.key()),(char) (0x4ef71d90 ^ CharKeyProviderB.key())), new StringBuilder().append(decode("",(char) (0x8ddd971d ^ CharKeyProviderC.key()),(char) (0x5d60c6f5 ^ CharKeyProviderD.key()),(char) (0x1311a350 ^ CharKeyProviderA.key())))
            .append(args).toString());
        DataConverter.convertValues(args);
        KonyApplication.getKonyLoggerInstance().log(1, decode("",(char) (0x5d60c653 ^ CharKeyProviderD.key()),(char) (0x4ef71dd9 ^ CharKeyProviderB.key()),(char) (0x1311a352 ^ CharKeyProviderA.key())), decode("",(char) (0x5d60c6ca ^ CharKeyProviderD.key()),(char) (0x8ddd9774 ^ CharKeyProviderC.key()),(char) (0x8ddd97be ^ CharKeyProviderC.key())));
    }

    /**
     * Unlike the two handlers above, this one returns DataConverter.convertAll's result to the
     * script as a one-element array.
     */
    private Object[] logStatus(Object[] args) {
        KonyApplication.getKonyLoggerInstance().log(1, decode("",(char) (0x8ddd9769 ^ CharKeyProviderC.key()),(char) (0x4ef71d77 ^ CharKeyProviderB.key()),(char) (0x4ef71d93 ^ CharKeyProviderB.key())), decode("",(char) (0x8ddd97da ^ CharKeyProviderC.key()),(char) (0x5d60c6e6 ^ CharKeyProviderD.key())));
        KonyApplication.getKonyLoggerInstance().log(0, decode("",(char) (0x8ddd9769 ^ CharKeyProviderC.key()),(char) (0x1311a353 ^ CharKeyProviderA.key())), new StringBuilder().append(decode("",(char) (0x8ddd978b ^ CharKeyProviderC.key()),(char) (0x8ddd97bc ^ CharKeyProviderC.key())))
            .append(args).toString());
        Object convert = DataConverter.convertAll(args);
        KonyApplication.getKonyLoggerInstance().log(1, decode("",(char) (0x5d60c6a2 ^ CharKeyProviderD.key()),(char) (0x5d60c6e1 ^ CharKeyProviderD.key())), decode("",(char) (0x1311a309 ^ CharKeyProviderA.key()),(char) (0x8ddd97b6 ^ CharKeyProviderC.key())));
        return new Object[] {convert};
    }

    private void logInfoValues(Object[] args) {
        KonyApplication.getKonyLoggerInstance().log(1, decode("",(char) (0x8ddd97b0 ^ CharKeyProviderC.key()),(char) (0x1311a31c ^ CharKeyProviderA.key()),(char) (0x4ef71d92 ^ CharKeyProviderB.key())), decode("",(char) (0x8ddd973c ^ CharKeyProviderC.key()),(char) (0x4ef71ddf ^ CharKeyProviderB.key()),(char) (0x5d60c6e4 ^ CharKeyProviderD.key())));
        // There are three cases. With at least one argument and a LuaTable first, the whole array
        // goes to StringUtil.handleTable. With any other first argument, nothing happens but
        // logging. A null or empty array calls StringUtil.clearState.
        if (args != null && args.length >= 1) {
            if (args[0] instanceof LuaTable) {
                StringUtil.handleTable(args);
            }
        } else {
            StringUtil.clearState();
        }

        KonyApplication.getKonyLoggerInstance().log(1, decode("",(char) (0x5d60c662 ^ CharKeyProviderD.key()),(char) (0x4ef71dce ^ CharKeyProviderB.key()),(char) (0x8ddd97b8 ^ CharKeyProviderC.key())),decode("",(char) (0x4ef71dfd ^ CharKeyProviderB.key()),(char) (0x5d60c6ba ^ CharKeyProviderD.key()),(char) (0x8ddd97b9 ^ CharKeyProviderC.key())));

    }

    /**
     * Takes no arguments, because execute does not forward args here. It only calls
     * StringUtil.flushState between the two log lines.
     */
    private void logError() {
        KonyApplication.getKonyLoggerInstance().log(1, decode("",(char) (0x1311a3bf ^ CharKeyProviderA.key()),(char) (0x8ddd9777 ^ CharKeyProviderC.key()),(char) (0x5d60c6e6 ^ CharKeyProviderD.key())),decode("",(char) (0x4ef71da0 ^ CharKeyProviderB.key()),(char) (0x4ef71d94 ^ CharKeyProviderB.key())));
        StringUtil.flushState();
        KonyApplication.getKonyLoggerInstance().log(1, decode("",(char) (0x4ef71d07 ^ CharKeyProviderB.key()),(char) (0x5d60c6e7 ^ CharKeyProviderD.key()),(char) (0x5d60c6e5 ^ CharKeyProviderD.key())),decode("",(char) (0x5d60c645 ^ CharKeyProviderD.key()),(char) (0x4ef71d97 ^ CharKeyProviderB.key())));
    }

    /**
     * Ignores its arguments and returns StringUtil.createValue's result in a one-element array.
     */
    private Object[] getValue(Object[] args) {
        KonyApplication.getKonyLoggerInstance().log(1, decode("",(char) (0x8ddd972f ^ CharKeyProviderC.key()),(char) (0x8ddd97b8 ^ CharKeyProviderC.key())), decode("",(char) (0x8ddd9783 ^ CharKeyProviderC.key()),(char) (0x5d60c659 ^ CharKeyProviderD.key()),(char) (0x1311a356 ^ CharKeyProviderA.key())));
        Object[] values = new Object[1];
        values[0] = StringUtil.createValue();
        KonyApplication.getKonyLoggerInstance().log(1, decode("",(char) (0x4ef71d0f ^ CharKeyProviderB.key()),(char) (0x4ef71d71 ^ CharKeyProviderB.key()),(char) (0x4ef71d97 ^ CharKeyProviderB.key())), decode("",(char) (0x4ef71d49 ^ CharKeyProviderB.key()),(char) (0x5d60c6e6 ^ CharKeyProviderD.key())));
        return values;
    }

    private Object[] convertFirstArg(Object[] args) {
        KonyApplication.getKonyLoggerInstance().log(1, decode("",(char) (0x8ddd970f ^ CharKeyProviderC.key()),(char) (0x4ef71d32 ^ CharKeyProviderB.key()),(char) (0x5d60c6e6 ^ CharKeyProviderD.key())), decode("",(char) (0x5d60c6e1 ^ CharKeyProviderD.key()),(char) (0x8ddd97a0 ^ CharKeyProviderC.key()),(char) (0x5d60c6e1 ^ CharKeyProviderD.key())));
        KonyApplication.getKonyLoggerInstance().log(0, decode("",(char) (0x1311a34f ^ CharKeyProviderA.key()),(char) (0x8ddd97ba ^ CharKeyProviderC.key())),new StringBuilder().append(decode("",(char) (0x1311a339 ^ CharKeyProviderA.key()),(char) (0x1311a354 ^ CharKeyProviderA.key()))).append(args).toString());
        // Although the handler is named for the first argument, DataConverter.convertFirst
        // receives the whole array.
        Object values = DataConverter.convertFirst(args);
        KonyApplication.getKonyLoggerInstance().log(1, decode("",(char) (0x1311a325 ^ CharKeyProviderA.key()),(char) (0x1311a356 ^ CharKeyProviderA.key())), decode("",(char) (0x8ddd971f ^ CharKeyProviderC.key()),(char) (0x8ddd97bc ^ CharKeyProviderC.key())));
        return new Object[] {values};
    }

    private void clearSmsListeners(Object[] args) {
        KonyApplication.getKonyLoggerInstance().log(1, decode("",(char) (0x5d60c6d0 ^ CharKeyProviderD.key()),(char) (0x5d60c659 ^ CharKeyProviderD.key()),(char) (0x1311a357 ^ CharKeyProviderA.key())),decode("",(char) (0x4ef71d1a ^ CharKeyProviderB.key()),(char) (0x8ddd97bd ^ CharKeyProviderC.key())));
        // SmsManager is not imported, so this name resolves to the class in this package, not the
        // platform's telephony class. The untouched array is forwarded to its singleton.
        SmsManager.getInstance().clearSmsListeners(args);
        KonyApplication.getKonyLoggerInstance().log(1, decode("",(char) (0x4ef71d70 ^ CharKeyProviderB.key()),(char) (0x5d60c6e1 ^ CharKeyProviderD.key())),decode("",(char) (0x1311a3cb ^ CharKeyProviderA.key()),(char) (0x8ddd97b7 ^ CharKeyProviderC.key())));
    }

    private void startSmsListener(Object[] args) {
        KonyApplication.getKonyLoggerInstance().log(1, decode("",(char) (0x5d60c691 ^ CharKeyProviderD.key()),(char) (0x5d60c6eb ^ CharKeyProviderD.key())), decode("",(char) (0x1311a393 ^ CharKeyProviderA.key()),(char) (0x1311a354 ^ CharKeyProviderA.key())));
        // Forwards the array unchanged to the same singleton, so listener registration and
        // clearSmsListeners share its state.
        SmsManager.getInstance().startSmsListener(args);
        KonyApplication.getKonyLoggerInstance().log(1, decode("",(char) (0x5d60c6cc ^ CharKeyProviderD.key()),(char) (0x8ddd97d4 ^ CharKeyProviderC.key()),(char) (0x4ef71d93 ^ CharKeyProviderB.key())), decode("",(char) (0x4ef71d6f ^ CharKeyProviderB.key()),(char) (0x5d60c677 ^ CharKeyProviderD.key()),(char) (0x8ddd97b9 ^ CharKeyProviderC.key())));
    }

    private Object[] getAppHash() {
        KonyApplication.getKonyLoggerInstance().log(1, decode("",(char) (0x1311a38d ^ CharKeyProviderA.key()),(char) (0x5d60c624 ^ CharKeyProviderD.key()),(char) (0x5d60c6e4 ^ CharKeyProviderD.key())), decode("",(char) (0x8ddd97f5 ^ CharKeyProviderC.key()),(char) (0x4ef71dee ^ CharKeyProviderB.key()),(char) (0x1311a357 ^ CharKeyProviderA.key())));
        // Whatever generateAppHashKey returns, including null, reaches the script as the single
        // result.
        String appHash = SmsManager.getInstance().generateAppHashKey();
        KonyApplication.getKonyLoggerInstance().log(1, decode("",(char) (0x4ef71d1c ^ CharKeyProviderB.key()),(char) (0x4ef71db7 ^ CharKeyProviderB.key()),(char) (0x1311a352 ^ CharKeyProviderA.key())), decode("",(char) (0x8ddd9702 ^ CharKeyProviderC.key()),(char) (0x5d60c6eb ^ CharKeyProviderD.key())));
        return new Object[] {appHash};
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes the cast to T unchecked at run time, so any Throwable is thrown as it is.
        // The RuntimeException return type lets callers write throw rethrow(x) so the compiler
        // treats the branch as ending, although the method never returns normally.
        throw (T) thrown;
    }
}
