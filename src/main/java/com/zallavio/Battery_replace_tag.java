/*
 * Shows a fixed screen of three labels and a back button, in a language read from a private app
 * file or, failing that, from the device locale. onCreate resolves and applies that locale before
 * inflating the layout, then sets fonts and makes the back button finish the activity. In onPause,
 * if another package now owns the top task, it finishes this activity and the activities held in
 * the static Battery_replace.battery_replace_context and MainActivity.mainContext fields.
 */
package com.zallavio;

import android.app.ActivityManager;
import android.content.ComponentName;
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

public class Battery_replace_tag extends AppCompatActivity {
    /**
     * Stays empty when the language file is absent, unreadable or empty, which makes onCreate fall
     * back to the device locale.
     */
    String languageToLoad = "";
    static final String FILE_LANGUAGE = "trackerlanguage.dat";

    public Battery_replace_tag() {
        super();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the first line of the file is read, and any exception is swallowed, so a missing
        // file still lets the screen open.
        try{
            FileInputStream fis=openFileInput(FILE_LANGUAGE);
            BufferedReader reader=new BufferedReader(new InputStreamReader(fis));
            String readLanguageToLoad=reader.readLine();
            if(readLanguageToLoad!=null)
                languageToLoad=readLanguageToLoad;
            fis.close();
        }
        catch (Exception e){

        }
        if(languageToLoad.equals(""))
            languageToLoad = getResources().getConfiguration().locale.getLanguage();
        // Any code other than en, hi, bn, ta and th becomes en; a device locale of fr, for
        // example, ends up as en.
        if (!languageToLoad.equals("en") && !languageToLoad.equals("hi") && !languageToLoad.equals("bn") && !languageToLoad.equals("ta") && !languageToLoad.equals("th"))
            languageToLoad = "en";

        // The resources are updated before setContentView so that the layout's strings resolve in
        // the chosen language.
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_battery_replace_tag);
        Typeface Noto_font = Typeface.createFromAsset(getAssets(),"NotoSans-Regular.ttf");
        Typeface Noto_font_bold = Typeface.createFromAsset(getAssets(),"NotoSans-Medium.ttf");


        TextView title_text = (TextView)findViewById(R.id.battery_replace_tag_title_text);
        TextView text1 = (TextView)findViewById(R.id.battery_replace_tag_text1);
        TextView text2 = (TextView)findViewById(R.id.battery_replace_tag_text2);
        // Tamil keeps the layout's default typeface, and every other language gets the Noto medium
        // face.
        if(!languageToLoad.equals("ta")){
            title_text.setTypeface(Noto_font_bold);
            text1.setTypeface(Noto_font_bold);
            text2.setTypeface(Noto_font_bold);
        }

        findViewById(R.id.battery_replace_tag_back_btn).setOnClickListener(back_btn_click);


    }
    View.OnClickListener back_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };
    @Override
    public void onPause(){
        if(isApplicationSentToBackground(this)){

            Battery_replace_tag.this.finish();

            // Each finish has its own try, so a null or differently typed static field does not
            // stop the other finish.
            try{
                ((Battery_replace)Battery_replace.battery_replace_context).finish();
            }catch (Exception e){}
            try{
                ((MainActivity)MainActivity.mainContext).finish();
            }catch (Exception e){}

        }

        super.onPause();
    }
    /**
     * Checks only the most recent task. An empty task list counts as foreground, and a top
     * activity from any other package counts as background.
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
