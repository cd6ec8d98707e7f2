/*
 * Shows the user's stored membership profile and sells two in-app products through a
 * BillingProcessor: a monthly subscription and a one-off ad-removal purchase. init reads the
 * profile from the PREF_UNIQUE_ID preferences file and fills the labels. onBillingInitialized then
 * loads prices. After a purchase, onProductPurchased hands the order to a background task that
 * reports it to the backend. Only when the backend's JSON reply confirms the product does the
 * task's onPostExecute store the flag, update the screen and show a success dialog. The two
 * success flags are written on the worker thread, read on the UI thread, and reset after each use.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements IBillingHandler so that the BillingProcessor created in init reports initialization,
 * purchases and errors back to this activity.
 */
public class PersonalProfileActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    /**
     * Read from preferences in init and sent as the uuid parameter in both backend requests.
     */
    String uniqueID = "";
    /**
     * Used both as the name of the preferences file and as the key under which uniqueID is stored.
     */
    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    String emmail = "";

    /**
     * Read from the "code" preference and shown in name_text. It is null if that preference was
     * never stored.
     */
    String name = "";

    TextView member_text;
    TextView quota_text;
    TextView fre_cal_text;
    TextView free_map_test;
    TextView name_text;
    /**
     * 0 means a normal member. init treats any other value as VIP.
     */
    int vip_status = 0;
    /**
     * Quota counts. They are written into the labels only for normal members; VIPs see "Unlimited"
     * instead.
     */
    int free_cal = 0;
    int free_map = 0;
    String renew_date = "";

    ImageView userid_btn;

    ImageView back_button;

    BillingProcessor bp;
    /**
     * Becomes 1 once an ad-removal order is confirmed. For a normal member, 1 hides the ad-removal
     * button.
     */
    int remove_ads;
    int selected_subs = 3;

    String price_monthly;
    String price_yearly;
    String price_sixmonth;
    Double base_price;
    /**
     * Set in onBillingInitialized. Until then, the buy buttons in both dialogs do nothing.
     */
    Boolean done_billing = false;

    Button purchase2;
    Button remove_ads_btn;
    Button logout;
    /**
     * Written by update_data on the worker thread, then read and reset to false in
     * LongOperation2.onPostExecute.
     */
    Boolean uddate_data_success = false;
    /**
     * Written by update_data_remove_ads on the worker thread, then read and reset in
     * LongOperation3.onPostExecute.
     */
    Boolean uddate_data_success_ads = false;
    int saving_monthly;
    int saving_yearly;
    int saving_sixmonth;
    /**
     * Raw price value of the ad-removal product, shown unformatted in the ad-removal dialog.
     */
    Double remove_ads_price;
    /**
     * Currency code of the last subscription listing seen in get_subs_price. It is printed in
     * front of both dialogs' prices.
     */
    String currency = "";

    /**
     * Copied from the "ads" intent extra. A value of 1 opens the ad-removal dialog as soon as
     * prices have been loaded.
     */
    int show_ads_ma = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__proile);

        View decorView = getWindow().getDecorView();
        // Asks for dark status-bar icons, so they stay visible on the white status bar set just
        // below for API 21 and up.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor("#ffffff"));
        }

        Intent i = getIntent();
        show_ads_ma = i.getIntExtra("ads",0);


        // init must run before on_Press, because the listeners are attached to views that init
        // looks up.
        init();
        on_Press();
    }

    /**
     * Starts billing, loads the saved profile and fills the labels. VIPs get red "Unlimited"
     * quotas, and both purchase buttons are hidden for them.
     */
    public void init() {
        // This activity is passed as the handler, so onBillingInitialized and the purchase
        // callbacks arrive here after initialize().
        bp = new BillingProcessor(this,null,this);
        bp.initialize();

        SharedPreferences prefs = getApplicationContext().getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
        // Missing keys give null strings and 0 ints, so a fresh install shows a normal member with
        // 0 quotas. A null renew_date prints as "Quota ( Renew on null )".
        uniqueID = prefs.getString(PREF_UNIQUE_ID, null);
        name = prefs.getString("code", null);
        vip_status = prefs.getInt("vip_status",0);
        remove_ads = prefs.getInt("remove_ads",0);
        free_cal = prefs.getInt("free_cal",0);
        free_map = prefs.getInt("free_map",0);
        renew_date = prefs.getString("renew_date", null);

        remove_ads_btn = findViewById(R.id.button9);
        userid_btn = findViewById(R.id.imageView26);
        back_button = findViewById(R.id.imageView7);
        name_text = findViewById(R.id.textView5);
        member_text = findViewById(R.id.textView7);
        quota_text = findViewById(R.id.textView9);
        fre_cal_text = findViewById(R.id.textView12);
        free_map_test = findViewById(R.id.textView13);
        name_text.setText(name);

        purchase2 = findViewById(R.id.button7);
        logout = findViewById(R.id.button8);

        if(vip_status == 0){
            member_text.setText("Normal Member");
            quota_text.setText("Quota ( Renew on " + renew_date + " )");
            fre_cal_text.setText(String.valueOf(free_cal));
            free_map_test.setText(String.valueOf(free_map));

            // For normal members, the ad-removal button is hidden only after a confirmed purchase.
            // VIPs lose it in the else branch regardless.
            if(remove_ads == 1) {
                remove_ads_btn.setVisibility(View.GONE);
            }
        }
        else{
            quota_text.setText("Quota");
            member_text.setText("VIP");
            fre_cal_text.setText("Unlimited");
            free_map_test.setText("Unlimited");
            member_text.setTextColor(Color.parseColor("#f73546"));
            fre_cal_text.setTextColor(Color.parseColor("#f73546"));
            free_map_test.setTextColor(Color.parseColor("#f73546"));
            purchase2.setVisibility(View.GONE);
            remove_ads_btn.setVisibility(View.GONE);
        }

    }



    /**
     * Attaches click handlers to the back, user-id, VIP, ad-removal and logout controls. Each
     * handler opens a dialog or leaves the screen.
     */
    public void on_Press() {

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        userid_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_user_id();
            }
        });

        purchase2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_purchase_VIP();
            }
        });

        remove_ads_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_remove_ads();
            }
        });

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PersonalProfileActivity.this, SplashActivity.class);
                // These flags clear the whole task, so SplashActivity starts as the only activity
                // and back cannot return here.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
        });

        // Logout is hidden right after its listener is set, so that listener runs only if
        // something makes the button visible again.
        logout.setVisibility(View.GONE);

    }

    @Override
    public void onDestroy() {
        // Releases the billing connection before the activity is destroyed. The null check covers
        // a destroy that happens before init has created bp.
        if (bp != null)
            bp.release();

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The billing library gets the first look at purchase-flow results. Only results it
        // doesn't handle reach the superclass.
        if (!bp.handleActivityResult(requestCode, resultCode, intent))
            super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBillingInitialized() {

        // Set before prices are loaded, so the dialogs' buy buttons work from this point on.
        done_billing = true;

        get_subs_price();

    }

    /**
     * Routes a completed purchase by product id. The subscription passes product id, purchase
     * token and order id to LongOperation2. Ad removal passes only the order id to LongOperation3.
     * Any other id is ignored.
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {

        if(productId == "petrol_onemonth" || productId.equals("petrol_onemonth")){
            LongOperation2 doConnection = new LongOperation2();
            doConnection.execute(productId,details.purchaseInfo.purchaseData.purchaseToken,details.purchaseInfo.purchaseData.orderId);
        }
        else if(productId == "remove_ads" || productId.equals("remove_ads")){
            LongOperation3 doConnection = new LongOperation3();
            doConnection.execute(details.purchaseInfo.purchaseData.orderId);
            // The ad-removal product is consumed at once, while the backend report is still
            // running, so the product can be bought again.
            bp.consumePurchase("remove_ads");
        }

    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
    }

    /**
     * Reports an ad-removal order to the backend off the UI thread, then applies the confirmed
     * result on the UI thread.
     */
    private class LongOperation3 extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... info) {

            // With no connected network, the request is skipped. uddate_data_success_ads stays
            // false and onPostExecute changes nothing.
            if (isNetworkAvailable()) {
                update_data_remove_ads(info[0]);
            }

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

            // Only a confirmed order is stored. commit writes synchronously, so the flag is saved
            // before the dialog appears.
            if(uddate_data_success_ads) {

                SharedPreferences prefs2 = getApplicationContext().getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs2.edit();
                editor.putInt("remove_ads", 1);
                editor.commit();

                remove_ads = 1;
                remove_ads_btn.setVisibility(View.GONE);
                // Reset so that a later purchase needs its own confirmation from the backend.
                uddate_data_success_ads = false;
                show_success_purchase();

            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Reports a subscription to the backend off the UI thread. info holds, in order, the product
     * id, the purchase token and the order id, matching update_data's parameters.
     */
    private class LongOperation2 extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... info) {

            if (isNetworkAvailable()) {

                update_data(info[0],info[1],info[2]);
            }

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

            // On confirmation, stores VIP status and repeats init's VIP branch on the live views,
            // so the screen changes without a reload.
            if(uddate_data_success) {

                SharedPreferences prefs2 = getApplicationContext().getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs2.edit();
                editor.putInt("vip_status", 1);
                editor.commit();

                vip_status = 1;

                quota_text.setText("Quota");
                member_text.setText("VIP");
                fre_cal_text.setText("Unlimited");
                free_map_test.setText("Unlimited");
                member_text.setTextColor(Color.parseColor("#f73546"));
                fre_cal_text.setTextColor(Color.parseColor("#f73546"));
                free_map_test.setTextColor(Color.parseColor("#f73546"));
                purchase2.setVisibility(View.GONE);
                remove_ads_btn.setVisibility(View.GONE);
                uddate_data_success = false;
                show_success_purchase();

            }

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected. It does not
     * test whether the backend can be reached.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Sends the subscription to the backend with all values in the query string and reads the
     * whole reply as text. It sets uddate_data_success if any element of the returned JSON array
     * has a vip_type equal to vip. Each stage catches its own exceptions, so a failed request or
     * unreadable reply leaves the flag unchanged.
     */
    public void update_data(String vip,String token,String orderID) {

        StrictMode.enableDefaults();
        HttpResponse response = null;
        try {

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httpPost;

            // Each value is URI-encoded, so characters such as & or = in the token or order id
            // cannot split the query.
            httpPost = new HttpPost(Utility.backend("https://fuel-app.example/ZenvoVo/api/update_subs_data.php?uuid=" + Uri.encode(uniqueID) + "&token=" + Uri.encode(token) + "&vip=" + Uri.encode(vip) + "&orderid=" + Uri.encode(orderID) + ""));

            response = httpclient.execute(httpPost);


        } catch (Exception e) {
        }

        InputStream in = null;
        try {
            in = response.getEntity().getContent();
        } catch (Exception ex) {

        }

        BufferedReader reader = null;
        try {
            // The reply is decoded as ISO-8859-1 through an 8-character buffer. The lines are
            // joined back together, each followed by a newline.
            reader = new BufferedReader(new InputStreamReader(in, "iso-8859-1"), 8);
        } catch (Exception e) {
        }
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            in.close();
        } catch (IOException ex) {

        } catch (Exception ex2) {

        }
        String result = "";
        try {
            result = sb.toString();
        } catch (Exception ex) {
            result = "";
        }
        try {

            // The reply must be a JSON array. For example, [{"vip_type":"petrol_onemonth"}] with
            // vip "petrol_onemonth" sets the flag, while [] or a non-array reply leaves it false.
            JSONArray jsonArray = new JSONArray(result);

            String status = "";
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonobject = jsonArray.getJSONObject(i);

                // optString returns an empty string when vip_type is absent, so that element does
                // not match the product id.
                status = jsonobject.optString("vip_type");
                if(status == vip || status.equals(vip)){
                    uddate_data_success = true;
                }
            }
        }
        catch(Exception e){

        }
    }

    /**
     * Looks up the monthly subscription and ad-removal listings and keeps their prices for the
     * dialogs. If the activity was started with ads=1, it then opens the ad-removal dialog.
     */
    public void get_subs_price() {

        ArrayList<String> skuList = new ArrayList<String>();
        skuList.add("petrol_onemonth");

        List<SkuDetails> purchaseListingDetails = bp.getSubscriptionListingDetails(skuList);

        SkuDetails purchaseListingDetails2 = bp.getPurchaseListingDetails("remove_ads");


        final DecimalFormat format = new DecimalFormat("#.00");
          // currency is overwritten by each listing, so it ends up with the last one's code.
          // price_monthly is set only when petrol_onemonth is among the listings.
          for(SkuDetails p : purchaseListingDetails) {
              String ppp = p.productId;
              currency = p.currency;
              if (ppp.equals("petrol_onemonth")) {
                  base_price = p.priceValue;
                  price_monthly = String.valueOf(base_price);
              }
          }


        // Kept as a raw double, so a price of 2.5 appears in the dialog as "2.5", not "2.50".
        remove_ads_price = purchaseListingDetails2.priceValue;

        if(show_ads_ma == 1){

            show_remove_ads();

        }

    }

    /**
     * Builds a transparent, non-cancelable dialog showing the ad-removal price. Its buy button
     * starts the billing purchase flow; cancel only closes the dialog.
     */
    public void show_remove_ads() {

        final View promptView = LayoutInflater.from(PersonalProfileActivity.this).inflate(R.layout.pop_up_remove_ads, null);
        final AlertDialog.Builder alert = new AlertDialog.Builder(PersonalProfileActivity.this);
        alert.setView(promptView);

        TextView cancel = promptView.findViewById(R.id.button9);

        Button get = promptView.findViewById(R.id.button10);
        final LinearLayout l3 = promptView.findViewById(R.id.l3);

        TextView buy = promptView.findViewById(R.id.textView37);
        // For example, currency SGD and price 2.5 produce the text "SGD 2.5".
        buy.setText(currency + " " + remove_ads_price);


        final AlertDialog alertDialog = alert.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(false);
        // The window stays non-focusable while it is shown, so applying the immersive flags does
        // not bring back the system bars. It is made focusable again afterwards so the buttons
        // accept input.
        alertDialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);


        alertDialog.show();
        alertDialog.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
        );
        alertDialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Before billing has initialized, the tap does nothing and the dialog stays open.
                if(done_billing) {
                    bp.purchase(PersonalProfileActivity.this, "remove_ads");
                    alertDialog.cancel();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

    }

    /**
     * Builds a transparent, non-cancelable VIP dialog. Its pages come from MyPager, with a dot
     * indicator, and it shows the monthly price. The buy button starts the petrol_onemonth
     * subscription flow.
     */
    public void show_purchase_VIP() {

        selected_subs = 3;
        final View promptView = LayoutInflater.from(PersonalProfileActivity.this).inflate(R.layout.pop_up_vip, null);
        final AlertDialog.Builder alert = new AlertDialog.Builder(PersonalProfileActivity.this);
        alert.setView(promptView);

        TextView cancel = promptView.findViewById(R.id.button9);

        ViewPager viewPager = promptView.findViewById(R.id.pager1);

        MyPager adapter = new MyPager(PersonalProfileActivity.this);

        viewPager.setAdapter(adapter);

        SpringDotsIndicator springDotsIndicator = promptView.findViewById(R.id.spring_dots_indicator);
        // Links the dot indicator to the pager so the dots follow the page the user swipes to.
        springDotsIndicator.setViewPager(viewPager);

        Button get = promptView.findViewById(R.id.button10);
        final LinearLayout l3 = promptView.findViewById(R.id.l3);
        final TextView textView125 = promptView.findViewById(R.id.textView37);
        final TextView textView126 = promptView.findViewById(R.id.textView38);
        final TextView buy = promptView.findViewById(R.id.textView41);

        final TextView price = promptView.findViewById(R.id.textView44);
        // price_monthly comes from String.valueOf on a double, so a value of 4.99 with currency
        // SGD reads "SGD 4.99 / Month".
        buy.setText(currency + " " + price_monthly + " / Month");



        final AlertDialog alertDialog = alert.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);


        alertDialog.show();
        alertDialog.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
        );
        alertDialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // As in the ad-removal dialog, the tap is ignored until billing is ready.
                if(done_billing) {
                    bp.subscribe(PersonalProfileActivity.this, "petrol_onemonth");
                    alertDialog.cancel();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

    }

    /**
     * Confirmation dialog shown after the backend confirms a purchase. It is called from
     * onPostExecute, so the Handler posts to the UI thread's looper.
     */
    public void show_success_purchase() {

        final View promptView = LayoutInflater.from(PersonalProfileActivity.this).inflate(R.layout.pop_up_succes_purchase, null);
        final AlertDialog.Builder alert = new AlertDialog.Builder(PersonalProfileActivity.this);
        alert.setView(promptView);

        final Button okay = promptView.findViewById(R.id.button4);

        final AlertDialog alertDialog = alert.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        // Unlike the other dialogs, the immersive flags and focus changes are applied here before
        // the dialog is shown.
        alertDialog.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
        );
        alertDialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.cancel();

            }
        });

        final Handler handler = new Handler();
        // The dialog appears 100 ms later on the Handler's thread, rather than at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //Do something after 100ms
                alertDialog.show();
            }
        }, 100);



    }

    /**
     * Same request and read steps as update_data, but for an ad-removal order.
     * uddate_data_success_ads is set when any array element has remove_ads equal to "1".
     */
    public void update_data_remove_ads(String orderID) {

        StrictMode.enableDefaults();
        HttpResponse response = null;
        try {

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httpPost;

            httpPost = new HttpPost(Utility.backend("https://fuel-app.example/ZenvoVo/api/update_remove_ads_data.php?uuid=" + Uri.encode(uniqueID) + "&orderid=" + Uri.encode(orderID) + ""));

            response = httpclient.execute(httpPost);


        } catch (Exception e) {
        }

        InputStream in = null;
        try {
            in = response.getEntity().getContent();
        } catch (Exception ex) {

        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(in, "iso-8859-1"), 8);
        } catch (Exception e) {
        }
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            in.close();
        } catch (IOException ex) {

        } catch (Exception ex2) {

        }
        String result = "";
        try {
            result = sb.toString();
        } catch (Exception ex) {
            result = "";
        }
        try {

            JSONArray jsonArray = new JSONArray(result);

            String status = "";
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonobject = jsonArray.getJSONObject(i);

                status = jsonobject.optString("remove_ads");
                // For example, [{"remove_ads":"1"}] or [{"remove_ads":1}] sets the flag, because
                // optString turns the number into "1". [{"remove_ads":0}] does not.
                if(status == "1" || status.equals("1")){
                    uddate_data_success_ads = true;
                }

            }

        }
        catch(Exception e){

        }

    }

    /**
     * Shows the pop_up_user_id dialog with only an OK button to close it. This method sets no user
     * data on it.
     */
    public void show_user_id() {

        final View promptView = LayoutInflater.from(PersonalProfileActivity.this).inflate(R.layout.pop_up_user_id, null);
        final AlertDialog.Builder alert = new AlertDialog.Builder(PersonalProfileActivity.this);
        alert.setView(promptView);

        final Button okay = promptView.findViewById(R.id.button4);

        final AlertDialog alertDialog = alert.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        alertDialog.show();
        alertDialog.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
        );
        alertDialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.cancel();

            }
        });


    }

}
