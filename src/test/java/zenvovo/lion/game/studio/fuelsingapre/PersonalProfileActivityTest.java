/*
 * Tests the profile screen that Home opens, with the extra "ads" deciding whether the remove-ads
 * offer appears at once. setUp runs the splash flow so the preferences file already holds the user
 * id and renew date. Purchases go through the BillingProcessor shown in this document: subscribe
 * and purchase buy nothing, and only a test's call to completePurchase on BillingProcessor.last()
 * reports a purchase. The profile must then show the change only after the backend has recorded
 * it, which backendUser reads back with a fresh user_api call.
 */
package zenvovo.lion.game.studio.fuelsingapre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.anjlab.android.iab.v3.BillingProcessor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


@RunWith(RobolectricTestRunner.class)
public class PersonalProfileActivityTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        AppHarness.startBackend();
        // The profile reads the user id, membership, quota and renew date from prefs, and the
        // splash flow is what fills them.
        AppHarness.splashToMain();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PREF_UNIQUE_ID", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        AppHarness.stopBackend();
    }

    /** The profile as Home opens it (extra "ads"), with billing ready. */
    private static PersonalProfileActivity open(int ads) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PersonalProfileActivity.class).putExtra("ads", ads);
        PersonalProfileActivity p = Robolectric.buildActivity(PersonalProfileActivity.class, i).setup().get();
        // initialize() posts onBillingInitialized to the main looper, so idling here leaves
        // billing ready before the test looks for pop-ups.
        shadowOf(Looper.getMainLooper()).idle();
        return p;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The backend's own record of this user (a fresh user_api call). */
    private JSONObject backendUser() throws Exception {
        // user_api answers with a JSON array, and this user's record is its first element.
        return AppHarness.askBackend("api/user_api.php?uuid=" + prefs.getString("PREF_UNIQUE_ID", null)).getJSONObject(0);
    }

    /** Profile job: status and quota from the prefs, no pop-up without "ads", user-id pop-up, back. */
    @Test
    public void profileShowsPrefsUserIdAndBack() {
        // commit() writes synchronously, so the values are in place before onCreate reads them.
        prefs.edit().putInt("free_cal", 2).putInt("free_map", 1).commit();
        PersonalProfileActivity p = open(0);
        assertEquals("Normal Member", text(p, R.id.textView7));
        assertEquals("SG1001", text(p, R.id.textView5));
        assertEquals("2", text(p, R.id.textView12));
        assertEquals("1", text(p, R.id.textView13));
        assertEquals("Quota ( Renew on " + prefs.getString("renew_date", null) + " )", text(p, R.id.textView9));
        // With "ads" set to 0, no offer dialog is shown on open.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        p.findViewById(R.id.imageView26).performClick();
        AlertDialog userId = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(userId.isShowing());
        userId.findViewById(R.id.button4).performClick();
        assertFalse(userId.isShowing());
        p.findViewById(R.id.imageView7).performClick();
        assertTrue(p.isFinishing());
    }

    /** Buy VIP job: the benefits pager; Get buys nothing by itself; a completed purchase turns the
     *  profile VIP only once the backend has recorded it, and a reopened profile stays VIP. */
    @Test
    public void completedSubscriptionTurnsProfileVipThroughBackend() throws Exception {
        PersonalProfileActivity p = open(0);
        p.findViewById(R.id.button7).performClick();
        AlertDialog vip = ShadowAlertDialog.getLatestAlertDialog();
        PagerAdapter pages = ((ViewPager) vip.findViewById(R.id.pager1)).getAdapter();
        String[] benefits = {"Unlimited discount calculations", "Unlimited nearby station searches", "No ads"};
        assertEquals(benefits.length, pages.getCount());
        for (int i = 0; i < benefits.length; i++) {
            // Each page is built into a throwaway container, and what comes back is the page's
            // TextView, whose text gives the benefits in order.
            assertEquals(benefits[i], ((TextView) pages.instantiateItem(new FrameLayout(p), i)).getText().toString());
        }
        // The price comes from getSubscriptionListingDetails, which lists every subscription at
        // SGD 2.98.
        assertEquals("SGD 2.98 / Month", ((TextView) vip.findViewById(R.id.textView41)).getText().toString());

        // Get calls subscribe, which returns false and starts no flow, so after the dialog closes
        // the member status must still be Normal.
        vip.findViewById(R.id.button10).performClick();
        assertFalse(vip.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Normal Member", text(p, R.id.textView7));

        // The test runs on the main looper, so completePurchase calls onProductPurchased right
        // away, before the next line.
        BillingProcessor.last().completePurchase("petrol_onemonth", "GPA.1111", "tok-1");
        // Directly after the callback the status is still Normal. The change waits for the
        // backend's answer.
        assertEquals("Normal Member", text(p, R.id.textView7));
        AppHarness.waitUntil(() -> "VIP".equals(text(p, R.id.textView7)));
        assertEquals("Unlimited", text(p, R.id.textView12));
        assertEquals(View.GONE, p.findViewById(R.id.button7).getVisibility());
        assertEquals(1, prefs.getInt("vip_status", 0));
        assertEquals("1", backendUser().getString("VIP_status"));

        // A newly opened profile reads VIP from the stored state, not from this activity's fields.
        assertEquals("VIP", text(open(0), R.id.textView7));
    }

    /** Remove ads job: "ads"=1 offers removal once billing is ready; a completed purchase is
     *  recorded on the backend and in the prefs, and the button stays gone. */
    @Test
    public void adsExtraOffersRemovalAndPurchaseSticks() throws Exception {
        PersonalProfileActivity p = open(1);
        // With "ads" set to 1, the offer shows once billing is ready, which the idle in open made
        // happen.
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // SGD 1.98 is the price getPurchaseListingDetails gives for any one-time product.
        assertEquals("SGD 1.98", ((TextView) offer.findViewById(R.id.textView37)).getText().toString());
        offer.findViewById(R.id.button10).performClick();
        assertFalse(offer.isShowing());

        BillingProcessor.last().completePurchase("remove_ads", "GPA.2222", "tok-2");
        AppHarness.waitUntil(() -> p.findViewById(R.id.button9).getVisibility() == View.GONE);
        assertEquals(1, prefs.getInt("remove_ads", 0));
        assertEquals("1", backendUser().getString("remove_ads"));
        // A fresh profile, even with "ads" set to 0, keeps the remove-ads button hidden.
        assertEquals(View.GONE, open(0).findViewById(R.id.button9).getVisibility());
    }
}
