package zenvovo.lion.game.studio.fuelsingapre;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Shows one company's whole price list, as handed over by the home screen in the extras
 * "fuel_list" (newest first) and "company".
 */
public class IndividualPetrolActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_petrol);

        // Both extras must be present. A missing bundle, list or company throws a
        // NullPointerException here, at toUpperCase or in the loop.
        Bundle bundle = getIntent().getExtras();
        ArrayList<PetrolPriceItem> fuel_list = bundle.getParcelableArrayList("fuel_list");
        String company = bundle.getString("company");

        TextView title = findViewById(R.id.textView_company);
        title.setText(company.toUpperCase());

        // one line per entry: fuel type, price, then the day and time it was given
        ArrayList<String> rows = new ArrayList<String>();
        // Rows keep the order of the list as handed over. The price is printed as stored, with no
        // rounding, and an empty list gives an empty view.
        for (PetrolPriceItem item : fuel_list) {
            rows.add(item.fueltype + "    $" + item.fuelprice + "    " + item.date + " " + item.time);
        }
        ListView listView = findViewById(R.id.listView_prices);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }
}
