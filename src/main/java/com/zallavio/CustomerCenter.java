/*
 * Shows the customer center screen in the app's chosen language and lets the user open the dialer
 * with the support number or go back. onCreate takes the language from a saved private file, falls
 * back to the device locale and then to English, and applies it before inflating the layout.
 * onPause finishes this screen and MainActivity when another package's activity is on top.
 */
package com.zallavio;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

public class CustomerCenter extends AppCompatActivity {
    /**
     * Private app file whose first line is read as the language code.
     */
    static final String FILE_LANGUAGE = "trackerlanguage.dat";
    String languageToLoad = "";

    View.OnClickListener back_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            finish();
        }
    };

    View.OnClickListener call_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            Intent intent = new Intent(Intent.ACTION_DIAL);
            // Hyphens are removed from the support number string before the tel: URI is built, so
            // a value like 12-34 dials 1234; ACTION_DIAL only opens the dialer with the number
            // filled in.
            intent.setData(Uri.parse("tel:" + getString(R.string.customer_call_1).replace("-", "")));
            startActivity(intent);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing or unreadable file is ignored and leaves languageToLoad empty, and so does an
        // empty file, because readLine then returns null.
        try{
            FileInputStream fos = openFileInput(FILE_LANGUAGE);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fos));
            String strLine = bufferedReader.readLine();
            if (strLine != null)
                languageToLoad = strLine;

            fos.close();
        }catch (Exception e){

        }

        if (languageToLoad.equals("")){
            languageToLoad = getResources().getConfiguration().locale.getLanguage();
        }
        // fall back to English for unsupported languages
        if (languageToLoad.equals("en") || languageToLoad.equals("hi") || languageToLoad.equals("bn") || languageToLoad.equals("ta") || languageToLoad.equals("th")){

        }else
            languageToLoad = "en";

        // The locale must be applied to the resources before setContentView so the layout's
        // strings come from the chosen language; for example, a saved "fr" is not in the list
        // above and becomes "en".
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_customer_center);
        // The medium weight goes to the title, the first text and the call button, and the regular
        // weight to the other two texts.
        Typeface typeFace2 = Typeface.createFromAsset(getAssets(),"NotoSans-Regular.ttf");
        Typeface typeFace3 = Typeface.createFromAsset(getAssets(),"NotoSans-Medium.ttf");

        TextView title_text = (TextView) findViewById(R.id.customer_title_text);
        TextView customer_text1 = (TextView) findViewById(R.id.customer_text1);
        TextView customer_text2 = (TextView) findViewById(R.id.customer_text2);
        TextView customer_text3 = (TextView) findViewById(R.id.customer_text3);
        Button customer_center_call_btn = (Button) findViewById(R.id.customer_center_call_btn);

        title_text.setTypeface(typeFace3);
        customer_text1.setTypeface(typeFace3);
        customer_text2.setTypeface(typeFace2);
        customer_text3.setTypeface(typeFace2);
        customer_center_call_btn.setTypeface(typeFace3);
        customer_center_call_btn.setOnClickListener(call_btn_click);

        View btn = findViewById(R.id.customer_back_btn);
        btn.setOnClickListener(back_btn_click);
    }


    @Override
    public void onPause(){


        // When the app has gone to the background, this screen and MainActivity are both finished;
        // a failure to cast or finish mainContext, such as when it does not hold a MainActivity,
        // is ignored.
        if(isApplicationSentToBackground(this)) {
            finish();
            try {
                ((MainActivity)MainActivity.mainContext).finish();
            }
            catch (Exception err){

            }
        }

        super.onPause();

    }

    /**
     * Returns true only when the top running task's top activity belongs to another package; an
     * empty task list returns false.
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
