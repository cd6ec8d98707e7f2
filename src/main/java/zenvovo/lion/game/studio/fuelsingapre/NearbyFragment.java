/*
 * Lists stored stations near the device. onCreateView binds the status text and the list, then
 * calls show_nearby. show_nearby checks the location permission and takes the last known fix from
 * GPS, or else from the network provider. It asks DbHandler for the stations around that point and
 * turns each one into a three-line row. Without the permission it shows a prompt and asks for it,
 * and onRequestPermissionsResult runs show_nearby again when the grant arrives.
 */
package zenvovo.lion.game.studio.fuelsingapre;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Lists the stations kept by MyService that lie within 2 miles of the device's last known
 * location.
 */
public class NearbyFragment extends Fragment {

    /**
     * Both views are bound in onCreateView before show_nearby runs, because show_nearby writes to
     * them.
     */
    TextView status_text;
    ListView station_list;

    public NearbyFragment() {
        // Required empty public constructor
    }

    /**
     * The two strings are not used by this page.
     */
    public static NearbyFragment newInstance(String param1, String param2) {
        return new NearbyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_nearby, container, false);
        status_text = v.findViewById(R.id.textView_status);
        station_list = v.findViewById(R.id.listView_stations);
        show_nearby();
        return v;
    }

    public void show_nearby() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            status_text.setText(R.string.nearby_need_permission);
            // Asking through the fragment sends the answer to this fragment's
            // onRequestPermissionsResult, which does not look at the code 1.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            return;
        }
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Only cached fixes are read and no updates are requested, so a device with no fix from
        // either provider gets the no-location message rather than a wait.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null) {
            status_text.setText(R.string.nearby_no_location);
            return;
        }

        // DbHandler works out which stations are near these coordinates and each one's distance;
        // this method only formats what comes back.
        ArrayList<PetrolStationItem> stations = new DbHandler(getActivity())
                .getRecords_petrolstation(location.getLatitude(), location.getLongitude());
        // One decimal place, so a distance of 1.26 shows as "1.3 mi".
        DecimalFormat miles = new DecimalFormat("0.0");
        ArrayList<String> rows = new ArrayList<String>();
        for (PetrolStationItem station : stations) {
            rows.add(station.station_name + "\n" + station.station_address + "\n"
                    + miles.format(station.distance) + " mi    " + station.operating_hours);
        }
        // An empty result still sets the adapter, giving a count of zero and an empty list.
        status_text.setText(getString(R.string.nearby_count, stations.size()));
        station_list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial leaves the permission prompt showing and no adapter set.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            show_nearby();
        }
    }
}
