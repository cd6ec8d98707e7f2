/*
 * Shows a home screen that compares fuel prices from five companies, passed in as lists of
 * PetrolPriceItem, and opens detail or profile screens on tap. newInstance packs the lists and two
 * warning flags into the arguments Bundle, and onCreate unpacks them. onCreateView must then run
 * init before anything else, because every later step writes into the views that init looks up.
 * Cal_cheapest folds the first four entries of every list into five per-grade minimum counters,
 * then shows them with company logos and the newest update date. display_price then writes each
 * company's prices with the change against a matching entry in positions 4 to 7, and stores that
 * change back into the shared list items that the click handlers later send onward.
 */
package zenvovo.lion.game.studio.fuelsingapre;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class HomeFragment extends Fragment {
    /**
     * Views for the cheapest-price row of each grade, plus the heading that Cal_cheapest fills
     * with the newest update date.
     */
    TextView textView_cheap_92_price,textView_cheap_95_price,textView_cheap_98_price,textView_cheap_vpower_price,textView_cheap_diesel_price,textview_main_main;
    /**
     * Per-company price lists. They start empty and are replaced in onCreate by the argument
     * lists. Positions 0 to 3 hold the prices shown and compared; positions 4 to 7 are searched by
     * comapare for the value each price is measured against.
     */
    ArrayList<PetrolPriceItem> caltex_price = new ArrayList<>();
    ArrayList<PetrolPriceItem> spc_price = new ArrayList<>();
    ArrayList<PetrolPriceItem> shell_price = new ArrayList<>();
    ArrayList<PetrolPriceItem> esso_price = new ArrayList<>();
    ArrayList<PetrolPriceItem> sinopec_price = new ArrayList<>();
    /**
     * Five logo slots per grade. add_display_cheapest fills them from slot 0 upward, one slot per
     * company entry that matches the cheapest price for that grade.
     */
    ImageView[] img_92 = new ImageView[5];
    ImageView[] img_95 = new ImageView[5];
    ImageView[] img_98 = new ImageView[5];
    ImageView[] img_vpower = new ImageView[5];
    ImageView[] img_diesel = new ImageView[5];
    /**
     * Four rows per company. The index is the row offset chosen in display_price: 0 for 92 or
     * V-Power, 1 for 95, 2 for 98, 3 for diesel.
     */
    TextView[] shell_textview = new TextView[4];
    TextView[] caltex_textview = new TextView[4];
    TextView[] spc_textview = new TextView[4];
    TextView[] esso_textview = new TextView[4];
    TextView[] Sinopec_textview = new TextView[4];
    /**
     * Tappable company blocks in the order shell, caltex, spc, esso, sinopec. on_Press relies on
     * this order to decide which list and company name each block sends.
     */
    LinearLayout[] all_linear_layout = new LinearLayout[5];
    TextView name_text;
    ImageView profile_button,esso_warn,sinopec_warn,remove_ads_button,qr_button;
    /**
     * Set from the arguments. When false, init hides the matching warning icon.
     */
    Boolean esso_warning = false, sinopec_warning= false;
    /**
     * Holds the newest add date found so far while Cal_cheapest scans the lists; latest_date keeps
     * that item's date text for the heading.
     */
    Date latest_dates;
    String latest_date = "";
    /**
     * Name of the private SharedPreferences file that holds the vip_status and remove_ads flags.
     */
    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    /**
     * Read from preferences in init. A value of 1 in either flag hides the remove-ads button and
     * stops maybe_show_ads from showing ads.
     */
    int vip_status = 0,remove_ads;
    /**
     * Running minimum for each grade, starting at 9.99. Only a price strictly below the current
     * value replaces it, so a grade with no price under 9.99 is shown as $9.99.
     */
    Double chepest_92_counter = 9.99;
    Double chepest_95_counter = 9.99;
    Double chepest_98_counter = 9.99;
    Double chepest_vpower_counter = 9.99;
    Double chepest_diesel_counter = 9.99;
    public HomeFragment() {

    }
    /**
     * Creates the fragment with all its data in the arguments Bundle, so onCreate can rebuild it
     * from there. The Boolean parameters are unboxed by putBoolean, so passing null throws a
     * NullPointerException.
     */
    public static HomeFragment newInstance(ArrayList<PetrolPriceItem> caltex_price, ArrayList<PetrolPriceItem> spc_price, ArrayList<PetrolPriceItem> shell_price,
                                           ArrayList<PetrolPriceItem> esso_price, ArrayList<PetrolPriceItem> sinopec_price, Boolean esso_warning, Boolean sinopec_warning) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("caltex_price", caltex_price);
        args.putParcelableArrayList("spc_price", spc_price);
        args.putParcelableArrayList("shell_price", shell_price);
        args.putParcelableArrayList("esso_price", esso_price);
        args.putParcelableArrayList("sinopec_price", sinopec_price);
        args.putBoolean("esso_warning", esso_warning);
        args.putBoolean("sinopec_warning", sinopec_warning);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies the argument lists and flags into the fields. A missing warning key reads as false.
     * Without arguments the lists stay empty, and the first get(i) in Cal_cheapest then throws, so
     * the fragment has to be created through newInstance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            caltex_price = getArguments().getParcelableArrayList("caltex_price");
            spc_price = getArguments().getParcelableArrayList("spc_price");
            shell_price = getArguments().getParcelableArrayList("shell_price");
            esso_price = getArguments().getParcelableArrayList("esso_price");
            sinopec_price = getArguments().getParcelableArrayList("sinopec_price");
            esso_warning = getArguments().getBoolean("esso_warning");
            sinopec_warning = getArguments().getBoolean("sinopec_warning");
        }
    }
    /**
     * The order of these calls matters. init binds the views and reads preferences, Cal_cheapest
     * computes and shows the minimums, display_price writes per-company rows and diffs, and
     * on_Press wires the clicks last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        init(view);
        Cal_cheapest();
        display_price();
        on_Press();
        return view;
    }

    /**
     * Looks up every view into the fields and arrays. It applies the warning and VIP or remove-ads
     * visibility, and sets the greeting text.
     */
    public void init(View view){
        final SharedPreferences prefs = getActivity().getSharedPreferences(
                PREF_UNIQUE_ID, Context.MODE_PRIVATE);
        vip_status = prefs.getInt("vip_status", 0);
        remove_ads = prefs.getInt("remove_ads", 0);
        esso_warn = view.findViewById(R.id.esso_warn);
        sinopec_warn= view.findViewById(R.id.sinopec_warn);
        textview_main_main =  view.findViewById(R.id.textView5);
        remove_ads_button =  view.findViewById(R.id.imageView24);
        qr_button =  view.findViewById(R.id.imageView244);
        // INVISIBLE hides the warning icon but keeps its space in the layout, so the rows around
        // it do not shift.
        if (!esso_warning){
            esso_warn.setVisibility(View.INVISIBLE);
        }

        if (!sinopec_warning){
            sinopec_warn.setVisibility(View.INVISIBLE);
        }
        textView_cheap_92_price =  view.findViewById(R.id.textView_cheap_92_price);
        textView_cheap_95_price =  view.findViewById(R.id.textView_cheap_95_price);
        textView_cheap_98_price =  view.findViewById(R.id.textView_cheap_98_price);
        textView_cheap_vpower_price =  view.findViewById(R.id.textView_cheap_vpower_price);
        textView_cheap_diesel_price =  view.findViewById(R.id.textView_cheap_diesel_price);

        img_92[0] =  view.findViewById(R.id.image_92_1);
        img_92[1] =  view.findViewById(R.id.image_92_2);
        img_92[2] =  view.findViewById(R.id.image_92_3);
        img_92[3] =  view.findViewById(R.id.image_92_4);
        img_92[4] =  view.findViewById(R.id.image_92_5);

        img_95[0] =  view.findViewById(R.id.image_95_1);
        img_95[1] =  view.findViewById(R.id.image_95_2);
        img_95[2] =  view.findViewById(R.id.image_95_3);
        img_95[3] =  view.findViewById(R.id.image_95_4);
        img_95[4] =  view.findViewById(R.id.image_95_5);

        img_98[0] =  view.findViewById(R.id.image_98_1);
        img_98[1] =  view.findViewById(R.id.image_98_2);
        img_98[2] =  view.findViewById(R.id.image_98_3);
        img_98[3] =  view.findViewById(R.id.image_98_4);
        img_98[4] =  view.findViewById(R.id.image_98_5);

        img_vpower[0] =  view.findViewById(R.id.image_vpower_1);
        img_vpower[1] =  view.findViewById(R.id.image_vpower_2);
        img_vpower[2] =  view.findViewById(R.id.image_vpower_3);
        img_vpower[3] =  view.findViewById(R.id.image_vpower_4);
        img_vpower[4] =  view.findViewById(R.id.image_vpower_5);

        img_diesel[0] =  view.findViewById(R.id.image_diesel_1);
        img_diesel[1] =  view.findViewById(R.id.image_diesel_2);
        img_diesel[2] =  view.findViewById(R.id.image_diesel_3);
        img_diesel[3] =  view.findViewById(R.id.image_diesel_4);
        img_diesel[4] =  view.findViewById(R.id.image_diesel_5);

        profile_button =  view.findViewById(R.id.temp_logout_button);

        shell_textview[0] =  view.findViewById(R.id.textView_company_1_1);
        shell_textview[1] =  view.findViewById(R.id.textView_company_1_2);
        shell_textview[2] =  view.findViewById(R.id.textView_company_1_3);
        shell_textview[3] =  view.findViewById(R.id.textView_company_1_4);


        caltex_textview[0] =  view.findViewById(R.id.textView_company_2_1);
        caltex_textview[1] =  view.findViewById(R.id.textView_company_2_2);
        caltex_textview[2] =  view.findViewById(R.id.textView_company_2_3);
        caltex_textview[3] =  view.findViewById(R.id.textView_company_2_4);


        spc_textview[0] =  view.findViewById(R.id.textView_company_3_1);
        spc_textview[1] =  view.findViewById(R.id.textView_company_3_2);
        spc_textview[2] =  view.findViewById(R.id.textView_company_3_3);
        spc_textview[3] =  view.findViewById(R.id.textView_company_3_4);

        esso_textview[0] =  view.findViewById(R.id.textView_company_4_1);
        esso_textview[1] =  view.findViewById(R.id.textView_company_4_2);
        esso_textview[2] =  view.findViewById(R.id.textView_company_4_3);
        esso_textview[3] =  view.findViewById(R.id.textView_company_4_4);



        Sinopec_textview[0] =  view.findViewById(R.id.textView_company_5_1);
        Sinopec_textview[1] =  view.findViewById(R.id.textView_company_5_2);
        Sinopec_textview[2] =  view.findViewById(R.id.textView_company_5_3);
        Sinopec_textview[3] =  view.findViewById(R.id.textView_company_5_4);

        all_linear_layout[0] =  view.findViewById(R.id.l1);
        all_linear_layout[1] =  view.findViewById(R.id.l2);
        all_linear_layout[2] =  view.findViewById(R.id.l3);
        all_linear_layout[3] =  view.findViewById(R.id.l4);
        all_linear_layout[4] =  view.findViewById(R.id.l5);

        name_text =  view.findViewById(R.id.textView);
        name_text.setText("Hello");

        // GONE removes the button from the layout completely when either preference flag is 1.
        if (vip_status == 1 || remove_ads == 1){
            remove_ads_button.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the lowest price per grade across all five companies, shows it, and sets the heading
     * to the date text of the list whose first item has the newest add date.
     */
    public void Cal_cheapest(){

        // Only positions 0 to 3 of each list are scanned, so every list needs at least four items.
        // A price that Double.parseDouble cannot read throws NumberFormatException.
        for (int i = 0; i < 4; i++){
            double cal_92_price = Double.parseDouble(caltex_price.get(i).fuelprice);
            String cal_92_fueltype = caltex_price.get(i).fueltype;
            cheapest_compare(cal_92_price,cal_92_fueltype);

            double spc_92_price = Double.parseDouble(spc_price.get(i).fuelprice);
            String spc_92_fueltype = spc_price.get(i).fueltype;
            cheapest_compare(spc_92_price,spc_92_fueltype);

            double shell_92_price = Double.parseDouble(shell_price.get(i).fuelprice);
            String shell_92_fueltype = shell_price.get(i).fueltype;
            cheapest_compare(shell_92_price,shell_92_fueltype);

            double sinopec_92_price = Double.parseDouble(sinopec_price.get(i).fuelprice);
            String sinopec_fueltype = sinopec_price.get(i).fueltype;
            cheapest_compare(sinopec_92_price,sinopec_fueltype);

            double esso_92_price = Double.parseDouble(esso_price.get(i).fuelprice);
            String esso_92_fueltype = esso_price.get(i).fueltype;
            cheapest_compare(esso_92_price,esso_92_fueltype);

        }
        // Called only after the loop has finished, so the counters already hold their final
        // minimums when they are formatted and matched against logos.
        display_cheapest();
        // The newest date is taken only from item 0 of each list, on the assumption that it
        // carries that list's add date.
        Date sinopec_date = sinopec_price.get(0).get_add_date();
        Date esso_date = esso_price.get(0).get_add_date();
        // Only a strictly later date replaces the current winner, so ties keep the earlier one.
        // For example, if sinopec and esso have equal dates, esso wins this first step, and a
        // later shell date equal to it does not replace it.
        if (sinopec_date.compareTo(esso_date) > 0) {
            latest_dates = sinopec_date;
            latest_date = sinopec_price.get(0).date;
        }
        else{
            latest_dates = esso_date;
            latest_date = esso_price.get(0).date;
        }

        Date shell_date = shell_price.get(0).get_add_date();
        if (shell_date.compareTo(latest_dates) > 0) {
            latest_dates = shell_date;
            latest_date = shell_price.get(0).date;
        }

        Date spc_date = spc_price.get(0).get_add_date();
        if (spc_date.compareTo(latest_dates) > 0) {
            latest_dates = spc_date;
            latest_date = spc_price.get(0).date;
        }

        Date cal_date = caltex_price.get(0).get_add_date();
        if (cal_date.compareTo(latest_dates) > 0) {
            latest_dates = cal_date;
            latest_date = caltex_price.get(0).date;
        }

        // For example, a winning item whose date text is 12/03 gives the heading "Petrol Price
        // (12/03)".
        textview_main_main.setText("Petrol Price ("+latest_date+")");
    }


    /**
     * Wires all click listeners. The five company blocks each maybe show an ad first, then open
     * IndividualPetrolActivity with that company's list and lower-case name.
     */
    public void on_Press(){

        qr_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_qr();
            }
        });

        profile_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PersonalProfileActivity.class);
                getActivity().startActivity(intent);
            }
        });

        // Opens the same profile screen as the profile button, but with the extra "ads" set to 1.
        remove_ads_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PersonalProfileActivity.class);
                intent.putExtra("ads",1);
                getActivity().startActivity(intent);
            }
        });

        // Block 0 is shell. By the time of a tap, display_price has already written the diff
        // values into these items, so they travel inside the parcelled list.
        all_linear_layout[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                maybe_show_ads();
                Intent intent = new Intent(getActivity(), IndividualPetrolActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("fuel_list",shell_price);
                bundle.putString("company","shell");
                intent.putExtras(bundle);
                getActivity().startActivity(intent);

            }
        });

        all_linear_layout[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                maybe_show_ads();
                Intent intent = new Intent(getActivity(), IndividualPetrolActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("fuel_list",caltex_price);
                bundle.putString("company","caltex");
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });

        all_linear_layout[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                maybe_show_ads();
                Intent intent = new Intent(getActivity(), IndividualPetrolActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("fuel_list",spc_price);
                bundle.putString("company","spc");
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });

        all_linear_layout[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                maybe_show_ads();
                Intent intent = new Intent(getActivity(), IndividualPetrolActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("fuel_list",esso_price);
                bundle.putString("company","esso");
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });

        all_linear_layout[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                maybe_show_ads();
                Intent intent = new Intent(getActivity(), IndividualPetrolActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("fuel_list",sinopec_price);
                bundle.putString("company","sinopec");
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Lowers the counter for the given grade when the price is strictly smaller. For example, with
     * 92 prices of 2.57 then 2.55, the counter goes 9.99, then 2.57, then 2.55. A grade outside
     * the five names is ignored.
     */
    public void cheapest_compare(Double price,String _fueltype){

        // The == check is only true when both references are the same string instance; otherwise
        // equals decides the match.
        if (_fueltype == "92" || _fueltype.equals("92")) {
            if (price < chepest_92_counter) {
                chepest_92_counter = price;
            }
        }
        else if (_fueltype =="95" || _fueltype.equals("95")){
            if(price < chepest_95_counter) {
                chepest_95_counter = price;
            }
        }
        else if (_fueltype == "98" || _fueltype.equals("98")){
            if(price < chepest_98_counter) {
                chepest_98_counter = price;
            }
        }
        else if ( _fueltype == "vpower" || _fueltype.equals("vpower")){
            if(price < chepest_vpower_counter) {
                chepest_vpower_counter = price;
            }
        }
        else if(_fueltype == "diesel" || _fueltype.equals("diesel")){
            if(price < chepest_diesel_counter) {
                chepest_diesel_counter = price;
            }
        }

    }

    /**
     * Turns each counter into text with at least two decimals, writes it with a dollar sign, then
     * marks which companies offer that exact price.
     */
    public void display_cheapest(){

        // Double's toString gives the shortest form, so 2.5 becomes "2.5" and 2.57 becomes "2.57".
        String _92_price = String.valueOf(chepest_92_counter);
        // Counts the characters after the last dot. For "2.5" the count is 1, so a "0" is added to
        // give "2.50", while "2.57" stays as it is. Longer forms such as "2.575" are left
        // untouched.
        int _92_been_after_decimal = _92_price.substring(_92_price.lastIndexOf(".") + 1).length();
        if (_92_been_after_decimal < 2){
            _92_price = _92_price + "0";
        }

        String _95_price = String.valueOf(chepest_95_counter);
        int _95_been_after_decimal = _95_price.substring(_95_price.lastIndexOf(".") + 1).length();
        if (_95_been_after_decimal < 2){
            _95_price = _95_price + "0";
        }

        String _98_price = String.valueOf(chepest_98_counter);
        int _98_been_after_decimal = _98_price.substring(_98_price.lastIndexOf(".") + 1).length();
        if (_98_been_after_decimal < 2){
            _98_price = _98_price + "0";
        }

        String _vpower_price = String.valueOf(chepest_vpower_counter);
        int _vpower_been_after_decimal = _vpower_price.substring(_vpower_price.lastIndexOf(".") + 1).length();
        if (_vpower_been_after_decimal < 2){
            _vpower_price = _vpower_price + "0";
        }

        String _diesel_price = String.valueOf(chepest_diesel_counter);
        int _diesel_been_after_decimal = _diesel_price.substring(_diesel_price.lastIndexOf(".") + 1).length();
        if (_diesel_been_after_decimal < 2){
            _diesel_price = _diesel_price + "0";
        }

        // Each grade's cheapest price is written as text, for example "$2.50".
        textView_cheap_92_price.setText("$" +_92_price);
        textView_cheap_95_price.setText("$" +_95_price);
        textView_cheap_98_price.setText("$" +_98_price);
        textView_cheap_vpower_price.setText("$" +_vpower_price);
        textView_cheap_diesel_price.setText("$" +_diesel_price);

        // The padded text is passed on because add_display_cheapest matches it character for
        // character against the stored price strings. A stored "2.50" matches "2.50", but a stored
        // "2.5" would not.
        add_display_cheapest("92",_92_price);
        add_display_cheapest("95",_95_price);
        add_display_cheapest("98",_98_price);
        add_display_cheapest("vpower",_vpower_price);
        add_display_cheapest("diesel",_diesel_price);
    }

    /**
     * Puts a logo in the next free slot for every company entry among positions 0 to 3 whose grade
     * and price text equal the given ones. Companies are checked in the order shell, caltex, esso,
     * sinopec, spc within each position.
     */
    public void add_display_cheapest(String _fueltype,String _price){
        // The index of the next free logo slot for this grade. It goes up by one per match, and
        // only five slots exist per grade.
        int image_set_before = 0;
        for (int i = 0; i < 4; i++){

            // The price is compared as text, not as a number, so it is only a match if the stored
            // string has exactly the same format as the padded cheapest value.
            if (((shell_price.get(i).fueltype == _fueltype)||shell_price.get(i).fueltype.equals(_fueltype)) && ((shell_price.get(i).fuelprice==_price) || shell_price.get(i).fuelprice.equals(_price))){
                if_add_display_cheapest(_fueltype,image_set_before,shell_price.get(i).company);
                image_set_before++;
            }

            if (((caltex_price.get(i).fueltype == _fueltype)||caltex_price.get(i).fueltype.equals(_fueltype)) && ((caltex_price.get(i).fuelprice==_price) || caltex_price.get(i).fuelprice.equals(_price))){
                if_add_display_cheapest(_fueltype,image_set_before,caltex_price.get(i).company);
                image_set_before++;
            }

            if (((esso_price.get(i).fueltype == _fueltype)||esso_price.get(i).fueltype.equals(_fueltype)) && ((esso_price.get(i).fuelprice==_price) || esso_price.get(i).fuelprice.equals(_price))){
                if_add_display_cheapest(_fueltype,image_set_before,esso_price.get(i).company);
                image_set_before++;
            }

            if (((sinopec_price.get(i).fueltype == _fueltype)||sinopec_price.get(i).fueltype.equals(_fueltype)) && ((sinopec_price.get(i).fuelprice==_price) || sinopec_price.get(i).fuelprice.equals(_price))){
                if_add_display_cheapest(_fueltype,image_set_before,sinopec_price.get(i).company);
                image_set_before++;
            }

            if (((spc_price.get(i).fueltype == _fueltype)||spc_price.get(i).fueltype.equals(_fueltype)) && ((spc_price.get(i).fuelprice==_price) || spc_price.get(i).fuelprice.equals(_price))){
                if_add_display_cheapest(_fueltype,image_set_before,spc_price.get(i).company);
                image_set_before++;
            }

        }
    }

    /**
     * Chooses the slot array by grade, makes that slot visible, and loads the drawable named by
     * the company. A company name outside the five known ones leaves the slot visible with
     * whatever image it already had.
     */
    public void if_add_display_cheapest(String _fueltype,int image_set_before,String logo_name){

        // Picasso loads the drawable into the ImageView asynchronously, so the image can show up
        // after this method has returned.
        if (_fueltype == "92" || _fueltype.equals("92")){
            img_92[image_set_before].setVisibility(View.VISIBLE);

            if (logo_name == "shell" || logo_name.equals("shell")){
                Picasso.get().load(R.drawable.shell).into(img_92[image_set_before]);
            }
            else if (logo_name == "spc" || logo_name.equals("spc")){
                Picasso.get().load(R.drawable.spc).into(img_92[image_set_before]);
            }
            else if (logo_name == "sinopec" || logo_name.equals("sinopec")){
                Picasso.get().load(R.drawable.sinopec).into(img_92[image_set_before]);

            }
            else if (logo_name == "caltex" || logo_name.equals("caltex")){
                Picasso.get().load(R.drawable.caltex).into(img_92[image_set_before]);
            }
            else if (logo_name == "esso" || logo_name.equals("esso")){
                Picasso.get().load(R.drawable.esso).into(img_92[image_set_before]);
            }
        }
        else if (_fueltype== "95" || _fueltype.equals("95")){
            img_95[image_set_before].setVisibility(View.VISIBLE);
            if (logo_name == "shell" || logo_name.equals("shell")){
                Picasso.get().load(R.drawable.shell).into(img_95[image_set_before]);
            }
            else if (logo_name == "spc" || logo_name.equals("spc")){
                Picasso.get().load(R.drawable.spc).into(img_95[image_set_before]);
            }
            else if (logo_name == "sinopec" || logo_name.equals("sinopec")){
                Picasso.get().load(R.drawable.sinopec).into(img_95[image_set_before]);
            }
            else if (logo_name == "caltex" || logo_name.equals("caltex")){
                Picasso.get().load(R.drawable.caltex).into(img_95[image_set_before]);
            }
            else if (logo_name == "esso" || logo_name.equals("esso")){
                Picasso.get().load(R.drawable.esso).into(img_95[image_set_before]);
            }
        }
        else if (_fueltype == "98" || _fueltype.equals("98")){
            img_98[image_set_before].setVisibility(View.VISIBLE);
            if (logo_name == "shell" || logo_name.equals("shell")){
                Picasso.get().load(R.drawable.shell).into(img_98[image_set_before]);
            }
            else if (logo_name == "spc" || logo_name.equals("spc")){
                Picasso.get().load(R.drawable.spc).into(img_98[image_set_before]);
            }
            else if (logo_name == "sinopec" || logo_name.equals("sinopec")){
                Picasso.get().load(R.drawable.sinopec).into(img_98[image_set_before]);
            }
            else if (logo_name == "caltex" || logo_name.equals("caltex")){
                Picasso.get().load(R.drawable.caltex).into(img_98[image_set_before]);
            }
            else if (logo_name == "esso" || logo_name.equals("esso")){
                Picasso.get().load(R.drawable.esso).into(img_98[image_set_before]);
            }
        }
        else if (_fueltype == "vpower" || _fueltype.equals("vpower")){
            img_vpower[image_set_before].setVisibility(View.VISIBLE);
            if (logo_name == "shell" || logo_name.equals("shell")){
                Picasso.get().load(R.drawable.shell).into(img_vpower[image_set_before]);
            }
            else if (logo_name == "spc" || logo_name.equals("spc")){
                Picasso.get().load(R.drawable.spc).into(img_vpower[image_set_before]);
            }
            else if (logo_name == "sinopec" || logo_name.equals("sinopec")){
                Picasso.get().load(R.drawable.sinopec).into(img_vpower[image_set_before]);
            }
            else if (logo_name == "caltex" || logo_name.equals("caltex")){
                Picasso.get().load(R.drawable.caltex).into(img_vpower[image_set_before]);
            }
            else if (logo_name == "esso" || logo_name.equals("esso")){
                Picasso.get().load(R.drawable.esso).into(img_vpower[image_set_before]);
            }
        }
        else if (_fueltype == "diesel" || _fueltype.equals("diesel")){
            img_diesel[image_set_before].setVisibility(View.VISIBLE);
            if (logo_name == "shell" || logo_name.equals("shell")){
                Picasso.get().load(R.drawable.shell).into(img_diesel[image_set_before]);
            }
            else if (logo_name == "spc" || logo_name.equals("spc")){
                Picasso.get().load(R.drawable.spc).into(img_diesel[image_set_before]);
            }
            else if (logo_name == "sinopec" || logo_name.equals("sinopec")){
                Picasso.get().load(R.drawable.sinopec).into(img_diesel[image_set_before]);
            }
            else if (logo_name == "caltex" || logo_name.equals("caltex")){
                Picasso.get().load(R.drawable.caltex).into(img_diesel[image_set_before]);
            }
            else if (logo_name == "esso" || logo_name.equals("esso")){
                Picasso.get().load(R.drawable.esso).into(img_diesel[image_set_before]);
            }
        }
    }

    /**
     * Sends each of the first four entries of every company to comapare with a row index and label
     * based on its grade. Entries with a grade that has no branch for that company are skipped.
     */
    public void display_price(){

        // This is always 0, so the rows are fixed: 92 or V-Power go to row 0, 95 to row 1, 98 to
        // row 2 and diesel to row 3.
        int display_position = 0;
        for (int i =0; i<4; i++){
            String _fuel_type_shell = shell_price.get(i).fueltype;
            // For shell and sinopec, row 0 is the V-Power grade. For caltex, spc and esso, row 0
            // is the 92 grade.
            if (_fuel_type_shell == "vpower" || _fuel_type_shell.equals("vpower")){
                comapare("vpower","shell",display_position,shell_price.get(i).fuelprice,"V-Power",i);
            }
            else if (_fuel_type_shell== "95" || _fuel_type_shell.equals("95")){
                comapare("95","shell",display_position+1,shell_price.get(i).fuelprice,"95-Octane",i);
            }
            else if (_fuel_type_shell== "98" || _fuel_type_shell.equals("98")){
                comapare("98","shell",display_position+2,shell_price.get(i).fuelprice,"98-Octane",i);
            }
            else if (_fuel_type_shell== "diesel" || _fuel_type_shell.equals("diesel")){
                comapare("diesel","shell",display_position+3,shell_price.get(i).fuelprice,"Diesel",i);
            }


            String _fuel_type_caltex = caltex_price.get(i).fueltype;
            if (_fuel_type_caltex == "92" || _fuel_type_caltex.equals("92")){
                comapare("92","caltex",display_position,caltex_price.get(i).fuelprice,"92-Octane",i);
            }
            else if (_fuel_type_caltex== "95" || _fuel_type_caltex.equals("95")){
                comapare("95","caltex",display_position+1,caltex_price.get(i).fuelprice,"95-Octane",i);
            }
            else if (_fuel_type_caltex== "98" || _fuel_type_caltex.equals("98")){
                comapare("98","caltex",display_position+2,caltex_price.get(i).fuelprice,"98-Octane",i);
            }
            else if (_fuel_type_caltex== "diesel" || _fuel_type_caltex.equals("diesel")){
                comapare("diesel","caltex",display_position+3,caltex_price.get(i).fuelprice,"Diesel",i);
            }

            String _fuel_type_spc = spc_price.get(i).fueltype;
            if (_fuel_type_spc == "92" || _fuel_type_spc.equals("92")){
                comapare("92","spc",display_position,spc_price.get(i).fuelprice,"92-Octane",i);
            }
            else if (_fuel_type_spc== "95" || _fuel_type_spc.equals("95")){
                comapare("95","spc",display_position+1,spc_price.get(i).fuelprice,"95-Octane",i);
            }
            else if (_fuel_type_spc== "98" || _fuel_type_spc.equals("98")){
                comapare("98","spc",display_position+2,spc_price.get(i).fuelprice,"98-Octane",i);
            }
            else if (_fuel_type_spc== "diesel" || _fuel_type_spc.equals("diesel")){
                comapare("diesel","spc",display_position+3,spc_price.get(i).fuelprice,"Diesel",i);
            }

            String _fuel_type_esso = esso_price.get(i).fueltype;
            if (_fuel_type_esso== "92" || _fuel_type_esso.equals("92")){
                comapare("92","esso",display_position,esso_price.get(i).fuelprice,"92-Octane",i);
            }
            else if (_fuel_type_esso == "95" || _fuel_type_esso.equals("95")){
                comapare("95","esso",display_position+1,esso_price.get(i).fuelprice,"95-Octane",i);
            }
            else if (_fuel_type_esso == "98" || _fuel_type_esso.equals("98")){
                comapare("98","esso",display_position+2,esso_price.get(i).fuelprice,"98-Octane",i);
            }
            else if (_fuel_type_esso == "diesel" || _fuel_type_esso.equals("diesel")){
                comapare("diesel","esso",display_position+3,esso_price.get(i).fuelprice,"Diesel",i);
            }

            String _fuel_type_sinopec = sinopec_price.get(i).fueltype;
            if (_fuel_type_sinopec == "vpower" || _fuel_type_sinopec.equals("vpower")){
                comapare("vpower","sinopec",display_position,sinopec_price.get(i).fuelprice,"V-Power",i);
            }
            else if (_fuel_type_sinopec== "95" || _fuel_type_sinopec.equals("95")){
                comapare("95","sinopec",display_position+1,sinopec_price.get(i).fuelprice,"95-Octane",i);
            }
            else if (_fuel_type_sinopec== "98" || _fuel_type_sinopec.equals("98")){
                comapare("98","sinopec",display_position+2,sinopec_price.get(i).fuelprice,"98-Octane",i);
            }
            else if (_fuel_type_sinopec== "diesel" || _fuel_type_sinopec.equals("diesel")){
                comapare("diesel","sinopec",display_position+3,sinopec_price.get(i).fuelprice,"Diesel",i);
            }

        }
    }

    /**
     * Writes one company row. It finds the first entry in positions 4 to 7 with the same grade,
     * shows the gap to it, and stores the size of that gap in the diff field of the item at
     * diff_positon. If no entry in 4 to 7 matches, the row text is left unchanged.
     */
    public void comapare(String fueltype,String company,int be_write_index, String e_price,String word, int diff_positon) {
        // "0.00" always gives two decimals, so a floating gap such as 0.0499999 is shown as 0.05.
        DecimalFormat df = new DecimalFormat("0.00");
        //shell
        if (company == "shell" || company.equals("shell")){
            // Only the branch for the named company runs. The price text must parse as a number,
            // or Double.valueOf throws NumberFormatException.
            Double this_price = Double.valueOf(e_price);
            Double second_price = 0.0;
            // Positions 4 to 7 are read one at a time until the first match. A list that ends
            // before a matching entry is found throws IndexOutOfBoundsException.
            for (int i = 4; i < 8; i++){
                if ((shell_price.get(i).fueltype == fueltype) || shell_price.get(i).fueltype.equals(fueltype)) {
                    second_price = Double.valueOf(shell_price.get(i).fuelprice);
                    // For example, 2.50 against 2.45 gives a gap of about 0.05 and the text
                    // "95-Octane: $2.50  (+0.05)". Reversed, it reads "(-0.05)".
                    if (this_price > second_price) {
                        Double dif_price = this_price -second_price;
                        shell_textview[be_write_index].setText(word + ": $" + e_price + "  (+" + df.format(dif_price) + ")");
                        // diff always holds the size of the gap without a sign. The sign only
                        // appears in the text, and equal prices leave diff unchanged.
                        shell_price.get(diff_positon).diff = dif_price;
                    }
                    else if (this_price < second_price){
                        Double dif_price = second_price -this_price;
                        shell_textview[be_write_index].setText(word + ": $" + e_price + "  (-" + df.format(dif_price) + ")");
                        shell_price.get(diff_positon).diff = dif_price;
                    }
                    else{
                        // Equal prices show the label and price with no change suffix.
                        shell_textview[be_write_index].setText( word + ": $" + e_price);
                    }
                    // Stops at the first matching grade, so any later entries of the same grade in
                    // 4 to 7 are ignored.
                    break;
                }
            }
        }

        //////// CALTEX
        if (company == "caltex" || company.equals("caltex")){
            Double this_price = Double.valueOf(e_price);
            Double second_price = 0.0;
            for (int i = 4; i < 8; i++){
                if ((caltex_price.get(i).fueltype==fueltype)||caltex_price.get(i).fueltype.equals(fueltype)){
                    second_price = Double.valueOf(caltex_price.get(i).fuelprice);
                    if (this_price > second_price) {
                        Double dif_price = this_price -second_price;
                        caltex_textview[be_write_index].setText(word + ": $" + e_price + "  (+" + df.format(dif_price) + ")");
                        caltex_price.get(diff_positon).diff = dif_price;
                    }
                    else if (this_price < second_price){
                        Double dif_price = second_price -this_price;
                        caltex_textview[be_write_index].setText(word + ": $" + e_price + "  (-" + df.format(dif_price) + ")");
                        caltex_price.get(diff_positon).diff = dif_price;
                    }
                    else{
                        caltex_textview[be_write_index].setText(word + ": $" + e_price);
                    }
                    break;
                }

            }
        }
        //////// spc
        if (company == "spc" || company.equals("spc")){
            Double this_price = Double.valueOf(e_price);
            Double second_price = 0.0;
            for (int i = 4; i < 8; i++){
                if ((spc_price.get(i).fueltype==fueltype)||spc_price.get(i).fueltype.equals(fueltype)){
                    second_price = Double.valueOf(spc_price.get(i).fuelprice);
                    if (this_price > second_price) {
                        Double dif_price = this_price -second_price;
                        spc_textview[be_write_index].setText(word + ": $" + e_price + "  (+" + df.format(dif_price) + ")");
                        spc_price.get(diff_positon).diff = dif_price;
                    }
                    else if (this_price < second_price){
                        Double dif_price = second_price -this_price;
                        spc_textview[be_write_index].setText(word + ": $" + e_price+ "  (-" + df.format(dif_price) + ")");
                        spc_price.get(diff_positon).diff = dif_price;
                    }
                    else{
                        spc_textview[be_write_index].setText(word + ": $" + e_price);
                    }
                    break;
                }

            }
        }

        //////// esso
        if (company == "esso" || company.equals("esso")){
            Double this_price = Double.valueOf(e_price);
            Double second_price = 0.0;
            for (int i = 4; i < 8; i++){
                if ((esso_price.get(i).fueltype==fueltype)||esso_price.get(i).fueltype.equals(fueltype)){
                    second_price = Double.valueOf(esso_price.get(i).fuelprice);
                    if (this_price > second_price) {
                        Double dif_price = this_price -second_price;
                        esso_textview[be_write_index].setText(word + ": $" + e_price + "  (+" + df.format(dif_price) + ")");
                        esso_price.get(diff_positon).diff = dif_price;
                    }
                    else if (this_price < second_price){
                        Double dif_price = second_price -this_price;
                        esso_textview[be_write_index].setText(word + ": $" + e_price+ "  (-" + df.format(dif_price) + ")");
                        esso_price.get(diff_positon).diff = dif_price;
                    }
                    else{
                        esso_textview[be_write_index].setText(word + ": $" + e_price);
                    }
                    break;
                }

            }
        }

        //////// sinopec
        if (company == "sinopec" || company.equals("sinopec")){
            Double this_price = Double.valueOf(e_price);
            Double second_price = 0.0;
            for (int i = 4; i < 8; i++){
                if ((sinopec_price.get(i).fueltype==fueltype)||sinopec_price.get(i).fueltype.equals(fueltype)){
                    second_price = Double.valueOf(sinopec_price.get(i).fuelprice);
                    if (this_price > second_price) {
                        Double dif_price = this_price -second_price;
                        Sinopec_textview[be_write_index].setText(word + ": $" + e_price + "  (+" + df.format(dif_price) + ")");
                        sinopec_price.get(diff_positon).diff = dif_price;
                    }
                    else if (this_price < second_price){
                        Double dif_price = second_price -this_price;
                        Sinopec_textview[be_write_index].setText(word + ": $" + e_price + "  (-" + df.format(dif_price) + ")");
                        sinopec_price.get(diff_positon).diff = dif_price;
                    }
                    else{
                        Sinopec_textview[be_write_index].setText(word + ": $" + e_price);
                    }
                    break;
                }

            }
        }
    }
    /**
     * For users with neither the VIP nor the remove-ads flag, it asks the hosting activity to show
     * an ad on about half of the calls. The cast requires the fragment to be hosted by
     * MainActivity.
     */
    public void maybe_show_ads(){
        if (vip_status == 1 || remove_ads == 1){

        }
        else{
            // nextInt(2) returns 0 or 1 with equal chance, and only 1 leads to an ad.
            Random rn = new Random();
            int all_values = rn.nextInt(2) ;
            if (all_values  == 1 ){
                ((MainActivity)getActivity()).show_ads();
            }
        }
    }

    /**
     * Shows a dialog from the pop_up_qr layout with a store button and a cancel button. The dialog
     * is immersive and has a transparent background.
     */
    public void show_qr(){
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View categoryView = inflater.inflate(R.layout.pop_up_qr, null);
        AlertDialog.Builder dialog_build = new AlertDialog.Builder(getActivity());
        dialog_build.setView(categoryView);
        Button storeButton =categoryView.findViewById(R.id.button10);
        TextView cancel = categoryView.findViewById(R.id.button9);

        final AlertDialog alertDialog = dialog_build.create();
        // The transparent window background lets the shape drawn in the custom layout show as the
        // dialog's only visible frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog is not cancelable, so back presses and taps outside do not close it; only the
        // two buttons call cancel.
        alertDialog.setCancelable(false);
        // The window is not focusable while it is shown. This lets the system UI flags be set on
        // the decor view before the dialog takes focus, so the system bars stay hidden.
        alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        alertDialog.show();
        alertDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // Clearing the flag after show makes the dialog focusable again so its buttons take input.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        // Closes the dialog, then opens a market URI for the given package id. If no installed app
        // handles market URIs, startActivity throws ActivityNotFoundException.
        storeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alertDialog.cancel();
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + "com.example.qrscanner")));
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

    }

}
