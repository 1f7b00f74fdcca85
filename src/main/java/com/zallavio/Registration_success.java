/*
 * Ends a successful registration by naming the stored device and choosing the next screen.
 * onCreate applies the saved language and publishes this instance. It then reads every device row
 * and takes the name and kind of the last one. The button and the back key both call next. next
 * either raises the SOS question popup or goes on through sos_registration_deny, and the popup's
 * answer arrives at sos_registration_ok or sos_registration_deny on this instance.
 */
package com.zallavio;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Shown once Registration_connect has stored the new device. The newest device row tells the kind:
 * an SOS device (kind 3) is offered the SOS contact registration through the
 * registration_sos_popup, any other kind goes on to MainActivity.
 */
public class Registration_success extends AppCompatActivity {

    /**
     * Set in onCreate so the answer from the registration_sos_popup can reach this instance.
     */
    static Context registration_success_context;
    private DBHelper dbHelper;
    private ArrayList<Device> device_array;
    /**
     * Stays 0 when there are no device rows, so next then treats the device as non-SOS.
     */
    private int device_kind = 0;

    String languageToLoad = "";
    static final String FILE_LANGUAGE = "trackerlanguage.dat";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            FileInputStream fis = openFileInput(FILE_LANGUAGE);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            String language_temp = reader.readLine();
            if (language_temp != null)
                languageToLoad = language_temp;
            fis.close();
        } catch (Exception e) {
        }

        if (languageToLoad.equals("")) {
            languageToLoad = getResources().getConfiguration().locale.getLanguage();
        }

        // Codes outside the five supported languages fall back to English; for example, an empty
        // file on a Spanish device ends up as "en".
        if (!languageToLoad.equals("en") && !languageToLoad.equals("hi") && !languageToLoad.equals("bn") && !languageToLoad.equals("ta") && !languageToLoad.equals("th"))
            languageToLoad = "en";

        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_registration_success);

        registration_success_context = this;

        // Registration_connect passes no extras; the device it has just added is the last row.
        dbHelper = new DBHelper(getApplicationContext(), "db", null, 2);
        dbHelper.getDB();
        device_array = dbHelper.getAllDeviceData();

        TextView name_text = (TextView) findViewById(R.id.registration_success_name_text);
        Button next_btn = (Button) findViewById(R.id.registration_success_btn);

        // Example: with three rows the last one is index 2; its kind decides the branch in next
        // and its name replaces the layout text. With no rows, both keep their defaults.
        if (device_array.size() > 0) {
            device_kind = device_array.get(device_array.size() - 1).getKind();
            name_text.setText(device_array.get(device_array.size() - 1).getDevicename());
        }

        Typeface customFont_regular = Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf");
        Typeface customFont_medium = Typeface.createFromAsset(getAssets(), "NotoSans-Medium.ttf");

        if (!languageToLoad.equals("ta")) {
            name_text.setTypeface(customFont_regular);
            next_btn.setTypeface(customFont_medium);
        }

        next_btn.setOnClickListener(next_btn_click);
    }

    View.OnClickListener next_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            next();
        }
    };

    /**
     * An SOS device asks whether to register the SOS contacts now; the popup calls back
     * sos_registration_ok or sos_registration_deny. Other kinds go straight to MainActivity.
     */
    private void next() {
        // Kind 3 is the SOS device; any other value, including the 0 default, skips the question.
        if (device_kind == 3) {
            Bundle extras = new Bundle();
            extras.putString("Message", "registration_sos_popup");

            Intent PopUp_intent = new Intent(getApplicationContext(), PopupActivity_twobtn.class);
            PopUp_intent.putExtras(extras);
            // Sent one-shot from the application context with request code 0. A CanceledException
            // is ignored, and in that case neither a popup nor any navigation follows.
            PendingIntent pending_intent = PendingIntent.getActivity(getApplicationContext(), 0,
                    PopUp_intent, PendingIntent.FLAG_ONE_SHOT);

            try {
                pending_intent.send();
            } catch (PendingIntent.CanceledException e) { }
        } else {
            sos_registration_deny();
        }
    }

    /**
     * Opens the SOS contacts with flag "popup", so their back button leads on to MainActivity.
     */
    public void sos_registration_ok() {
        Intent intent = new Intent(getApplicationContext(), SOS_Friend.class);
        intent.putExtra("flag", "popup");
        startActivity(intent);
        // finish removes this screen, so it does not stay on the stack under SOS_Friend.
        finish();
    }

    /**
     * Also the path for every non-SOS kind; it opens MainActivity and finishes this screen.
     */
    public void sos_registration_deny() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the button, so it leads forward and never back into the registration
        // steps.
        next();
    }
}
