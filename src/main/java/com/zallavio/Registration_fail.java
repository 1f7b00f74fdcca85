/*
 * Offers a retry or a confirmed cancel after a failed device registration. onCreate applies the
 * saved language and publishes this instance in registration_fail_context. It then copies the
 * device kind, nickname and error key from the intent and wires both buttons. Retry restarts the
 * scan with the copied values. Cancel and back only raise the confirmation popup; the move to
 * MainActivity happens when registration_cancel is called later.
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
import java.util.Locale;

/**
 * Shown when Registration_connect gives up: the "error" extra (internet_disable, exist or timeout)
 * picks the reason shown. Retrying scans again for the same kind and nickname; cancelling asks
 * through the registration_fail popup, whose OK calls registration_cancel.
 */
public class Registration_fail extends AppCompatActivity {

    /**
     * Holds the latest instance, set in onCreate, so a caller outside this activity, such as the
     * registration_fail popup, can reach registration_cancel.
     */
    static Context registration_fail_context;
    int device_kind;
    /**
     * Overwritten in onCreate by the intent extra, which gives null when the extra is absent.
     */
    String device_name = "";
    String error = "";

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

        // Example: no saved file on a German device gives "de" above, which becomes "en" here; a
        // saved "th" is kept.
        if (!languageToLoad.equals("en") && !languageToLoad.equals("hi") && !languageToLoad.equals("bn") && !languageToLoad.equals("ta") && !languageToLoad.equals("th"))
            languageToLoad = "en";

        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_registration_fail);

        // Published before the buttons exist, so it is already set whenever the cancel popup can
        // be raised.
        registration_fail_context = this;

        Intent intent = getIntent();
        // Gives 0 when the extra is missing; the value is passed back unchanged on retry.
        device_kind = intent.getIntExtra("device_kind", 0);
        // Read under the key device_name, but retry passes it on under device_nickname, the key
        // Registration_scan is started with.
        device_name = intent.getStringExtra("device_name");
        error = intent.getStringExtra("error");

        TextView fail_text = (TextView) findViewById(R.id.registration_fail_text);
        Button retry_btn = (Button) findViewById(R.id.registration_fail_retry_btn);
        Button cancel_btn = (Button) findViewById(R.id.registration_fail_cancel_btn);

        // Calling equals on the constant copes with a null error; a missing or unknown key leaves
        // the layout's default text.
        if ("internet_disable".equals(error)) {
            fail_text.setText(getString(R.string.registration_fail_internet_disable));
        } else if ("exist".equals(error)) {
            fail_text.setText(getString(R.string.registration_fail_exist));
        } else if ("timeout".equals(error)) {
            fail_text.setText(getString(R.string.registration_fail_timeout));
        }

        Typeface customFont_regular = Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf");
        Typeface customFont_medium = Typeface.createFromAsset(getAssets(), "NotoSans-Medium.ttf");

        if (!languageToLoad.equals("ta")) {
            fail_text.setTypeface(customFont_regular);
            retry_btn.setTypeface(customFont_medium);
            cancel_btn.setTypeface(customFont_medium);
        }

        // The listeners are fields set up at construction, so they already exist when onCreate
        // runs.
        retry_btn.setOnClickListener(retry_btn_click);
        cancel_btn.setOnClickListener(cancel_btn_click);
    }

    /**
     * Scans again with the kind and nickname Registration_scan was first given.
     */
    View.OnClickListener retry_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getApplicationContext(), Registration_scan.class);
            intent.putExtra("device_kind", device_kind);
            intent.putExtra("device_nickname", device_name);
            startActivity(intent);
            // finish drops this screen, so pressing back from the new scan does not return to the
            // failure.
            finish();
        }
    };

    View.OnClickListener cancel_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            cancel_popup();
        }
    };

    private void cancel_popup() {
        Bundle extras = new Bundle();
        extras.putString("Message", "registration_fail");

        // The popup is started through a one-shot PendingIntent from the application context. If
        // the intent was cancelled, send throws and the catch means no popup appears.
        Intent PopUp_intent = new Intent(getApplicationContext(), PopupActivity_twobtn.class);
        PopUp_intent.putExtras(extras);
        PendingIntent pending_intent = PendingIntent.getActivity(getApplicationContext(), 0,
                PopUp_intent, PendingIntent.FLAG_ONE_SHOT);

        try {
            pending_intent.send();
        } catch (PendingIntent.CanceledException e) { }
    }

    /**
     * Gives up the registration and returns to MainActivity, as Registration_select's cancel does.
     */
    public void registration_cancel() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        // finish keeps the failure screen from staying beneath MainActivity.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back does not leave directly; it asks for confirmation in the same way as the cancel
        // button.
        cancel_popup();
    }
}
