/*
 * Menu screen for the battery replacement guides. onCreate resolves a UI language, makes it the
 * default locale, lays out the screen and wires five tappable areas. The tag, card and SOS areas
 * open their guide activities, the NFC area shows PopupActivity_onebtn through a PendingIntent,
 * and back finishes the screen. The activity publishes itself in a static field so the guide
 * screens can close it. onPause closes it and MainActivity when another package's activity is on
 * top.
 */
package com.zallavio;

import android.app.ActivityManager;
import android.app.PendingIntent;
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
import java.util.List;
import java.util.Locale;

public class Battery_replace extends AppCompatActivity {
    static final String FILE_LANGUAGE = "trackerlanguage.dat";
    /**
     * Set in onCreate. Battery_replace_card and Battery_replace_sos cast it back and call finish()
     * on it when the app goes to the background.
     */
    static Context battery_replace_context;
    String languageToLoad = "";
    View.OnClickListener tag_layout_click = new View.OnClickListener() {
        public void onClick(View v) {
            Battery_replace.this.startActivity(new Intent(Battery_replace.this.getApplicationContext(), Battery_replace_tag.class));
        }
    };
    View.OnClickListener card_layout_click = new View.OnClickListener() {
        public void onClick(View v) {
            Battery_replace.this.startActivity(new Intent(Battery_replace.this.getApplicationContext(), Battery_replace_card.class));
        }
    };
    View.OnClickListener sos_layout_click = new View.OnClickListener() {
        public void onClick(View v) {
            Battery_replace.this.startActivity(new Intent(Battery_replace.this.getApplicationContext(), Battery_replace_sos.class));
        }
    };
    View.OnClickListener nfc_layout_click = new View.OnClickListener() {
        public void onClick(View v) {
            PendingIntent pi;
            Bundle b = new Bundle();
            // The popup reads this message key from its extras.
            b.putString("Message", "user_guide_krunk");
            Intent in = new Intent(Battery_replace.this.getApplicationContext(), PopupActivity_onebtn.class);
            in.putExtras(b);
            // 1073741824 is 1<<30, the value of PendingIntent.FLAG_ONE_SHOT, so this PendingIntent
            // can be sent once.
            pi = PendingIntent.getActivity(Battery_replace.this.getApplicationContext(), 0, in, 1073741824);
            try {
                // If the PendingIntent was cancelled, the exception is swallowed and the tap does
                // nothing.
                pi.send();
            } catch (PendingIntent.CanceledException e) {
            }
        }
    };
    View.OnClickListener back_btn_click = new View.OnClickListener() {
        public void onClick(View v) {
            Battery_replace.this.finish();
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the first line of the private file is read. A missing file or a read error leaves
        // languageToLoad empty.
        try {
            FileInputStream fis = openFileInput(FILE_LANGUAGE);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis));
            String line = bufferedReader.readLine();
            if (line != null) {
                this.languageToLoad = line;
            }
            fis.close();
        } catch (Exception e) {
        }
        // An empty value means no saved choice, so the device locale's language is used instead.
        if (this.languageToLoad.equals("")) {
            this.languageToLoad = getResources().getConfiguration().locale.getLanguage();
        }
        // Any code other than en, hi, bn, ta or th becomes en. For example, a saved "fr" or a
        // device language "de" both end up as "en".
        if (!(this.languageToLoad.equals("en") || this.languageToLoad.equals("hi") || this.languageToLoad.equals("bn") || this.languageToLoad.equals("ta") || this.languageToLoad.equals("th"))) {
            this.languageToLoad = "en";
        }
        // The locale is applied before setContentView so that the inflated layout resolves its
        // strings in the chosen language.
        Locale locale = new Locale(this.languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_battery_replace);
        // The context is stored only after setContentView succeeds, for the child screens' onPause
        // to finish this menu.
        battery_replace_context = this;
        Typeface regular = Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf");
        Typeface medium = Typeface.createFromAsset(getAssets(), "NotoSans-Medium.ttf");
        Typeface helvetica_medium = Typeface.createFromAsset(getAssets(), "HelveticaNeue-Medium.ttf");
        TextView title_text = (TextView) findViewById(R.id.battery_replace_title_text);
        TextView tag_big_text = (TextView) findViewById(R.id.battery_replace_tag_big_text);
        TextView card_big_text = (TextView) findViewById(R.id.battery_replace_card_big_text);
        TextView sos_big_text = (TextView) findViewById(R.id.battery_replace_sos_big_text);
        TextView sos_small_text = (TextView) findViewById(R.id.battery_replace_sos_small_text);
        // Tamil keeps the layout's default fonts. Every other language gets the bundled NotoSans
        // and HelveticaNeue faces.
        if (!this.languageToLoad.equals("ta")) {
            title_text.setTypeface(medium);
            tag_big_text.setTypeface(helvetica_medium);
            card_big_text.setTypeface(helvetica_medium);
            sos_big_text.setTypeface(helvetica_medium);
            sos_small_text.setTypeface(regular);
        }
        findViewById(R.id.battery_replace_back_btn).setOnClickListener(this.back_btn_click);
        findViewById(R.id.battery_replace_tag_layout).setOnClickListener(this.tag_layout_click);
        findViewById(R.id.battery_replace_card_layout).setOnClickListener(this.card_layout_click);
        findViewById(R.id.battery_replace_sos_layout).setOnClickListener(this.sos_layout_click);
        findViewById(R.id.battery_replace_nfc_layout).setOnClickListener(this.nfc_layout_click);
    }

    public void onPause() {
        // This acts only when another package's activity is on top. MainActivity is finished
        // through its static context, and a null or mismatched context throws and is ignored.
        if (isApplicationSentToBackground(this)) {
            finish();
            try {
                ((MainActivity) MainActivity.mainContext).finish();
            } catch (Exception e) {
            }
        }
        super.onPause();
    }

    /**
     * Asks ActivityManager for at most one running task. Returns true only when that task exists
     * and its top activity belongs to another package. An empty list or this app on top gives
     * false.
     */
    public boolean isApplicationSentToBackground(Context context) {
        List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context.getSystemService("activity")).getRunningTasks(1);
        if (!tasks.isEmpty() && !tasks.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
            return true;
        }
        return false;
    }
}
