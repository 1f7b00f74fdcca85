/*
 * Backs the country ListView with the list passed in, holding the same list object, and binds each
 * row's name and its number with a "+" prefix. Tapping a row sends that displayed number to the
 * open country picker through its static context, which returns it to its caller and closes.
 */
package com.zallavio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SOS_Friend_Country_Adapter extends BaseAdapter {
    private ArrayList<SOS_Friend_Country_Item> listViewItemList = new ArrayList<SOS_Friend_Country_Item>();
    Context context;

    public SOS_Friend_Country_Adapter(Context context, int resource, ArrayList<SOS_Friend_Country_Item> listViewItemList) {
        super();
        this.listViewItemList=listViewItemList;
        this.context=context;
    }

    @Override
    public int getCount() {
        return listViewItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return listViewItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, since items carry no id of their own.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();

        // A recycled row is reused when the ListView supplies one; only a null convertView
        // inflates a new layout.
        if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.country_listview, parent, false);
        }

        final LinearLayout layout= (LinearLayout)convertView.findViewById(R.id.country_listview_layout);
        final TextView name_text= (TextView)convertView.findViewById(R.id.country_list_name);
        final TextView number_text= (TextView)convertView.findViewById(R.id.country_list_number);

        name_text.setText(listViewItemList.get(position).getCountry_name());
        // The stored number gets a "+" prefix, e.g. "1" shows as "+1". The click handler reads
        // this text, so the prefix is part of the returned result.
        number_text.setText("+"+ listViewItemList.get(position).getCountry_number());

        // A new listener is set on every bind and replaces the one from the row's previous
        // position, so a recycled row reports its current number.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SOS_Friend_Country)SOS_Friend_Country.sos_friend_country_context).setResult(number_text.getText().toString());
            }
        });


        return convertView;
    }

}
