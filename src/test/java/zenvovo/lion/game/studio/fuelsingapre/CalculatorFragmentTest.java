/*
 * Drives the calculator tab through the whole app: each test starts a fresh backend, runs splash,
 * sync and Home, then opens the tab. Picks are made by tapping the company, octane and card views.
 * calculate() taps the button and waits for a new dialog, which may be a result, the
 * nothing-picked alert or the VIP pop-up. The free_cal value in the PREF_UNIQUE_ID preferences
 * holds the free uses left.
 */
package zenvovo.lion.game.studio.fuelsingapre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CalculatorFragmentTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private View calc;

    /** The app's own path: start job, sync job, Home, then the calculator tab. */
    @Before
    public void setUp() throws Exception {
        AppHarness.startBackend();
        Intent main = AppHarness.splashToMain();
        // MyService's work runs before Home is built, after the start job, in the order the app
        // itself follows.
        AppHarness.sync();
        calc = AppHarness.openTab(AppHarness.openHome(main), R.id.navigation_calculator).getView();
    }

    @After
    public void tearDown() {
        AppHarness.stopBackend();
    }

    /** Taps Calculate and returns the pop-up it leads to. */
    private Dialog calculate() {
        // The earlier dialog is kept so a new one can be told apart from it; waiting only for a
        // non-null dialog would pass on one left over from a previous tap.
        Dialog before = ShadowDialog.getLatestDialog();
        calc.findViewById(R.id.button4).performClick();
        AppHarness.waitUntil(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    /** Shell and esso, 95, the first card offered (Citibank Cash Back, 20.88%). */
    private void pickShellEsso95FirstCard() {
        calc.findViewById(R.id.l1).performClick();
        calc.findViewById(R.id.l4).performClick();
        calc.findViewById(R.id.textView152).performClick();
        ListView cards = calc.findViewById(R.id.lv1);
        // The card list must be showing with four entries before a card can be clicked.
        assertEquals(View.VISIBLE, cards.getVisibility());
        assertEquals(4, cards.getCount());
        assertEquals("(Citibank) Cash Back Card", cards.getItemAtPosition(0));
        cards.performItemClick(null, 0, cards.getItemIdAtPosition(0));
    }

    private static String row(Dialog d, int list) {
        ListView lv = d.findViewById(list);
        ListAdapter a = lv.getAdapter();
        // The first row is built straight from the adapter, so the check does not depend on the
        // list having been laid out.
        View v = a.getView(0, null, lv);
        return a.getCount() + " " + ((TextView) v.findViewById(R.id.textView26)).getText() + " "
                + ((TextView) v.findViewById(R.id.textView27)).getText();
    }

    private String button(Dialog d) {
        return ((Button) d.findViewById(R.id.button4)).getText().toString();
    }

    /** The calculator job: the picked card's discounted price per picked company; on a narrow
     *  screen a card name that wraps still fits its list. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w240dp")
    public void calculationShowsDiscountedPricePerCompany() {
        pickShellEsso95FirstCard();
        Dialog result = calculate();
        shadowOf(Looper.getMainLooper()).idle();
        ListView shell = result.findViewById(R.id.l1);
        assertEquals(1, shell.getChildCount());
        // The single row's bottom edge stays within the list height, so the wrapped name did not
        // push it out of view.
        assertTrue(shell.getChildAt(0).getBottom() <= shell.getHeight());

        assertEquals("95-Octane", ((TextView) result.findViewById(R.id.textView9)).getText().toString());
        // 2.77 and 2.76 less 20.88%, as the backend rounds them.
        assertEquals("1 Cash Back Card $2.19", row(result, R.id.l1));
        assertEquals("1 Cash Back Card $2.18", row(result, R.id.l4));
        assertEquals(View.GONE, result.findViewById(R.id.l2).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.imageView16).getVisibility());
        // Three free uses at the start, one spent here, leaves 2.
        assertEquals(2, app.getSharedPreferences("PREF_UNIQUE_ID", Context.MODE_PRIVATE).getInt("free_cal", -1));
    }

    /** Nothing picked: the alert pop-up, no result. */
    @Test
    public void nothingPickedShowsAlert() {
        Dialog alert = calculate();

        assertEquals(app.getString(R.string.ok), button(alert));
        assertNull(alert.findViewById(R.id.textView9));
    }

    /** Each calculation spends one free use; then the VIP pop-up, whose button opens the profile. */
    @Test
    public void quotaRunsOutThenVipPopUpLeadsToProfile() {
        pickShellEsso95FirstCard();
        // Three calculations count the free uses down to 2, 1 and 0, and button3 is tapped on each
        // result before the next calculation.
        for (int left = 2; left >= 0; left--) {
            Dialog result = calculate();
            assertNotNull(result.findViewById(R.id.textView9));
            assertEquals(left, app.getSharedPreferences("PREF_UNIQUE_ID", Context.MODE_PRIVATE).getInt("free_cal", -1));
            result.findViewById(R.id.button3).performClick();
        }

        // With the count at zero, the fourth tap brings up the VIP pop-up instead of a result.
        Dialog vip = calculate();
        assertEquals(app.getString(R.string.alert_vip_go), button(vip));
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        // Empties the queue of started activities, so the next entry read is the one the VIP
        // button starts.
        while (shadowApp.getNextStartedActivity() != null) {
            // drop what the start job opened
        }
        vip.findViewById(R.id.button4).performClick();
        assertEquals(PersonalProfileActivity.class.getName(),
                shadowApp.getNextStartedActivity().getComponent().getClassName());
    }
}
