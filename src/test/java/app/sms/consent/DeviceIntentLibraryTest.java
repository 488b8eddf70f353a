/*
 * Exercises the library's device calls under Robolectric against the resumed KonyMain that
 * KonyMainTestBase builds. Each test calls execute with a call name and arguments, then checks the
 * returned values, what KonyMain's shadow recorded as started, or what ShadowLog holds under a
 * tag. Activity results, such as a picked photo, are fed back with receiveResult, which reaches
 * KonyMain.onActivityResult. The last test turns on activity checks and then destroys KonyMain to
 * reach the error results.
 */
package app.sms.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.util.Log;

import com.solvavo.api.io.RawBytes;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceIntentLibraryTest extends KonyMainTestBase {

    /**
     * Builds a table whose list part holds the items in order; the tests pass recipient and
     * attachment lists this way.
     */
    private static LuaTable table(Object... items) {
        LuaTable table = new LuaTable();
        table.list.addAll(Arrays.asList(items));
        return table;
    }

    @Test
    public void sendSmsStartsTheComposerForNumberAndBody() {
        assertEquals("\u0101\u01ea", library.getNameSpace());

        Object[] ret = library.execute("\u018b\u0190", new Object[] {"5550100", "Hello"});

        // ret[0] must be the Double 0.0, since assertEquals(Object, Object) would fail on an
        // Integer 0.
        assertEquals(0.0, ret[0]);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, started.getAction());
        assertEquals(Uri.parse("smsto:5550100"), started.getData());
        assertEquals("Hello", started.getStringExtra("sms_body"));
    }

    @Test
    public void dialNumberStartsTheDialer() {
        assertEquals(0.0, library.execute("\u019b\u015b\u0190", new Object[] {"5550101"})[0]);

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, started.getAction());
        assertEquals(Uri.parse("tel:5550101"), started.getData());
    }

    @Test
    public void sendEmailHandsRecipientsTextAndAttachmentsToTheClient() {
        Uri picture = Uri.parse("content://media/external/images/7");
        LuaTable first = new LuaTable();
        first.setTable("\u01fb\u0151", "photo.jpg");
        first.setTable("\u0147\u01bc", new RawBytes(1003, picture));
        LuaTable second = new LuaTable();
        second.setTable("\u01fb\u0151", "notes.txt");
        second.setTable("\u0147\u01bc", new RawBytes(1000, new File("/data/notes.txt")));

        // The attachments come in two forms, a RawBytes over a content Uri and one over a File, so
        // both conversions are checked.
        Object[] ret = library.execute("\u0145\u01e1", new Object[] {table("ann@example.org"),
            table("bob@example.org"), LuaNil.nil, "Subject", "Body", false, table(first, second)});

        // This call's status comes back inside a result table rather than as a bare number.
        assertEquals(0.0, ((LuaTable) ret[0]).getTable("\u019f\u01b2\u0151"));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, started.getAction());
        assertEquals("ann@example.org", started.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("bob@example.org", started.getStringArrayExtra(Intent.EXTRA_CC)[0]);
        assertEquals("Subject", started.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", started.getStringExtra(Intent.EXTRA_TEXT));
        // The Uri passes through as given, while the File becomes a content Uri under the
        // app.sms.consent authority carrying the file's absolute path.
        assertEquals(Arrays.asList(picture, Uri.parse("content://app.sms.consent/data/notes.txt")),
            started.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        // The title carries the second attachment's name.
        assertEquals("notes.txt", started.getStringExtra(Intent.EXTRA_TITLE));
    }

    @Test
    public void pickPhotoHandsThePickedImageOrTheCancelToTheCallback() {
        List<LuaTable> results = new ArrayList<>();
        Function callback = args -> {
            results.add((LuaTable) args[0]);
            return null;
        };
        Uri picked = Uri.parse("content://media/external/images/9");

        LuaTable status = (LuaTable) library.execute("\u0100\u015e", new Object[] {callback})[0];
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        // receiveResult reaches KonyMain.onActivityResult with the picker's request code, and that
        // method clears the waiting callback before calling it, so the second pick needs its own
        // execute call.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        library.execute("\u0100\u015e", new Object[] {callback});
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
            Activity.RESULT_CANCELED, null);

        assertEquals(0.0, status.getTable("\u0135\u01e1"));
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals("image/*", picker.getType());
        assertEquals(2, results.size());
        assertEquals(0.0, results.get(0).getTable("\u01aa\u0196"));
        LuaTable imgData = (LuaTable) results.get(0).getTable("\u0186\u01e2");
        // The Uri object the picker returned must itself sit in the RawBytes, as assertSame checks
        // identity.
        assertSame(picked, ((RawBytes) imgData.getTable("\u01bb\u0152")).Ѷ0476Ѷ04760476Ѷ0476Ѷ());
        assertEquals(0.0, results.get(1).getTable("\u0135\u01e1"));
    }

    @Test
    public void logAndDispatchLogsOneEntryAndLogMessageOnePerArgument() {
        // Mixing list items and a key shows the text order, list items first and then key=value
        // pairs; 1.0 prints through String.valueOf as 1.0.
        LuaTable values = table("x", 1.0);
        values.setTable("k", "v");

        library.execute("\u01ac\u01b9", new Object[] {"a", LuaNil.nil, values});
        library.execute("\u0150\u01bf\u01be", new Object[] {"a", LuaNil.nil, values});

        List<String> logged = new ArrayList<>();
        ShadowLog.getLogsForTag("DataConverter").forEach(item -> logged.add(item.msg));
        // The first call logs one joined entry, the second one entry per argument, and nil prints
        // as nil.
        assertEquals(Arrays.asList("a, nil, {x, 1.0, k=v}", "a", "nil", "{x, 1.0, k=v}"), logged);
    }

    @Test
    public void logStatusReturnsTheTextsAndConvertFirstArgTheFirst() {
        LuaTable values = table(2.0);
        values.setTable("k", table("v"));

        LuaTable texts = (LuaTable) library.execute("\u01a9\u015f", new Object[] {"a", values})[0];
        Object first = library.execute("\u01ec\u0193\u0197", new Object[] {values, "b"})[0];

        // The nested table under k is rendered recursively, giving k={v}.
        assertEquals(Arrays.asList("a", "{2.0, k={v}}"), texts.list);
        assertEquals("{2.0, k={v}}", first);
    }

    @Test
    public void logInfoValuesKeepsLinesThatGetValueReturnsAndLogErrorFlushes() {
        library.execute("\u0193\u012c\u0194", new Object[] {table("one")});
        library.execute("\u0193\u012c\u0194", new Object[] {table("two")});
        // The two tables are kept as lines joined by a newline.
        Object kept = library.execute("\u019f\u0153", new Object[0])[0];
        // Called with no table, the same name empties the kept text instead of adding a line.
        library.execute("\u0193\u012c\u0194", new Object[0]);
        Object cleared = library.execute("\u019f\u0153", new Object[0])[0];
        library.execute("\u0193\u012c\u0194", new Object[] {table("three")});
        library.execute("\u018b\u0139\u01e6", new Object[0]);

        assertEquals("{one}\n{two}", kept);
        assertEquals("", cleared);
        ShadowLog.LogItem error = ShadowLog.getLogsForTag("StringUtil").get(0);
        // The logger maps level 2 to Log.ERROR.
        assertEquals(Log.ERROR, error.type);
        assertEquals("{three}", error.msg);
        // Flushing also empties the kept text.
        assertEquals("", library.execute("\u019f\u0153", new Object[0])[0]);
    }

    @Test
    public void getAppHashReturnsTheAppHashOfTheSigningCertificate() {
        // getAppHash hashes whatever signatures the package info holds, so one known certificate
        // is set first.
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName())
            .signatures = new Signature[] {new Signature("3082016b30820114a0030201020204")};

        // SHA-256 of "app.sms.consent 3082016b30820114a0030201020204", 9 bytes in Base64, 11 characters
        assertEquals("i+qUccFsYm0", library.execute("\u010e\u01e7", new Object[0])[0]);
    }

    @Test
    public void callsReportErrorsWhenNoAppOrNoKonyMainCanServeThem() {
        // With activity checks on, starting an intent that no activity resolves throws
        // ActivityNotFoundException. KonyMain.invokeSMSService lets that exception pass while
        // KonyMain.start catches it and returns false; the SMS call raises LuaError 1109 and the
        // e-mail call reports 102.0 in its table.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        try {
            library.execute("\u018b\u0190", new Object[] {"5550100", "Hello"});
            throw new AssertionError("sendSms without an SMS app");
        } catch (LuaError e) {
            assertEquals(1109, e.getCode());
        }
        LuaTable email = (LuaTable) library.execute("\u0145\u01e1", new Object[] {table("ann@example.org")})[0];
        assertEquals(102.0, email.getTable("\u01aa\u0196"));

        // Destroying KonyMain clears its running instance, so the photo call has no activity and
        // reports -1.0 and 102.0 in its table.
        controller.pause().stop().destroy();
        LuaTable photo = (LuaTable) library.execute("\u0100\u015e", new Object[] {LuaNil.nil})[0];
        assertEquals(-1.0, photo.getTable("\u0145\u01a3\u01bf"));
        assertEquals(102.0, photo.getTable("\u01e4\u01c7\u01e5"));
    }
}
