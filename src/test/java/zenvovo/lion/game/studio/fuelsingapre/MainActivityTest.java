/*
 * Checks Home and its navigation against a freshly started backend. The splash start job opens
 * MainActivity, and each test reads its views. The Home test checks the cheapest 92 and 98 prices,
 * the company logos Picasso delivers and all twenty company rows. Other tests follow a company row
 * into IndividualPetrolActivity, the QR pop-up to a store page, each bottom navigation item, and
 * back handling.
 */
package zenvovo.lion.game.studio.fuelsingapre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        AppHarness.startBackend();
        home = AppHarness.openHome(AppHarness.splashToMain());
    }

    @After
    public void tearDown() {
        AppHarness.stopBackend();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** The logo in slot id once Picasso has delivered it, compared with the company's drawable. */
    private boolean logoIs(int id, int drawable) {
        ImageView slot = home.findViewById(id);
        // Picasso delivers logos in the background, so this check is polled through waitUntil;
        // sameAs compares pixels, not drawable identity.
        return slot.getVisibility() == View.VISIBLE && slot.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) slot.getDrawable()).getBitmap().sameAs(
                BitmapFactory.decodeResource(home.getResources(), drawable));
    }

    /** Home: cheapest prices with their companies' logos, every company's four rows, newest date. */
    @Test
    public void homeShowsCheapestRowsAndNewestDate() {
        assertEquals("Petrol Price (17 May 2024)", text(R.id.textView5));
        // The lowest 92 price in the rows below is 2.68 and the lowest 98 is 3.19, two companies
        // share it.
        assertEquals("$2.68", text(R.id.textView_cheap_92_price));
        assertEquals("$3.19", text(R.id.textView_cheap_98_price));
        // 98: sinopec and spc both at 3.19, two logos; 92: spc alone
        AppHarness.waitUntil(() -> logoIs(R.id.image_98_1, R.drawable.sinopec)
                && logoIs(R.id.image_98_2, R.drawable.spc) && logoIs(R.id.image_92_1, R.drawable.spc));
        // With a two-way tie at 98 the third logo stays hidden, and a single cheapest 92 leaves
        // the second 92 logo hidden.
        assertEquals(View.GONE, home.findViewById(R.id.image_98_3).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.image_92_2).getVisibility());

        // One row per company slot in Home order, four fuels each; the bracket holds the change
        // from the previous price, e.g. the first company's diesel, 2.61 after 2.58, gives
        // (+0.03), and some rows have no bracket.
        String[][] rows = {
                {"V-Power: $3.29  (-0.02)", "95-Octane: $2.77  (-0.02)", "98-Octane: $3.25  (-0.02)", "Diesel: $2.61  (+0.03)"},
                {"92-Octane: $2.71  (-0.02)", "95-Octane: $2.75  (-0.02)", "98-Octane: $3.22  (-0.02)", "Diesel: $2.59"},
                {"92-Octane: $2.68  (-0.02)", "95-Octane: $2.72  (-0.02)", "98-Octane: $3.19  (-0.02)", "Diesel: $2.55  (-0.02)"},
                {"92-Octane: $2.72  (-0.02)", "95-Octane: $2.76", "98-Octane: $3.23  (-0.02)", "Diesel: $2.60  (-0.02)"},
                {"V-Power: $3.24  (-0.02)", "95-Octane: $2.70  (-0.02)", "98-Octane: $3.19  (-0.01)", "Diesel: $2.50"}};
        for (int c = 0; c < 5; c++) {
            for (int r = 0; r < 4; r++) {
                // Ids such as textView_company_3_2 are built as names and resolved at run time
                // with getIdentifier.
                String id = "textView_company_" + (c + 1) + "_" + (r + 1);
                assertEquals(rows[c][r], text(home.getResources().getIdentifier(id, "id", home.getPackageName())));
            }
        }
    }

    /** Company prices: the shell row opens IndividualPetrolActivity, which lists all 8 prices. */
    @Test
    public void companyRowOpensItsWholeList() {
        home.findViewById(R.id.l1).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IndividualPetrolActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("shell", started.getStringExtra("company"));

        // The started intent is fed back in, so the activity reads the same extras Home put there.
        IndividualPetrolActivity prices = Robolectric.buildActivity(IndividualPetrolActivity.class, started).setup().get();
        assertEquals("SHELL", ((TextView) prices.findViewById(R.id.textView_company)).getText().toString());
        ListView list = prices.findViewById(R.id.listView_prices);
        // Newest first, each row gives fuel type, price, day and time, and the two groups of four
        // are two price dates, with the latest on top.
        String[] expected = {"diesel    $2.61    14 May 2024 08:45", "98    $3.25    14 May 2024 08:45",
                "95    $2.77    14 May 2024 08:45", "vpower    $3.29    14 May 2024 08:45",
                "diesel    $2.58    22 Apr 2024 08:50", "98    $3.27    22 Apr 2024 08:50",
                "95    $2.79    22 Apr 2024 08:50", "vpower    $3.31    22 Apr 2024 08:50"};
        // All eight of the company's prices are listed, not only the four shown on Home.
        assertEquals(expected.length, list.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], list.getAdapter().getItem(i));
        }
    }

    /** QR pop-up: its button closes it and opens the scanner's store page. */
    @Test
    public void qrPopUpOpensStorePage() {
        home.findViewById(R.id.imageView244).performClick();
        AlertDialog popUp = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(popUp.isShowing());
        popUp.findViewById(R.id.button10).performClick();
        assertFalse(popUp.isShowing());
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("market://details?id="));
    }

    /** Bottom navigation: each item puts its own fragment in the container. */
    @Test
    public void navigationOpensEachTab() {
        assertTrue(AppHarness.openTab(home, R.id.navigation_calculator) instanceof CalculatorFragment);
        assertTrue(AppHarness.openTab(home, R.id.navigation_nearby) instanceof NearbyFragment);
        assertTrue(AppHarness.openTab(home, R.id.navigation_fueltracker) instanceof FuelTrackerFragment);
        assertTrue(AppHarness.openTab(home, R.id.navigation_aboutus) instanceof AboutUsFragment);
    }

    /** Back: back from two tabs deep lands on Home at once with item 0 checked; so does the Home item. */
    @Test
    public void backAndHomeItemReturnHome() {
        BottomNavigationView nav = home.findViewById(R.id.bottom_navigation);
        AppHarness.openTab(home, R.id.navigation_calculator);
        AppHarness.openTab(home, R.id.navigation_aboutus);
        // A single back press from the about tab returns to Home, skipping the calculator tab.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        // The navigation bar follows the change, with item 0 checked again.
        assertTrue(nav.getMenu().getItem(0).isChecked());
        assertFalse(home.isFinishing());

        AppHarness.openTab(home, R.id.navigation_nearby);
        assertTrue(AppHarness.openTab(home, R.id.navigation_home) instanceof HomeFragment);
        assertTrue(nav.getMenu().getItem(0).isChecked());
    }
}
