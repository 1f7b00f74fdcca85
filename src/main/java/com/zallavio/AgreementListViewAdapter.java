/*
 * Builds list rows for agreement items. Each getView call inflates a new row, shows the item's
 * subject and ticks the checkbox when the item's stored state is checked. The "more" button opens
 * AgreementDetail with the item's subject and link. A checkbox click pushes the new state, by row
 * index, to SocialAgreement and MemberJoin through their static contexts. check_flag is a single
 * field shared by every row.
 */
package com.zallavio;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class AgreementListViewAdapter extends BaseAdapter {
    Context context;
    int position;
    private ArrayList<Agreement_list_item> listViewItemList = new ArrayList<>();
    /**
     * This is not per row: a row drawn checked sets it true, and each checkbox click overwrites
     * it, so it holds the last value written by any row.
     */
    private boolean check_flag = false;

    /**
     * nListBtnType is not stored. The given list becomes the backing list that getView, getItem
     * and getCount read.
     */
    public AgreementListViewAdapter(Context context, int nListBtnType, ArrayList<Agreement_list_item> listViewItemList) {
        this.listViewItemList = listViewItemList;
        this.context = context;
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(final int pos, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        final Agreement_list_item listViewItem = this.listViewItemList.get(pos);
        // convertView is replaced by a freshly inflated row on every call, so a recycled row never
        // keeps another item's listeners or checkbox state.
        convertView = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.agreement_listview, parent, false);
        ((TextView) convertView.findViewById(R.id.agreement_listview_text)).setText(listViewItem.getSubject());
        Button more_btn = (Button) convertView.findViewById(R.id.agreement_listview_more);
        LinearLayout detail = (LinearLayout) convertView.findViewById(R.id.agreement_listview_layout);
        final CheckBox box = (CheckBox) convertView.findViewById(R.id.agreement_listview_check);
        // Only the checked case is set here. An unchecked item keeps the layout's own initial
        // checkbox state.
        if (listViewItem.getCheck_state()) {
            box.setChecked(true);
            this.check_flag = true;
        }
        more_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent = new Intent(context, AgreementDetail.class);
                intent.putExtra("subject", listViewItem.getSubject());
                intent.putExtra("link", listViewItem.getLink());
                context.startActivity(intent);
            }
        });
        box.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // By the time onClick runs, the click has already toggled the box, so isChecked
                // gives the new state.
                if (box.isChecked()) {
                    AgreementListViewAdapter.this.check_flag = true;
                } else {
                    AgreementListViewAdapter.this.check_flag = false;
                }
                // Each target is tried on its own. A null static context or a cast to the wrong
                // activity throws, the exception is swallowed, and the next target is still tried.
                try {
                    ((SocialAgreement) SocialAgreement.socialagreement_context).setcheck(pos, AgreementListViewAdapter.this.check_flag);
                } catch (Exception e) {
                }
                try {
                    ((MemberJoin) MemberJoin.memberjoin_context).setcheck(pos, AgreementListViewAdapter.this.check_flag);
                } catch (Exception e2) {
                }
            }
        });
        return convertView;
    }

    public Object getItem(int pos) {
        return this.listViewItemList.get(pos);
    }

    public int getCount() {
        return this.listViewItemList.size();
    }
}
