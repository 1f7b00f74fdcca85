/*
 * Shows a fixed help screen. onCreate first picks the display language: the saved choice, else the
 * system language, limited to five supported codes. It makes that the default locale before
 * inflating the layout, sets the Noto Sans fonts on the title and body, and wires the back button
 * to close the screen.
 */
package com.zallavio;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * The side menu's "use method" screen: how to use the app and its trackers, in the saved app
 * language. Started from MainActivity's side menu with no extras.
 */
public class User_Guide extends AppCompatActivity {
    static final String FILE_LANGUAGE = "trackerlanguage.dat";
    String languageToLoad = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the first line of trackerlanguage.dat is used; a missing file leaves the system
        // locale in force.
        try {
            FileInputStream fis = openFileInput(FILE_LANGUAGE);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            String str = reader.readLine();
            if (str != null) languageToLoad = str;
            fis.close();
        } catch (Exception e) {
        }
        if (languageToLoad.equals("")) languageToLoad = getResources().getConfiguration().locale.getLanguage();
        // A language outside en, hi, bn, ta and th falls back to English; for example, a system
        // language of "fr" becomes "en".
        if (!languageToLoad.equals("en") && !languageToLoad.equals("hi") && !languageToLoad.equals("bn") && !languageToLoad.equals("ta") && !languageToLoad.equals("th")) languageToLoad = "en";
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // The locale must be applied before setContentView, so the inflated layout takes its
        // strings from the chosen language's resources.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_user_guide);

        // The medium weight serves as the bold face for the title; both faces are set whatever the
        // language.
        Typeface noto_sans_regular = Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf");
        Typeface noto_sans_medium = Typeface.createFromAsset(getAssets(), "NotoSans-Medium.ttf");
        ((TextView) findViewById(R.id.user_guide_title_text)).setTypeface(noto_sans_medium);
        ((TextView) findViewById(R.id.user_guide_text)).setTypeface(noto_sans_regular);

        findViewById(R.id.user_guide_back_btn).setOnClickListener(back_btn_click);
    }

    View.OnClickListener back_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Nothing is saved here, so finishing just returns to the screen that started this
            // one.
            finish();
        }
    };
}
