/*
 * Drives the profile-completion screen that a Google sign-in opens, backed by a live backend the
 * harness starts and stops around each test. Every test starts from the same account, id "g-42",
 * given as an extra. The date picker, the name and referral fields and the submit button (button2)
 * are used the way a user would use them. Results are checked in three places: the shared
 * preferences file "PREF_UNIQUE_ID", backend lookups of referral codes through check_ref.php, and
 * the success pop-up whose button3 starts MainActivity. Two tests move the "fuel.backend" property
 * away and back to simulate a failing or short download.
 */
package zenvovo.lion.game.studio.fuelsingapre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {

    private PersonalActivity a;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        AppHarness.startBackend();
        Context app = RuntimeEnvironment.getApplication();
        Intent i = new Intent(app, PersonalActivity.class).putExtra(PersonalActivity.GOOGLE_ACCOUNT,
                new GoogleSignInAccount("g-42", "ann@mail.example", "Ann Lee"));
        // setup() runs the whole create-start-resume lifecycle, so the form's views and listeners
        // exist before any test clicks.
        a = Robolectric.buildActivity(PersonalActivity.class, i).setup().get();
        prefs = app.getSharedPreferences("PREF_UNIQUE_ID", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        AppHarness.stopBackend();
    }

    private EditText field(int id) {
        return a.findViewById(id);
    }

    /** The birthday through the app's own date picker. */
    private void pickBirthday() {
        field(R.id.editText3).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // DatePicker months are zero-based, so (1990, 0, 5) is 5 January 1990, which the field
        // shows as "1990-01-05".
        picker.updateDate(1990, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The picker's positive button posts its date callback, so the looper is idled before the
        // field is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The success pop-up once it shows. */
    private static AlertDialog success() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog counts only if it is showing and contains button3. This keeps the date picker,
        // which is also the latest alert dialog after pickBirthday, from passing as success.
        return d != null && d.isShowing() && d.findViewById(R.id.button3) != null ? d : null;
    }

    /** Complete profile job, no code: user saved on the backend, prices downloaded, Home opened;
     *  with the backend down nothing is stored, and too few prices are downloaded afresh. */
    @Test
    public void savesUserAndOpensHomeWithPrices() throws Exception {
        pickBirthday();
        assertEquals("1990-01-05", field(R.id.editText3).getText().toString());
        // With the backend down, submitting must fail. The form is re-enabled, which is what the
        // next wait looks for, and no "vip_status" is stored.
        AppHarness.stopBackend();
        a.findViewById(R.id.button2).performClick();
        AppHarness.waitUntil(() -> field(R.id.editText2).isEnabled());
        assertFalse(prefs.contains("vip_status"));
        assertNull(success());

        AppHarness.startBackend();
        // The current backend property is saved because serveShortShellPrices is followed by a
        // restore of it.
        String backend = System.getProperty("fuel.backend");
        AtomicInteger asked = AppHarness.serveShortShellPrices();
        a.findViewById(R.id.button2).performClick();
        // Three or more price requests show the download was retried while shell had too few
        // prices, and no success pop-up may appear during that time.
        AppHarness.waitUntil(() -> asked.get() >= 3);
        assertNull(success());
        // With the saved property back, the next retry downloads a full set and the pop-up can
        // appear.
        System.setProperty("fuel.backend", backend);
        AppHarness.waitUntil(() -> success() != null);
        assertEquals(1, AppHarness.askBackend("check_ref.php?ref=SG1001").length());
        assertEquals("g-42", prefs.getString("PREF_UNIQUE_ID", null));
        // Without a referral code the new user gets three free calculations and "free" is 0. The
        // referral test expects 1 there.
        assertEquals(3, prefs.getInt("free_cal", 0));
        assertEquals(0, prefs.getInt("free", -1));

        success().findViewById(R.id.button3).performClick();
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        for (String company : new String[] {"shell", "caltex", "spc", "esso", "sinopec"}) {
            // The company name is the assertion message, so a failure names the list that is
            // short.
            assertEquals(company, 8, main.getParcelableArrayListExtra(company + "_list").size());
        }
        ArrayList<PetrolPriceItem> sinopec = main.getParcelableArrayListExtra("sinopec_list");
        // Newest first: the first sinopec price is dated after the fifth.
        assertTrue(sinopec.get(0).get_add_date().after(sinopec.get(4).get_add_date()));
        assertTrue(main.getBooleanExtra("sinopec_warning", false));
        assertTrue(a.isFinishing());
    }

    /** Prices and reports in the noon hour: the newest price is sorted first and a later report warns. */
    @Test
    public void noonPricesSortAndWarn() {
        // The times are added out of order and include 12:30, so sorting must put a noon-hour time
        // ahead of both 11:59 and 09:00.
        for (String time : new String[] {"09:00", "12:30", "11:59"}) {
            a.sinopec_price.add(new PetrolPriceItem(time, "95", "2.70", "", "", "2024-05-09 " + time + ":00", "sinopec"));
        }
        a.esso_price.add(new PetrolPriceItem("1", "95", "2.70", "", "", "2024-05-09 11:59:00", "esso"));
        a.sort_it();
        assertEquals("12:30", a.sinopec_price.get(0).ID);
        a.esso_latest_report_date = "2024-05-09 12:10:00";
        // The esso report at 12:10 is later than esso's only price at 11:59, so check_warning must
        // set esso_warning.
        a.check_warning();
        assertTrue(a.esso_warning);
    }

    /** Name and birthday are both required: each one missing is refused with its error, nothing sent. */
    @Test
    public void missingBirthdayOrNameIsRefused() throws Exception {
        a.findViewById(R.id.button2).performClick();
        assertEquals("Please Enter you Birthday", String.valueOf(field(R.id.editText3).getError()));
        // Only the first missing field is flagged: the birthday is checked before the name, and
        // the name error stays null.
        assertNull(field(R.id.editText2).getError());

        pickBirthday();
        // A name of only spaces counts as missing.
        field(R.id.editText2).setText("  ");
        a.findViewById(R.id.button2).performClick();
        assertEquals("Please Enter Your Name", String.valueOf(field(R.id.editText2).getError()));
        assertNull(field(R.id.editText3).getError());

        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.findViewById(R.id.button2).isEnabled());
        // No user was created: the backend has no row for the first code, SG1001.
        assertEquals(0, AppHarness.askBackend("check_ref.php?ref=SG1001").length());
    }

    /** The referral code is checked on the backend: an unknown one gets "Invalid Code" and the
     *  form back; a known user's code is accepted and the user saved as referred. */
    @Test
    public void referralCodeIsCheckedOnBackend() throws Exception {
        // The code of an existing backend user, "referrer", is used as the valid referral.
        String known = AppHarness.askBackend("api/user_api.php?uuid=referrer").getJSONObject(0).getString("personal_code");
        pickBirthday();
        field(R.id.editText4).setText("SG1999");
        a.findViewById(R.id.button2).performClick();
        AppHarness.waitUntil(() -> field(R.id.editText4).getError() != null);
        assertEquals("Invalid Code", String.valueOf(field(R.id.editText4).getError()));
        assertTrue(a.findViewById(R.id.button2).isEnabled());
        assertTrue(field(R.id.editText4).isEnabled());
        // A refused code must not create a user, so SG1002 is still absent.
        assertEquals(0, AppHarness.askBackend("check_ref.php?ref=SG1002").length());

        field(R.id.editText4).setText(known);
        a.findViewById(R.id.button2).performClick();
        AppHarness.waitUntil(() -> success() != null);
        assertEquals(1, AppHarness.askBackend("check_ref.php?ref=SG1002").length());
        // An accepted referral sets "free" to 1 instead of 0.
        assertEquals(1, prefs.getInt("free", -1));
    }
}
