/*
 * Shows the device-type picker during registration: it applies a saved or system language, counts
 * registered devices by kind and wires five buttons. The tag and card buttons show a one-button
 * popup instead once more than three kind-1 or kind-2 devices exist. The SOS and NFC buttons do
 * the same once any kind-3 or kind-4 device exists. Otherwise each opens Registration_scan with a
 * device_kind code (1 to 4) and a default nickname, then finishes this screen. Back and the back
 * button open a two-button cancel popup, and leaving the app from here finishes this screen and
 * MainActivity.
 */
package com.zallavio;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class Registration_select extends AppCompatActivity{

    /**
     * Counts filled in onCreate: kinds 1 and 2 both go to tracker_count, kind 3 to sos_count and
     * kind 4 to krunk_count; any other kind is not counted.
     */
    private int tracker_count = 0;
    private int sos_count = 0;
    private int krunk_count = 0;
    private DBHelper dbHelper;
    private ArrayList<Device> device_array;
    /**
     * Static reference set to this instance in onCreate and shared at class level; nothing in this
     * class ever clears it.
     */
    static Context registration_select_context;

    /**
     * Empty until onCreate reads the language file or falls back to the system locale; by the end
     * of onCreate it holds one of en, hi, bn, ta or th.
     */
    String languageToLoad = "";

    /**
     * File in this app's internal storage, opened with openFileInput, whose first line holds a
     * language code.
     */
    static final String FILE_LANGUAGE = "trackerlanguage.dat";

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any failure, such as the file not existing yet, is swallowed and leaves languageToLoad
        // empty, so the system locale is used below; an empty file makes readLine return null,
        // with the same result.
        try {

            FileInputStream fis = openFileInput(FILE_LANGUAGE);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));

            String language_temp = reader.readLine();
            if (language_temp != null)
                languageToLoad = language_temp;

            fis.close();
        }
        catch (Exception e) {
        }

        if (languageToLoad.equals("")) {
            languageToLoad = getResources().getConfiguration().locale.getLanguage();
        }

        // Any other code falls back to English, e.g. a device locale of fr gives en; the
        // comparison is case-sensitive, so a saved EN also becomes en.
        if (!languageToLoad.equals("en") && !languageToLoad.equals("hi") && !languageToLoad.equals("bn") && !languageToLoad.equals("ta") && !languageToLoad.equals("th"))
            languageToLoad = "en";

        // The locale has to be applied before setContentView so the inflated layout and later
        // getString calls resolve strings for it; Locale.setDefault also changes the default for
        // the whole process.
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());



        setContentView(R.layout.activity_registration_select);

        registration_select_context = this;

        // The device list is read once here, and the counts and name checks below use this
        // snapshot for as long as the screen is open.
        dbHelper = new DBHelper(getApplicationContext(), "db", null, 2);
        dbHelper.getDB();
        device_array = dbHelper.getAllDeviceData();



        // Reversing changes only the order: the counts and the name search, which ends only after
        // a full pass with no match, give the same result either way.
        Collections.reverse(device_array);

        //몇개 등록된지 세기
        for(int i=0;i<device_array.size();i++){


            // Kinds 1 and 2 share one counter because the tag (kind 1) and card (kind 2) buttons
            // both check tracker_count.
            if(device_array.get(i).getKind()==1|| device_array.get(i).getKind()==2){
                tracker_count++;
            }
            else if(device_array.get(i).getKind()==3){
                sos_count++;
            }
            else if(device_array.get(i).getKind()==4){
                krunk_count++;
            }
        }

        Typeface customFont_regular = Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf");
        Typeface customFont_medium = Typeface.createFromAsset(getAssets(), "NotoSans-Medium.ttf");
        Typeface customFont_helvetica = Typeface.createFromAsset(getAssets(), "HelveticaNeue-Medium.ttf");

        TextView registration_select_title_text = (TextView)findViewById(R.id.registration_select_title_text);
        TextView registration_select_tag_big_text = (TextView)findViewById(R.id.registration_select_tag_big_text);
        TextView registration_select_card_big_text = (TextView)findViewById(R.id.registration_select_card_big_text);
        TextView registration_select_sos_big_text = (TextView)findViewById(R.id.registration_select_sos_big_text);
        TextView registration_select_sos_small_text = (TextView)findViewById(R.id.registration_select_sos_small_text);



        // For ta the five labels keep the typeface set by the layout; every other language gets
        // the NotoSans and Helvetica Neue faces.
        if(!languageToLoad.equals("ta")) {
            registration_select_title_text.setTypeface(customFont_medium);

            registration_select_tag_big_text.setTypeface(customFont_helvetica);

            registration_select_card_big_text.setTypeface(customFont_helvetica);

            registration_select_sos_big_text.setTypeface(customFont_helvetica);
            registration_select_sos_small_text.setTypeface(customFont_regular);
        }
        findViewById(R.id.registration_select_tag).
                setOnClickListener(select_tag);

        findViewById(R.id.registration_select_card).
                setOnClickListener(select_card);

        findViewById(R.id.registration_select_sos).
                setOnClickListener(select_sos);

        findViewById(R.id.registration_select_nfc).
                setOnClickListener(select_nfc);

        findViewById(R.id.registration_select_back_btn).
                setOnClickListener(back_btn);
    }

    /**
     * Starts MainActivity, then finishes this screen so that Back from MainActivity does not
     * return here.
     */
    public void registration_cancel(){

        Intent myIntent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(myIntent);
        finish();
    }

    View.OnClickListener select_tag = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // A tracker_count of 3 still lets a fourth be registered; at 4 or more the popup is
            // shown instead.
            if (tracker_count > 3) {

                Bundle extras = new Bundle();
                extras.putString("Message","registration_tracker_count");

                // Send the Intent.
                Intent PopUp_intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                PopUp_intent.putExtras(extras);
                // The popup is started through a one-shot PendingIntent that is sent at once; if
                // it is cancelled, the exception is swallowed and nothing appears.
                PendingIntent pending_intent = PendingIntent.getActivity(getApplicationContext(), 0,
                        PopUp_intent, PendingIntent.FLAG_ONE_SHOT);


                try {
                    pending_intent.send();
                } catch (PendingIntent.CanceledException e) { }
            }

            else {
                // The base nickname comes from a string resource, so it follows the locale applied
                // in onCreate.
                String defalut_name = getString(R.string.registration_tag);
                String plus_0 = "";
                int plus_1 = 1;
                // Add a numeric suffix until the name is unused, rescanning from the start each time
                for (int i = 0; i < device_array.size(); ++i) {
                    // Until a clash is found, the base name itself is compared. Example with base
                    // N and existing names N and N2: N matches, plus_0 becomes N2 and i is reset
                    // to -1, so the scan restarts at 0. N2 then matches and plus_0 becomes N3. A
                    // full pass with no match ends the loop, and N3 is used; suffixes start at 2
                    // and are joined with no space.
                    if (device_array.get(i).getDevicename().equals(plus_0.equals("") ? defalut_name : plus_0)) {
                        ++plus_1;
                        plus_0 = defalut_name + plus_1;
                        i = -1;
                    }
                }
                // plus_0 is still empty only when the base name was free, and then the base name
                // is used unchanged.
                if (!plus_0.equals("")) defalut_name = plus_0;



                Intent myIntent = new Intent(getApplicationContext(), Registration_scan.class);
                myIntent.putExtra("device_kind", 1);
                myIntent.putExtra("device_nickname",defalut_name);
                // finish() after startActivity removes the picker, so Back from the scan screen
                // does not land here.
                startActivity(myIntent);
                finish();
            }
        }
    };

    View.OnClickListener select_card = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (tracker_count > 3) {
                Bundle extras = new Bundle();
                extras.putString("Message","registration_tracker_count");

                // Send the Intent.
                Intent PopUp_intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                PopUp_intent.putExtras(extras);
                PendingIntent pending_intent = PendingIntent.getActivity(getApplicationContext(), 0,
                        PopUp_intent, PendingIntent.FLAG_ONE_SHOT);


                try {
                    pending_intent.send();
                } catch (PendingIntent.CanceledException e) { }
            }

            else {
                // Unlike the tag button, this base name is a fixed English string, so the chosen
                // language does not change it.
                String defalut_name = "Wallet Tracker";
                String plus_0 = "";
                int plus_1 = 1;
                // Add a numeric suffix until the name is unused, rescanning from the start each time
                for (int i = 0; i < device_array.size(); ++i) {
                    if (device_array.get(i).getDevicename().equals(plus_0.equals("") ? defalut_name : plus_0)) {
                        ++plus_1;
                        plus_0 = defalut_name + plus_1;
                        i = -1;
                    }
                }
                if (!plus_0.equals("")) defalut_name = plus_0;



                Intent myIntent = new Intent(getApplicationContext(), Registration_scan.class);
                // Kind 2 is also counted in tracker_count, so tags and cards share the same
                // four-device limit.
                myIntent.putExtra("device_kind", 2);
                myIntent.putExtra("device_nickname",defalut_name);
                startActivity(myIntent);
                finish();
            }

        }
    };

    View.OnClickListener select_sos = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The SOS and NFC buttons share this check, so one device of kind 3 or kind 4 blocks
            // registering either kind.
            if (sos_count + krunk_count >= 1) {
                Bundle extras = new Bundle();
                extras.putString("Message","registration_sos_count");

                // Send the Intent.
                Intent PopUp_intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                PopUp_intent.putExtras(extras);
                PendingIntent pending_intent = PendingIntent.getActivity(getApplicationContext(), 0,
                        PopUp_intent, PendingIntent.FLAG_ONE_SHOT);


                try {
                    pending_intent.send();
                } catch (PendingIntent.CanceledException e) { }
            }

            else {
                // A fixed nickname, with no suffix search as the tag and card buttons do.
                String defalut_name = "mybuddy";



                Intent myIntent = new Intent(getApplicationContext(), Registration_scan.class);
                myIntent.putExtra("device_kind", 3);
                myIntent.putExtra("device_nickname",defalut_name);
                startActivity(myIntent);
                finish();
            }
        }
    };

    View.OnClickListener select_nfc = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (sos_count + krunk_count >= 1) {
                Bundle extras = new Bundle();
                extras.putString("Message","registration_sos_count");

                // Send the Intent.
                Intent PopUp_intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                PopUp_intent.putExtras(extras);
                PendingIntent pending_intent = PendingIntent.getActivity(getApplicationContext(), 0,
                        PopUp_intent, PendingIntent.FLAG_ONE_SHOT);


                try {
                    pending_intent.send();
                } catch (PendingIntent.CanceledException e) { }
            }

            else {
                Intent myIntent = new Intent(getApplicationContext(), Registration_scan.class);
                myIntent.putExtra("device_kind", 4);
                // The nickname comes from a string resource and, as on the SOS path, is not
                // checked against existing names.
                myIntent.putExtra("device_nickname",getString(R.string.registration_krunk));
                startActivity(myIntent);
                finish();
            }
        }
    };


    View.OnClickListener back_btn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The back button asks for confirmation instead of leaving; the two-button popup
            // receives registration_cancel as its message key.
            Bundle extras = new Bundle();
            extras.putString("Message","registration_cancel");

            // Send the Intent.
            Intent PopUp_intent = new Intent(getApplicationContext(), PopupActivity_twobtn.class);
            PopUp_intent.putExtras(extras);
            PendingIntent pending_intent = PendingIntent.getActivity(getApplicationContext(), 0,
                    PopUp_intent, PendingIntent.FLAG_ONE_SHOT);

            try {
                pending_intent.send();
            } catch (PendingIntent.CanceledException e) { }
        }
    };

    @Override
    public void onBackPressed(){
        // Replaces the default Back handling, and super.onBackPressed is never called, so the
        // activity is not finished here; it shows the same cancel popup as the back button.
        Bundle extras = new Bundle();
        extras.putString("Message","registration_cancel");

        // Send the Intent.
        Intent PopUp_intent = new Intent(getApplicationContext(), PopupActivity_twobtn.class);
        PopUp_intent.putExtras(extras);
        PendingIntent pending_intent = PendingIntent.getActivity(getApplicationContext(), 0,
                PopUp_intent, PendingIntent.FLAG_ONE_SHOT);

        try {
            pending_intent.send();
        } catch (PendingIntent.CanceledException e) { }
    }

    @Override
    public void onPause(){

        // When another package's activity is on top, this screen and MainActivity are both
        // finished. Any exception from reaching MainActivity through its static mainContext, such
        // as a null or mismatched reference, is swallowed.
        if (isApplicationSentToBackground(this)) {
            finish();

            try {
                ((MainActivity) MainActivity.mainContext).finish();
            } catch (Exception e) { }
        }
        // super.onPause runs after the check on every path, as the framework requires.
        super.onPause();
    }

    /**
     * Checks only the most recent running task and returns true only if its top activity is from
     * another package; an empty task list returns false.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);

        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;

            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }

        return false;
    }
}
