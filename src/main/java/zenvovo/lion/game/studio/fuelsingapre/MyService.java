/*
 * Refreshes the local discount and petrol station data from the backend on a background worker.
 * Each handled intent opens the database through DbHandler, calls deleteAllRecord, then runs the
 * discount fetch and the station fetch in turn. Both fetches follow the same three steps: POST to
 * a backend address, read the response body into one string, and insert one database row per
 * element of the returned JSON array.
 */
package zenvovo.lion.game.studio.fuelsingapre;

import android.app.IntentService;
import android.content.Intent;
import android.os.StrictMode;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyService extends IntentService {

    static final String CASHBACK_INFO = "cashback_info";
    DbHandler dbHandler;

    /**
     * IntentService needs a name for its worker thread.
     */
    public MyService() {
        super("MyService");
    }

    /**
     * Runs on the IntentService worker thread, one intent at a time, so the blocking network calls
     * below stay off the main thread.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        dbHandler = new DbHandler(getBaseContext());
        dbHandler.getWritableDatabase();
        // Removal comes before the new data arrives; the two fetches below only insert.
        dbHandler.deleteAllRecord();
        get_all_discount();
        get_all_petrol_station();
        Log.d("asdasfggg","wo zou le");
    }

    private void sendCashbackInfoToClient(String data) {
        Log.d("asdasfggg","wo lai le");
        Intent localIntent = new Intent();
        localIntent.putExtra("cashback",data);
        getApplicationContext().sendBroadcast(localIntent);
        Log.d("asdasfggg","wo zou le");
    }

    public void get_all_discount(){
        // Turns on StrictMode's default thread and VM checks, which log violations such as disk or
        // network access on the checked thread.
        StrictMode.enableDefaults();

        String result = "";
        InputStream isr = null;
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(Utility.backend("https://api.example/ZenvoVo/get_all_discount.php"));
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            isr = entity.getContent();
        } catch(Exception e) {
        }

        //convert response to string
        try {
            // The body is decoded as ISO-8859-1 and joined line by line; if the request failed,
            // isr is still null, the reader constructor throws and the catch leaves result empty.
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(isr, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            isr.close();
            result = sb.toString();
        } catch(Exception e) {
        }

        // parse json data
        try {
            // An empty or non-array result makes the JSONArray constructor throw, so nothing is
            // inserted; the opt getters give 0 or an empty string for missing keys instead of
            // throwing.
            JSONArray jArray = new JSONArray(result);
            for(int i=0;i<jArray.length();i++) {
                JSONObject json = jArray.getJSONObject(i);
                dbHandler.insertRecord(json.optInt("discount_ID"), json.optInt("card_ID"), json.optInt("company_ID"),
                        json.optString("discount_rate"), json.optString("fuel_92"), json.optString("fuel_95"),
                        json.optString("fuel_98"), json.optString("fuel_diesel"), json.optString("fuel_vpower"),
                        json.optString("card_name"),json.optString("card_company_name"));
            }
        } catch(Exception e) {
        }
        dbHandler.getRecord();
    }

    public void get_all_petrol_station(){
        StrictMode.enableDefaults();

        String result = "";
        InputStream isr = null;
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(Utility.backend("https://api.example/ZenvoVo/get_all_petrol_station.php"));
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            isr = entity.getContent();
        } catch(Exception e) {
        }

        // Same read step as in get_all_discount, with the same empty result when the request
        // failed.
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(isr, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            isr.close();
            result = sb.toString();
        } catch(Exception e) {
        }

        // parse json data
        try {
            JSONArray jArray = new JSONArray(result);
            // An element that is not a JSON object throws and ends the loop, keeping the station
            // rows already inserted.
            for(int i=0;i<jArray.length();i++) {
                JSONObject json = jArray.getJSONObject(i);

                dbHandler.insertRecord_petrolstation(json.optInt("petrolstation_ID"), json.optInt("company_ID"),
                        json.optString("station_name"), json.optString("station_address"), json.optString("station_phone_number"),
                        json.optString("lalo"), json.optString("operating_hours"));
            }
        } catch(Exception e) {
        }
        dbHandler.getRecord();
    }
}
