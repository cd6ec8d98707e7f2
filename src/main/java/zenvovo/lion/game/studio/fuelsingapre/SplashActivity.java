/*
 * Runs the launch screen: it starts in-app billing, downloads fuel prices, report times and this
 * device's user record from the backend, then opens MainActivity with the results. Control passes
 * along AsyncTasks. initiate_billing retries once a second while there is no network. Its
 * callbacks record which of three subscriptions are owned and start download_all_fuel_price, which
 * retries once a second until each of the five company lists has at least four rows. The lists are
 * then sorted newest first and compared with the report times. Then either an interstitial ad
 * comes first or save_and_to_main runs directly, depending on the VIP and remove-ads values and
 * the subscription flags. All steps share the activity's fields, written on background threads and
 * read in callbacks on the main thread.
 */
package zenvovo.lion.game.studio.fuelsingapre;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    /**
     * Device id from idsss, set by update_unique_ID during init before any download starts, and
     * sent as the uuid query parameter to the user and subscription endpoints.
     */
    String id_uuid;


    InterstitialAd mInterstitialAd;
    /**
     * One list per company, filled by get_all_fuel_price, emptied by refresh, sorted by sort_it
     * and handed to MainActivity as parcelable extras; download_all_fuel_price needs at least four
     * rows in each before it moves on.
     */
    ArrayList<PetrolPriceItem> caltex_price = new ArrayList<PetrolPriceItem>();
    ArrayList<PetrolPriceItem> spc_price = new ArrayList<PetrolPriceItem>();
    ArrayList<PetrolPriceItem> shell_price = new ArrayList<PetrolPriceItem>();
    ArrayList<PetrolPriceItem> esso_price = new ArrayList<PetrolPriceItem>();
    ArrayList<PetrolPriceItem> sinopec_price = new ArrayList<PetrolPriceItem>();

    ImageView main_image;
    ProgressBar main_pb;

    /**
     * User record from get_user_data_all; if no row arrives these keep their defaults, and a
     * present row with a missing key gives 0 through optInt, which reads as a non-VIP user without
     * remove-ads.
     */
    int free_map_total = 0, free_cal_total = 0, vip_status_total = 0;
    String nextupdate_date_total = null;
    String code_total = null;
    /**
     * When 1, with vip_status_total 1 and no subscription owned, download_all_fuel_price runs
     * remove_VIP.
     */
    int check_or_not = 0;

    /**
     * Latest report times from get_warning in yyyy-MM-dd HH:mm:ss form; left empty, they fail to
     * parse in check_warning and the matching warning stays false.
     */
    String esso_latest_report_date = "";
    String sinopec_latest_report_date = "";

    /**
     * Set by check_warning and passed on unchanged as the esso_warning and sinopec_warning extras.
     */
    Boolean esso_warning = false;
    Boolean sinopec_warning = false;

    /**
     * True when billing finds the yearly, six-month or one-month subscription; any one of them
     * skips the VIP check that can lead to remove_VIP.
     */
    Boolean subs_1 = false;
    Boolean subs_2 = false;
    Boolean subs_3 = false;
    /**
     * Set by show_ads_and_go when the ad isn't loaded yet, so the ad listener shows it when it
     * loads or, once the retries run out, goes straight to save_and_to_main.
     */
    Boolean ready = false;

    /**
     * Name of both the preferences file and the key inside it that holds the device id.
     */
    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    /**
     * Process-wide cache, so idsss reads preferences only until an id is known.
     */
    private static String uniqueID = null;
    /**
     * Counts reloads after failed ad loads; the listener reloads while it is below 5, so the first
     * load plus five reloads are tried before giving up.
     */
    int load_ads_count = 0;

    int remove_ads_total = 0;
    BillingProcessor bp;
    /**
     * Chooses which of the two ad unit ids init sets.
     */
    Boolean testing_bool = false;


    /**
     * Returns the device id, reading it from preferences on first use; if none is stored it makes
     * a random UUID and commits it synchronously so later launches reuse it. synchronized keeps
     * two concurrent first calls from creating different ids.
     */
    public synchronized static String idsss(Context context) {


        if (uniqueID == null) {

            SharedPreferences sharedPrefs = context.getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
            uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);


            if (uniqueID == null) {
                uniqueID = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(PREF_UNIQUE_ID, uniqueID);
                editor.commit();

            }

        }
        return uniqueID;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init has to run before start_service: it begins loading the ad and sets id_uuid, which
        // the later user request needs.
        setContentView(R.layout.activity_splash);
        init();
        start_service();


    }

    public void init() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The ad loads in parallel with billing and the downloads, so it may be ready before the
        // data is or only after.
        mInterstitialAd = new InterstitialAd(this);
        if(testing_bool) {
            mInterstitialAd.setAdUnitId("ca-app-pub-3940256099942544/1033173712");
        }else{
            mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        }
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {


                // A load that finishes before the data is ready does nothing here; show_ads_and_go
                // later finds it through isLoaded and shows it.
                if(ready) {
                    mInterstitialAd.show();
                }


            }

            @Override
            public void onAdFailedToLoad(int errorCode) {


                // Example: failures with the count at 0 through 4 each reload and raise it, ending
                // at 5; the next failure takes the else branch.
                if(load_ads_count<5){
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());

                    load_ads_count++;

                }else{
                    // If the data isn't ready yet nothing happens here; show_ads_and_go later sees
                    // load_ads_count at 5 and goes on without an ad.
                    if(ready) {
                        save_and_to_main();

                    }
                }


            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {

                // Once the ad has been shown, closing it is the only path that leaves this screen.
                save_and_to_main();

            }

            @Override
            public void onAdClicked() {
            }
        });


        // Starts MyService alongside the splash work; nothing else in this activity uses it.
        startCashbackService();
        main_image = findViewById(R.id.imageView);
        main_pb = findViewById(R.id.progressBar);

        // store the unique id of the device and subscribe to notifications on first run
        update_unique_ID();
    }

    public void start_service() {
        // Only billing starts here; the price download follows from its callbacks.
        new initiate_billing().execute("");


    }

    private boolean isNetworkAvailable() {
        // Reports only that an active network is connected, not that the backend answers; the
        // download and billing tasks skip their work when it is false.
        ConnectivityManager manager = (ConnectivityManager) this.getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        boolean isAvailable = false;
        if (networkInfo != null && networkInfo.isConnected()) {
            // Network is present and connected
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * Each list is sorted ascending by get_add_date and then reversed, so index 0 holds the
     * largest value, the row check_warning compares against. Example: values a < b < c end up in
     * the order c, b, a.
     */
    public void sort_it() {


        Collections.sort(caltex_price, new Comparator<PetrolPriceItem>() {
            @Override
            public int compare(PetrolPriceItem lhs, PetrolPriceItem rhs) {
                return lhs.get_add_date().compareTo(rhs.get_add_date());
            }
        });
        Collections.reverse(caltex_price);

        Collections.sort(spc_price, new Comparator<PetrolPriceItem>() {
            @Override
            public int compare(PetrolPriceItem lhs, PetrolPriceItem rhs) {
                return lhs.get_add_date().compareTo(rhs.get_add_date());
            }
        });
        Collections.reverse(spc_price);

        Collections.sort(esso_price, new Comparator<PetrolPriceItem>() {
            @Override
            public int compare(PetrolPriceItem lhs, PetrolPriceItem rhs) {
                return lhs.get_add_date().compareTo(rhs.get_add_date());
            }
        });
        Collections.reverse(esso_price);

        Collections.sort(shell_price, new Comparator<PetrolPriceItem>() {
            @Override
            public int compare(PetrolPriceItem lhs, PetrolPriceItem rhs) {
                return lhs.get_add_date().compareTo(rhs.get_add_date());
            }
        });
        Collections.reverse(shell_price);

        Collections.sort(sinopec_price, new Comparator<PetrolPriceItem>() {
            @Override
            public int compare(PetrolPriceItem lhs, PetrolPriceItem rhs) {
                return lhs.get_add_date().compareTo(rhs.get_add_date());
            }
        });
        Collections.reverse(sinopec_price);


        // Only logs the sinopec_price rows under the tag caltex; the lists aren't changed.
        for (int a = 0; a < sinopec_price.size(); a++) {
            Log.d("caltex", sinopec_price.get(a).fueltype + " " + sinopec_price.get(a).fuelprice + " " + sinopec_price.get(a).added_datetime + " " + sinopec_price.get(a).date);
        }
    }

    public void get_all_fuel_price() {
        // Turns on StrictMode's default detections, which log violations, for the calling thread
        // and the VM.
        StrictMode.enableDefaults();
        HttpClient httpClient = null;
        HttpPost httpPost = null;
        HttpResponse httpResponse = null;
        HttpEntity httpEntity = null;
        InputStream is = null;
        Log.d("testing_net2", "asd");
        // http post
        try {
            Log.d("testing_net3", "11");
            httpClient = new DefaultHttpClient();
            Log.d("testing_net3", "22");
            // Utility.backend may replace the scheme and host of this url before the POST is sent.
            httpPost = new HttpPost(Utility.backend("https://fuel-backend.example/ZenvoVo/get_all_fuel_price.php"));
            Log.d("testing_net3", "33");
            httpResponse = httpClient.execute(httpPost);
            Log.d("testing_net3", "44");
            httpEntity = httpResponse.getEntity();
            Log.d("testing_net3", "55");
            is = httpEntity.getContent();
            Log.d("testing_net3", "66");
        } catch (Exception e) {
            Log.e("MYAPP", "exception", e);
        }

        String result = "";
        Log.d("testing_net2", "fdfggg");
        try {
            //convert response to string
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                // readLine strips line ends, so each line gets a newline back; the trailing
                // newline doesn't disturb the JSON parse.
                sb.append(line + "\n");

            }
            is.close();

            result = sb.toString();

        } catch (Exception e) {
            Log.e("MYAPP", "exception", e);
        }


        try {

            JSONArray jArray = new JSONArray(result);
            for (int i = 0; i < jArray.length(); i++) {
                Log.d("AAA", "SDSDSDSD");
                JSONObject json_data = jArray.getJSONObject(i);


                // optString gives an empty string for an absent key, so a row with missing fields
                // still becomes an item.
                String id = json_data.optString("id");
                String fueltype = json_data.optString("type");
                String fuelprice = json_data.optString("price");
                String date = json_data.optString("day");
                String timing = json_data.optString("timing");
                String added_datetime = json_data.optString("added_datetime");
                String company = json_data.optString("company");


                PetrolPriceItem petrolPriceItem;
                petrolPriceItem = new PetrolPriceItem(id, fueltype, fuelprice, date, timing, added_datetime, company);


                // Rows go to one of five lists by exact lower-case company name; rows with any
                // other name are dropped, and an error partway through keeps the rows already
                // added.
                if (company.equals("caltex") || company == "caltex") {
                    caltex_price.add(petrolPriceItem);

                } else if (company.equals("spc") || company == "spc") {

                    spc_price.add(petrolPriceItem);
                } else if (company.equals("esso") || company == "esso") {
                    esso_price.add(petrolPriceItem);
                } else if (company.equals("sinopec") || company == "sinopec") {

                    sinopec_price.add(petrolPriceItem);
                } else if (company.equals("shell") || company == "shell") {
                    shell_price.add(petrolPriceItem);

                }


            }

        } catch (Exception e) {
        }

    }


    public void get_warning() {
        StrictMode.enableDefaults();
        HttpClient httpClient = null;
        HttpPost httpPost = null;
        HttpResponse httpResponse = null;
        HttpEntity httpEntity = null;
        InputStream is = null;
        // http post
        try {
            httpClient = new DefaultHttpClient();
            // Same request and reading steps as get_all_fuel_price; every failure is swallowed and
            // the report times stay empty.
            httpPost = new HttpPost(Utility.backend("https://fuel-backend.example/ZenvoVo/get_warning.php"));
            httpResponse = httpClient.execute(httpPost);
            httpEntity = httpResponse.getEntity();
            is = httpEntity.getContent();
        } catch (Exception e) {
        }

        String result = "";
        try {
            //convert response to string
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
            result = sb.toString();
        } catch (Exception e) {
        }


        try {
            JSONArray jArray = new JSONArray(result);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);
                String company = json_data.optString("company_ID");
                // company_ID "4" fills esso_latest_report_date and every other id fills
                // sinopec_latest_report_date, so a later row overwrites an earlier one of the same
                // kind.
                if (company.equals("4") || company == "4") {
                    esso_latest_report_date = json_data.optString("added_datetime");
                } else {
                    sinopec_latest_report_date = json_data.optString("added_datetime");
                }


            }

        } catch (Exception e) {
        }

    }


    /**
     * Sets a warning when a report is newer than the newest price row. It is only called after
     * every list has at least four rows, so get(0) always exists.
     */
    public void check_warning() {


        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            // Example: a report at 10:30 and a newest price at 09:00 on the same day give
            // compareTo above 0 and a warning; an equal or older report gives none. An empty or
            // malformed string throws ParseException, which is caught.
            if (format.parse(esso_latest_report_date).compareTo(format.parse(esso_price.get(0).added_datetime)) > 0) {
                esso_warning = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            if (format.parse(sinopec_latest_report_date).compareTo(format.parse(sinopec_price.get(0).added_datetime)) > 0) {
                sinopec_warning = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


    }


    public void get_user_data_all() {

        StrictMode.enableDefaults();
        HttpClient httpClient = null;
        HttpPost httpPost = null;
        HttpResponse httpResponse = null;
        HttpEntity httpEntity = null;
        InputStream is = null;
        // http post
        try {
            httpClient = new DefaultHttpClient();
            // id_uuid travels in the query string; the POST has no body.
            httpPost = new HttpPost(Utility.backend("https://fuel-backend.example/ZenvoVo/api/user_api.php?uuid=" + id_uuid));
            httpResponse = httpClient.execute(httpPost);
            httpEntity = httpResponse.getEntity();
            is = httpEntity.getContent();
        } catch (Exception e) {
        }

        String result = "";
        try {
            //convert response to string
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");

            }
            is.close();

            result = sb.toString();

        } catch (Exception e) {
        }

        try {
            JSONArray jArray = new JSONArray(result);
            // Every row writes the same fields, so the last row wins; an empty array or a failed
            // request leaves the defaults.
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);

                nextupdate_date_total = json_data.optString("free_renew_date");
                vip_status_total = json_data.optInt("VIP_status");
                free_cal_total = json_data.optInt("free_cal");
                free_map_total = json_data.optInt("free_map");
                code_total = json_data.optString("personal_code");
                check_or_not = json_data.optInt("check_or_not");
                remove_ads_total = json_data.optInt("remove_ads");
            }
        } catch (Exception e) {
        }
    }


    public void startCashbackService() {
        Intent start_service_cashback = new Intent();
        start_service_cashback.setClass(this, MyService.class);
        startService(start_service_cashback);
    }


    public void update_unique_ID() {
        id_uuid = idsss(getBaseContext());
        // Same file idsss uses, so PREF_UNIQUE_ID is written again with the value it already
        // holds.
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("PREF_UNIQUE_ID", id_uuid);
        // first stays 0 until a topic subscription succeeds, so each launch tries again until one
        // does.
        if (sharedPref.getInt("first", 0) == 0) {

            FirebaseMessaging.getInstance().subscribeToTopic("SinPetrol").addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {

                    if (task.isSuccessful()) {
                        // Uses the editor captured above; this commit runs when the task
                        // completes, normally after the commit at the end of the method has
                        // already stored the id.
                        editor.putInt("first", 1);
                        editor.commit();

                    }

                }
            });
        }
        // Commits the id now, without waiting for the subscription.
        editor.commit();
    }


    // Clears the VIP status of this device on the server.
    public void remove_vip_status() {


        StrictMode.enableDefaults();
        HttpClient httpClient = null;
        HttpPost httpPost = null;
        HttpResponse httpResponse = null;
        // http post
        try {
            httpClient = new DefaultHttpClient();
            // token, vip and orderid are sent as empty parameters; the response isn't read and any
            // failure is ignored, so nothing here changes local state.
            httpPost = new HttpPost(Utility.backend("https://fuel-backend.example/ZenvoVo/api/update_subs_data.php?uuid=" + id_uuid + "&token=&vip=&orderid="));

            httpResponse = httpClient.execute(httpPost);


        } catch (Exception e) {

        }
    }


    public void refresh() {
        // The lists are emptied so that the next download doesn't add the same prices again, and
        // it waits a moment, so that with no network or too few prices it doesn't run nonstop.
        caltex_price.clear();
        spc_price.clear();
        shell_price.clear();
        esso_price.clear();
        sinopec_price.clear();
        main_image.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A new task each time, since an AsyncTask instance can run only once.
                new download_all_fuel_price().execute("");
            }
        }, 1000);
    }

    //	When a BillingProcessor is used, the instance should be released in the activity's destroy event.

    @Override
    public void onDestroy() {
        if (bp != null) {
            bp.release();
        }
        super.onDestroy();
    }


    /**
     * Hands the lists and warnings to MainActivity and stores the user record in the
     * PREF_UNIQUE_ID file; commit finishes the write before the next activity starts, and finish
     * takes the splash screen off the back stack.
     */
    public void save_and_to_main() {
        Intent all_fuel_price_intent = new Intent(SplashActivity.this, MainActivity.class);
        final Bundle bundl = new Bundle();
        // These calls need PetrolPriceItem to be Parcelable.
        bundl.putParcelableArrayList("caltex_list", caltex_price);
        bundl.putParcelableArrayList("spc_list", spc_price);
        bundl.putParcelableArrayList("shell_list", shell_price);
        bundl.putParcelableArrayList("esso_list", esso_price);
        bundl.putParcelableArrayList("sinopec_list", sinopec_price);
        bundl.putBoolean("esso_warning", esso_warning);
        bundl.putBoolean("sinopec_warning", sinopec_warning);


        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("PREF_UNIQUE_ID", id_uuid);
        // nextupdate_date_total and code_total are null when no user row arrived; putString with
        // null removes the key.
        editor.putString("renew_date", nextupdate_date_total);
        editor.putString("code", code_total);
        editor.putInt("vip_status", vip_status_total);
        editor.putInt("free_cal", free_cal_total);
        editor.putInt("free_map", free_map_total);
        editor.putInt("remove_ads", remove_ads_total);
        editor.commit();
        all_fuel_price_intent.putExtras(bundl);

        startActivity(all_fuel_price_intent);
        finish();
    }

    /**
     * A loaded ad is shown and its close moves on; after the retries have run out it moves on
     * without an ad; otherwise ready lets the ad listener finish. With vip_status_total not 0 it
     * does nothing, so every caller checks that first.
     */
    public void show_ads_and_go() {


        if (vip_status_total == 0) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else if (load_ads_count >= 5) {
                save_and_to_main();
            } else {
                ready=true;
            }
        }
    }


    private class remove_VIP extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... arg0) {
            if (isNetworkAvailable()) {
                // Reset before the request, so the user goes on as non-VIP even if the server call
                // fails; with no network nothing changes, vip_status_total stays 1 and
                // onPostExecute goes to save_and_to_main.
                vip_status_total = 0;

                remove_vip_status();

            }


            return "Executed";
        }


        protected void onProgressUpdate(Void... progress) {
        }

        @Override

        protected void onPostExecute(String message) {


            // Same choice as download_all_fuel_price makes: ads only when neither VIP nor
            // remove-ads is set.
            if (vip_status_total == 0 && remove_ads_total == 0) {
                show_ads_and_go();


            } else {
                save_and_to_main();
            }


        }
    }


    private class download_all_fuel_price extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... arg0) {
            // download the fuel prices, warnings and user data


            if (isNetworkAvailable()) {
                // The three requests run in order on this background thread; each fails quietly,
                // leaving empty lists or default values.
                get_all_fuel_price();
                get_warning();
                get_user_data_all();
            }


            return "Executed";
        }


        protected void onProgressUpdate(Void... progress) {
        }

        @Override

        protected void onPostExecute(String message) {

            // Fewer than four rows in any list counts as a failed download and starts it again
            // through refresh; with no network this repeats once a second until one appears.
            if (caltex_price.size() < 4 || esso_price.size() < 4 || spc_price.size() < 4 || shell_price.size() < 4 || sinopec_price.size() < 4) {
                refresh();
            } else {
                sort_it();
                check_warning();
                // Example: no subscription, vip_status_total 1 and check_or_not 1 run remove_VIP;
                // no subscription, vip_status_total 1 and check_or_not 0 go to save_and_to_main.
                if (subs_1 == false && subs_2 == false && subs_3 == false) {
                    if (vip_status_total == 1) {


                        if (check_or_not == 1) {
                            new remove_VIP().execute("");
                        } else {
                            if (vip_status_total == 0 && remove_ads_total == 0) {
                                show_ads_and_go();

                            } else {
                                save_and_to_main();
                            }
                        }
                    } else {
                        if (vip_status_total == 0 && remove_ads_total == 0) {
                            show_ads_and_go();

                        } else {
                            save_and_to_main();
                        }
                    }


                } else {
                    // With a subscription owned, the server's VIP and remove-ads values still
                    // decide between the ad and MainActivity.
                    if (vip_status_total == 0 && remove_ads_total == 0) {
                        show_ads_and_go();

                    } else {
                        save_and_to_main();
                    }
                }


            }


        }
    }


    //Initialize in-app billing
    private class initiate_billing extends AsyncTask<String, Void, String> implements BillingProcessor.IBillingHandler {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... arg0) {

            if (isNetworkAvailable()) {
                // The task is passed as the handler, so the billing callbacks land on this
                // instance; with no network bp stays null, which onPostExecute checks.
                bp = new BillingProcessor(SplashActivity.this, null, this);
                bp.initialize();

            }


            return "Executed";
        }


        protected void onProgressUpdate(Void... progress) {
        }

        @Override
        public void onProductPurchased(String productId, TransactionDetails details) {
        }

        @Override
        public void onBillingError(int errorCode, Throwable error) {
            // Billing that failed to start never becomes ready, so the prices are downloaded
            // without it.
            if (!bp.isInitialized()) {
                new download_all_fuel_price().execute("");
            }
        }

        @Override
        public void onBillingInitialized() {
            // When loadOwnedPurchasesFromGoogle returns false the subscription flags stay false,
            // and the download below starts anyway.
            if (bp.loadOwnedPurchasesFromGoogle()) {

                // Retrieve the transaction.
                TransactionDetails transactionDetails_1 = bp.getSubscriptionTransactionDetails("petrol_yearly");
                TransactionDetails transactionDetails_2 = bp.getSubscriptionTransactionDetails("petrol_sixmonth");
                TransactionDetails transactionDetails_3 = bp.getSubscriptionTransactionDetails("petrol_onemonth");
// If the transaction isn't empty, continue

                if (transactionDetails_1 != null) {
                    subs_1 = true;
                }
                if (transactionDetails_2 != null) {
                    subs_2 = true;
                }
                if (transactionDetails_3 != null) {
                    subs_3 = true;
                }

            }
            // The download starts from here whether or not a subscription was found.
            new download_all_fuel_price().execute("");


        }

        @Override
        public void onPurchaseHistoryRestored() {

        }

        @Override

        protected void onPostExecute(String message) {
            // With no network billing wasn't started; it is tried again in a moment, and the
            // prices follow once it is ready.
            if (bp == null) {
                main_image.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A fresh instance each time, since an AsyncTask runs only once; the
                        // retries go on until a network lets bp be created.
                        new initiate_billing().execute("");
                    }
                }, 1000);
            }
        }
    }
}
