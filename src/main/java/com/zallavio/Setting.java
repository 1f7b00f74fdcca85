/*
 * Shows the settings screen with a language entry that opens Setting_language. onCreate applies
 * the saved language the same way as the other screens: it reads trackerlanguage.dat, falls back
 * to the device locale and then to English, and shows the chosen language's name under the entry.
 * The activity publishes itself in the static setting_context so that another screen can finish
 * it. When another app's activity comes to the top, onPause finishes this screen and MainActivity.
 */
package com.zallavio;

import android.app.ActivityManager;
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
import java.util.List;
import java.util.Locale;

public class Setting extends AppCompatActivity {

    /**
     * Set on each onCreate to the newest instance; Setting_language casts it back to Setting to
     * finish this screen.
     */
    static Context setting_context;

    static final String FILE_LANGUAGE = "trackerlanguage.dat";
    String languageToLoad = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setting_context = Setting.this;

        try
        {
            FileInputStream inStream = openFileInput(FILE_LANGUAGE);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
            String language = reader.readLine();
            if(language != null) languageToLoad = language;
            inStream.close();
        }
        catch(Exception exc) {}

        // An empty value means the file was absent or had no line, so the device locale's language
        // code is used instead.
        if(languageToLoad.equals("")) languageToLoad = getResources().getConfiguration().locale.getLanguage();
        if (!languageToLoad.equals("en") && !languageToLoad.equals("hi") && !languageToLoad.equals("bn") && !languageToLoad.equals("ta") && !languageToLoad.equals("th")){
            languageToLoad = "en";
        }
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_setting);

        Typeface noto_sans_regular = Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf");
        Typeface noto_sans_medium = Typeface.createFromAsset(getAssets(), "NotoSans-Medium.ttf");

        TextView title = (TextView)findViewById(R.id.setting_title_text);
        TextView language_big_text = (TextView)findViewById(R.id.setting_language_big_text);
        TextView language_small_text = (TextView)findViewById(R.id.setting_language_small_text);

        // For Tamil these views keep the typefaces defined in the layout.
        if(!languageToLoad.equals("ta")) {
            title.setTypeface(noto_sans_medium);
            language_big_text.setTypeface(noto_sans_medium);
            language_small_text.setTypeface(noto_sans_regular);
        }

        // No branch matches "th", so for Thai the small text keeps the value from the layout.
        if(languageToLoad.equals("en")) language_small_text.setText(R.string.setting_language_english);
        else if(languageToLoad.equals("hi")) language_small_text.setText(R.string.setting_language_hindi);
        else if(languageToLoad.equals("bn")) language_small_text.setText(R.string.setting_language_bangali);
        else if(languageToLoad.equals("ta")) language_small_text.setText(R.string.setting_language_tamil);
    	
    	findViewById(R.id.setting_back_btn).setOnClickListener(back_btn_click);
        findViewById(R.id.setting_language_layout).setOnClickListener(language_layout_click);
    }
    
    View.OnClickListener back_btn_click = new View.OnClickListener() {

        public void onClick(View v) {
        	finish();
        }
    };

    View.OnClickListener language_layout_click = new View.OnClickListener() {

        public void onClick(View v) {
            Intent i = new Intent(getApplicationContext(), Setting_language.class);
            startActivity(i);
        }
    };

    /**
     * The check runs only on pause, so moving to another screen of this app finishes nothing. If
     * mainContext is null or not a MainActivity, the exception is thrown inside the try and
     * ignored.
     */
    @Override
    public void onPause(){
	     if(isApplicationSentToBackground(this)){
	     	finish();
            try{((MainActivity)MainActivity.mainContext).finish();}
            catch(Exception exc){}
	     }
	     super.onPause();
	}

    /**
     * getRunningTasks(1) returns at most the most recent task. If that task's top activity belongs
     * to a different package, the app counts as backgrounded. An empty list returns false.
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
