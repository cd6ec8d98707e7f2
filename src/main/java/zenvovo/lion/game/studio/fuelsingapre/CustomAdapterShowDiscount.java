/*
 * Turns each DiscountItem into a list row showing the card's company name, card name and price
 * with a dollar sign. getView inflates row_item only when the list offers no recycled row. It
 * keeps that row's three TextViews in a ViewHolder stored as the view's tag, so reused rows are
 * refilled without looking their views up again.
 */
package zenvovo.lion.game.studio.fuelsingapre;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomAdapterShowDiscount extends ArrayAdapter<DiscountItem> implements View.OnClickListener{

    private ArrayList<DiscountItem> dataSet;
    Context mContext;
    String company_dd;

    // View lookup cache
    private static class ViewHolder {
        TextView txtcompany;
        TextView txtname;
        TextView txtprice;
    }

    public CustomAdapterShowDiscount(ArrayList<DiscountItem> data, Context context, String company_id) {
        super(context, R.layout.row_item, data);
        // ArrayAdapter reads from this same list through getItem, so changes to it appear after
        // notifyDataSetChanged.
        this.dataSet = data;
        this.mContext=context;
        this.company_dd=company_id;
    }

    @Override
    public void onClick(View v) {}

    private int lastPosition = -1;
    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        DiscountItem dataModel = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder;

        final View result;

        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // attachToRoot is false because the list view adds the returned row to parent itself.
            convertView = inflater.inflate(R.layout.row_item, parent, false);

            viewHolder.txtcompany = convertView.findViewById(R.id.textView25);
            viewHolder.txtname = convertView.findViewById(R.id.textView26);
            viewHolder.txtprice = convertView.findViewById(R.id.textView27);

            result=convertView;

            // The holder travels with the view, so the else branch recovers it with getTag when
            // this row is recycled for another position.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result=convertView;
        }

        lastPosition = position;

        viewHolder.txtcompany.setText(dataModel.card_company_name);
        viewHolder.txtname.setText(dataModel.card_name);
        // price is set only by DiscountItem's five-argument constructor; for an item built with
        // the other one, string concatenation with null shows "$null".
        viewHolder.txtprice.setText("$"+dataModel.price);

        // Return the completed view to render on screen
        return result;
    }
}
