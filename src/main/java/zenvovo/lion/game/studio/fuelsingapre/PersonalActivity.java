/*
 * Collects a new user's name, birthday and optional referral code after Google sign-in, registers
 * them with the backend and then loads fuel prices before moving on to MainActivity. Pressing the
 * button runs a chain of AsyncTasks: check_ref_code (only when a code is typed), then update_user,
 * then download_all_fuel_price, which repeats through refresh until every company list is full
 * enough. It then sorts the lists, sets the warning flags and shows a success dialog. The network
 * methods run on background threads and write into the activity's fields, and each task's
 * onPostExecute reads those fields on the UI thread. The flow therefore depends on each task
 * finishing before the next one starts.
 */
package zenvovo.lion.game.studio.fuelsingapre;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.droidbond.loadingbutton.LoadingButton;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalActivity extends AppCompatActivity {

    /**
     * Form fields. They are disabled while a request is in flight and enabled again only on the
     * failure paths.
     */
    EditText birthday, name, code;
    ImageView logo_main;
    LoadingButton done;
    DatePickerDialog picker;
    /**
     * Read from the launching Intent in init. Its id and email become uniqueID and uniqueEmail.
     */
    GoogleSignInAccount googleSignInAccount;

    /**
     * One list per company value in the price response, filled by get_all_fuel_price on a
     * background thread. Items are only ever appended, so refresh must clear all five before each
     * new download.
     */
    ArrayList<PetrolPriceItem> caltex_price = new ArrayList<>() ;
    ArrayList<PetrolPriceItem> spc_price = new ArrayList<>() ;
    ArrayList<PetrolPriceItem> shell_price = new ArrayList<>() ;
    ArrayList<PetrolPriceItem> esso_price = new ArrayList<>() ;
    ArrayList<PetrolPriceItem> sinopec_price = new ArrayList<>() ;

    /**
     * ref_check stays null until a referral check returns at least one row, and that is the sign
     * of a valid code. The two report dates start empty. If a date stays empty, check_warning's
     * parse fails and the matching warning stays false.
     */
    String ref_check = null, esso_latest_report_date = "",sinopec_latest_report_date = "";
    Boolean esso_warning = false,sinopec_warning = false;

    /**
     * Quota values filled by update_login_data. nextupdate_date_total stays null only when no JSON
     * row was parsed, because optString returns "" rather than null for a missing key.
     */
    int free_map_total = 0,free_cal_total = 0, vip_status_total = 0;
    String nextupdate_date_total = null;


    /**
     * Intent extra key under which the caller must pass the GoogleSignInAccount. init reads it
     * without a null check.
     */
    public static final String GOOGLE_ACCOUNT = "google_account";
    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    /**
     * Static fields, so they are shared by every instance of this activity. init sets them and the
     * URL and SharedPreferences code reads them.
     */
    private static String uniqueID = null, uniqueEmail = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        // init must run before on_Press, because the listeners use the views that init looks up.
        init();
        on_Press();
    }

    public void init(){
        googleSignInAccount =
                getIntent().getParcelableExtra(GOOGLE_ACCOUNT);

        logo_main = findViewById(R.id.imageView9);
        done = findViewById(R.id.button2);
        name = findViewById(R.id.editText2);
        // Prefills the name from the Google account, and the user can still edit it.
        name.setText(googleSignInAccount.getDisplayName());
        birthday = findViewById(R.id.editText3);
        // With no input type and no focus the keyboard never opens, so the birthday can only be
        // set through the date picker. This keeps it in the yyyy-MM-dd form built there.
        birthday.setInputType(InputType.TYPE_NULL);
        birthday.setFocusable(false);
        code = findViewById(R.id.editText4);
        // Typed letters are forced to upper case, so the code is sent to the backend in capitals.
        code.setFilters(new InputFilter[] { new InputFilter.AllCaps() });

        uniqueID = googleSignInAccount.getId();
        uniqueEmail = googleSignInAccount.getEmail();
    }

    public void on_Press(){
        birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears an earlier "Please Enter you Birthday" error once the user goes to pick a
                // date.
                birthday.setError(null);
                hideSoftKeyboard();
                openDatePickerDialog(view);
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are checked separately so that both can show an error at the same
                // time. Clearing the name removes input made only of spaces.
                if(isEmpty(name) || isEmpty(birthday)){
                    if(isEmpty(name)){
                        name.setError("Please Enter Your Name");
                        name.setText("");
                    }
                    if(isEmpty(birthday)){
                        birthday.setError("Please Enter you Birthday");
                    }
                }
                else{
                    // Only an exactly empty code skips the server check. A code made only of
                    // spaces is still sent to check_ref_code.
                    if(String.valueOf(code.getText()).equals("")){
                        update_user asyncTask2=new update_user();
                        asyncTask2.execute("");
                    }
                    else{
                        check_ref_code asyncTask=new check_ref_code();
                        asyncTask.execute("");

                    }
                    // Disabling the inputs stops edits and repeated taps while the tasks run. The
                    // failure branches of update_user and check_ref_code enable them again.
                    done.showLoading();
                    name.setEnabled(false);
                    birthday.setEnabled(false);
                    code.setEnabled(false);

                }
                hideSoftKeyboard();
            }
        });
    }

    /**
     * Runs on the check_ref_code background thread. It posts the raw code text as the ref
     * parameter, reads the reply line by line and keeps the Human_ID of the last row in ref_check.
     * If the request or the parse fails, ref_check keeps its earlier value, so a reply with no
     * rows leaves it null and the code counts as invalid. A row without Human_ID still sets it to
     * "".
     */
    public void check_reff(){
        StrictMode.enableDefaults();
        InputStream is = null;
        try{

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Utility.backend("http://api.example/ZenvoVo/check_ref.php?ref="+code.getText()));
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            is = entity.getContent();
        }catch(Exception e){

        }



        String result="";

        try{
            // If the request failed, is is null here. The resulting exception is caught and result
            // stays "".
            BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
            result=sb.toString();
        }catch(Exception e){

        }

        try{
            // An empty or non-array reply makes this constructor throw, and the catch below leaves
            // the fields untouched.
            JSONArray jArray = new JSONArray(result);
            for(int i=0;i<jArray.length();i++)
            {

                JSONObject json_data = jArray.getJSONObject(i);
                ref_check = json_data.optString("Human_ID");
            }
        }
        catch(Exception e){
        }
    }

    /**
     * Runs on the update_user background thread. It sends uuid, ref, birthday, name and email as
     * query parameters and copies the quota fields from the reply.
     */
    public void update_login_data(){
        StrictMode.enableDefaults();
        InputStream is = null;
        try{
            String name_final = String.valueOf(name.getText());
            // Only spaces are escaped, so a name of "Ann Lee" is sent as "Ann%20Lee". The other
            // parameters go out as typed.
            name_final = name_final.replaceAll(" ","%20");
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Utility.backend("http://api.example/ZenvoVo/update_user.php?uuid="+uniqueID+"&ref="+code.getText()+"&birthday="+birthday.getText()+"&name="+name_final+"&email="+uniqueEmail));

            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            is = entity.getContent();
        }catch(Exception e){

        }



        String result="";

        try{
            BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
            result=sb.toString();
        }catch(Exception e){

        }

        try{
            JSONArray jArray = new JSONArray(result);
            for(int i=0;i<jArray.length();i++)
            {
                JSONObject json_data = jArray.getJSONObject(i);
                // Each row overwrites the four values, so the last row wins. optInt gives 0 for a
                // missing or non-numeric key.
                nextupdate_date_total = json_data.optString("free_renew_date");
                vip_status_total = json_data.optInt("VIP_status");
                free_cal_total = json_data.optInt("free_cal");
                free_map_total = json_data.optInt("free_map");
            }
        }
        catch(Exception e){
        }
    }


    /**
     * Registers the profile in the background, then on the UI thread either reports a failure or
     * stores the reply and starts the price download.
     */
    private class update_user extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

        }
        @Override
        protected String doInBackground(String... params) {
            // With no network the request is skipped. nextupdate_date_total then stays null, and
            // onPostExecute reports the failure.
            if(isNetworkAvailable())
            {
                update_login_data();
            }
            return "Executed";
        }
        @Override
        protected void onPostExecute(String result) {
            // No answer from the backend: nothing is stored and the form can be sent again.
            if(nextupdate_date_total == null){
                Toast.makeText(PersonalActivity.this, "Could not save, please try again", Toast.LENGTH_SHORT).show();
                done.hideLoading();
                name.setEnabled(true);
                birthday.setEnabled(true);
                code.setEnabled(true);
                return;
            }

            // The preferences file and the id key share the name PREF_UNIQUE_ID. Other screens can
            // read these keys after sign-up.
            SharedPreferences loginpreffs = getApplicationContext().getSharedPreferences(PREF_UNIQUE_ID, MODE_PRIVATE);
            SharedPreferences.Editor editor = loginpreffs.edit();
            editor.putString("name",String.valueOf(name.getText()));
            editor.putString(PREF_UNIQUE_ID,uniqueID);
            editor.putString("email",uniqueEmail);
            editor.putString("renew_date",nextupdate_date_total);
            editor.putInt("vip_status",vip_status_total);
            editor.putInt("free_cal",free_cal_total);
            editor.putInt("free_map",free_map_total);

            // The free flag is 1 only when a code was entered. Because a non-empty code reaches
            // update_user only after check_ref_code accepted it, the flag marks a validated
            // referral. commit writes synchronously, before the download starts.
            if(String.valueOf(code.getText()).equals("")){
                editor.putInt("free",0);
                editor.commit();
                if(isNetworkAvailable())
                {
                    download_all_fuel_price asyncTask=new download_all_fuel_price();
                    asyncTask.execute("") ;
                }
            }
            else{
                editor.putInt("free",1);
                editor.commit();
                if(isNetworkAvailable())
                {
                    download_all_fuel_price asyncTask=new download_all_fuel_price();
                    asyncTask.execute("") ;
                }
            }

            // Only the spinner stops here. The inputs stay disabled while the prices download and
            // the success dialog follows.
            done.hideLoading();

        }
        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }


    /**
     * Validates the typed referral code before registration. A valid code continues to
     * update_user, and an invalid one gives the form back.
     */
    private class check_ref_code extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

        }
        @Override
        protected String doInBackground(String... params) {
            if(isNetworkAvailable())
            {
                check_reff();
            }
            return "Executed";
        }
        @Override
        protected void onPostExecute(String result) {
            // ref_check is reset after use so that a later submission is judged only by its own
            // server reply.
            if(ref_check != null){
                update_user asyncTask=new update_user();
                asyncTask.execute("");

                ref_check = null;
            }
            else{
                code.setError("Invalid Code");
                done.hideLoading();
                name.setEnabled(true);
                birthday.setEnabled(true);
                code.setEnabled(true);
            }
        }
        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }



    /**
     * Returns false when there is no active network, as in airplane mode. Every background task
     * checks this before calling the backend.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Without a focused view there is no window token to pass, so nothing is done.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Opens a picker set to today and writes the chosen date into the birthday field as
     * yyyy-MM-dd.
     */
    public void openDatePickerDialog(View view) {

        // calender class's instance and get current date , month and year from calender
        final Calendar c = Calendar.getInstance();
        int mDay, mMonth, mYear;
        mDay = c.get(Calendar.DAY_OF_MONTH); // current day
        mMonth = c.get(Calendar.MONTH); // current month
        mYear = c.get(Calendar.YEAR); // current year

        // date picker dialog
        picker = new DatePickerDialog(PersonalActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months count from 0. For day 5 of the third month,
                        // monthOfYear arrives as 2 and becomes 3. The padding then gives "03" and
                        // "05".
                        monthOfYear = monthOfYear + 1;
                        String MMonth = "";
                        String Mday = "";
                        if(monthOfYear <= 9){
                            MMonth = "0"+String.valueOf(monthOfYear);
                        }
                        else{
                            MMonth = String.valueOf(monthOfYear);
                        }
                        if(dayOfMonth <= 9){
                            Mday = "0"+String.valueOf(dayOfMonth);
                        }
                        else{
                            Mday = String.valueOf(dayOfMonth);
                        }
                        String fdate = String.valueOf(year) + "-" + MMonth + "-" + Mday;

                        // set day of month , month and year value in the edit text
                        birthday.setText(fdate);

                    }
                }, mYear, mMonth, mDay);
        picker.show();

    }

    /**
     * Trims first, so a field holding only spaces counts as empty.
     */
    private boolean isEmpty(EditText etText) {
        return etText.getText().toString().trim().length() == 0;
    }


    /**
     * Runs on the download_all_fuel_price background thread. It fetches every price row and sorts
     * each one into the list named by its company value. Rows with any other company value are
     * dropped, and the match is case-sensitive.
     */
    public void get_all_fuel_price(){
        StrictMode.enableDefaults();
        InputStream is = null;
        Log.d("testing_net2","asd");
        try{

            Log.d("testing_net3","11");
            HttpClient httpClient = new DefaultHttpClient();
            Log.d("testing_net3","22");
            HttpPost httpPost = new HttpPost(Utility.backend("http://api.example/ZenvoVo/get_all_fuel_price.php"));
            Log.d("testing_net3","33");

            HttpResponse response = httpClient.execute(httpPost);
            Log.d("testing_net3","44");
            HttpEntity entity = response.getEntity();
            Log.d("testing_net3","55");
            is = entity.getContent();
            Log.d("testing_net3","66");
        }catch(Exception e){
            Log.e("MYAPP", "exception", e);
        }



        Log.d("testing_net2","fdfggg");
        String result="";
        try{
            BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
            result=sb.toString();

        }catch(Exception e){
            Log.e("MYAPP", "exception", e);
        }


        try{
            JSONArray jArray = new JSONArray(result);
            for(int i=0;i<jArray.length();i++)
            {
                JSONObject json_data = jArray.getJSONObject(i);
                String id= json_data.optString("id");
                String fueltype=json_data.optString("type");
                String fuelprice=json_data.optString("price");
                String date=json_data.optString("day");
                String timing=json_data.optString("timing");
                String added_datetime=json_data.optString("added_datetime");
                String company=json_data.optString("company");
                // The argument order must match the PetrolPriceItem constructor, and sort_it and
                // check_warning later read added_datetime from it.
                PetrolPriceItem item=new PetrolPriceItem(id, fueltype, fuelprice, date, timing, added_datetime,company);

                if(company.equals("caltex") || company == "caltex"){
                    caltex_price.add(item);
                }
                else if(company.equals("spc") || company == "spc"){
                    spc_price.add(item);
                }
                else if(company.equals("esso") || company == "esso"){
                    esso_price.add(item);
                }
                else if(company.equals("sinopec") || company == "sinopec"){
                    sinopec_price.add(item);
                }
                else if(company.equals("shell") || company == "shell"){
                    shell_price.add(item);
                }

            }

        }
        catch(Exception e){

        }
    }

    /**
     * Downloads prices and warning dates together. It either retries through refresh or finishes
     * with sorting, warnings and the success dialog.
     */
    private class download_all_fuel_price extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            if(isNetworkAvailable())
            {
                get_all_fuel_price();
                get_warning();
            }
            return "Executed";
        }
        @Override
        protected void onPostExecute(String result) {
            // Every one of the five lists needs at least 4 items. For example, sizes 4, 5, 4, 4
            // and 3 lead to a refresh. Passing this check also makes sure check_warning's get(0)
            // calls have an element to read.
            if(caltex_price.size() < 4 || esso_price.size() < 4 || spc_price.size() < 4 || shell_price.size() < 4 || sinopec_price.size() < 4)
            {
                refresh();
            }
            else{
                // sort_it must run before check_warning, because check_warning treats element 0 as
                // the newest price.
                sort_it();

                check_warning();

                show_success();

            }


        }
        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }


    public void refresh(){
        // The lists are emptied so that the next download doesn't add the same prices again, and
        // it waits a moment, so that with no network or too few prices it doesn't run nonstop.
        caltex_price.clear();
        spc_price.clear();
        shell_price.clear();
        esso_price.clear();
        sinopec_price.clear();
        // A Runnable posted through a view runs on the main thread, where a new AsyncTask can be
        // executed.
        logo_main.postDelayed(new Runnable() {
            @Override
            public void run() {
                download_all_fuel_price asyncTask=new download_all_fuel_price();
                asyncTask.execute("") ;
            }
        }, 1000);
    }

    /**
     * Sorts each list by added_datetime in ascending order, then reverses it, so index 0 holds the
     * newest price.
     */
    public void sort_it(){
        Collections.sort(caltex_price, new Comparator<PetrolPriceItem> () {
            public int compare(PetrolPriceItem o1, PetrolPriceItem o2) {

                int ret = 0;
                SimpleDateFormat dateformat;
                dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    // Both values are parsed as yyyy-MM-dd HH:mm:ss and compared as dates.
                    ret = dateformat.parse(o1.added_datetime).compareTo(dateformat.parse(o2.added_datetime));
                } catch (ParseException e) {
                    e.printStackTrace();
                    // If either value fails to parse, the raw strings are compared instead. For
                    // zero-padded values in this format, the text order matches the time order.
                    ret = (o1.added_datetime).compareTo(o2.added_datetime) ;
                }

                return ret;


            }
        });
        Collections.reverse(caltex_price);

        Collections.sort(spc_price, new Comparator<PetrolPriceItem> () {
            public int compare(PetrolPriceItem o1, PetrolPriceItem o2) {

                int ret = 0;
                SimpleDateFormat dateformat;
                dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    ret = dateformat.parse(o1.added_datetime).compareTo(dateformat.parse(o2.added_datetime));
                } catch (ParseException e) {
                    e.printStackTrace();
                    ret = (o1.added_datetime).compareTo(o2.added_datetime) ;
                }

                return ret;


            }
        });
        Collections.reverse(spc_price);


        Collections.sort(esso_price, new Comparator<PetrolPriceItem> () {
            public int compare(PetrolPriceItem o1, PetrolPriceItem o2) {

                int ret = 0;
                SimpleDateFormat dateformat;
                dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    ret = dateformat.parse(o1.added_datetime).compareTo(dateformat.parse(o2.added_datetime));
                } catch (ParseException e) {
                    e.printStackTrace();
                    ret = (o1.added_datetime).compareTo(o2.added_datetime) ;
                }

                return ret;


            }
        });
        Collections.reverse(esso_price);

        Collections.sort(shell_price, new Comparator<PetrolPriceItem> () {
            public int compare(PetrolPriceItem o1, PetrolPriceItem o2) {

                int ret = 0;
                SimpleDateFormat dateformat;
                dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    ret = dateformat.parse(o1.added_datetime).compareTo(dateformat.parse(o2.added_datetime));
                } catch (ParseException e) {
                    e.printStackTrace();
                    ret = (o1.added_datetime).compareTo(o2.added_datetime) ;
                }

                return ret;


            }
        });
        Collections.reverse(shell_price);

        Collections.sort(sinopec_price, new Comparator<PetrolPriceItem> () {
            public int compare(PetrolPriceItem o1, PetrolPriceItem o2) {

                int ret = 0;
                SimpleDateFormat dateformat;
                dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    ret = dateformat.parse(o1.added_datetime).compareTo(dateformat.parse(o2.added_datetime));
                } catch (ParseException e) {
                    e.printStackTrace();
                    ret = (o1.added_datetime).compareTo(o2.added_datetime) ;
                }

                return ret;


            }
        });
        Collections.reverse(sinopec_price);

        // Logs each item of the last list for debugging. This has no effect on the data.
        for(int i = 0; i < sinopec_price.size();i++){
            Log.d("caltex",sinopec_price.get(i).fueltype+" "
                    +sinopec_price.get(i).fuelprice+" "+sinopec_price.get(i).added_datetime+" "+sinopec_price.get(i).date);
        }


    }

    /**
     * Shows a success dialog that cannot be cancelled, so its button is the only way forward.
     */
    public void show_success(){
        View view= LayoutInflater.from(this).inflate(R.layout.personal_succ,null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);


        Button done;
        done = view.findViewById(R.id.button3);

        // Showing Alert Message
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable
                (Color.TRANSPARENT));
        alertDialog.setCancelable(false);
        // The window is made non-focusable before show and focusable again after the immersive
        // flags are applied. This is the usual way to keep the system bars hidden while a dialog
        // appears.
        alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        alertDialog.show();
        alertDialog.getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the five sorted lists and both warning flags to MainActivity. finish
                // removes this form from the back stack.
                alertDialog.cancel();

                Intent i = new Intent(PersonalActivity.this, MainActivity.class);
                Bundle bundle = new Bundle();
                // putParcelableArrayList requires PetrolPriceItem to be Parcelable.
                bundle.putParcelableArrayList("caltex_list",caltex_price);
                bundle.putParcelableArrayList("spc_list",spc_price);
                bundle.putParcelableArrayList("shell_list",shell_price);
                bundle.putParcelableArrayList("esso_list",esso_price);
                bundle.putParcelableArrayList("sinopec_list",sinopec_price);
                bundle.putBoolean("esso_warning",esso_warning);
                bundle.putBoolean("sinopec_warning",sinopec_warning);
                i.putExtras(bundle);

                startActivity(i);
                finish();

            }
        });



    }

    /**
     * Runs on the download_all_fuel_price background thread. A row whose company_ID is "4" sets
     * the first report date, and any other row sets the second, including one with no company_ID.
     * For each date the last matching row wins.
     */
    public void get_warning(){
        StrictMode.enableDefaults();
        InputStream is = null;
        try{

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Utility.backend("http://api.example/ZenvoVo/get_warning.php"));

            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            is = entity.getContent();
        }catch(Exception e){

        }



        String result="";
        try{
            BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
            result=sb.toString();
        }catch(Exception e){

        }

        try{
            JSONArray jArray = new JSONArray(result);
            for(int i=0;i<jArray.length();i++)
            {
                JSONObject json_data = jArray.getJSONObject(i);
                if(json_data.optString("company_ID").equals("4") || json_data.optString("company_ID") == "4" )
                    esso_latest_report_date = json_data.optString("added_datetime");
                else
                    sinopec_latest_report_date = json_data.optString("added_datetime");
            }
        }
        catch(Exception e){
        }
    }

    /**
     * A warning is raised when the latest report is strictly newer than the newest price. For
     * example, a report at 10:00 against a newest price at 09:00 on the same day sets the flag. An
     * equal time does not. The flags are only ever set to true here.
     */
    public void check_warning(){
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // An empty report date throws ParseException, so its warning stays false.
            if(myFormat.parse(esso_latest_report_date).after(myFormat.parse(esso_price.get(0).added_datetime))){
                esso_warning = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            if(myFormat.parse(sinopec_latest_report_date).after(myFormat.parse(sinopec_price.get(0).added_datetime))){
                sinopec_warning = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces the local discount table with the backend's discount rows. The table is emptied
     * before the download, so a failed request or parse leaves no records.
     */
    public void get_all_discount(){

        DbHandler dbh = new DbHandler(this);
        dbh.getWritableDatabase();

        dbh.deleteAllRecord();

        StrictMode.enableDefaults();
        InputStream is = null;
        try{

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Utility.backend("http://api.example/ZenvoVo/get_all_discount.php"));

            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            is = entity.getContent();
        }catch(Exception e){

        }

        String result="";
        try{
            BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
            result=sb.toString();
        }catch(Exception e){

        }

        try{
            JSONArray jArray = new JSONArray(result);
            for(int i=0;i<jArray.length();i++)
            {
                JSONObject json_data = jArray.getJSONObject(i);

                // optInt gives 0 for missing IDs, and those rows are still inserted.
                int discount_ID = json_data.optInt("discount_ID");
                int card_ID = json_data.optInt("card_ID");
                int company_ID = json_data.optInt("company_ID");
                String discount_rate = json_data.optString("discount_rate");
                String fuel_92 = json_data.optString("fuel_92");
                String fuel_95 = json_data.optString("fuel_95");
                String fuel_98 = json_data.optString("fuel_98");
                String fuel_diesel = json_data.optString("fuel_diesel");
                String fuel_vpower = json_data.optString("fuel_vpower");
                String card_name = json_data.optString("card_name");
                String card_company_name = json_data.optString("card_company_name");

                dbh.insertRecord(discount_ID,
                        card_ID,
                        company_ID,
                        discount_rate,
                        fuel_92,
                        fuel_95,
                        fuel_98,
                        fuel_diesel,
                        fuel_vpower,
                        card_name,
                        card_company_name
                        );


            }
        }
        catch(Exception e){
        }

        // Called once, after every row has been inserted.
        dbh.getRecord();

    }



}
