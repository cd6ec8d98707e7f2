/*
 * Lets the user pick any of five fuel companies and one of five fuel grades, lists the matching
 * discount cards from the local database, and on calculate shows the chosen cards' discounts
 * grouped by company in a dialog. Each company or grade tap updates the selection state and calls
 * getListofCard, which reloads the card list and clears any ticked cards. The calculate button
 * checks that a company, a grade and a card are chosen, then starts a background quota check
 * against a server. The onPostExecute step then decides whether final_calculate runs or the quota
 * dialog appears. The fields final_amount and final_vip_status carry the fetched quota from the
 * background step to that decision.
 */
package zenvovo.lion.game.studio.fuelsingapre;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class CalculatorFragment extends Fragment  {
    /**
     * Used both as the shared preferences file name and as the key of the stored id; the same file
     * also holds remove_ads, vip_status and free_cal.
     */
    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    /**
     * The five price lists are replaced in onCreate from the fragment arguments; without arguments
     * they stay as these empty lists.
     */
    ArrayList<PetrolPriceItem> caltex_price = new ArrayList<>();
    ArrayList<PetrolPriceItem> spc_price = new ArrayList<>();
    ArrayList<PetrolPriceItem> shell_price = new ArrayList<>();
    ArrayList<PetrolPriceItem> esso_price = new ArrayList<>();
    ArrayList<PetrolPriceItem> sinopec_price = new ArrayList<>();

    /**
     * fuel_selected1 to fuel_selected5 follow the tiles l1 to l5 and stand for company ids "1" to
     * "5" in the comma lists sent to the database; any number of them can be on at once.
     */
    Boolean fuel_selected1 = false;
    Boolean fuel_selected2 = false;
    Boolean fuel_selected3 = false;
    Boolean fuel_selected4 = false;
    Boolean fuel_selected5 = false;

    DbHandler dbHandler;
    ListView show_card;
    ArrayAdapter<String> adapter;
    LinearLayout l1,l2,l3,l4,l5;
    /**
     * Only one grade tile can be selected; its index 0 to 4 is kept in selected_grade_index, and
     * -1 means no grade is selected.
     */
    TextView [] grade = new TextView[5];
    int selected_grade_index = -1;
    Button calculate_ba;

    /**
     * selected_discount_item holds the rows behind card_rows in the same order, so one list
     * position indexes both.
     */
    ArrayList<DiscountItem> selected_discount_item = new ArrayList<>();
    /**
     * Holds the getFinalRecords result. The five per-company lists below split it by company_id
     * and are cleared before each split.
     */
    ArrayList<DiscountItem> final_selected_discount_item = new ArrayList<>();
    ArrayList<DiscountItem> final_selected_discount_item_shell = new ArrayList<>();
    ArrayList<DiscountItem> final_selected_discount_item_caltex = new ArrayList<>();
    ArrayList<DiscountItem> final_selected_discount_item_spc = new ArrayList<>();
    ArrayList<DiscountItem> final_selected_discount_item_esso = new ArrayList<>();
    ArrayList<DiscountItem> final_selected_discount_item_sinopec = new ArrayList<>();
    TextView select_card_text;
    ArrayList<String> card_rows = new ArrayList<String>();
    /**
     * Ticked list positions in tick order. The click handler toggles them, so there are no
     * duplicates. They are valid only for the current selected_discount_item, which is why every
     * reload in getListofCard clears them.
     */
    ArrayList<Integer> seleced_index = new ArrayList<>();
    SparseBooleanArray sparseBooleanArray;
    String uniqueID = "";
    String emmail = "";
    /**
     * -1 means no server count is waiting; connect_check overwrites it and onPostExecute puts it
     * back to -1 once it has used the count.
     */
    int final_amount = -1;
    int selected_subs = 3;
    /**
     * 1 means VIP. It is set only by connect_check and never reset in this class, so once a fetch
     * returns 1 it stays 1 for this fragment instance.
     */
    int final_vip_status = 0;
    /**
     * Read once in init; a value of 1 stops final_calculate from asking the activity to show ads.
     */
    int remove_ads;


    public CalculatorFragment() {
        // Required empty public constructor
    }


    /**
     * The lists travel in the arguments bundle, which the fragment keeps, so onCreate can read
     * them back even when the system recreates the fragment; PetrolPriceItem must be Parcelable
     * for putParcelableArrayList.
     */
    public static CalculatorFragment newInstance(ArrayList<PetrolPriceItem> caltex_price,ArrayList<PetrolPriceItem> spc_price,ArrayList<PetrolPriceItem> shell_price,ArrayList<PetrolPriceItem> esso_price,ArrayList<PetrolPriceItem> sinopec_price) {
        CalculatorFragment fragment = new CalculatorFragment();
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
        // With arguments present, a key missing from the bundle would set that list to null rather
        // than keeping the empty default.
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
        View rootView=inflater.inflate(R.layout.fragment_calculator, container, false);
        // init must run before onPress, because onPress attaches listeners to the views that init
        // looks up.
        init(rootView);
        onPress();
        return rootView;
    }

    public void init(View view){
        dbHandler = new DbHandler(getActivity());
        // The returned database is not kept; all later queries go through dbHandler's own methods.
        dbHandler.getWritableDatabase();

        SharedPreferences prefs = getActivity().getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
        // Gives null when no id has been stored yet. It is read only here and sent with the quota
        // request in connect_check.
        uniqueID = prefs.getString(PREF_UNIQUE_ID, null);
        remove_ads = prefs.getInt("remove_ads",0);


        l1 = view.findViewById(R.id.l1);
        l2 = view.findViewById(R.id.l2);
        l3 = view.findViewById(R.id.l3);
        l4 = view.findViewById(R.id.l4);
        l5 = view.findViewById(R.id.l5);
        grade[0] = view.findViewById(R.id.textView151);
        grade[1] = view.findViewById(R.id.textView152);
        grade[2] = view.findViewById(R.id.textView153);
        grade[3] = view.findViewById(R.id.textView154);
        grade[4] = view.findViewById(R.id.textView155);
        show_card = view.findViewById(R.id.lv1);
        // The adapter is backed by the field card_rows, so it must be changed in place and
        // followed by notifyDataSetChanged. Reassigning card_rows would detach it from the adapter.
        adapter =  new ArrayAdapter<String>(getActivity(),R.layout.simple_list_item_multiple_choice,android.R.id.text1,card_rows);
        show_card.setAdapter(adapter);
        // The card list and its heading stay hidden until getListofCard finds at least one card.
        show_card.setVisibility(View.GONE);
        select_card_text = view.findViewById(R.id.textView1919);
        select_card_text.setVisibility(View.GONE);
        calculate_ba = view.findViewById(R.id.button4);
    }

    public void onPress(){
        show_card.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggle the clicked item index in the selection

                if (seleced_index.contains(position)) {
                    // Removing through indexOf removes the value. Passing the int position
                    // straight to remove would instead drop the element at that index. Example:
                    // with [2,0], tapping position 0 gives indexOf(0) = 1 and leaves [2].
                    seleced_index.remove(seleced_index.indexOf(position));
                } else {
                    seleced_index.add(position);
                }

                // Only logs the current selection; state is not changed here.
                for (Integer name: seleced_index){
                    String key =name.intValue() + "";
                    Log.d("Member", key);

                }

            }

        });
        // l1 and l5 are the end tiles and switch between rounded left or right drawables, while l2
        // to l4 switch plain background colors. Every toggle reloads the card list and so clears
        // any ticked cards.
        l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!fuel_selected1){
                    fuel_selected1 = true;
                    l1.setBackground(getResources().getDrawable(R.drawable.grey_rounded_square_left));
                } else {
                    fuel_selected1 = false;
                    l1.setBackground(getResources().getDrawable(R.drawable.white_rounded_square_left));
                }
                getListofCard();
            }
        });
        l2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!fuel_selected2){
                    fuel_selected2 = true;
                    l2.setBackgroundColor(Color.parseColor("#92a0b0"));
                } else {
                    fuel_selected2 = false;
                    l2.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                getListofCard();
            }
        });
        l3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!fuel_selected3){
                    fuel_selected3 = true;
                    l3.setBackgroundColor(Color.parseColor("#92a0b0"));
                } else {
                    fuel_selected3 = false;
                    l3.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                getListofCard();
            }
        });
        l4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!fuel_selected4){
                    fuel_selected4 = true;
                    l4.setBackgroundColor(Color.parseColor("#92a0b0"));
                } else {
                    fuel_selected4 = false;
                    l4.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                getListofCard();
            }
        });
        l5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!fuel_selected5){
                    fuel_selected5 = true;
                    l5.setBackground(getResources().getDrawable(R.drawable.grey_rounded_square_right));
                } else {
                    fuel_selected5 = false;
                    l5.setBackground(getResources().getDrawable(R.drawable.white_rounded_square_right));
                }
                getListofCard();
            }
        });
        // The grade tiles act as a single-choice group that can be emptied. Tapping the selected
        // tile clears it, and tapping another moves the selection there. The old tile must be
        // reset with the look that matches its place: rounded left for 0, rounded right for 4, and
        // plain white for 1 to 3. That is why 0 and 4 get their own branches. Example: with grade
        // 2 selected, tapping grade[0] takes the last branch, greys grade[0] and whitens grade[2].
        grade[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected_grade_index == -1){
                    grade[0].setBackground(getResources().getDrawable(R.drawable.grey_rounded_square_left));
                    selected_grade_index = 0;
                } else if (selected_grade_index == 0){
                    grade[0].setBackground(getResources().getDrawable(R.drawable.white_rounded_square_left));
                    selected_grade_index = -1;
                } else if (selected_grade_index == 4){
                    grade[4].setBackground(getResources().getDrawable(R.drawable.white_rounded_square_right));
                    grade[0].setBackground(getResources().getDrawable(R.drawable.grey_rounded_square_left));

                    selected_grade_index = 0;
                } else {
                    grade[0].setBackground(getResources().getDrawable(R.drawable.grey_rounded_square_left));
                    grade[selected_grade_index].setBackgroundColor(Color.parseColor("#ffffff"));
                    selected_grade_index = 0;
                }
                // Any grade change reloads the cards, because the database query filters by grade.
                getListofCard();
            }
        });
        grade[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rules as grade[0], with grade[1] greyed by a plain color because it is a
                // middle tile.
                if (selected_grade_index == -1){
                    grade[1].setBackgroundColor(Color.parseColor("#92a0b0"));
                    selected_grade_index = 1;
                } else if (selected_grade_index == 0){
                    grade[0].setBackground(getResources().getDrawable(R.drawable.white_rounded_square_left));
                    selected_grade_index = 1;
                    grade[1].setBackgroundColor(Color.parseColor("#92a0b0"));
                } else if (selected_grade_index == 4){
                    grade[4].setBackground(getResources().getDrawable(R.drawable.white_rounded_square_right));
                    selected_grade_index = 1;
                    grade[1].setBackgroundColor(Color.parseColor("#92a0b0"));
                } else if (selected_grade_index == 1){
                    grade[1].setBackgroundColor(Color.parseColor("#ffffff"));
                    selected_grade_index = -1;
                } else {
                    grade[1].setBackgroundColor(Color.parseColor("#92a0b0"));
                    grade[selected_grade_index].setBackgroundColor(Color.parseColor("#ffffff"));
                    selected_grade_index = 1;
                }
                getListofCard();
            }
        });
        grade[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected_grade_index == -1){
                    grade[2].setBackgroundColor(Color.parseColor("#92a0b0"));
                    selected_grade_index = 2;
                } else if (selected_grade_index == 0){
                    grade[0].setBackground(getResources().getDrawable(R.drawable.white_rounded_square_left));
                    selected_grade_index = 2;
                    grade[2].setBackgroundColor(Color.parseColor("#92a0b0"));
                } else if (selected_grade_index == 4){
                    grade[4].setBackground(getResources().getDrawable(R.drawable.white_rounded_square_right));
                    selected_grade_index = 2;
                    grade[2].setBackgroundColor(Color.parseColor("#92a0b0"));
                } else if (selected_grade_index == 2){
                    grade[2].setBackgroundColor(Color.parseColor("#ffffff"));
                    selected_grade_index = -1;
                } else {
                    grade[2].setBackgroundColor(Color.parseColor("#92a0b0"));
                    grade[selected_grade_index].setBackgroundColor(Color.parseColor("#ffffff"));
                    selected_grade_index = 2;
                }
                getListofCard();
            }
        });
        grade[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected_grade_index == -1){
                    grade[3].setBackgroundColor(Color.parseColor("#92a0b0"));
                    selected_grade_index = 3;
                } else if (selected_grade_index == 0){
                    grade[0].setBackground(getResources().getDrawable(R.drawable.white_rounded_square_left));
                    selected_grade_index = 3;
                    grade[3].setBackgroundColor(Color.parseColor("#92a0b0"));
                } else if (selected_grade_index == 4){
                    grade[4].setBackground(getResources().getDrawable(R.drawable.white_rounded_square_right));
                    selected_grade_index = 3;
                    grade[3].setBackgroundColor(Color.parseColor("#92a0b0"));
                } else if (selected_grade_index == 3){
                    grade[3].setBackgroundColor(Color.parseColor("#ffffff"));
                    selected_grade_index = -1;
                } else {
                    grade[3].setBackgroundColor(Color.parseColor("#92a0b0"));
                    grade[selected_grade_index].setBackgroundColor(Color.parseColor("#ffffff"));
                    selected_grade_index = 3;
                }
                getListofCard();
            }
        });
        // Mirror of grade[0] for the right end tile, using the rounded right drawables.
        grade[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected_grade_index == -1){
                    grade[4].setBackground(getResources().getDrawable(R.drawable.grey_rounded_square_right));
                    selected_grade_index = 4;
                } else if (selected_grade_index == 0){
                    grade[0].setBackground(getResources().getDrawable(R.drawable.white_rounded_square_left));
                    grade[4].setBackground(getResources().getDrawable(R.drawable.grey_rounded_square_right));

                    selected_grade_index = 4;
                } else if (selected_grade_index == 4){
                    grade[4].setBackground(getResources().getDrawable(R.drawable.white_rounded_square_right));
                    selected_grade_index = -1;
                } else {
                    grade[4].setBackground(getResources().getDrawable(R.drawable.grey_rounded_square_right));
                    grade[selected_grade_index].setBackgroundColor(Color.parseColor("#ffffff"));
                    selected_grade_index = 4;
                }
                getListofCard();
            }
        });
        calculate_ba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calculating needs at least one company, a grade and at least one ticked card.
                // Otherwise only the alert dialog is shown.
                if ((!fuel_selected1 && !fuel_selected2 && !fuel_selected3 && !fuel_selected4 && !fuel_selected5) || selected_grade_index == -1 || seleced_index.size() <= 0){
                    show_alert();
                } else {
                    // This only starts the async check; final_calculate runs later, from
                    // onPostExecute, and only if the quota allows.
                    check_exceed_quota();
                }
            }
        });
    }

    /**
     * With no company or no grade selected, it empties and hides the list. Otherwise it builds the
     * company list and queries cards for it. Every path clears seleced_index and unchecks rows, so
     * ticks never point at rows of an older result.
     */
    public void getListofCard(){
        if ((!fuel_selected1 && !fuel_selected2 && !fuel_selected3 && !fuel_selected4 && !fuel_selected5) || selected_grade_index == -1 ) {
            card_rows.clear();
            adapter.notifyDataSetChanged();
            show_card.setVisibility(View.GONE);
            select_card_text.setVisibility(View.GONE);
            seleced_index.clear();
            for (int i = 0; i < show_card.getAdapter().getCount(); i++) {
                show_card.setItemChecked(i, false);
                Log.d("testtt", String.valueOf(i));
            }
        } else {
            // company_ids builds the selected company numbers as a comma list in the order 1 to 5.
            // For example, selecting l1, l3 and l5 gives "1,3,5".
            String company_ids = "";
            if (fuel_selected1){
                // company_ids starts as the same "" literal, so the reference comparison is true
                // only until the first append creates a new string.
                if (company_ids == ""){
                    company_ids = company_ids + "1";
                } else {
                    company_ids = company_ids + ",1";
                }
            }
            if (fuel_selected2){
                if (company_ids == ""){
                    company_ids = company_ids + "2";
                } else {
                    company_ids = company_ids + ",2";
                }
            }
            if (fuel_selected3){
                if (company_ids == ""){
                    company_ids = company_ids + "3";
                } else {
                    company_ids = company_ids + ",3";
                }
            }
            if (fuel_selected4){
                if (company_ids == ""){
                    company_ids = company_ids + "4";
                } else {
                    company_ids = company_ids + ",4";
                }
            }
            if (fuel_selected5){
                if (company_ids == ""){
                    company_ids = company_ids + "5";
                } else {
                    company_ids = company_ids + ",5";
                }
            }

            // Example: tiles l2 and l4 with the second grade tile gives getRecords("2,4", 1).
            selected_discount_item = dbHandler.getRecords(company_ids,selected_grade_index);
            if (selected_discount_item.size() > 0){
                card_rows.clear();
                show_card.setVisibility(View.VISIBLE);
                select_card_text.setVisibility(View.VISIBLE);
                for (int i =0; i < selected_discount_item.size(); i++){
                    // The row text is "(company) card". The rows are added in result order so that
                    // list positions line up with selected_discount_item.
                    card_rows.add("("+selected_discount_item.get(i).card_company_name+") "+ selected_discount_item.get(i).card_name);
                }
                adapter.notifyDataSetChanged();
                seleced_index.clear();
                // Clears both the stored positions and the rows' checked state, so the two stay in
                // step after the rows change.
                for (int i = 0; i < show_card.getAdapter().getCount(); i++) {
                    show_card.setItemChecked(i, false);
                    Log.d("testtt", String.valueOf(i));
                }
            } else {
                card_rows.clear();
                adapter.notifyDataSetChanged();
                show_card.setVisibility(View.GONE);
                select_card_text.setVisibility(View.GONE);
                seleced_index.clear();
                for (int i = 0; i < show_card.getAdapter().getCount(); i++) {
                    show_card.setItemChecked(i, false);
                    Log.d("testtt", String.valueOf(i));
                }
            }
        }
    }

    /**
     * Builds the same company list as getListofCard from the same flags, turns the ticked
     * positions into card ids, fetches the final rows and splits them per company. It may show an
     * ad, then opens the result dialog. It relies on the calculate button check having passed and
     * on seleced_index still indexing selected_discount_item.
     */
    public void final_calculate(){
        String company_ids = "";
        if (fuel_selected1){
            if (company_ids == ""){
                company_ids = company_ids + "1";
            } else {
                company_ids = company_ids + ",1";
            }
        }
        if (fuel_selected2){
            if (company_ids == ""){
                company_ids = company_ids + "2";
            } else {
                company_ids = company_ids + ",2";
            }
        }
        if (fuel_selected3){
            if (company_ids == ""){
                company_ids = company_ids + "3";
            } else {
                company_ids = company_ids + ",3";
            }
        }
        if (fuel_selected4){
            if (company_ids == ""){
                company_ids = company_ids + "4";
            } else {
                company_ids = company_ids + ",4";
            }
        }
        if (fuel_selected5){
            if (company_ids == ""){
                company_ids = company_ids + "5";
            } else {
                company_ids = company_ids + ",5";
            }
        }
        // Ids follow tick order. Example: positions ticked 2 then 0, with card_id 7 and 3, give
        // "7,3". The == "" test works like the one on company_ids.
        String card_ids = "";
        for (int i =0; i < seleced_index.size(); i++){
            if (card_ids == ""){
                card_ids = card_ids + String.valueOf(selected_discount_item.get(seleced_index.get(i)).card_id);
            } else {
                card_ids = card_ids + "," + String.valueOf(selected_discount_item.get(seleced_index.get(i)).card_id);
            }
        }
        final_selected_discount_item = dbHandler.getFinalRecords(company_ids,selected_grade_index,card_ids);
        Log.d("Members",card_ids);
        final_selected_discount_item_shell.clear();
        final_selected_discount_item_caltex.clear();
        final_selected_discount_item_spc.clear();
        final_selected_discount_item_esso.clear();
        final_selected_discount_item_sinopec.clear();
        // company_id "1" goes to the _shell list, "2" to _caltex, "3" to _spc, "4" to _esso and
        // "5" to _sinopec. A row with any other id lands in no list and is not shown.
        for (DiscountItem dItem : final_selected_discount_item){
            if (dItem.company_id.equals("1")){
                final_selected_discount_item_shell.add(dItem);
            } else if (dItem.company_id.equals("2")){
                final_selected_discount_item_caltex.add(dItem);
            } else if (dItem.company_id.equals("3")){
                final_selected_discount_item_spc.add(dItem);
            } else if (dItem.company_id.equals("4")){
                final_selected_discount_item_esso.add(dItem);
            } else if (dItem.company_id.equals("5")){
                final_selected_discount_item_sinopec.add(dItem);
            }

        }
        // Ads are shown only when the latest quota check did not report VIP and remove_ads is not
        // 1. The cast needs the host activity to be MainActivity.
        if (final_vip_status != 1 && remove_ads != 1) {
            ((MainActivity) getActivity()).show_ads();
        }

        // The dialog reads the five per-company lists that were just filled.
        show_pop_up_discount();
    }

    /**
     * Shown when calculate is pressed without a company, a grade or a ticked card. The dialog
     * cannot be cancelled with back or an outside tap; only its button closes it.
     */
    public void show_alert(){
        final View promptView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_up_alert, null);
        final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setView(promptView);
        Button button = promptView.findViewById(R.id.button4);
        final AlertDialog alertDialog = alert.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(false);
        // The window is made not focusable before show and focusable again afterwards, so the
        // immersive system UI flags below are applied before the dialog takes focus.
        alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        alertDialog.show();
        alertDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
    }

    /**
     * Fills one list and one logo per company id and hides that pair when its list is empty. The
     * title comes from selected_grade_index; if it were -1, the layout's own title would remain.
     */
    public void show_pop_up_discount(){
        final View promptView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_up_result_discount, null);
        final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setView(promptView);
        TextView title_text = promptView.findViewById(R.id.textView9);
        Button button = promptView.findViewById(R.id.button3);
        ListView shell_list = promptView.findViewById(R.id.l1);
        ListView caltex_list = promptView.findViewById(R.id.l2);
        ListView spc_list = promptView.findViewById(R.id.l3);
        ListView esso_list = promptView.findViewById(R.id.l4);
        ListView sinopec_list = promptView.findViewById(R.id.l5);
        ImageView [] logo = new ImageView[5];
        logo[0] = promptView.findViewById(R.id.imageView15);
        logo[1] = promptView.findViewById(R.id.imageView16);
        logo[2] = promptView.findViewById(R.id.imageView17);
        logo[3] = promptView.findViewById(R.id.imageView18);
        logo[4] = promptView.findViewById(R.id.imageView19);
        // Maps grade indexes 0 to 4 to title text, in the same order as the grade tiles.
        if (selected_grade_index == 0){
            title_text.setText("92-Octane");
        } else if (selected_grade_index == 1){
            title_text.setText("95-Octane");
        } else if (selected_grade_index == 2){
            title_text.setText("98-Octane");
        } else if (selected_grade_index == 3){
            title_text.setText("Diesel");
        } else if (selected_grade_index == 4){
            title_text.setText("V-Power");
        }
        if (final_selected_discount_item_shell.size() > 0){
            CustomAdapterShowDiscount customAdapterShowDiscount = new CustomAdapterShowDiscount(final_selected_discount_item_shell,getContext(),"1");
            shell_list.setAdapter(customAdapterShowDiscount);
            // The list height is set from its children, so the list sits inside the dialog
            // without scrolling on its own.
            Utility.setListViewHeightBasedOnChildren(shell_list);
        } else {
            shell_list.setVisibility(View.GONE);
            logo[0].setVisibility(View.GONE);
        }
        if (final_selected_discount_item_caltex.size() > 0){
            CustomAdapterShowDiscount customAdapterShowDiscount = new CustomAdapterShowDiscount(final_selected_discount_item_caltex,getContext(),"1");
            caltex_list.setAdapter(customAdapterShowDiscount);
            Utility.setListViewHeightBasedOnChildren(caltex_list);
        } else {
            caltex_list.setVisibility(View.GONE);
            logo[1].setVisibility(View.GONE);
        }
        if (final_selected_discount_item_spc.size() > 0){
            CustomAdapterShowDiscount customAdapterShowDiscount = new CustomAdapterShowDiscount(final_selected_discount_item_spc,getContext(),"1");
            spc_list.setAdapter(customAdapterShowDiscount);
            Utility.setListViewHeightBasedOnChildren(spc_list);
        } else {
            spc_list.setVisibility(View.GONE);
            logo[2].setVisibility(View.GONE);
        }
        if (final_selected_discount_item_esso.size() > 0){
            CustomAdapterShowDiscount customAdapterShowDiscount = new CustomAdapterShowDiscount(final_selected_discount_item_esso,getContext(),"1");
            esso_list.setAdapter(customAdapterShowDiscount);
            Utility.setListViewHeightBasedOnChildren(esso_list);
        } else {
            esso_list.setVisibility(View.GONE);
            logo[3].setVisibility(View.GONE);
        }
        if (final_selected_discount_item_sinopec.size() > 0){
            CustomAdapterShowDiscount customAdapterShowDiscount = new CustomAdapterShowDiscount(final_selected_discount_item_sinopec,getContext(),"1");
            sinopec_list.setAdapter(customAdapterShowDiscount);
            Utility.setListViewHeightBasedOnChildren(sinopec_list);
        } else {
            sinopec_list.setVisibility(View.GONE);
            logo[4].setVisibility(View.GONE);
        }
        // All lists and visibilities are set on promptView before the dialog is created and shown.
        final AlertDialog alertDialog = alert.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        alertDialog.show();
        // Hide the status bar.
        alertDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
    }

    /**
     * A new task is created on each press, because an AsyncTask instance can be executed only
     * once.
     */
    public void check_exceed_quota(){
        new background_check().execute("");
    }

    private class background_check extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            //fetch data
            if (isNetworkAvailable()){
                connect_check();
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, so it can open dialogs. VIP is checked first: it is saved
            // and the calculation runs without using up the free count.
            if (final_vip_status == 1){
                SharedPreferences.Editor editor = getActivity().getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE).edit();
                editor.putInt("vip_status", final_vip_status);
                editor.commit();
                final_calculate();
            } else if (final_amount > 0){
                // Example: a fetched free_cal of 3 is stored as 2 and the calculation runs. A
                // fetched 0, or -1 when no fetch succeeded, leads to the quota dialog.
                final_amount -= 1;
                SharedPreferences.Editor editor = getActivity().getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE).edit();
                editor.putInt("free_cal", final_amount);
                editor.commit();
                // The count goes back to the -1 sentinel, so a later press whose fetch fails
                // cannot reuse this count.
                final_amount = -1;
                final_calculate();
            } else {
                show_exceed_quota();
            }
        }
        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Sends the stored id with calormap=1 through Utility.backend, reads the reply and parses it
     * into the quota fields. Each of the three stages swallows its own exceptions. A failure at
     * any point leaves final_amount and final_vip_status unchanged.
     */
    public void connect_check() {
        InputStream is = null;
        /* ******************************************************************************
         * Post request
         ***************************************************************************** */
        StrictMode.enableDefaults();
        String url = Utility.backend("https://api.example/ZenvoVo/api/check_quota.php?uuid="+uniqueID+"&calormap=1");
        try {

            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse response = httpclient.execute(new HttpPost(url));
            HttpEntity entity = response.getEntity();
            is = entity.getContent();
        } catch (Exception e) {
        }

        /* ******************************************************************************
         * Convert Response to String
         ***************************************************************************** */
        String result = "";
        try{
            // Decodes as ISO-8859-1 and adds "\n" after each line. If the request failed, is is
            // still null, the reader setup throws, and result stays "".
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
            result = sb.toString();
        }catch(Exception e){
        }

        try{
            // The reply must be a JSON array. Each element overwrites both fields, so the last
            // element wins. optInt gives 0 for a missing key. Example:
            // [{"free_cal":5,"VIP_status":0}] sets final_amount to 5 and final_vip_status to 0.
            JSONArray jArray = new JSONArray(result);
            for(int i=0;i<jArray.length();i++){
                JSONObject json_data = jArray.getJSONObject(i);
                final_amount = json_data.optInt("free_cal");
                final_vip_status = json_data.optInt("VIP_status");
            }
        }catch(Exception e){
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when there is an active network and it reports connected; this gates the
        // network call in doInBackground.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Shown when there is no VIP status and no free count left. The view with id button4 closes
     * the dialog and opens the profile screen through show_purchase_VIP. The view with id button9
     * only closes the dialog.
     */
    public void show_exceed_quota(){
        final View promptView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_up_alert_vip, null);
        final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setView(promptView);
        Button button = promptView.findViewById(R.id.button4);
        TextView vip_txt = promptView.findViewById(R.id.button9);
        final AlertDialog alertDialog = alert.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        alertDialog.show();
        // Hide the status bar.
        alertDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                show_purchase_VIP();
            }
        });
        vip_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();

            }
        });
    }

    /**
     * Starts PersonalProfileActivity on top of the host activity; this fragment and its selections
     * are left as they are.
     */
    public void show_purchase_VIP(){
        Intent i = new Intent(getActivity(), PersonalProfileActivity.class);
        getActivity().startActivity(i);
    }
}
