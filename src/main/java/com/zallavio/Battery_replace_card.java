/*
 * Card battery replacement guide. onCreate takes the first line of trackerlanguage.dat as the
 * language, falls back to the device language when it is empty, then to en unless it is one of
 * five supported codes. It then applies that locale and shows the card layout. Title and first
 * text get NotoSans Medium except in Tamil. Back finishes the screen, and onPause finishes this
 * screen, the Battery_replace menu and MainActivity when another package's activity comes to the
 * front.
 */
package com.zallavio;

import android.app.ActivityManager;
import android.content.Context;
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

public class Battery_replace_card extends AppCompatActivity {
    static final String FILE_LANGUAGE = "trackerlanguage.dat";
    String languageToLoad = "";
    View.OnClickListener back_btn_click = new View.OnClickListener() {
        public void onClick(View v) {
            Battery_replace_card.this.finish();
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or unreadable file leaves languageToLoad empty, which the next check turns
        // into the device language.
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
        if (this.languageToLoad.equals("")) {
            this.languageToLoad = getResources().getConfiguration().locale.getLanguage();
        }
        // For example, a device language "ja" is not in the list, so "en" is used.
        if (!(this.languageToLoad.equals("en") || this.languageToLoad.equals("hi") || this.languageToLoad.equals("bn") || this.languageToLoad.equals("ta") || this.languageToLoad.equals("th"))) {
            this.languageToLoad = "en";
        }
        // The locale has to be set before setContentView, or the layout would be inflated with the
        // previous configuration's strings.
        Locale locale = new Locale(this.languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_battery_replace_card);
        Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf");
        Typeface medium = Typeface.createFromAsset(getAssets(), "NotoSans-Medium.ttf");
        TextView title_text = (TextView) findViewById(R.id.battery_replace_card_title_text);
        TextView text1 = (TextView) findViewById(R.id.battery_replace_card_text1);
        // In Tamil both views keep the layout's fonts.
        if (!this.languageToLoad.equals("ta")) {
            title_text.setTypeface(medium);
            text1.setTypeface(medium);
        }
        findViewById(R.id.battery_replace_card_back_btn).setOnClickListener(this.back_btn_click);
    }

    public void onPause() {
        // Closing goes from this screen outward: itself, the Battery_replace menu, then
        // MainActivity, each through its static context.
        if (isApplicationSentToBackground(this)) {
            finish();
            // If the menu's static context is null or not a Battery_replace, the exception is
            // swallowed and MainActivity is still tried.
            try {
                ((Battery_replace) Battery_replace.battery_replace_context).finish();
            } catch (Exception e) {
            }
            try {
                ((MainActivity) MainActivity.mainContext).finish();
            } catch (Exception e2) {
            }
        }
        super.onPause();
    }

    /**
     * True only when the single topmost task exists and its top activity's package differs from
     * this app's. An empty task list returns false.
     */
    public boolean isApplicationSentToBackground(Context context) {
        List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context.getSystemService("activity")).getRunningTasks(1);
        if (!tasks.isEmpty() && !tasks.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
            return true;
        }
        return false;
    }
}
