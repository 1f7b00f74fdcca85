/*
 * Lets the user name a device being registered, then passes the kind and name on to
 * Registration_scan. onCreate picks the UI language, chooses a layout and image from screen size
 * and device kind, and loads the saved devices into device_array. The confirm handler rejects
 * blank names and names already in device_array before moving on. The skip handler makes a default
 * name that no saved device uses yet. Back navigation returns to Registration_select, and onPause
 * closes this screen and MainActivity once another app's activity is on top.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class Registration_nickname extends AppCompatActivity {
    /**
     * Empty until onCreate fills it from the saved file or the system locale; always one of en,
     * hi, bn, ta or th after that.
     */
    String languageToLoad = "";
    static final String FILE_LANGUAGE = "trackerlanguage.dat";
    private boolean margin_flag = false;
    private DBHelper dbHelper;
    private ArrayList<Device> device_array;
    /**
     * Static reference to this activity instance, set in onCreate.
     */
    static Context registration_nickname_context;
    EditText nickname_edit;
    Button confirm_btn, skip_btn;
    /**
     * Read from the "device_kind" intent extra and passed through unchanged to Registration_scan;
     * it defaults to 0 when the extra is missing.
     */
    int device_kind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the first line of the language file is used; any exception, such as a missing file,
        // is swallowed so the fallbacks below apply.
        try {
            FileInputStream fis = openFileInput(FILE_LANGUAGE);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis));
            String temp = null;
            temp = bufferedReader.readLine();
            if (temp != null) {
                languageToLoad = temp;
            }
            fis.close();
        }
        catch (Exception e) {
        }

        if (languageToLoad.equals("")) {
            languageToLoad = getResources().getConfiguration().locale.getLanguage();
        }

        // Any language outside the five supported codes is forced to English, so a device set to,
        // say, "fr" shows the English strings.
        if(!languageToLoad.equals("en") && !languageToLoad.equals("hi") && !languageToLoad.equals("bn") && !languageToLoad.equals("ta") && !languageToLoad.equals("th")){
            languageToLoad = "en";
        }
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // The locale has to be applied before setContentView so the inflated layout picks up the
        // localized strings.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());


        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // The compact layout is used when the physical pixel height is below 1280, e.g. 720x1184.
        if(height<1280) {
            setContentView(R.layout.activity_registration_nickname_small);
        }
        else {
            setContentView(R.layout.activity_registration_nickname);
        }
        RelativeLayout relativeLayout_total = (RelativeLayout)findViewById(R.id.registration_nickname_total_layout);
        LinearLayout linearLayout_edit = (LinearLayout)findViewById(R.id.registration_nickname_edit_layout);

        registration_nickname_context = Registration_nickname.this;
        device_kind = getIntent().getIntExtra("device_kind",0);

        Typeface Noto_Regular = Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf");
        Typeface Noto_Medium = Typeface.createFromAsset(getAssets(), "NotoSans-Medium.ttf");
        nickname_edit = (EditText)findViewById(R.id.registration_nickname_edittext);
        confirm_btn = (Button)findViewById(R.id.registration_nickname_confirm_btn);
        skip_btn = (Button)findViewById(R.id.registration_nickname_skip_btn);

        TextView txt1 = (TextView)findViewById(R.id.registration_nickname_title_text);
        TextView txt2 = (TextView)findViewById(R.id.registration_nickname_text1);
        TextView txt3 = (TextView)findViewById(R.id.registration_nickname_text2);

        // The metrics are read again here; the values are the same as those read above.
        dm = getApplicationContext().getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;

        // Each of these three exact width and height pairs shrinks the image container to 274x149
        // dp, converted to pixels for the current density. They also swap in the small image
        // unless device_kind is 4.
        if(width == 1440 && height<2400){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)((RelativeLayout)findViewById(R.id.registration_nickname_layout)).getLayoutParams();
            params.height = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 149, getResources().getDisplayMetrics()));
            params.width = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 274, getResources().getDisplayMetrics()));

            ImageView img1 = (ImageView)findViewById(R.id.registration_nickname_img);
            if(device_kind != 4)
                img1.setImageResource(R.drawable.registration_nick_main_s);
        }
        else if(width == 480 && height<1000){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)((RelativeLayout)findViewById(R.id.registration_nickname_layout)).getLayoutParams();
            params.height = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 149, getResources().getDisplayMetrics()));
            params.width = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 274, getResources().getDisplayMetrics()));

            ImageView img1 = (ImageView)findViewById(R.id.registration_nickname_img);
            if(device_kind != 4)
                img1.setImageResource(R.drawable.registration_nick_main_s);
        }
        else if(width == 640 && height < 1280){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)((RelativeLayout)findViewById(R.id.registration_nickname_layout)).getLayoutParams();
            params.height = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 149, getResources().getDisplayMetrics()));
            params.width = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 274, getResources().getDisplayMetrics()));

            ImageView img1 = (ImageView)findViewById(R.id.registration_nickname_img);
            if(device_kind != 4)
                img1.setImageResource(R.drawable.registration_nick_main_s);
        }
        else {
            ImageView img1 = (ImageView)findViewById(R.id.registration_nickname_img);
            if(device_kind == 1)
                img1.setImageResource(R.drawable.registration_nick_tag);
            else if(device_kind == 2)
                img1.setImageResource(R.drawable.registration_nick_card);
            else if(device_kind == 3)
                img1.setImageResource(R.drawable.registration_nick_sos);
            else
                img1.setImageResource(R.drawable.registration_nick_sos);
        }

        // Tamil text keeps the default system typeface, so the Noto fonts are applied only to the
        // other languages.
        if(!languageToLoad.equals("ta")) {
            txt1.setTypeface(Noto_Medium);
            txt2.setTypeface(Noto_Medium);
            txt3.setTypeface(Noto_Medium);
            nickname_edit.setTypeface(Noto_Regular);
            confirm_btn.setTypeface(Noto_Medium);
            skip_btn.setTypeface(Noto_Medium);
        }

        // Confirm starts disabled; the watcher below turns it on after the first character and
        // never turns it off again, so blank names are caught in the click handler instead.
        confirm_btn.setEnabled(false);

        dbHelper = new DBHelper(getApplicationContext(), "db", null, 2);
        dbHelper.getDB();
        // device_array is loaded once per onCreate and used only for the name checks, so a device
        // saved elsewhere while this screen is open is not seen.
        device_array = dbHelper.getAllDeviceData();
        Collections.reverse(device_array);

        nickname_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(nickname_edit.getText().toString().length() > 0)
                    confirm_btn.setEnabled(true);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        confirm_btn.setOnClickListener(confirm_btn_click);
        skip_btn.setOnClickListener(skip_btn_click);
        findViewById(R.id.registration_nickname_back_btn).setOnClickListener(back_btn);

    }

    /**
     * Goes back to the device type choice and finishes this activity so it is not left on the back
     * stack.
     */
    View.OnClickListener back_btn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent registration_nickname = new Intent(getApplicationContext(), Registration_select.class);
            startActivity(registration_nickname);
            finish();
        }
    };

    public void rewrite(){
        nickname_edit.setText("");
        nickname_edit.requestFocus();
    }

    View.OnClickListener confirm_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Removing spaces before the check means a name made only of spaces counts as empty.
            if(nickname_edit.getText().toString().replace(" ","").equals("")){
                Bundle bundle = new Bundle();
                bundle.putString("Message", "registration_empty_nickname");
                Intent i = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                i.putExtras(bundle);
                // The popup is started through a one-shot PendingIntent with the message key as
                // its only extra; a cancelled intent is ignored and the user stays on this screen.
                PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pie.send();
                } catch (PendingIntent.CanceledException e) {

                }
            }
            else{
                if(device_array.size() != 0){
                    for(int i=0;i<device_array.size();i++){
                        // The duplicate test compares the raw text exactly and is case-sensitive,
                        // so "Keys" and "keys" are both allowed; return stops at the first match
                        // without leaving the screen.
                        if(device_array.get(i).getDevicename().equals(nickname_edit.getText().toString())){
                            Bundle bundle = new Bundle();
                            bundle.putString("Message", "registration_duplicate_name");
                            Intent i2 = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                            i2.putExtras(bundle);
                            PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, i2, PendingIntent.FLAG_ONE_SHOT);
                            try {
                                pie.send();
                            } catch (PendingIntent.CanceledException e) {

                            }
                            return;
                        }
                    }
                }

                // Every single quote is doubled, the escaping used in SQL string literals, so the
                // name checked above can differ from the one sent on; for example, Bob's becomes
                // Bob''s.
                String nickname = nickname_edit.getText().toString().replace("'", "''");
                Intent registration_scan = new Intent(getApplicationContext(), Registration_scan.class);
                registration_scan.putExtra("device_kind", device_kind);
                registration_scan.putExtra("device_nickname", nickname);
                startActivity(registration_scan);
                finish();
            }
        }
    };
    View.OnClickListener skip_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Kind 1 uses the localized tag string as its base name, kind 2 uses "Wallet Tracker",
            // and kind 3 uses "My Buddy" with no uniqueness check.
            String device_def = getString(R.string.registration_tag);
            String nick = "";
            if(device_kind == 1){
                int num = 0;
                // pick the first unused name: base, base1, base2, ...
                for(int i=0;i<device_array.size();i++){
                    // When the current candidate is taken, the counter increases and i = -1
                    // restarts the whole scan. For example, with saved names "Wallet Tracker" and
                    // "Wallet Tracker1", the first pass gives "Wallet Tracker1" and the second
                    // gives "Wallet Tracker2", which then passes a full scan.
                    if(device_array.get(i).getDevicename().equals(nick.equals("") ? device_def : nick)){
                        num++;
                        nick = device_def+""+num;
                        i = -1;
                    }
                }
            }
            else if(device_kind == 2){
                device_def = "Wallet Tracker";
                int num = 0;
                for(int i=0;i<device_array.size();i++){
                    if(device_array.get(i).getDevicename().equals(nick.equals("") ? device_def : nick)){
                        num++;
                        nick = device_def+""+num;
                        i = -1;
                    }
                }
            }
            else if(device_kind == 3){
                device_def = "My Buddy";
                nick = device_def;
            }

            // An empty nick here means the base name was never taken, so it is used as is; for
            // kinds outside 1 to 3, nick stays empty.
            if(nick.equals("")){
                if(device_kind == 1){
                    nick = device_def;
                }
                else if(device_kind == 2){
                    nick = device_def;
                }
                else if(device_kind == 3){
                    nick = device_def;
                }
            }

            Intent registration_scan = new Intent(getApplicationContext(), Registration_scan.class);
            registration_scan.putExtra("device_kind", device_kind);
            registration_scan.putExtra("device_nickname", nick);
            startActivity(registration_scan);
            finish();
        }
    };

    @Override
    public void onBackPressed() {
        // Same destination as the on-screen back button, replacing the default behaviour of just
        // closing the activity.
        startActivity(new Intent(getApplicationContext(), Registration_select.class));
        finish();
    }


    @Override
    public void onPause() {
        // When another package's activity is in front, this screen finishes and also tries to
        // finish MainActivity through its static context; any exception from that cast or call is
        // ignored.
        if(isApplicationSentToBackground(this)){
            finish();
            try {
                ((MainActivity)MainActivity.mainContext).finish();
            }
            catch (Exception e){

            }
        }
        // super.onPause is called on every path, after the finish calls.
        super.onPause();
    }

    public boolean isApplicationSentToBackground(final Context context) {
        // Only the single most recent task is asked for, and its top activity's package is
        // compared with this app's package. An empty task list returns false, so nothing is
        // finished.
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
