package app.sms.consent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.solvavo.android.KonyMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceIntentLibraryTest {
    private final DeviceIntentLibrary library = new DeviceIntentLibrary();
    private KonyMain main;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(KonyMain.class).setup().get();
    }

    @Test
    public void sendSmsStartsTheComposerForNumberAndBody() {
        assertEquals("\u0101\u01ea", library.getNameSpace());

        Object[] ret = library.execute("\u018b\u0190", new Object[] {"5550100", "Hello"});

        assertEquals(0.0, ret[0]);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, started.getAction());
        assertEquals(Uri.parse("smsto:5550100"), started.getData());
        assertEquals("Hello", started.getStringExtra("sms_body"));
    }
}
