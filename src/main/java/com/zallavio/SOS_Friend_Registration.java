package com.zallavio;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import ehi.ehiapp_library.SmartTracker;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.message.BasicNameValuePair;

/**
 * Adds an SOS contact ("kind" registration, "position" -1) or edits the one at "position" ("kind"
 * edit): a name and a phone number whose country code comes from SOS_Friend_Country. The number
 * is stored in international form ("+" country code, national number), as SOS_Friend parses it.
 * The row goes to the table, to SmartTracker and to the server; a new contact is then offered
 * SOS_Friend_sms.
 * "flag" (popup or activity) is passed on and decides where finish_function leads.
 */
public class SOS_Friend_Registration extends AppCompatActivity {

    private EditText name_edit;
    private EditText phone_edit;
    private TextView country_code_text;

    private DBHelper dbHelper;
    private ArrayList<User> user_array = new ArrayList<>();
    private ArrayList<SOS> sos_array = new ArrayList<>();

    SmartTracker smartTracker;

    static Context sos_friend_registration_context;

    private int position = -1;
    private String kind = "";
    private String flag = "";
    private String country_code = "";

    static final String FILE_LANGUAGE = "trackerlanguage.dat";
    String languageToLoad = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            FileInputStream fis = openFileInput(FILE_LANGUAGE);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            String str = reader.readLine();
            if (str != null) {
                languageToLoad = str;
            }
            fis.close();
        } catch (Exception e) {
        }

        if (languageToLoad.equals("")) {
            languageToLoad = getResources().getConfiguration().locale.getLanguage();
        }

        if (!languageToLoad.equals("en") && !languageToLoad.equals("hi") && !languageToLoad.equals("bn") && !languageToLoad.equals("ta") && !languageToLoad.equals("th")) {
            languageToLoad = "en";
        }
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_sos_friend_registration);

        sos_friend_registration_context = this;

        Intent intent = getIntent();
        position = intent.getIntExtra("position", -1);
        kind = intent.getStringExtra("kind");
        flag = intent.getStringExtra("flag");

        dbHelper = new DBHelper(getApplicationContext(), "db", null, 2);
        dbHelper.getDB();
        sos_array = dbHelper.getAllSOS();
        user_array = dbHelper.getAllUserData();

        TextView title_text = (TextView) findViewById(R.id.sos_friend_registration_title_text);
        name_edit = (EditText) findViewById(R.id.sos_friend_registration_name_edit);
        phone_edit = (EditText) findViewById(R.id.sos_friend_registration_phone_edit);
        country_code_text = (TextView) findViewById(R.id.sos_friend_registration_country_text);
        Button confirm_btn = (Button) findViewById(R.id.sos_friend_registration_confirm_btn);

        Typeface face_regular = Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf");
        Typeface face_bold = Typeface.createFromAsset(getAssets(), "NotoSans-Medium.ttf");

        if (!languageToLoad.equals("ta")) {
            title_text.setTypeface(face_bold);
            name_edit.setTypeface(face_regular);
            phone_edit.setTypeface(face_regular);
            confirm_btn.setTypeface(face_bold);
        }

        // The same default country codes as MemberJoin.
        if (languageToLoad.equals("bn")) {
            country_code = "+880";
        } else if (languageToLoad.equals("ta")) {
            country_code = "+94";
        } else if (languageToLoad.equals("th")) {
            country_code = "+66";
        } else {
            country_code = "+91";
        }

        if (kind.equals("edit")) {
            title_text.setText(getString(R.string.sos_friend_registration_edit_title));
            name_edit.setText(sos_array.get(position).getName());

            // A stored "+<code><number>" is split back into its country code and national number;
            // a number that does not parse is shown as stored.
            try {
                Phonenumber.PhoneNumber phonenumberProto = PhoneNumberUtil.getInstance().parse(sos_array.get(position).getPhone_number(), null);
                country_code = "+" + phonenumberProto.getCountryCode();
                phone_edit.setText(PhoneNumberUtil.getInstance().getNationalSignificantNumber(phonenumberProto));
            } catch (Exception e) {
                phone_edit.setText(sos_array.get(position).getPhone_number());
            }
        }
        country_code_text.setText(country_code);

        country_code_text.setOnClickListener(country_code_click);
        confirm_btn.setOnClickListener(confirm_btn_click);
        findViewById(R.id.sos_friend_registration_back_btn).setOnClickListener(back_btn_click);

        if (user_array.get(0).getSocial_login().equals("local")) {
            smartTracker = new SmartTracker(getApplicationContext(), user_array.get(0).getEmail(), "local");
        } else {
            smartTracker = new SmartTracker(getApplicationContext(), user_array.get(0).getUnique_id(), user_array.get(0).getSocial_login());
        }
    }

    View.OnClickListener country_code_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getApplicationContext(), SOS_Friend_Country.class);
            startActivityForResult(intent, 1000);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent mintent) {
        if (resultCode == RESULT_OK && requestCode == 1000) {
            country_code = mintent.getStringExtra("result");
            country_code_text.setText(country_code);
        }
        super.onActivityResult(requestCode, resultCode, mintent);
    }

    View.OnClickListener confirm_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            confirm_function();
        }
    };

    /**
     * Saves the contact. Both fields must be filled. A new contact gets an empty app id (SOS_Friend
     * fetches it) and both flags on; an edit keeps the row's flags, and its app id while the
     * number stays the same.
     */
    public void confirm_function() {
        String name = name_edit.getText().toString().trim();
        String number = phone_edit.getText().toString().trim();
        if (name.equals("") || number.equals("")) {
            return;
        }

        String phone_number;
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        try {
            String region = phoneNumberUtil.getRegionCodeForCountryCode(Integer.parseInt(country_code.substring(1)));
            phone_number = phoneNumberUtil.format(phoneNumberUtil.parse(number, region), PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (Exception e) {
            // As MemberJoin does: the local number's leading zero is dropped after the code.
            phone_number = country_code + (number.charAt(0) == '0' ? number.substring(1) : number);
        }

        if (kind.equals("edit")) {
            SOS old = sos_array.get(position);
            String app_id = old.getPhone_number().equals(phone_number) ? old.getApp_id() : "";

            dbHelper.sos_update(old.getUnique_id(), old.getSocial_login(), phone_number, name, app_id, old.getAlarm_flag(), old.getSms_flag(), old.getPhone_number());

            // The setSos_array values, then the number the contact had.
            try {
                smartTracker.editSos_array(old.getUnique_id(), old.getSocial_login(), phone_number, name, user_array.get(0).getName(), app_id, old.getAlarm_flag(), old.getSms_flag(), old.getPhone_number());
            } catch (Exception e) {
            }
            // The server drops the old number and takes the contact as it is now, in that order.
            new HttpTask_sos_address("remove_sms_address.php", old.getUnique_id(), old.getPhone_number(), null).execute();
            new HttpTask_sos_address("add_sms_address.php", old.getUnique_id(), phone_number, name).execute();

            finish_function();
        } else {
            // SOS rows belong to the e-mail of a local account and to the unique id of a social
            // one.
            String unique_id;
            if (user_array.get(0).getSocial_login().equals("local")) {
                unique_id = user_array.get(0).getEmail();
            } else {
                unique_id = user_array.get(0).getUnique_id();
            }
            String social_login = user_array.get(0).getSocial_login();

            dbHelper.addSOS(new SOS(unique_id, social_login, phone_number, name, "", 1, 1));

            // The same order MainActivity uses on every bind.
            try {
                smartTracker.setSos_array(unique_id, social_login, phone_number, name, user_array.get(0).getName(), "", 1, 1);
            } catch (Exception e) {
            }
            new HttpTask_sos_address("add_sms_address.php", unique_id, phone_number, name).execute();

            // Deny goes on to SOS_Friend_sms (go_to_sms), OK closes (finish_function).
            send_popup("sos_registration_sms");
        }
    }

    /**
     * Tells the server of a contact in the form of SOS_Friend's remove_sms_address.php: unique_id
     * and phone_number encrypted, the user's social_login, and the name when one is given. Sign-in
     * rebuilds the contacts from the server's list.
     */
    class HttpTask_sos_address extends AsyncTask<Void, Void, String> {
        String urlString;
        String unique_id, phone_number, name;

        HttpTask_sos_address(String page, String unique_id, String phone_number, String name) {
            urlString = "https://backend.example/" + page;
            this.unique_id = unique_id;
            this.phone_number = phone_number;
            this.name = name;
        }

        @Override
        protected String doInBackground(Void... unused) {
            try {
                HttpsURLConnection conn = (HttpsURLConnection) new URL(urlString).openConnection();
                conn.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify("backend.example", session);
                    }
                });
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(4);
                nameValuePairs.add(new BasicNameValuePair("unique_id", AESCrypto.AES_Encode(unique_id)));
                nameValuePairs.add(new BasicNameValuePair("social_login", user_array.get(0).getSocial_login()));
                nameValuePairs.add(new BasicNameValuePair("phone_number", AESCrypto.AES_Encode(phone_number)));
                if (name != null) {
                    nameValuePairs.add(new BasicNameValuePair("name", name));
                }

                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
                writer.write(SOS_Friend.getURLQuery(nameValuePairs));
                writer.close();
                conn.getResponseCode();
                conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Opens the SOS message for the new contact, passing flag on.
     */
    public void go_to_sms() {
        Intent intent = new Intent(getApplicationContext(), SOS_Friend_sms.class);
        intent.putExtra("flag", flag);
        intent.putExtra("kind", "registration");
        startActivity(intent);
        finish();
    }

    /**
     * As SOS_Friend_sms: "popup" reopens SOS_Friend with the same flag before closing, "activity"
     * just closes.
     */
    public void finish_function() {
        if (flag.equals("popup")) {
            Intent intent = new Intent(getApplicationContext(), SOS_Friend.class);
            intent.putExtra("flag", "popup");
            startActivity(intent);
            finish();
        } else if (flag.equals("activity")) {
            finish();
        }
    }

    private void send_popup(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("Message", message);

        Intent intent = new Intent(getApplicationContext(), PopupActivity_twobtn.class);
        intent.putExtras(bundle);

        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
        }
    }

    /**
     * Leaving asks first: sos_registration_new_cancel for a new contact, sos_registration_edit_cancel
     * for an edit. OK on either calls finish_function.
     */
    View.OnClickListener back_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    @Override
    public void onBackPressed() {
        if (kind.equals("registration")) {
            send_popup("sos_registration_new_cancel");
        } else if (kind.equals("edit")) {
            send_popup("sos_registration_edit_cancel");
        }
    }

    @Override
    protected void onDestroy() {
        try {
            smartTracker.unbind(getApplicationContext());
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
