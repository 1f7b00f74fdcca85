/*
 * Lets the user pick one of five interface languages and applies the choice by restarting the app.
 * Tapping a language row changes nothing by itself; it only starts PopupActivity_twobtn with a
 * "Message" extra that names that language's popup. The public language_change takes a word such
 * as "english". If that language differs from the loaded one, it writes the two-letter code to
 * trackerlanguage.dat, the file every screen reads in onCreate, and restarts the process. onPause
 * closes this screen, Setting and MainActivity when another app comes to the front.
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
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

public class Setting_language extends AppCompatActivity {

    /**
     * Set after setContentView in onCreate so that code outside this activity can reach the
     * current instance, for example to call language_change.
     */
    static Context setting_language_context;

    static final String FILE_LANGUAGE = "trackerlanguage.dat";
    String languageToLoad = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try
        {
            FileInputStream inStream = openFileInput(FILE_LANGUAGE);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
            String language = reader.readLine();
            if(language != null) languageToLoad = language;
            inStream.close();
        }
        catch(Exception exc) {}

        // The code resolved here is what language_change compares against. Choosing the language
        // already in use therefore only closes the screen.
        if(languageToLoad.equals("")) languageToLoad = getResources().getConfiguration().locale.getLanguage();
        if (!languageToLoad.equals("en") && !languageToLoad.equals("hi") && !languageToLoad.equals("bn") && !languageToLoad.equals("ta") && !languageToLoad.equals("th")){
            languageToLoad = "en";
        }
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_setting_language);

        setting_language_context = this;

        Typeface noto_sans_regular = Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf");
        Typeface noto_sans_medium = Typeface.createFromAsset(getAssets(), "NotoSans-Medium.ttf");

        TextView title = (TextView)findViewById(R.id.setting_language_title_text);
        TextView english_big_text = (TextView)findViewById(R.id.setting_language_english_big_text);
        TextView hindi_big_text = (TextView)findViewById(R.id.setting_language_hindi_big_text);
        TextView bangali_big_text = (TextView)findViewById(R.id.setting_language_bangali_big_text);
        TextView tamil_big_text = (TextView)findViewById(R.id.setting_language_tamil_big_text);

        // As in Setting, Tamil keeps the typefaces defined in the layout.
        if(!languageToLoad.equals("ta")) {
            title.setTypeface(noto_sans_medium);
            english_big_text.setTypeface(noto_sans_medium);
            hindi_big_text.setTypeface(noto_sans_medium);
            bangali_big_text.setTypeface(noto_sans_medium);
            tamil_big_text.setTypeface(noto_sans_medium);
        }

        findViewById(R.id.english_layout).setOnClickListener(english_layout_click);
        findViewById(R.id.hindi_layout).setOnClickListener(hindi_layout_click);
        findViewById(R.id.bangali_layout).setOnClickListener(bangali_layout_click);
        findViewById(R.id.tamil_layout).setOnClickListener(tamil_layout_click);
        findViewById(R.id.thai_layout).setOnClickListener(thai_layout_click);
    	findViewById(R.id.setting_language_back_btn).setOnClickListener(back_btn_click);
    }

    View.OnClickListener back_btn_click = new View.OnClickListener() {

        public void onClick(View v) {
        	finish();
        }
    };

    /**
     * The five row listeners differ only in the "Message" value put into the bundle; each one
     * opens the same two-button popup activity.
     */
    View.OnClickListener english_layout_click = new View.OnClickListener() {

        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("Message", "english_language_popup");

            Intent alarmIntent = new Intent(getApplicationContext(), PopupActivity_twobtn.class);
            alarmIntent.putExtras(bundle);

            // Request code 0 and FLAG_ONE_SHOT make the PendingIntent usable for a single send. A
            // CanceledException from send is ignored, and in that case nothing opens.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, alarmIntent, PendingIntent.FLAG_ONE_SHOT);
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
            }
        }
    };

    /**
     * Same as the English row, with "hindi_language_popup".
     */
    View.OnClickListener hindi_layout_click = new View.OnClickListener() {

        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("Message", "hindi_language_popup");

            Intent alarmIntent = new Intent(getApplicationContext(), PopupActivity_twobtn.class);
            alarmIntent.putExtras(bundle);

            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, alarmIntent, PendingIntent.FLAG_ONE_SHOT);
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
            }
        }
    };

    /**
     * Same as the English row, with "bangali_language_popup".
     */
    View.OnClickListener bangali_layout_click = new View.OnClickListener() {

        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("Message", "bangali_language_popup");

            Intent alarmIntent = new Intent(getApplicationContext(), PopupActivity_twobtn.class);
            alarmIntent.putExtras(bundle);

            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, alarmIntent, PendingIntent.FLAG_ONE_SHOT);
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
            }
        }
    };

    /**
     * Same as the English row, with "tamil_language_popup".
     */
    View.OnClickListener tamil_layout_click = new View.OnClickListener() {

        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("Message", "tamil_language_popup");

            Intent alarmIntent = new Intent(getApplicationContext(), PopupActivity_twobtn.class);
            alarmIntent.putExtras(bundle);

            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, alarmIntent, PendingIntent.FLAG_ONE_SHOT);
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
            }
        }
    };

    /**
     * Same as the English row, with "thai_language_popup".
     */
    View.OnClickListener thai_layout_click = new View.OnClickListener() {

        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("Message", "thai_language_popup");

            Intent alarmIntent = new Intent(getApplicationContext(), PopupActivity_twobtn.class);
            alarmIntent.putExtras(bundle);

            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, alarmIntent, PendingIntent.FLAG_ONE_SHOT);
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
            }
        }
    };

    /**
     * Maps "english", "hindi", "bangali", "tamil" and "thai" to en, hi, bn, ta and th; any other
     * value does nothing. MODE_PRIVATE replaces the file's content. After choosing "tamil" the
     * file holds exactly "ta" with no newline, and readLine returns "ta" on the next start.
     */
    public void language_change(String str_set){
        if(str_set.equals("english")){
            if(languageToLoad.equals("en")) finish();
            else {
                try {
                    // finish is called before restartApp because restartApp ends the process. An
                    // exception while opening or writing the file skips both the finish and the
                    // restart.
                    FileOutputStream outStream = openFileOutput(FILE_LANGUAGE, Context.MODE_PRIVATE);
                    outStream.write("en".getBytes());
                    outStream.close();
                    finish();
                    restartApp(getApplicationContext());
                }catch (Exception exc){}
            }
        }
        else if(str_set.equals("hindi")) {
            if(languageToLoad.equals("hi")) finish();
            else {
                try {
                    FileOutputStream outStream = openFileOutput(FILE_LANGUAGE, Context.MODE_PRIVATE);
                    outStream.write("hi".getBytes());
                    outStream.close();
                    finish();
                    restartApp(getApplicationContext());
                }catch (Exception exc){}
            }
        }
        else if(str_set.equals("bangali")) {
            if(languageToLoad.equals("bn")) finish();
            else {
                try {
                    FileOutputStream outStream = openFileOutput(FILE_LANGUAGE, Context.MODE_PRIVATE);
                    outStream.write("bn".getBytes());
                    outStream.close();
                    finish();
                    restartApp(getApplicationContext());
                }catch (Exception exc){}
            }
        }
        else if(str_set.equals("tamil")) {
            if(languageToLoad.equals("ta")) finish();
            else {
                try {
                    FileOutputStream outStream = openFileOutput(FILE_LANGUAGE, Context.MODE_PRIVATE);
                    outStream.write("ta".getBytes());
                    outStream.close();
                    finish();
                    restartApp(getApplicationContext());
                }catch (Exception exc){}
            }
        }
        else if(str_set.equals("thai")) {
            if(languageToLoad.equals("th")) finish();
            else {
                try {
                    FileOutputStream outStream = openFileOutput(FILE_LANGUAGE, Context.MODE_PRIVATE);
                    outStream.write("th".getBytes());
                    outStream.close();
                    finish();
                    restartApp(getApplicationContext());
                }catch (Exception exc){}
            }
        }
    }

    /**
     * Builds a task-clearing launch intent for the package's launcher activity, starts it, then
     * calls System.exit(0). The new process then runs every onCreate again with the stored
     * language. The package must have a launch intent; otherwise getComponent is called on null.
     */
    public static void restartApp(Context context) {
        Intent i = Intent.makeRestartActivityTask(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent());
        context.startActivity(i);
        System.exit(0);
    }

    /**
     * Uses the same background check as Setting.onPause but also finishes Setting through its
     * static context. Each finish has its own try, so a null reference to one activity does not
     * stop the other from being finished.
     */
    @Override
    public void onPause(){
        if(isApplicationSentToBackground(this)){
            finish();
            try{((Setting)Setting.setting_context).finish();}
            catch(Exception exc){}
            try{((MainActivity)MainActivity.mainContext).finish();}
            catch(Exception exc){}
        }
        super.onPause();
    }

    /**
     * Same test as in Setting: the package of the most recent task's top activity is compared with
     * this app's package, and an empty task list counts as foreground.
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
