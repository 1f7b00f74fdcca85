/*
 * Shows a list of countries, built from a string-array resource and sorted by name, and returns
 * the chosen entry to the screen that opened it. onCreate parses each comma-separated resource
 * entry into an item and hands the list to the adapter. The adapter's click handler reaches back
 * through the static context field and calls setResult(String), which puts the value under
 * "result" with RESULT_OK and finishes. When the app leaves the foreground, onPause closes this
 * screen and several others through their static context fields.
 */
package com.zallavio;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SOS_Friend_Country extends AppCompatActivity{
    ListView listview;
    SOS_Friend_Country_Adapter listview_adapter;

    ArrayList<SOS_Friend_Country_Item> country_array=new ArrayList<>();

    /**
     * Static handle to the live instance so the adapter's click handler can call setResult; set in
     * onCreate and cleared in onDestroy.
     */
    static Context sos_friend_country_context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos_friend_country);

        sos_friend_country_context=this;

        country_array=new ArrayList<SOS_Friend_Country_Item>();

        String[] country_codes = getResources().getStringArray(R.array.CountryCodes);

        for(int i = 0; i < country_codes.length ; i++){
            // Each entry must have at least three comma-separated fields, read in order as number,
            // code and name; an entry with fewer fields throws ArrayIndexOutOfBoundsException at
            // info[1] or info[2].
            String[] info = country_codes[i].split(",");
            country_array.add(new SOS_Friend_Country_Item(info[0],info[1],info[2]));

            // Sorting after every add still leaves the whole list ordered by country name once the
            // loop ends.
            Collections.sort(country_array, new sort());
        }


        listview = (ListView) findViewById(R.id.country_list_listview);
        listview_adapter=new SOS_Friend_Country_Adapter(getApplicationContext(),R.id.country_listview_layout,country_array);
        listview.setAdapter(listview_adapter);
    }

    /**
     * Overloads the framework setResult. The adapter calls it with the tapped row's displayed
     * number, e.g. "+1", which the caller reads from the "result" extra.
     */
    public void setResult(String result){
        Intent intent = new Intent();
        intent.putExtra("result",result);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onPause() {
        if (isApplicationSentToBackground(this)) {
            finish();
            // Each finish sits in its own try so a null or stale static reference on one screen
            // does not keep the others from closing.
            try{
                ((SOS_Friend_Registration)SOS_Friend_Registration.sos_friend_registration_context).finish();
            }catch(Exception e){}
            try{
                ((SOS_Friend)SOS_Friend.sos_friend_context).finish();
            }catch(Exception e){}
            try{
                ((Detail_Krunk_Setting)Detail_Krunk_Setting.detail_krunk_setting_context).finish();
            }catch(Exception e){}
            try{
                ((Detail_SOS_Setting)Detail_SOS_Setting.detail_sos_setting_context).finish();
            }catch(Exception e){}
            try{
                ((MainActivity)MainActivity.mainContext).finish();
            }catch(Exception e){}

        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points at this instance, so a newer instance that already
        // replaced it keeps its reference.
        if (sos_friend_country_context == this) {
            sos_friend_country_context = null;
        }
        super.onDestroy();
    }

    public boolean isApplicationSentToBackground(final Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        // Returns true only when the top activity of the most recent task belongs to another
        // package; an empty task list returns false.
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Orders items with String.compareTo on the name, which is case-sensitive, so names starting
     * with an uppercase letter sort before lowercase ones.
     */
    class sort implements Comparator<SOS_Friend_Country_Item> {
        public int compare(SOS_Friend_Country_Item first, SOS_Friend_Country_Item second) {
            return first.getCountry_name().compareTo(second.getCountry_name());
        }
    }

}
