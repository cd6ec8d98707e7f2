/*
 * Shows up to three saved cars as round slots, lets the user add a car by name and log refuels for
 * a chosen car, and offers buttons that clear all cars or drop and rebuild the tracker tables.
 * onCreateView runs init, which opens the database through DbHandler, ensures the tracker tables
 * exist, binds the three slot views and fills them through query_all_car; onPress then attaches
 * the click handlers. all_car and all_car_num, refreshed by query_all_car after each change, are
 * the shared state: the slot whose index equals all_car_num acts as the add entry, and lower slots
 * open that car's refuel form. The five price lists arrive as fragment arguments and are read back
 * in onCreate.
 */
package zenvovo.lion.game.studio.fuelsingapre;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FuelTrackerFragment extends Fragment{

    /**
     * Per-company price lists handed in through newInstance; onCreate replaces these empty
     * defaults with the lists stored in the arguments.
     */
    ArrayList<PetrolPriceItem> caltex_price = new ArrayList<PetrolPriceItem>();
    ArrayList<PetrolPriceItem> spc_price = new ArrayList<PetrolPriceItem>();
    ArrayList<PetrolPriceItem> shell_price = new ArrayList<PetrolPriceItem>();
    ArrayList<PetrolPriceItem> esso_price = new ArrayList<PetrolPriceItem>();
    ArrayList<PetrolPriceItem> sinopec_price = new ArrayList<PetrolPriceItem>();
    DbHandler dbHandler;
    /**
     * Cars read from the car table in row order; the car at index i is drawn in all_car_txt slot
     * i, and show_details_car looks cars up by that same slot index.
     */
    ArrayList<Car> all_car = new ArrayList<Car>();
    ArrayList<TextView> all_car_txt = new ArrayList<TextView>();
    /**
     * Number of slot views; query_all_car reveals the following slot only while i is below this
     * minus one, so the third slot never tries to reveal a fourth.
     */
    int total_avilable_car = 3;
    /**
     * Count of saved cars, set by query_all_car; it is also the index of the slot that acts as the
     * add entry, e.g. with two cars saved the third slot adds and the first two open details.
     */
    int all_car_num = 0;
    Button delete_btn, drop_all_btn;
    TextView v1,v2,v3;

    public FuelTrackerFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the five lists under the keys onCreate reads back, so a fragment the system recreates
     * through the empty constructor still gets the same data from its arguments.
     */
    public static FuelTrackerFragment newInstance(ArrayList<PetrolPriceItem> caltex_price , ArrayList<PetrolPriceItem> spc_price ,ArrayList<PetrolPriceItem> shell_price ,
                                                  ArrayList<PetrolPriceItem> esso_price,ArrayList<PetrolPriceItem> sinopec_price) {
        FuelTrackerFragment fragment = new FuelTrackerFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("caltex_price",caltex_price);
        args.putParcelableArrayList("spc_price",spc_price);
        args.putParcelableArrayList("shell_price",shell_price);
        args.putParcelableArrayList("esso_price",esso_price);
        args.putParcelableArrayList("sinopec_price",sinopec_price);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the empty lists from the field initialisers remain.
        if (getArguments() != null) {
            caltex_price = getArguments().getParcelableArrayList("caltex_price");
            spc_price = getArguments().getParcelableArrayList("spc_price");
            shell_price = getArguments().getParcelableArrayList("shell_price");
            esso_price = getArguments().getParcelableArrayList("esso_price");
            sinopec_price = getArguments().getParcelableArrayList("sinopec_price");
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_fueltracker, container, false);
        // init must run first: onPress attaches listeners to the slot views and buttons that init
        // looks up.
        init(v);
        onPress();
        return v;
    }

    public void init(View v){
        // Opening the writable database and ensuring the tracker tables both come before
        // query_all_car, whose SELECT on car needs the table to exist on a fresh install.
        dbHandler = new DbHandler(getActivity());
        dbHandler.getWritableDatabase();
        dbHandler.check_and_create_fuel_tracker_table();
        v1 = v.findViewById(R.id.v1);
        v2 = v.findViewById(R.id.v2);
        v3 = v.findViewById(R.id.v3);
        // Slot order here is the index order used by query_all_car and the click handlers; a view
        // made again (e.g. back from the back stack) replaces the old slots.
        all_car_txt.clear();
        all_car_txt.add(v1);
        all_car_txt.add(v2);
        all_car_txt.add(v3);
        delete_btn = v.findViewById(R.id.button6);
        drop_all_btn = v.findViewById(R.id.button11);
        query_all_car();
    }

    public void onPress(){
        // A slot adds a car only when its index equals the number of saved cars; otherwise it
        // opens the car stored at that index. The second and third slots below follow the same
        // rule with their own index.
        v1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(all_car_num == 0){
                    show_add_new_car();
                }else {
                    show_details_car(0);
                }
            }
        });
        v2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(all_car_num == 1){
                    show_add_new_car();
                }else {
                    show_details_car(1);
                }
            }
        });
        v3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(all_car_num == 2){
                    show_add_new_car();
                }else {
                    show_details_car(2);
                }
            }
        });
        delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every slot goes back to the layout's add entry, then query_all_car shows the
                // tracker with no car.
                dbHandler.delete_all_record_car();
                for (TextView slot : all_car_txt) {
                    slot.setText(R.string.tracker_add_slot);
                    slot.setBackgroundResource(R.drawable.add_car_background);
                }
                query_all_car();
            }
        });
        drop_all_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both tables are made again, empty, so a second tap has tables to drop and a car
                // can be added at once.
                dbHandler.delete_all_car_table();
                dbHandler.check_and_create_fuel_tracker_table();
                for (TextView slot : all_car_txt) {
                    slot.setText(R.string.tracker_add_slot);
                    slot.setBackgroundResource(R.drawable.add_car_background);
                }
                query_all_car();
            }
        });
    }

    public void query_all_car(){
        // The second and third slots start hidden and only the loop reveals them, so after cars
        // are removed the extra slots disappear; the first slot is never hidden here and serves as
        // the add entry when the table is empty.
        v2.setVisibility(View.GONE);
        v3.setVisibility(View.GONE);
        all_car.clear();
        all_car = dbHandler.query_for_car("SELECT * FROM car");
        all_car_num = all_car.size();


        // each saved car fills a slot, and the slot after it is shown for adding a new car
        for (int i=0 ; i<all_car.size(); i++){
            // The upper-cased first letter needs a non-empty name, which the add dialog enforces.
            // Example with one car named civic: slot one shows C on the white background, and
            // since 0 is below 2 slot two is made visible as the add entry.
            all_car_txt.get(i).setText(all_car.get(i).name.substring(0,1).toUpperCase());
            all_car_txt.get(i).setBackgroundResource(R.drawable.round_white_background);
            all_car_txt.get(i).setTextColor(Color.parseColor("#091F44"));
            all_car_txt.get(i).setVisibility(View.VISIBLE);
            if (i<total_avilable_car-1){
                all_car_txt.get(i+1).setVisibility(View.VISIBLE);
            }
        }


    }

    public void show_add_new_car(){
        LayoutInflater layoutInflater = LayoutInflater
                .from(getActivity());
        View promptView = layoutInflater.inflate(R.layout.pop_up_new_car, null);
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(getActivity());
        alertDialogBuilderUserInput.setView(promptView);
        Button okbtn = promptView.findViewById(R.id.button4);

        TextView close = promptView.findViewById(R.id.textView17);
        final EditText car_name_text = promptView.findViewById(R.id.editText5);
        car_name_text.setFilters(new InputFilter[]{AboutUsFragment.EMOJI_FILTER});
        car_name_text.setMaxLines(Integer.MAX_VALUE);
        car_name_text.setHorizontallyScrolling(false);
        // Suggests the next number as an editable default, e.g. with one car saved the field
        // starts as Car 2.
        String default_text = "Car "+String.valueOf(all_car_num+1);
        car_name_text.setText(default_text);

        final AlertDialog alertDialog = alertDialogBuilderUserInput.create();
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside taps do not close it; only the close text or a saved non-empty
        // name does.
        alertDialog.setCancelable(false);
        // The window is unfocusable while it is shown and the immersive flags are applied to its
        // decor view, then made focusable again so the name field can take typing.
        alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        alertDialog.show();
        alertDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name is ignored and the dialog stays open; the slots are refreshed
                // before the dialog closes, so the new car's letter is already showing.
                if (!TextUtils.isEmpty(car_name_text.getText().toString())) {
                    dbHandler.insert_new_record_car(car_name_text.getText().toString());
                    query_all_car();
                    alertDialog.cancel();
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
    }

    /**
     * Shows the car in slot carid with a form that records a refuel for it into car_record,
     * dated today; the form is refused while any field is empty.
     */
    public void show_details_car(int carid){
        // carid is the slot index into all_car, not the database ID; car.ID is the value the saved
        // record refers to.
        final Car car = all_car.get(carid);
        View promptView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_up_car_details, null);
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(getActivity());
        alertDialogBuilderUserInput.setView(promptView);
        ((TextView) promptView.findViewById(R.id.textView_car_name)).setText(car.name);
        // The save handler passes fields[0] to fields[4] in this array order, so reordering the
        // entries changes which value goes into which record argument.
        final EditText[] fields = {promptView.findViewById(R.id.editText_ometer),
                promptView.findViewById(R.id.editText_fuel_type),
                promptView.findViewById(R.id.editText_fuel_company),
                promptView.findViewById(R.id.editText_fuel_amount),
                promptView.findViewById(R.id.editText_fuel_price)};
        Button savebtn = promptView.findViewById(R.id.button_save_record);
        TextView close = promptView.findViewById(R.id.textView_close);

        final AlertDialog alertDialogDetails = alertDialogBuilderUserInput.create();
        alertDialogDetails.setCancelable(false);
        alertDialogDetails.show();

        savebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning on the first empty field leaves the dialog open with the typed values
                // kept.
                for (EditText field : fields) {
                    if (TextUtils.isEmpty(field.getText().toString())) {
                        return;
                    }
                }
                // Today's date is formatted in the device's default time zone as four-digit year,
                // month and day joined by dashes.
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                dbHandler.insert_new_record_car_record(car.ID, today, fields[0].getText().toString(),
                        fields[1].getText().toString(), fields[2].getText().toString(),
                        fields[3].getText().toString(), fields[4].getText().toString());
                alertDialogDetails.cancel();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogDetails.cancel();
            }
        });
    }
}
