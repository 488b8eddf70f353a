/*
 * Drives the SMS listener through the library's start and clear calls. listen registers a Recorder
 * as the script callback and idles the main looper; deliver sends an SMS_RETRIEVED broadcast
 * carrying a Status, a message and an optional consent intent, then idles again. Each Recorder
 * keeps the tables the listener hands back, read through code and sms. Consent dialogs are started
 * on KonyMain and answered with receiveResult, and controller moves KonyMain through pause, resume
 * and destroy.
 */
package app.sms.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmsListenerTest extends KonyMainTestBase {
    private static final String START = "\u01b2\u0120\u0191";
    private static final String CLEAR = "\u013e\u01e2";

    /** The script's callback: keeps each table it is given. */
    private static class Recorder implements Function {
        /**
         * Every table in call order; index 0 is the registration result.
         */
        final List<LuaTable> results = new ArrayList<>();

        @Override
        public Object[] execute(Object[] args) {
            results.add((LuaTable) args[0]);
            return null;
        }

        int code(int index) {
            // The code may be any Number, so it is narrowed with intValue before it is compared
            // with int codes.
            return ((Number) ((LuaTable) results.get(index).getTable("status")).getTable("code")).intValue();
        }

        Object sms(int index, String key) {
            return ((LuaTable) results.get(index).getTable("SMS")).getTable(key);
        }
    }

    /**
     * Takes alternating keys and values; an odd count throws ArrayIndexOutOfBoundsException on the
     * missing value.
     */
    private static LuaTable options(Object... keysAndValues) {
        LuaTable options = new LuaTable();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            options.setTable(keysAndValues[i], keysAndValues[i + 1]);
        }
        return options;
    }

    private Recorder listen(LuaTable options) {
        Recorder recorder = new Recorder();
        library.execute(START, options == null ? new Object[] {recorder} : new Object[] {recorder, options});
        // Idling runs whatever the start call posted to the main looper, so the registration
        // result is recorded before listen returns.
        idle();
        return recorder;
    }

    private static void deliver(int statusCode, String message, Intent consentIntent) {
        Intent intent = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
            .putExtra(SmsRetriever.EXTRA_STATUS, new Status(statusCode))
            .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message)
            .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, consentIntent);
        // Robolectric queues the broadcast on the main looper; idle() delivers it and runs the
        // callbacks it posts.
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertLuaError(int code, String name, Object... args) {
        try {
            library.execute(name, args);
            // This AssertionError is not a LuaError, so it escapes the catch and fails the test.
            throw new AssertionError("no LuaError " + code);
        } catch (LuaError e) {
            assertEquals(code, e.getCode());
        }
    }

    @Test
    public void retrieverReportsRegistrationThenTheSmsWithItsOtp() {
        Recorder recorder = listen(null);
        deliver(CommonStatusCodes.SUCCESS, "Your code is 123456 FA+9qCX9VSu", null);

        assertEquals(2, recorder.results.size());
        // Registration reports code 1, and the SMS itself reports code 0 with the whole message
        // and the six-digit run as OTP.
        assertEquals(1, recorder.code(0));
        assertEquals(0, recorder.code(1));
        assertEquals("Your code is 123456 FA+9qCX9VSu", recorder.sms(1, "message"));
        assertEquals("123456", recorder.sms(1, "OTP"));
    }

    @Test
    public void userConsentStartsTheDialogAndReportsItsResult() {
        Intent consent = new Intent("consent.dialog");
        // Listener type 22.0 selects the consent flow, which starts the broadcast's consent intent
        // on KonyMain for a result.
        Recorder accepted = listen(options("SMSListenerType", 22.0, "SMSSenderDetails", "5550100"));
        deliver(CommonStatusCodes.SUCCESS, null, consent);
        ShadowActivity.IntentForResult dialog = shadowOf(main).getNextStartedActivityForResult();
        // KonyMain passes this non-photo result on to SmsManager, which takes the OTP from the
        // returned message.
        shadowOf(main).receiveResult(dialog.intent, Activity.RESULT_OK,
            new Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Code 654321 here"));
        idle();
        Recorder cancelled = listen(options("SMSListenerType", 22.0));
        deliver(CommonStatusCodes.SUCCESS, null, consent);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
            Activity.RESULT_CANCELED, null);
        idle();

        assertSame(consent, dialog.intent);
        assertEquals(0, accepted.code(1));
        assertEquals("654321", accepted.sms(1, "OTP"));
        // A cancelled dialog reports code 6.
        assertEquals(6, cancelled.code(1));
    }

    @Test
    public void clearSmsListenersLeavesTheSmsWithNoCallback() {
        Recorder recorder = listen(null);
        library.execute(CLEAR, new Object[0]);
        deliver(CommonStatusCodes.SUCCESS, "Your code is 123456", null);

        // After clearing, the SMS reaches no callback, so only the registration result is kept.
        assertEquals(1, recorder.results.size());
    }

    @Test
    public void invalidArgumentsAreRefused() {
        assertLuaError(100, START);
        assertLuaError(101, START, "not a function");
        assertLuaError(101, START, new Recorder(), "not a table");
        // The clear call takes no argument, so even a string is refused with 101.
        assertLuaError(101, CLEAR, "22");
    }

    @Test
    public void otpFollowsTheTypeTheSizeLimitAndACustomPattern() {
        Recorder tooLong = listen(null);
        deliver(CommonStatusCodes.SUCCESS, "Your code is 1234567 now", null);
        Recorder alphanumeric = listen(options("OTPType", 21.0));
        deliver(CommonStatusCodes.SUCCESS, "Use AB12CD to sign in", null);
        Recorder custom = listen(options("OTPRegex", "\\d{8}"));
        deliver(CommonStatusCodes.SUCCESS, "Your code:12345678", null);

        // A seven-digit run yields no OTP, OTPType 21.0 accepts letters and digits, and OTPRegex
        // replaces the pattern, here taking an eight-digit run right after a colon.
        assertSame(LuaNil.nil, tooLong.sms(1, "OTP"));
        assertEquals("AB12CD", alphanumeric.sms(1, "OTP"));
        assertEquals("12345678", custom.sms(1, "OTP"));
    }

    @Test
    public void broadcastStatusCodesReachTheListenerTheyAreMeantFor() {
        Recorder first = listen(null);
        Recorder second = listen(null);
        deliver(CommonStatusCodes.TIMEOUT, null, null);
        deliver(CommonStatusCodes.DEVELOPER_ERROR, null, null);
        Recorder third = listen(null);
        Recorder last = listen(null);
        deliver(99, null, null);

        // Timeout and developer error go to the first and second listeners as codes 3 and 4. The
        // unknown code 99 reaches the last listener as 8, leaving the third with only its
        // registration result.
        assertEquals(3, first.code(1));
        assertEquals(4, second.code(1));
        assertEquals(1, third.results.size());
        assertEquals(8, last.code(1));
    }

    @Test
    public void consentDialogWaitsWhileKonyMainIsPaused() {
        Intent consent = new Intent("consent.dialog");
        listen(options("SMSListenerType", 22.0));
        controller.pause();
        deliver(CommonStatusCodes.SUCCESS, null, consent);
        // While KonyMain is paused the dialog waits; the triggerPendingDialogs call in onResume
        // starts it.
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        controller.resume();
        assertSame(consent, shadowOf(main).getNextStartedActivityForResult().intent);
    }

    @Test
    public void listenerRegistrationFailsOnceKonyMainIsDestroyed() {
        controller.pause().stop().destroy();

        // With KonyMain destroyed, its app context is null and registration reports code 2.
        assertEquals(2, listen(null).code(0));
    }
}
