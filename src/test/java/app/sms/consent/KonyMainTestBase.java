package app.sms.consent;

import com.solvavo.android.KonyMain;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * What each test starts from: SmsManager's lists empty, a resumed KonyMain, and the library as the
 * runtime creates it.
 */
abstract class KonyMainTestBase {
    final DeviceIntentLibrary library = new DeviceIntentLibrary();
    ActivityController<KonyMain> controller;
    KonyMain main;

    @Before
    public void setUp() {
        // These lists are static, so entries from an earlier test would otherwise stay.
        SmsManager.retrieverConfigs.clear();
        SmsManager.consentConfigs.clear();
        SmsManager.allConfigs.clear();
        // setup() runs create, start and resume, so KonyMain is running and resumed before each
        // test.
        controller = Robolectric.buildActivity(KonyMain.class).setup();
        main = controller.get();
    }
}
