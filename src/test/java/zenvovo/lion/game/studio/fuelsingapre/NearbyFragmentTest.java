/*
 * Runs the Nearby tab inside a Robolectric MainActivity reached through the app's start flow,
 * against a backend the harness starts before and stops after each test. Two stations are written
 * straight into the local database so the expected list does not depend on what the backend
 * serves. grantAndLocate must run before the tab opens, or before the permission result is
 * delivered, because the tab reads the permission and the last known GPS location when it loads.
 * The three tests cover the located case, the ask-then-grant path, and a granted permission with
 * no location.
 */
package zenvovo.lion.game.studio.fuelsingapre;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class NearbyFragmentTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppHarness.startBackend();
        // The splash flow runs first, and Home is opened from the intent it produces, so the
        // activity starts with the same extras it gets in the app.
        main = AppHarness.openHome(AppHarness.splashToMain());
        DbHandler db = new DbHandler(RuntimeEnvironment.getApplication());
        // Novena is at 1.3204, 103.8438: one station 1 mile north, one 5 miles north
        db.insertRecord_petrolstation(1, 3, "SPC Near", "1 Near Road", "+65 6000 0001", "1.3349, 103.8438", "24 hours");
        // Working from the latitude gaps at about 69 miles per degree: 1.3349 − 1.3204 = 0.0145°
        // is about 1.0 mi, inside the 2-mile limit, and 1.3928 − 1.3204 = 0.0724° is about 5.0 mi,
        // outside it.
        db.insertRecord_petrolstation(2, 1, "Shell Far", "2 Far Road", "+65 6000 0002", "1.3928, 103.8438", "24 hours");
    }

    @After
    public void tearDown() {
        AppHarness.stopBackend();
    }

    private void grantAndLocate() {
        // Only the fine-location permission is granted, and it is the one the tab requests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(1.3204);
        here.setLongitude(103.8438);
        LocationManager manager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // The fix is placed on the GPS provider with setLastKnownLocation, so the tab gets it
        // without waiting for any location update.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    private ListView openNearby() {
        AppHarness.openTab(main, R.id.navigation_nearby);
        // The station list belongs to the activity's view tree, so it is looked up on main after
        // the tab has been switched.
        return main.findViewById(R.id.listView_stations);
    }

    private String status() {
        // The status line carries the outcome in every case: the station count, the permission
        // request or the missing location.
        return ((TextView) main.findViewById(R.id.textView_status)).getText().toString();
    }

    /** Nearby: only the station within 2 miles of the device is listed, with its details. */
    @Test
    public void listsOnlyStationsWithinTwoMiles() {
        grantAndLocate();
        ListView list = openNearby();
        // The nearby_count string is filled with 1 because only SPC Near falls within range.
        assertEquals(main.getString(R.string.nearby_count, 1), status());
        assertEquals(1, list.getAdapter().getCount());
        // Each row holds the name, the address, then the distance to one decimal and the opening
        // hours, split by line breaks. The hours follow four spaces.
        assertEquals("SPC Near\n1 Near Road\n1.0 mi    24 hours", list.getAdapter().getItem(0));
    }

    /** Without the permission it says so and asks; once granted the stations are listed. */
    @Test
    public void asksForPermissionThenLists() {
        ListView list = openNearby();
        assertEquals(main.getString(R.string.nearby_need_permission), status());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Fine location is the only permission in the request.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);

        grantAndLocate();
        // The grant is delivered with the request's own code and permissions, as the system would
        // pass them back.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Work the permission result posts to the main thread runs here, before the status and
        // list are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.nearby_count, 1), status());
        assertEquals(1, list.getAdapter().getCount());
    }

    /** With the permission but no known location it says the location is not known. */
    @Test
    public void noKnownLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ListView list = openNearby();
        assertEquals(main.getString(R.string.nearby_no_location), status());
        // No adapter is set at all when the location is unknown, which is different from an empty
        // list.
        assertEquals(null, list.getAdapter());
    }
}
