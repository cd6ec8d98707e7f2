/*
 * Checks the fuel tracker tab inside MainActivity, with a fresh backend for each test. Results are
 * read both from the slot TextViews v1 to v3 and straight from the car and car_record tables
 * through DbHandler. tap() returns the pop-up a slot opens: an empty slot offers the add pop-up,
 * and a filled one shows its car's details. The tests cover filling slots, deleting and resetting,
 * filtering and refusing names, and saving a refuel record.
 */
package zenvovo.lion.game.studio.fuelsingapre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class FuelTrackerFragmentTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppHarness.startBackend();
        // Unlike the calculator test, this setup runs no sync job before Home opens.
        main = AppHarness.openHome(AppHarness.splashToMain());
    }

    @After
    public void tearDown() {
        AppHarness.stopBackend();
    }

    private void openTracker() {
        // Fails at once if the item does not put a FuelTrackerFragment in the container, before
        // any slot is looked up.
        assertTrue(AppHarness.openTab(main, R.id.navigation_fueltracker) instanceof FuelTrackerFragment);
    }

    private TextView slot(int id) {
        // Looked up on the activity each time, so after a detach and attach the rebuilt view is
        // found rather than a stale one.
        return main.findViewById(id);
    }

    /** Taps a slot and returns the pop-up it shows. */
    private AlertDialog tap(int id) {
        slot(id).performClick();
        AlertDialog popUp = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(popUp.isShowing());
        return popUp;
    }

    /** Names a car in the add pop-up of slot id and saves it. */
    private void addCar(int id, String name) {
        AlertDialog popUp = tap(id);
        ((EditText) popUp.findViewById(R.id.editText5)).setText(name);
        popUp.findViewById(R.id.button4).performClick();
        // A saved name closes the pop-up; a refused one leaves it showing, which the emoji test
        // checks for.
        assertFalse(popUp.isShowing());
    }

    private Cursor query(String sql) {
        // A new DbHandler reads the same database the app writes, so the counts reflect what the
        // UI saved.
        return new DbHandler(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, null);
    }

    /** Adding two cars: each slot shows its car's initial and the third slot is offered, also in a view made again. */
    @Test
    public void addTwoCarsFillsSlots() {
        openTracker();
        Fragment tracker = main.getSupportFragmentManager().findFragmentById(R.id.container);
        // With no cars, only the first slot is shown, as the add entry.
        assertEquals(View.GONE, slot(R.id.v2).getVisibility());
        addCar(R.id.v1, "honda");
        addCar(R.id.v2, "Toyota");
        // A slot shows its car's first letter in upper case, so "honda" becomes "H".
        assertEquals("H", slot(R.id.v1).getText().toString());
        assertEquals("T", slot(R.id.v2).getText().toString());
        assertEquals(View.VISIBLE, slot(R.id.v3).getVisibility());
        assertEquals(main.getString(R.string.tracker_add_slot), slot(R.id.v3).getText().toString());
        assertEquals(2, query("SELECT * FROM car").getCount());

        // Detaching and attaching destroys and rebuilds the fragment's view, so the initials must
        // be restored when the view is made again.
        main.getSupportFragmentManager().beginTransaction().detach(tracker).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(tracker).commitNow();
        assertEquals("H", slot(R.id.v1).getText().toString());
        assertEquals("T", slot(R.id.v2).getText().toString());
    }

    /** Delete all cars and Reset tracker (tapped twice) leave the add entry, and a car can be added. */
    @Test
    public void deleteAndResetLeaveAnEmptyTracker() {
        openTracker();
        addCar(R.id.v1, "Seat");
        addCar(R.id.v2, "Mini");
        String add = main.getString(R.string.tracker_add_slot);

        // button6 deletes every car, and the slots fall back to a single add entry.
        main.findViewById(R.id.button6).performClick();
        assertEquals(0, query("SELECT * FROM car").getCount());
        assertEquals(add, slot(R.id.v1).getText().toString());
        assertEquals(View.GONE, slot(R.id.v2).getVisibility());
        assertEquals(View.GONE, slot(R.id.v3).getVisibility());
        addCar(R.id.v1, "Audi");
        assertEquals("A", slot(R.id.v1).getText().toString());
        // With one car saved, the second slot becomes the add entry.
        assertEquals(add, slot(R.id.v2).getText().toString());

        main.findViewById(R.id.button11).performClick();
        main.findViewById(R.id.button11).performClick();
        assertEquals(add, slot(R.id.v1).getText().toString());
        assertEquals(View.GONE, slot(R.id.v2).getVisibility());
        // After the second tap, both the cars and the refuel records are gone.
        assertEquals(0, query("SELECT * FROM car_record").getCount());
        addCar(R.id.v1, "Kia");
        assertEquals("K", slot(R.id.v1).getText().toString());
        assertEquals(1, query("SELECT * FROM car").getCount());
    }

    /** The name field keeps "Car 1" and drops emoji; a name left empty is refused. */
    @Test
    public void emojiNameIsDroppedAndEmptyNameRefused() {
        openTracker();
        AlertDialog popUp = tap(R.id.v1);
        EditText name = popUp.findViewById(R.id.editText5);
        assertEquals("Car 1", name.getText().toString());
        name.setText("\uD83D\uDE97\u2764\uFE0F");
        assertEquals("", name.getText().toString());
        popUp.findViewById(R.id.button4).performClick();
        assertTrue(popUp.isShowing());
        assertEquals(0, query("SELECT * FROM car").getCount());
        assertEquals(View.GONE, slot(R.id.v2).getVisibility());
    }

    /** A saved car's details record a refuel dated today for that car; an empty field is refused. */
    @Test
    public void carDetailsRecordRefuel() {
        DbHandler db = new DbHandler(RuntimeEnvironment.getApplication());
        // The tables and one car are created before the tab opens, so the first slot already holds
        // a car and tapping it opens the details pop-up.
        db.check_and_create_fuel_tracker_table();
        db.insert_new_record_car("Mazda");
        Cursor car = query("SELECT car_ID FROM car");
        car.moveToFirst();
        // The generated id is read back so that the record's car_ID can be compared with it.
        int carId = car.getInt(0);
        openTracker();

        AlertDialog popUp = tap(R.id.v1);
        assertEquals("Mazda", ((TextView) popUp.findViewById(R.id.textView_car_name)).getText().toString());
        int[] ids = {R.id.editText_ometer, R.id.editText_fuel_type, R.id.editText_fuel_company,
                R.id.editText_fuel_amount, R.id.editText_fuel_price};
        String[] values = {"45210", "95", "spc", "40.5", "2.72"};
        // Only the first four fields are filled and fuel price is left empty, so this save is
        // refused.
        for (int i = 0; i < 4; i++) {
            ((EditText) popUp.findViewById(ids[i])).setText(values[i]);
        }
        popUp.findViewById(R.id.button_save_record).performClick();
        assertTrue(popUp.isShowing());
        assertEquals(0, query("SELECT * FROM car_record").getCount());

        ((EditText) popUp.findViewById(ids[4])).setText(values[4]);
        popUp.findViewById(R.id.button_save_record).performClick();
        assertFalse(popUp.isShowing());
        Cursor record = query("SELECT car_ID, added_date, ometer, fuel_type, fuel_company, fuel_amount, fuel_price FROM car_record");
        assertEquals(1, record.getCount());
        record.moveToFirst();
        assertEquals(carId, record.getInt(0));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), record.getString(1));
        // Query columns 2 to 6 line up with ids and values, so each stored field must equal the
        // text typed, e.g. ometer "45210".
        for (int i = 0; i < 5; i++) {
            assertEquals(values[i], record.getString(i + 2));
        }
    }
}
