/*
 * Supplies a ListView with rows built from a list of Medical_contact objects. Each row shows a
 * round picture, the contact's name, the phone number after a "Mobile" label, and a delete button.
 * getView reuses recycled row views when the ListView provides one and rebinds every widget each
 * time. A delete tap calls contact_delete on the EmergencyInformation instance reached through its
 * static emergencyinformation_context field, passing the row position.
 */
package com.zallavio;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class EmergencyInformation_Adapter extends BaseAdapter {
    Context context;
    /**
     * The initial empty list is replaced by the constructor argument. The adapter then reads the
     * caller's list directly and sees any later changes made to it.
     */
    private ArrayList<Medical_contact> medical_contact_list = new ArrayList<>();

    public EmergencyInformation_Adapter(Context c, ArrayList<Medical_contact> arraylist) {
        this.context = c;
        this.medical_contact_list = arraylist;
    }

    @Override
    public int getCount() {
        return medical_contact_list.size();
    }

    @Override
    public Object getItem(int position) {
        return medical_contact_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, not the contact's database _ID.
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // Inflates with the parent's context rather than the stored field.
        Context context = parent.getContext();
        View view = convertView;

        // A new view is inflated only when there is no recycled one. attachToRoot is false because
        // the ListView adds the row itself.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = inflater.inflate(R.layout.emergency_information_listview, parent, false);
        }
        ImageView img = (ImageView) view.findViewById(R.id.emergency_information_listview_img);
        TextView name = (TextView) view.findViewById(R.id.emergency_information_listview_name_text);
        TextView phone = (TextView) view.findViewById(R.id.emergency_information_listview_phone_text);
        ImageView delete_btn = (ImageView) view.findViewById(R.id.emergency_information_listview_delete_btn);

        ShapeDrawable imgDrawable = new ShapeDrawable(new OvalShape());
        img.setBackground(imgDrawable);
        // The oval background together with clipToOutline clips the picture to a circle.
        img.setClipToOutline(true);

        // Default picture, replaced by the contact's own picture if it can be decoded
        img.setImageResource(R.drawable.profile);
        // Any exception from decoding or setting the picture is swallowed, so a bad or missing
        // picture leaves the default image in place.
        try {
            img.setImageBitmap(EmergencyInformation.getImage(medical_contact_list.get(pos).getPicture()));
        } catch (Exception e) {}
        name.setText(medical_contact_list.get(pos).getName());
        phone.setText("Mobile \u00b7 " + medical_contact_list.get(pos).getPhone());
        // A new listener is attached on every bind, so a recycled row's button always carries the
        // position it is currently showing.
        delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmergencyInformation emergencyInformation = (EmergencyInformation) EmergencyInformation.emergencyinformation_context;
                // pos is the position at bind time, and contact_delete receives that index into
                // the list.
                emergencyInformation.contact_delete(pos);
            }
        });

        return view;
    }

}
