/*
 * Shows the user's emergency card: the medical record and the contact list stored in db_medical.
 * onCreate applies the saved language, binds the views, opens both databases and attaches a list
 * adapter to medical_contact_list. onResume fills the card and the list every time the screen
 * comes back. The adapter calls back through the static emergencyinformation_context into
 * contact_delete. A delete removes the contact locally, redraws the list, and then posts the same
 * phone number with the user's email and login type to the server on an AsyncTask. A one-button
 * popup appears if the network fails.
 */
package com.zallavio;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.message.BasicNameValuePair;

/**
 * The side menu's emergency screen: shows the stored medical information and the emergency
 * contacts of db_medical, opens MedicalInformation to edit the information, and deletes contacts
 * locally and on the server. Started from MainActivity's side menu with no extras.
 */
public class EmergencyInformation extends AppCompatActivity {
    /**
     * Read by EmergencyInformation_Adapter to call contact_delete and by MedicalInformation to
     * finish this screen.
     */
    static Context emergencyinformation_context;

    /**
     * The name of the private app file whose first line holds the chosen language code.
     */
    static final String FILE_LANGUAGE = "trackerlanguage.dat";
    String languageToLoad = "";

    private DBHelper dbHelper;
    private DBHelper_medical dbHelper_medical;
    /**
     * Filled from the "db" database in onCreate. The delete request reads entry 0, so at least one
     * stored user is expected when a contact is deleted.
     */
    private ArrayList<User> user_array = new ArrayList<>();
    /**
     * Reloaded in every onResume. Only entry 0 reaches the screen.
     */
    private ArrayList<Medical> medical_list = new ArrayList<>();
    /**
     * The adapter keeps this same list object, so it is refilled in place.
     */
    private ArrayList<Medical_contact> medical_contact_list = new ArrayList<>();
    /**
     * Built once in onCreate around medical_contact_list. contact_reload relies on it already
     * existing.
     */
    private EmergencyInformation_Adapter adapter;

    private TextView name_text, address_text, blood_text, allergies_text, medications_text, organ_text, note_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the first line of trackerlanguage.dat is used; a missing file leaves the system
        // locale in force, and only en, hi, bn, ta and th are kept.
        try {
            FileInputStream fis = openFileInput(FILE_LANGUAGE);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            String str = reader.readLine();
            if (str != null) languageToLoad = str;
            fis.close();
        } catch (Exception e) {
        }
        if (languageToLoad.equals("")) languageToLoad = getResources().getConfiguration().locale.getLanguage();
        if (!languageToLoad.equals("en") && !languageToLoad.equals("hi") && !languageToLoad.equals("bn") && !languageToLoad.equals("ta") && !languageToLoad.equals("th")) languageToLoad = "en";
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // Applied before setContentView so the inflated layout uses strings for the chosen locale.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_emergency_information);

        // Set after the layout exists, so the adapter and MedicalInformation reach a fully built
        // screen. onDestroy clears it only if it still points at this instance.
        emergencyinformation_context = EmergencyInformation.this;

        TextView title_text = (TextView) findViewById(R.id.emergency_information_title_text);
        name_text = (TextView) findViewById(R.id.emergency_information_name);
        address_text = (TextView) findViewById(R.id.emergency_information_address);
        blood_text = (TextView) findViewById(R.id.emergency_information_blood);
        allergies_text = (TextView) findViewById(R.id.emergency_information_allergies);
        medications_text = (TextView) findViewById(R.id.emergency_information_medications);
        organ_text = (TextView) findViewById(R.id.emergency_information_organ);
        note_text = (TextView) findViewById(R.id.emergency_information_note);

        // Both fonts are loaded once and shared across the views. Unlike the agreement screen,
        // Tamil also gets Noto Sans here.
        Typeface noto_sans_regular = Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf");
        Typeface noto_sans_medium = Typeface.createFromAsset(getAssets(), "NotoSans-Medium.ttf");
        title_text.setTypeface(noto_sans_medium);
        name_text.setTypeface(noto_sans_regular);
        address_text.setTypeface(noto_sans_regular);
        blood_text.setTypeface(noto_sans_regular);
        allergies_text.setTypeface(noto_sans_regular);
        medications_text.setTypeface(noto_sans_regular);
        organ_text.setTypeface(noto_sans_regular);
        note_text.setTypeface(noto_sans_regular);

        // Opens "db" at version 2 to read the signed-in user. Luncher opens it with the same name
        // and version.
        dbHelper = new DBHelper(getApplicationContext(), "db", null, 2);
        dbHelper.getDB();
        user_array = dbHelper.getAllUserData();

        // Version 1 of db_medical holds both the medical record and the emergency contacts.
        dbHelper_medical = new DBHelper_medical(getApplicationContext(), "db_medical", null, 1);
        dbHelper_medical.getDB();

        // The list starts empty. onResume, which always follows onCreate, fills it through
        // contact_reload.
        adapter = new EmergencyInformation_Adapter(EmergencyInformation.this, medical_contact_list);
        ((ListView) findViewById(R.id.emergency_information_contact_list)).setAdapter(adapter);

