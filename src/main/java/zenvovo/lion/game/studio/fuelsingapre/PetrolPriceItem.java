/*
 * Holds one fuel-price record as strings and implements Parcelable, so records can travel in
 * Intents or Bundles. The Parcel constructor, the value constructor and writeToParcel all use one
 * field order. get_add_date turns added_datetime into a Date.
 */
package zenvovo.lion.game.studio.fuelsingapre;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PetrolPriceItem implements Parcelable {

    public String ID;
    public String fuelprice;
    public String company;
    public String fueltype;
    public String time;
    public String date;
    public String added_datetime;
    /**
     * Not written to the Parcel, so a copy made from a Parcel starts again at 0.
     */
    public double diff = 0;

    /**
     * Must read fields in exactly the order writeToParcel writes them: ID, fueltype, fuelprice,
     * date, time, added_datetime, company.
     */
    public PetrolPriceItem(Parcel in) {
        ID = in.readString();
        fueltype = in.readString();
        fuelprice = in.readString();
        date = in.readString();
        time = in.readString();
        added_datetime = in.readString();
        company = in.readString();
    }

    public static final Creator<PetrolPriceItem> CREATOR = new Creator<PetrolPriceItem>() {
        @Override
        public PetrolPriceItem createFromParcel(Parcel in) {
            return new PetrolPriceItem(in);
        }

        @Override
        public PetrolPriceItem[] newArray(int size) {
            return new PetrolPriceItem[size];
        }
    };

    /**
     * Parameters follow the parcel order, not the order in which the fields are declared.
     */
    public PetrolPriceItem(String ID, String fueltype, String fuelprice, String date, String time,String added_datetime,String company) {
        this.ID = ID;
        this.fueltype = fueltype;
        this.fuelprice = fuelprice;
        this.date = date;
        this.time = time;
        this.added_datetime = added_datetime;
        this.company = company;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ID);
        dest.writeString(fueltype);
        dest.writeString(fuelprice);
        dest.writeString(date);
        dest.writeString(time);
        dest.writeString(added_datetime);
        dest.writeString(company);
    }

    /**
     * Parses added_datetime with the pattern yyyy-MM-dd HH:mm:ss in the default time zone. Returns
     * null if the text doesn't match.
     */
    public Date get_add_date(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            return sdf.parse(added_datetime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }
}
