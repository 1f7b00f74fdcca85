/*
 * Feeds the side-menu ListView with one row per history entry, showing its date label and marking
 * the row whose index equals MapActivity.current_position. Rows are recycled. A tap on a row calls
 * back into MapActivity.listview_click through the static map_activity_context, so that field must
 * hold the open MapActivity.
 */
package com.zallavio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class MapListViewAdapter extends BaseAdapter{
    private ArrayList<Map_list_item> listViewItemList = new ArrayList<Map_list_item>();
    Context context;
    public MapListViewAdapter(Context context, int resource, ArrayList<Map_list_item> rowItems) {
        // Keeps the caller's list itself, not a copy, so rows added to map_array_list show after
        // notifyDataSetChanged.
        this.listViewItemList=rowItems;
        this.context=context;
    }
    @Override
    public int getCount() {
        return listViewItemList.size() ;
    }

    @Override
    public Object getItem(int position) {
        return listViewItemList.get(position) ;
    }
    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids shift when the list changes.
        return position ;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        final Context context_list = parent.getContext();
        // "map_listview" Layout을 inflate하여 convertView 참조 획득.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context_list.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.map_listview, parent, false);
        }
        LinearLayout map_listview_layout = (LinearLayout) convertView.findViewById(R.id.map_listview_layout);
        TextView map_listview_date_text = (TextView) convertView.findViewById(R.id.map_listview_date_text);
        ImageView map_listview_head = (ImageView) convertView.findViewById(R.id.map_listview_head);
        ImageView map_listview_line = (ImageView) convertView.findViewById(R.id.map_listview_line);
        map_listview_date_text.setText(listViewItemList.get(pos).getDate());

        // Both visibility states are set on every call, because a recycled view may still show the
        // marker of the row it held before.
        if (pos!= ((MapActivity)MapActivity.map_activity_context).current_position){//현재값이 마지막으로 선택된 값이 아니면 아이콘을 보이지 않게함
            map_listview_head.setVisibility(View.GONE);
            map_listview_line.setVisibility(View.GONE);
        } else {//재사용된 뷰에서도 선택된 값의 아이콘이 보이게함
            map_listview_head.setVisibility(View.VISIBLE);
            map_listview_line.setVisibility(View.VISIBLE);
        }

        // pos is captured per call, so a recycled view's listener is replaced with one for its new
        // row.
        map_listview_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((MapActivity)MapActivity.map_activity_context).listview_click(pos,listViewItemList.get(pos).getLat(),listViewItemList.get(pos).getLon());
            }
        });

        return convertView;
    }
}