        findViewById(R.id.emergency_information_back_btn).setOnClickListener(back_btn_click);
        findViewById(R.id.emergency_information_edit_btn).setOnClickListener(edit_btn_click);
    }

    /**
     * Redraws from the database each time the screen returns, so the information saved in
     * MedicalInformation shows at once.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // When the table has no rows, the fields keep what they already show, which is the
        // layout's own text on first entry.
        medical_list = dbHelper_medical.getAllMedical();
        // Only the first record is shown, as MedicalInformation keeps the table at one row.
        if (medical_list.size() != 0) {
            name_text.setText(medical_list.get(0).getName());
            address_text.setText(medical_list.get(0).getAddress());
            blood_text.setText(medical_list.get(0).getBlood());
            allergies_text.setText(medical_list.get(0).getAllergies());
            medications_text.setText(medical_list.get(0).getMedications());
            organ_text.setText(medical_list.get(0).getOrgan());
            note_text.setText(medical_list.get(0).getNote());
        }

        // The contacts are reloaded here too, so changes made on other screens show on return.
        contact_reload();
    }

    @Override
    protected void onDestroy() {
        // The guard keeps a newer instance's reference from being cleared when an older instance
        // is destroyed after the newer one was created.
        if (emergencyinformation_context == EmergencyInformation.this) {
            emergencyinformation_context = null;
        }
        super.onDestroy();
    }

    View.OnClickListener back_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    View.OnClickListener edit_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Starts the editor with no extras. Its changes come back through the database and are
            // picked up in onResume.
            Intent intent = new Intent(getApplicationContext(), MedicalInformation.class);
            startActivity(intent);
        }
    };

    /**
     * Clears and refills the same list object instead of assigning a new one. The adapter holds
     * this reference, so a replacement list would leave it showing the old rows.
     */
    private void contact_reload() {
        medical_contact_list.clear();
        medical_contact_list.addAll(dbHelper_medical.getAllMedical_contact());
        adapter.notifyDataSetChanged();
    }

    /**
     * Deletes the contact shown at this position, here and on the server. The local delete
     * matches on the phone number, as DBHelper_medical does.
     */
    public void contact_delete(int position) {
        // position is the adapter's row index and must be within the current list, or get throws.
        String phone = medical_contact_list.get(position).getPhone();
        // The local delete and redraw happen first, so the row disappears before the server
        // answers. The server request is sent once, with no retry.
        dbHelper_medical.medical_contact_delete(phone);
        contact_reload();

        try {
            // The phone number is copied into the task before the background thread runs, so later
            // list changes do not alter which contact the server removes.
            new HttpTask_contact_delete(phone).execute();
        } catch (Exception e) {
        }
    }

    /**
     * Decodes a contact's stored picture. A null or undecodable picture throws, so the callers
     * keep their default image.
     */
    public static Bitmap getImage(byte[] image) {
        // A null array fails at image.length before any decoding. Bytes that cannot be decoded
        // make decodeByteArray return null, and that null is turned into the exception below.
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        if (bitmap == null) {
            throw new IllegalArgumentException("picture cannot be decoded");
        }
        return bitmap;
    }

    /**
     * Removes an emergency contact on the server, keyed by the user's email and login type plus
     * the contact's phone number as stored.
     */
    class HttpTask_contact_delete extends AsyncTask<Void, Void, String> {
        /**
         * Stays "" when the request fails or the server answers with any code other than 200.
         */
        String response = "";
        String urlString = "https://backend.example/emergency_delete.php";
        String delete_phonenumber = "";

        HttpTask_contact_delete(String phonenumber) {
            delete_phonenumber = phonenumber;
        }

        @Override
        protected String doInBackground(Void... unused) {
            try {
                URL url = new URL(urlString);
                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                conn.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify("backend.example", session);
                    }
                });

                // setDoOutput must be set before getOutputStream for the form body to be written.
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(3);
                // Each value is form-encoded by getURLQuery. For example, the phone number "010
                // 123" is sent as phone_number=010+123.
                nameValuePairs.add(new BasicNameValuePair("email", user_array.get(0).getEmail()));
                nameValuePairs.add(new BasicNameValuePair("social_login", user_array.get(0).getSocial_login()));
                nameValuePairs.add(new BasicNameValuePair("phone_number", delete_phonenumber));

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getURLQuery(nameValuePairs));
                writer.flush();
                writer.close();
                os.close();

                // getOutputStream has already opened the connection. getResponseCode below waits
                // for the server's reply.
                conn.connect();

                StringBuilder sb = new StringBuilder();
                // Only a 200 reply body is read. Other codes leave sb empty without throwing.
                if (conn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        // Each line gets a trailing newline, and trim removes the last one, so a
                        // one-line reply comes back unchanged.
                        sb.append(line + "\n");
                    }
                    br.close();
                }
                conn.disconnect();
                response = sb.toString().trim();
            } catch (IOException e) {
                e.printStackTrace();

                // By the time this popup shows, the local delete has already happened.
                Bundle bundle = new Bundle();
                bundle.putString("Message", "internet_disable");

                Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent.putExtras(bundle);

                // A PendingIntent can be sent from this background thread. FLAG_ONE_SHOT allows it
                // to be sent only once.
                PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

                try {
                    pie.send();
                } catch (PendingIntent.CanceledException e2) {
                }
            }
            return response;
        }
    }

    /**
     * Builds an application/x-www-form-urlencoded body: each name and value UTF-8 encoded, the
     * pairs joined by '&'.
     */
    private String getURLQuery(List<BasicNameValuePair> params) {
        // For example, the pairs (a, "x y") and (b, "1&2") give "a=x+y&b=1%262". The '&' goes
        // before every pair except the first.
        StringBuilder sbQuery = new StringBuilder();
        boolean first_value = true;
        for (BasicNameValuePair nameValuePair : params) {
            if (first_value) first_value = false;
            else sbQuery.append("&");

            try {
                sbQuery.append(URLEncoder.encode(nameValuePair.getName(), "UTF-8")).append("=").append(URLEncoder.encode(nameValuePair.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return sbQuery.toString();
    }
}
