/*
 * Runs the library as a host would against a Robolectric KonyMain, printing each outcome to
 * standard output rather than asserting. It sends an SMS and reads the composer intent back, then
 * registers a callback and feeds it an SMS_RETRIEVED broadcast. Finally it sets a signing
 * certificate and prints the app hash.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.solvavo.android.KonyMain;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.sms.consent.DeviceIntentLibrary;

/**
 * Plays the script runtime's part: starts the library and calls it by its names, printing each
 * result. Run it with: mvn -B test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() {
        KonyMain main = Robolectric.buildActivity(KonyMain.class).setup().get();
        DeviceIntentLibrary library = new DeviceIntentLibrary();
        System.out.println("namespace: " + library.getNameSpace());

        // sendSms
        Object[] sent = library.execute("\u018b\u0190", new Object[] {"+15550100", "Meet at noon"});
        // Robolectric records started intents rather than opening apps, so the composer is read
        // back from KonyMain's shadow.
        Intent composer = shadowOf(main).getNextStartedActivity();
        System.out.println("sendSms returned " + sent[0] + " and started " + composer.getAction() + " "
                + composer.getData() + " with body \"" + composer.getStringExtra("sms_body") + "\"");

        // startSmsListener, then the device delivers an SMS
        Function callback = args -> {
            // Each call gets one table holding status with code and message; the instanceof check
            // skips the SMS part for results that carry no SMS table.
            LuaTable result = (LuaTable) args[0];
            LuaTable status = (LuaTable) result.getTable("status");
            String line = "SMS listener callback: status " + status.getTable("code") + " "
                    + status.getTable("message");
            if (result.getTable("SMS") instanceof LuaTable) {
                LuaTable sms = (LuaTable) result.getTable("SMS");
                line += ", SMS \"" + sms.getTable("message") + "\" with OTP " + sms.getTable("OTP");
            }
            System.out.println(line);
            return null;
        };
        library.execute("\u01b2\u0120\u0191", new Object[] {callback});
        main.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Your login code is 482913 FA+9qCX9VSu"));
        // Without idling, the queued broadcast is never delivered and the callback prints nothing.
        shadowOf(Looper.getMainLooper()).idle();

        // getAppHash, once the device has given the app a signing certificate
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName())
                .signatures = new Signature[] {new Signature("3082016b30820114a0030201020204")};
        // getAppHash hashes the signatures the package info holds, so the certificate is set
        // before the call.
        System.out.println("getAppHash: " + library.execute("\u010e\u01e7", new Object[0])[0]);
    }
}
