/*
 * Keeps fuel discount cards and petrol stations in a local SQLite database and answers lookups on
 * them. onCreate builds the discount and petrolStation tables, while car and car_record are built
 * only by check_and_create_fuel_tracker_table, so that must run before any car method. Insert and
 * delete methods open the helper's database, write and then close it; the query methods turn
 * cursor rows into DiscountItem, PetrolStationItem or Car objects. Discount queries pick one fuel
 * column from an option number 0 to 4 and splice the caller's ID lists directly into the SQL text.
 */
package zenvovo.lion.game.studio.fuelsingapre;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DbHandler extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which drops and rebuilds the discount
     * and petrol station tables and loses their rows.
     */
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "usersdb";

    private static final String TABLE_Discount="discount";
    private static final String TABLE_Petrol_Station="petrolStation";

    /**
     * Column names shared by the create statements, inserts and queries; company_ID appears in
     * both tables and links a station to a discount row's company.
     */
    private static final String KEY_discount_ID="discount_ID";
    private static final String KEY_card_ID="card_ID";
    private static final String KEY_company_ID="company_ID";
    private static final String KEY_discount_rate="discount_rate";
    private static final String KEY_fuel_92="fuel_92";
    private static final String KEY_fuel_95="fuel_95";
    private static final String KEY_fuel_98="fuel_98";
    private static final String KEY_fuel_diesel="fuel_diesel";
    private static final String KEY_fuel_vpower="fuel_vpower";
    private static final String KEY_card_name="card_name";
    private static final String KEY_card_company_name="card_company_name";


    public DbHandler(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // DECIMAL(4,2) gets numeric affinity in SQLite, so fuel text such as "1.95" from
        // insertRecord is stored as a number and sorts numerically in getFinalRecords, while text
        // that is not a number, such as "null", stays text.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_Discount + "("
                + KEY_discount_ID + " INTEGER PRIMARY KEY," + KEY_card_ID + " INTEGER," + KEY_company_ID
                + " INTEGER," + KEY_discount_rate + " TEXT," + KEY_fuel_92 + " DECIMAL(4,2),"
                + KEY_fuel_95 + " DECIMAL(4,2),"
                + KEY_fuel_98 + " DECIMAL(4,2),"
                + KEY_fuel_diesel + " DECIMAL(4,2),"
                +  KEY_fuel_vpower + " DECIMAL(4,2),"
                + KEY_card_name + " TEXT,"
                +  KEY_card_company_name + " TEXT"+ ")";
        Log.d("long_num", "create table l");
        db.execSQL(CREATE_TABLE);

        // lalo holds latitude and longitude as one comma-separated text, which
        // getRecords_petrolstation splits and parses.
        CREATE_TABLE = "CREATE TABLE " + TABLE_Petrol_Station + "("
                + "petrolstation_ID INTEGER PRIMARY KEY," + KEY_company_ID + " INTEGER," + "station_name"
                + " TEXT," + "station_address" + " TEXT," + "station_phone_number"
                + " TEXT," + "lalo" + " TEXT,"
                + "operating_hours" + " TEXT"
                + ")";
        Log.d("long_num", "create table 2");
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

        // Only these two tables are dropped and rebuilt; car and car_record keep their rows across
        // an upgrade.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_Discount);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_Petrol_Station);
        onCreate(sqLiteDatabase);


    }

    /**
     * discount_ID comes from the caller and is the INTEGER PRIMARY KEY, so a repeated id makes
     * SQLiteDatabase.insert fail and return -1 rather than throw. A fuel value of SQL NULL or the
     * text "null" makes both discount queries skip this row for that fuel.
     */
    public void insertRecord(int id, int card_id, int company_id, String discount_rate, String fuel_92,
                             String fuel_95, String fuel_98, String fuel_diesel, String fuel_vpower,
                             String card_name, String card_company_name) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();

        contentValues.put(KEY_discount_ID, id);
        contentValues.put(KEY_card_ID, card_id);
        contentValues.put(KEY_company_ID, company_id);
        contentValues.put(KEY_discount_rate, discount_rate);
        contentValues.put(KEY_fuel_92, fuel_92);
        contentValues.put(KEY_fuel_95, fuel_95);
        contentValues.put(KEY_fuel_98, fuel_98);
        contentValues.put(KEY_fuel_diesel, fuel_diesel);
        contentValues.put(KEY_fuel_vpower, fuel_vpower);
        contentValues.put(KEY_card_name, card_name);
        contentValues.put(KEY_card_company_name, card_company_name);

        db.insert(TABLE_Discount, null, contentValues);

        // Once closed, the next getWritableDatabase call on this helper opens the database again.
        db.close();// Closing database connection

    }

    public void insertRecord_petrolstation(int id, int company_id, String station_name, String station_address,
                             String station_phone_number, String lalo, String operating_hours) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();

        contentValues.put("petrolstation_ID", id);
        contentValues.put(KEY_company_ID, company_id);
        contentValues.put("station_name", station_name);
        contentValues.put("station_address", station_address);
        contentValues.put("station_phone_number", station_phone_number);
        contentValues.put("lalo", lalo);
        contentValues.put("operating_hours", operating_hours);

        // num is the new row id, or -1 when the insert fails, for example on a repeated
        // petrolstation_ID.
        long num = db.insert(TABLE_Petrol_Station, null, contentValues);
        Log.d("long_num", String.valueOf(num));

        db.close();// Closing database connection

    }

    /**
     * Returns, in table order, every station within 2 miles of the given point, each with its
     * computed distance and parsed coordinates. The distance filter runs in Java, so every row of
     * the table is read and measured.
     */
    public ArrayList<PetrolStationItem> getRecords_petrolstation(Double current_lat, Double current_lon){

        Double distance_apart;
        List<String> parts;
        Double target_lat;
        Double target_lon;
        ArrayList<PetrolStationItem> petrol_station_list= new ArrayList<>();

        SQLiteDatabase db = this. getWritableDatabase();

        Cursor cursor=db.rawQuery("SELECT * FROM "+TABLE_Petrol_Station, null);

        // When rows exist, moveToFirst comes before the do-while so the first row is read.
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                // lalo must be "lat,lon" with optional spaces around the comma; "1.30 , 103.85"
                // gives parts ["1.30", "103.85"]. Text with no comma makes parts.get(1) throw, and
                // text that is not a number makes parseDouble throw.
                parts= new ArrayList<String>(Arrays.asList(cursor.getString(cursor.getColumnIndex("lalo")).split("\\s*,\\s*")));
                target_lat=Double.parseDouble(parts.get(0));
                target_lon=Double.parseDouble(parts.get(1));
                distance_apart= distance(current_lat,current_lon,target_lat,target_lon);

                // Only stations within 2 miles
                if(2 >= distance_apart) {
                    petrol_station_list.add(new PetrolStationItem(cursor.getInt(cursor.getColumnIndex("petrolstation_ID")),
                            cursor.getInt(cursor.getColumnIndex(KEY_company_ID)),
                            cursor.getString(cursor.getColumnIndex("station_name")),
                            cursor.getString(cursor.getColumnIndex("station_address")),
                            cursor.getString(cursor.getColumnIndex("station_phone_number")),
                            cursor.getString(cursor.getColumnIndex("operating_hours")),
                            distance_apart,
                            Double.parseDouble(parts.get(0)),
                            Double.parseDouble(parts.get(1))
                    ));
                }

            } while (cursor.moveToNext());
        }
        cursor.close();

        return petrol_station_list;
    }

    // Great-circle distance in miles
    private double distance(double lat1, double lon1, double lat2, double lon2) {
        // theta is the longitude gap in degrees; with both latitudes it feeds the spherical law of
        // cosines below, which gives the cosine of the central angle between the points.
        double theta = lon1 - lon2;
        // Rounding can push this a little above 1 for nearly equal points; it is kept at 1 so that
        // acos gives 0 there, not NaN.
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        dist = Math.acos(Math.min(dist, 1));
        dist = rad2deg(dist);
        // acos gives that angle in radians, converted to degrees; each degree of arc is 60
        // nautical miles, and 1.1515 turns nautical into statute miles, so points one degree apart
        // come out at 60 × 1.1515 = 69.09 miles.
        dist = dist * 60 * 1.1515;

        return (dist);
    }

    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    /**
     * Lists one DiscountItem per card that has a price for the chosen fuel at any of the given
     * companies; these items carry no price. Company_id is placed verbatim inside IN (...), so it
     * must be a comma-separated list of integers such as "1,3". Options 0 to 4 pick fuel_92,
     * fuel_95, fuel_98, fuel_diesel and fuel_vpower; any other value leaves selectQuery as the
     * empty string.
     */
    public ArrayList<DiscountItem> getRecords(String Company_id, int radio_option) {

        Log.d("rayasdsd",String.valueOf(radio_option));

        ArrayList<DiscountItem> card_name_list= new ArrayList<DiscountItem>();

        SQLiteDatabase db = this. getWritableDatabase();

        String selectQuery ="";

        if(radio_option==0){
            // != 'null' drops rows whose fuel column holds the text null, and also rows where it
            // is SQL NULL, since any comparison with NULL is not true. GROUP BY card_ID keeps one
            // row per card, and SQLite takes the other columns from one row of each group, so the
            // names shown are those of one of the card's rows.
            selectQuery = "SELECT * FROM " + TABLE_Discount + " WHERE " + KEY_company_ID + " IN (" + Company_id + ")"+" AND "+KEY_fuel_92+" != 'null'"+" GROUP BY " + KEY_card_ID;
        }
        else if(radio_option==1){
            selectQuery = "SELECT * FROM " + TABLE_Discount + " WHERE " + KEY_company_ID + " IN (" + Company_id + ")"+" AND "+KEY_fuel_95+" != 'null'"+" GROUP BY " + KEY_card_ID;
        }
        else if(radio_option==2){
            selectQuery = "SELECT * FROM " + TABLE_Discount + " WHERE " + KEY_company_ID + " IN (" + Company_id + ")"+" AND "+KEY_fuel_98+" != 'null'"+" GROUP BY " + KEY_card_ID;
        }
        else if(radio_option==3){
            selectQuery = "SELECT * FROM " + TABLE_Discount + " WHERE " + KEY_company_ID + " IN (" + Company_id + ")"+" AND "+KEY_fuel_diesel+" != 'null'"+" GROUP BY " + KEY_card_ID;
        }
        else if(radio_option==4){
            selectQuery = "SELECT * FROM " + TABLE_Discount + " WHERE " + KEY_company_ID + " IN (" + Company_id + ")"+" AND "+KEY_fuel_vpower+" != 'null'"+" GROUP BY " + KEY_card_ID;
        }
        Cursor cursor=db.rawQuery(selectQuery, null);

        // An empty result skips the loop and returns an empty list.
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                card_name_list.add(new DiscountItem(cursor.getString(cursor.getColumnIndex(KEY_card_name)),
                        cursor.getInt(cursor.getColumnIndex(KEY_card_ID)),
                        cursor.getString(cursor.getColumnIndex(KEY_card_company_name))
                ));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return card_name_list;
    }

    /**
     * Lists every matching card-and-company row priced for the chosen fuel, limited to the given
     * companies and cards, with that fuel's column returned under the alias price. card_ids, like
     * Company_id, is spliced into IN (...) and must be a comma-separated integer list. There is no
     * grouping here, so a card offered by two companies yields two items.
     */
    public ArrayList<DiscountItem> getFinalRecords(String Company_id, int radio_option, String card_ids) {

        Log.d("rayasdsd",String.valueOf(radio_option));

        ArrayList<DiscountItem> card_name_list= new ArrayList<DiscountItem>();

        SQLiteDatabase db = this. getWritableDatabase();

        String selectQuery ="";

        if(radio_option==0){
            // Ordering by company and then by rising price puts each company's cheapest card
            // first: rows (company 2, 1.80), (1, 2.10), (1, 1.95) come out as (1, 1.95), (1,
            // 2.10), (2, 1.80).
            selectQuery = "SELECT "+KEY_card_name+", "+KEY_card_ID+", "+KEY_card_company_name+
                    ", "+KEY_fuel_92+" AS price, "+KEY_company_ID+
                    " FROM " + TABLE_Discount + " WHERE " + KEY_company_ID + " IN (" + Company_id + ")"+" AND "+KEY_fuel_92+" != 'null'"+" AND "+KEY_card_ID+" IN ("+card_ids+")"+
                    " ORDER BY "+KEY_company_ID+" ASC"+", "+KEY_fuel_92+" ASC";
        }
        else if(radio_option==1){
            selectQuery = "SELECT "+KEY_card_name+", "+KEY_card_ID+", "+KEY_card_company_name+
                    ", "+KEY_fuel_95+" AS price, "+KEY_company_ID+
                    " FROM " + TABLE_Discount + " WHERE " + KEY_company_ID + " IN (" + Company_id + ")"+" AND "+KEY_fuel_95+" != 'null'"+" AND "+KEY_card_ID+" IN ("+card_ids+")"+
                    " ORDER BY "+KEY_company_ID+" ASC"+", "+KEY_fuel_95+" ASC";
        }
        else if(radio_option==2){
            selectQuery = "SELECT "+KEY_card_name+", "+KEY_card_ID+", "+KEY_card_company_name+
                    ", "+KEY_fuel_98+" AS price, "+KEY_company_ID+
                    " FROM " + TABLE_Discount + " WHERE " + KEY_company_ID + " IN (" + Company_id + ")"+" AND "+KEY_fuel_98+" != 'null'"+" AND "+KEY_card_ID+" IN ("+card_ids+")"+
                    " ORDER BY "+KEY_company_ID+" ASC"+", "+KEY_fuel_98+" ASC";
        }
        else if(radio_option==3){
            selectQuery = "SELECT "+KEY_card_name+", "+KEY_card_ID+", "+KEY_card_company_name+
                    ", "+KEY_fuel_diesel+" AS price, "+KEY_company_ID+
                    " FROM " + TABLE_Discount + " WHERE " + KEY_company_ID + " IN (" + Company_id + ")"+" AND "+KEY_fuel_diesel+" != 'null'"+" AND "+KEY_card_ID+" IN ("+card_ids+")"+
                    " ORDER BY "+KEY_company_ID+" ASC"+", "+KEY_fuel_diesel+" ASC";
        }
        else if(radio_option==4){
            selectQuery = "SELECT "+KEY_card_name+", "+KEY_card_ID+", "+KEY_card_company_name+
                    ", "+KEY_fuel_vpower+" AS price, "+KEY_company_ID+
                    " FROM " + TABLE_Discount + " WHERE " + KEY_company_ID + " IN (" + Company_id + ")"+" AND "+KEY_fuel_vpower+" != 'null'"+" AND "+KEY_card_ID+" IN ("+card_ids+")"+
                    " ORDER BY "+KEY_company_ID+" ASC"+", "+KEY_fuel_vpower+" ASC";
        }
        Cursor cursor=db.rawQuery(selectQuery, null);

        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                // company_ID and price are both read as text to fit the String fields of the
                // five-argument DiscountItem constructor, whose argument order this call follows.
                card_name_list.add(new DiscountItem(cursor.getString(cursor.getColumnIndex(KEY_card_name)),
                        cursor.getInt(cursor.getColumnIndex(KEY_card_ID)),
                        cursor.getString(cursor.getColumnIndex(KEY_card_company_name)),
                        cursor.getString(cursor.getColumnIndex(KEY_company_ID)),
                        cursor.getString(cursor.getColumnIndex("price"))
                ));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return card_name_list;
    }

    /**
     * Writes each discount row's discount_ID and fuel_92 value to the debug log; it returns
     * nothing and changes no data.
     */
    public void getRecord() {

        SQLiteDatabase db = this. getWritableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_Discount;

        Cursor cursor=db.rawQuery(selectQuery, null);

        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {

                Log.d("tetstsesdf",cursor.getInt(cursor.getColumnIndex(KEY_discount_ID))+", "+cursor.getString(cursor.getColumnIndex(KEY_fuel_92)));

            } while (cursor.moveToNext());
        }
        cursor.close();

    }

    /**
     * Empties the discount and petrol station tables but keeps their schema; the car tables are
     * left as they are.
     */
    public void deleteAllRecord() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_Discount, null, null);
        db.delete(TABLE_Petrol_Station, null, null);
        db.close();
    }

    /**
     * This counts rows by fetching them all, not with COUNT(*).
     */
    @SuppressLint("Recycle")
    public int getRowCount() {
        // Only the discount table is counted; petrol station and car rows are not included.
        String countQuery = "SELECT * FROM " + TABLE_Discount;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    public void check_and_create_fuel_tracker_table(){

        SQLiteDatabase db = this. getWritableDatabase();

        // IF NOT EXISTS makes repeated calls leave existing tables and rows unchanged.
        // AUTOINCREMENT means SQLite never reuses an id, even after rows are deleted.
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS car ( car_ID INTEGER PRIMARY KEY" +
                " AUTOINCREMENT NOT NULL, car_name TEXT)";
        db.execSQL(CREATE_TABLE);

        // car_ID links each record to a row of car, but no foreign key is declared, so SQLite does
        // not check that the car exists.
        CREATE_TABLE = "CREATE TABLE IF NOT EXISTS car_record ( car_record_ID INTEGER PRIMARY KEY" +
                " AUTOINCREMENT NOT NULL, car_ID INTEGER, added_date DATE, ometer TEXT," +
                " fuel_type TEXT, fuel_company TEXT, fuel_amount DECIMAL(4,2)," +
                " fuel_price DECIMAL(4,2))";
        db.execSQL(CREATE_TABLE);

        db.close();
    }

    public void insert_new_record_car(String car_name){

        SQLiteDatabase db = this. getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        // Only the name is stored; car_ID is assigned by AUTOINCREMENT, and the row id that insert
        // returns is not passed back to the caller.
        contentValues.put("car_name", car_name);

        db.insert("car", null, contentValues);
        db.close();

    }

    public void insert_new_record_car_record(int car_id, String added_date, String ometer,
                                             String fuel_type, String fuel_company,
                                             String fuel_amount, String fuel_price){

        SQLiteDatabase db = this. getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        // fuel_amount and fuel_price arrive as text and are stored as numbers when they parse as
        // such, under the DECIMAL column type.
        contentValues.put("car_ID", car_id);
        contentValues.put("added_date", added_date);
        contentValues.put("ometer", ometer);
        contentValues.put("fuel_type", fuel_type);
        contentValues.put("fuel_company", fuel_company);
        contentValues.put("fuel_amount", fuel_amount);
        contentValues.put("fuel_price", fuel_price);

        db.insert("car_record", null, contentValues);
        db.close();

    }

    /**
     * Runs the caller's full SQL unchanged and maps each row to a Car, so the query must return
     * columns named car_ID and car_name, for example SELECT * FROM car. The car table must already
     * exist, created by check_and_create_fuel_tracker_table.
     */
    public ArrayList<Car> query_for_car(String query){

        ArrayList<Car> car_list= new ArrayList<>();

        SQLiteDatabase db = this. getWritableDatabase();

        Cursor cursor=db.rawQuery(query, null);

        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                car_list.add(new Car(cursor.getInt(cursor.getColumnIndex("car_ID")),
                        cursor.getString(cursor.getColumnIndex("car_name"))
                ));
            } while (cursor.moveToNext());
        }
        cursor.close();

        db.close();

        return car_list;

    }

    /**
     * Removes every car but keeps the table and the car_record rows; because car_ID uses
     * AUTOINCREMENT, the next car gets an id above the highest one used before, not 1.
     */
    public void delete_all_record_car() {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "DELETE FROM car";
        db.execSQL(query);
        db.close();
    }

    /**
     * DROP TABLE has no IF EXISTS here, so both tables must exist or execSQL throws; car is
     * dropped first, so it is already gone if the car_record drop fails.
     * check_and_create_fuel_tracker_table must run again before cars are used.
     */
    public void delete_all_car_table() {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "DROP TABLE car";
        db.execSQL(query);
        query = "DROP TABLE car_record";
        db.execSQL(query);
        db.close();
    }

}
