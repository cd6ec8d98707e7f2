/*
 * Runs the splash screen, the app's start flow, against a backend the harness starts and stops
 * around each test, and checks the intent it sends to MainActivity. The intent carries eight
 * prices per company, sorted newest first, plus one warning flag per company. The start also sets
 * the first-run prefs and starts MyService. One test goes offline and then serves too few shell
 * prices, to show the splash waits and retries before moving on. Another calls check_warning
 * directly on an activity that was never set up, to pin down which price a report is compared
 * with.
 */
package zenvovo.lion.game.studio.fuelsingapre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.startBackend();
    }

    @After
    public void tearDown() {
        AppHarness.stopBackend();
    }

    /** The start job: prices from the backend reach Home, newest first, with the warnings. */
    @Test
    public void startReachesHomeWithBackendPrices() {
        Intent main = AppHarness.splashToMain();
        ArrayList<PetrolPriceItem> sinopec = main.getParcelableArrayListExtra("sinopec_list");
        assertEquals(8, sinopec.size());
        assertTrue(sinopec.get(0).get_add_date().after(sinopec.get(4).get_add_date()));
        // esso_warning is read with a default of true, so the assertion passes only if the extra
        // is present and false.
        assertTrue(main.getBooleanExtra("sinopec_warning", false));
        assertFalse(main.getBooleanExtra("esso_warning", true));

        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("PREF_UNIQUE_ID", Context.MODE_PRIVATE);
        assertEquals(3, prefs.getInt("free_cal", 0));
        // The first start grants three free calculations and sets "first" to 1.
        assertEquals(1, prefs.getInt("first", 0));
        assertEquals(MyService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService().getComponent().getClassName());

        MainActivity home = AppHarness.openHome(main);
        TextView title = home.findViewById(R.id.textView5);
        System.out.println("Home: " + title.getText() + " | 92 from " + ((TextView) home.findViewById(R.id.textView_cheap_92_price)).getText());
        assertTrue(title.getText().toString().contains("2024"));
        // The intent's warning flags decide which warning icons Home shows: sinopec's is visible
        // and esso's is invisible, not gone.
        assertEquals(View.VISIBLE, home.findViewById(R.id.sinopec_warn).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.esso_warn).getVisibility());
    }

    /** Offline at the start, then too few shell prices: the splash waits, downloads afresh, then goes on. */
    @Test
    public void startWaitsForNetworkAndEnoughPrices() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so the connection can be restored after the offline start.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash starts with no active network and must not go ahead. Idling runs whatever it
        // posted while offline.
        shadowOf(Looper.getMainLooper()).idle();
        String backend = System.getProperty("fuel.backend");
        AtomicInteger asked = AppHarness.serveShortShellPrices();
        // Coming back online with short shell prices should trigger downloads that are retried,
        // not accepted.
        shadowOf(network).setActiveNetworkInfo(online);

        AppHarness.waitUntil(() -> asked.get() >= 3);
        // After three or more requests no activity has started, so the short list was not passed
        // on to Home.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        System.setProperty("fuel.backend", backend);
        Intent main = AppHarness.awaitMain();
        assertEquals(8, main.getParcelableArrayListExtra("shell_list").size());
    }

    /** A report only raises the warning when it is newer than the company's newest price. */
    @Test
    public void warningComparesReportWithNewestPrice() {
        // get() without setup() skips onCreate, so no download runs and the lists hold only what
        // the test adds.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        for (int day = 9; day >= 1; day--) {   // newest first, as sort_it leaves them
            PetrolPriceItem item = new PetrolPriceItem("" + day, "95", "2.70", "", "", "2024-05-0" + day + " 10:00:00", "");
            splash.esso_price.add(item);
            splash.sinopec_price.add(item);
        }
        splash.esso_latest_report_date = "2024-05-07 10:00:00";     // after the fifth, before the newest
        splash.sinopec_latest_report_date = "2024-05-09 12:30:00";  // after the newest, at noon
        // Only the newest price, at index 0, counts. The esso report is later than older prices
        // but earlier than the 9 May price, so there is no warning. The sinopec report at 12:30 is
        // later than the 10:00 price on the same day, so there is one.
        splash.check_warning();
        assertFalse(splash.esso_warning);
        assertTrue(splash.sinopec_warning);
    }
}
