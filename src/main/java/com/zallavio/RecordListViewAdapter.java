/*
 * Adapter that shows each Record_list_item as a row with its date and play-time text, reading
 * straight from the list given by RecordList. Tapping a row runs a resize animation on the row's
 * head image; when the animation ends, RecordPlay starts with that row's date and base file name.
 * The head and divider line are shown on tap and hidden again whenever the row is bound.
 */
package com.zallavio;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class RecordListViewAdapter extends BaseAdapter {
    /**
     * The constructor swaps in the caller's list object, so the adapter reads it directly rather
     * than holding a copy.
     */
    private ArrayList<Record_list_item> listViewItemList = new ArrayList<>();
    Context context;

    public RecordListViewAdapter(Context context, int resource, ArrayList<Record_list_item> listViewItemList) {
        super();

        this.listViewItemList = listViewItemList;
        this.context = context;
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
        return position;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        View view;

        // Inflates a new row only when no recycled view is offered.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = inflater.inflate(R.layout.record_listview, parent, false);
        }
        else {
            view = convertView;
        }

        LinearLayout listview_layout;

        TextView listview_date_text;
        TextView listview_play_time_text;

        ImageView listview_line;

        listview_layout = (LinearLayout) view.findViewById(R.id.record_listview_layout);

        listview_date_text = (TextView) view.findViewById(R.id.record_listview_date_text);
        listview_play_time_text = (TextView) view.findViewById(R.id.record_listview_play_time_text);

        listview_line = (ImageView) view.findViewById(R.id.record_listview_line);

        listview_date_text.setText(listViewItemList.get(pos).getRecord_date());
        listview_play_time_text.setText(listViewItemList.get(pos).getPlay_time());

        final ImageView head = (ImageView) view.findViewById(R.id.record_listview_head);

        // 0 dp and 5 dp converted to pixels for the current screen density.
        final int startWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, view.getResources().getDisplayMetrics());
        final int targetWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, view.getResources().getDisplayMetrics());

        // Hidden on every bind because a recycled row may still show them from an earlier tap.
        head.setVisibility(View.GONE);
        listview_line.setVisibility(View.GONE);

        // The listener is set anew on each bind, so it captures the current pos rather than one
        // from a recycled row.
        listview_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built with the 5 dp width first and 0 dp second, and run for 500 ms before
                // RecordPlay opens.
                final ResizeAnimation_listview remove_btn_animation = new ResizeAnimation_listview(head, targetWidth, startWidth);
                remove_btn_animation.setDuration(500);
                head.startAnimation(remove_btn_animation);
                remove_btn_animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // name carries the formatted date and link the file name without
                        // extension, as stored by RecordList. FLAG_ACTIVITY_NEW_TASK lets
                        // startActivity run from a context that is not an Activity.
                        Intent intent = new Intent(context, RecordPlay.class);
                        intent.putExtra("name", listViewItemList.get(pos).getRecord_date());
                        intent.putExtra("link", listViewItemList.get(pos).getLink());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                // Made visible right after the animation starts, while it is still running.
                head.setVisibility(View.VISIBLE);
                listview_line.setVisibility(View.VISIBLE);
            }
        });

        return view;
    }
}
