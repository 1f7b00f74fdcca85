/*
 * Shows an editable form of medical details, prefilled from the first record in a local medical
 * database, in one of five supported languages. Pressing confirm replaces the stored medical data
 * with the form's values, copies them into upload fields, and starts a background HTTPS POST. The
 * POST sends those values with an encrypted id taken from the first account in a separate user
 * database. A loading overlay and a flag block repeated presses; a watcher thread removes them
 * after about fifteen seconds, or when the request ends, by posting message 10 to a main-thread
 * handler. The screen closes once the request finishes or fails, and also closes itself and two
 * other screens when another app's task comes to the front.
 */
package com.zallavio;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.message.BasicNameValuePair;

public class MedicalInformation extends AppCompatActivity {

    private EditText name_edit, address_edit, blood_edit, allergies_edit, medications_edit, organ_edit, note_edit;
    Button confirm_btn;
    /**
     * Snapshots of the form text taken on the main thread in safe_data, so the background task
     * reads these strings instead of touching the views.
     */
    private String upload_name, upload_address, upload_blood, upload_allergies, upload_medications, upload_organ, upload_notes;
    private DBHelper dbHelper;
    private DBHelper_medical dbHelper_medical;
    /**
     * Filled in onCreate; stays empty if the medical database cannot be opened, in which case the
     * form is not prefilled.
     */
    private ArrayList<Medical> medical_list = new ArrayList<>();

    /**
     * Accounts from the user database; only index 0 is used, and an empty list makes the upload
     * throw IndexOutOfBoundsException, which closes the screen.
     */
    private ArrayList<User> user_array = new ArrayList<>();

    /**
     * Set by encDes; if encryption throws, the value from any earlier call, or the initial empty
     * string, is sent instead.
     */
    private String encode_unique_id = "";

    static final String FILE_LANGUAGE = "trackerlanguage.dat";
    /**
     * Language code chosen in onCreate; after the checks there it is always one of en, hi, bn, ta
     * or th.
     */
    String languageToLoad = "";

    /**
     * True from loading_start until the handler processes message 10; while set, confirm presses
     * are ignored. Only read and written on the main thread.
     */
    private boolean loading_btn_flag = false;
    /**
     * Keeps the loadingThread loop running; volatile because it is cleared from the upload task's
     * thread and read by the loading thread.
     */
    private volatile boolean loading_thread_flag = false;

    /**
     * A new instance is created on each confirm press in loading_start; the upload task and its
     * error paths call loadingThread_stop on it.
     */
    loadingThread loading_thread;

    RelativeLayout loading_layout;
    /**
     * Kept so loading_start can add the overlay on top of the content set here.
     */
    Window win;

    /**
     * Applies the saved or device language before inflating the layout, so string resources
     * resolve in that locale; updateConfiguration must come before setContentView. It then binds
     * the views, sets fonts, loads both databases and fills the form.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The first line of the language file holds the saved code; a missing file or read
            // error leaves languageToLoad empty, so the device language is used.
            FileInputStream fis = openFileInput(FILE_LANGUAGE);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            String str = reader.readLine();
            if(str != null) languageToLoad = str;
            fis.close();
        } catch (Exception e) {
        }
        if(languageToLoad.equals("")) languageToLoad = getResources().getConfiguration().locale.getLanguage();
        // Any code outside the five supported ones falls back to English: a device language of
        // "fr" becomes "en", while a saved "ta" is kept.
        if(!languageToLoad.equals("en") && !languageToLoad.equals("hi") && !languageToLoad.equals("bn") && !languageToLoad.equals("ta") && !languageToLoad.equals("th")) languageToLoad = "en";
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        win = this.getWindow();
        win.setContentView(R.layout.activity_medical_information);

        TextView title_text = (TextView) findViewById(R.id.medical_information_title_text);
        TextView name_text = (TextView) findViewById(R.id.medical_information_name1);
        TextView address_text = (TextView) findViewById(R.id.medical_information_address1);
        TextView blood_text = (TextView) findViewById(R.id.medical_information_blood1);
        TextView allergies_text = (TextView) findViewById(R.id.medical_information_allergies1);
        TextView medications_text = (TextView) findViewById(R.id.medical_information_medications1);
        TextView organ_text = (TextView) findViewById(R.id.medical_information_organ1);
        TextView note_text = (TextView) findViewById(R.id.medical_information_note1);

        name_edit = (EditText) findViewById(R.id.medical_information_name2);
        address_edit = (EditText) findViewById(R.id.medical_information_address2);
        blood_edit = (EditText) findViewById(R.id.medical_information_blood2);
        allergies_edit = (EditText) findViewById(R.id.medical_information_allergies2);
        medications_edit = (EditText) findViewById(R.id.medical_information_medications2);
        organ_edit = (EditText) findViewById(R.id.medical_information_organ2);
        note_edit = (EditText) findViewById(R.id.medical_information_note2);

        confirm_btn = (Button) findViewById(R.id.medical_information_confirm_btn);

        // Moves each cursor to the end of whatever text the layout gives the field.
        name_edit.setSelection(name_edit.length());
        address_edit.setSelection(address_edit.length());
        blood_edit.setSelection(blood_edit.length());
        allergies_edit.setSelection(allergies_edit.length());
        medications_edit.setSelection(medications_edit.length());
        organ_edit.setSelection(organ_edit.length());
        note_edit.setSelection(note_edit.length());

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

        name_edit.setTypeface(noto_sans_regular);
        address_edit.setTypeface(noto_sans_regular);
        blood_edit.setTypeface(noto_sans_regular);
        allergies_edit.setTypeface(noto_sans_regular);
        medications_edit.setTypeface(noto_sans_regular);
        organ_edit.setTypeface(noto_sans_regular);
        note_edit.setTypeface(noto_sans_regular);

        confirm_btn.setTypeface(noto_sans_medium);

        // Open failures are swallowed and leave user_array empty; the upload then fails on
        // user_array.get(0).
        try {
            dbHelper = new DBHelper(getApplicationContext(), "db", null, 2);
            dbHelper.getDB();
            user_array = dbHelper.getAllUserData();
        } catch (Exception e) {
        }
        try {
            dbHelper_medical = new DBHelper_medical(getApplicationContext(), "db_medical", null, 1);
            dbHelper_medical.getDB();
            medical_list = dbHelper_medical.getAllMedical();
        } catch (Exception e) {
        }
        // Only the first stored record is shown; with no record the fields keep their layout text.
        if(medical_list.size() != 0){
            name_edit.setText(medical_list.get(0).getName());
            address_edit.setText(medical_list.get(0).getAddress());
            blood_edit.setText(medical_list.get(0).getBlood());
            allergies_edit.setText(medical_list.get(0).getAllergies());
            medications_edit.setText(medical_list.get(0).getMedications());
            organ_edit.setText(medical_list.get(0).getOrgan());
            note_edit.setText(medical_list.get(0).getNote());
        }

        View back_view = findViewById(R.id.medical_information_back_btn);
        back_view.setOnClickListener(back_btn);

        confirm_btn.setOnClickListener(confirm_btn_click);
    }

    View.OnClickListener back_btn = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    View.OnClickListener confirm_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Ignores taps while a save is in progress, so a second upload cannot start before the
            // overlay is removed.
            if (!loading_btn_flag)
                safe_data();
        }
    };

    /**
     * Shows the overlay first, then stores and snapshots the form, then starts the upload on a
     * background thread. If execute itself throws, the loading thread is stopped and the screen
     * closes.
     */
    private void safe_data() {
        loading_start();
        // Deletes the existing medical records, then adds one built from the current form text.
        dbHelper_medical.medical_all_delete();
        dbHelper_medical.addMedical(name_edit.getText().toString(), address_edit.getText().toString(),
                blood_edit.getText().toString(), allergies_edit.getText().toString(),
                medications_edit.getText().toString(), organ_edit.getText().toString(), note_edit.getText().toString());
        upload_name = name_edit.getText().toString();
        upload_address = address_edit.getText().toString();
        upload_blood = blood_edit.getText().toString();
        upload_allergies = allergies_edit.getText().toString();
        upload_medications = medications_edit.getText().toString();
        upload_organ = organ_edit.getText().toString();
        upload_notes = note_edit.getText().toString();

        try {
            new HttpTask_medical().execute();
        }
        catch (Exception e) {
            loading_thread.loadingThread_stop();
            MedicalInformation.this.finish();
        }
    }
    /**
     * Encrypts the given key with the shared AESCrypto instance and stores the result in
     * encode_unique_id rather than returning it; any crypto failure propagates to the caller.
     */
    public void encDes(String message_key) throws InvalidKeyException, UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        AESCrypto aesCrypto = AESCrypto.getInstance();
        encode_unique_id = aesCrypto.AES_Encode(message_key);
    }

    /**
     * Builds a form-encoded body: pairs joined by "&", names and values UTF-8 percent-encoded. For
     * example, name "A B" and blood "O+" give "name=A+B&blood=O%2B". An empty list gives an empty
     * string.
     */
    private String getURLQuery(List<BasicNameValuePair> params)
    {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for(BasicNameValuePair pair : params)
        {
            if (first)
                first = false;
            else
                result.append("&");
            try {
                result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result.toString();
    }

    /**
     * Runs the upload off the main thread; doInBackground does all the work, including stopping
     * the loading thread and finishing the activity.
     */
    class HttpTask_medical extends AsyncTask<Void, Void, String> {
        String response = "";

        String urlString = "https://medical-sync.example/emergencysetting.php"; // URL to call

        @Override
        protected String doInBackground(Void... voids) {
            HttpsURLConnection urlConn = null;
            List<BasicNameValuePair> params = null;
            StringBuilder sb;

            try {
                sb = new StringBuilder();
                URL url = new URL(urlString);
                urlConn = (HttpsURLConnection) url.openConnection();
                // The verifier ignores the hostname argument and checks the TLS session with the
                // platform's default verifier against the fixed host named in urlString.
                urlConn.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify("medical-sync.example", session);
                    }

                });
                urlConn.setRequestMethod("POST");
                urlConn.setDoInput(true);
                urlConn.setDoOutput(true);

                // The first user's email for a local account, else its unique id, encrypted, is
                // sent as unique_id. Any failure here is ignored, and the previous
                // encode_unique_id is sent instead.
                try {
                    encDes(user_array.get(0).getSocial_login().equals("local") ? user_array.get(0).getEmail() : user_array.get(0).getUnique_id());
                } catch (Exception e) {
                }

                // Nine fields are posted: the encrypted id, the first user's social_login value
                // and the seven snapshot strings; the list grows past its initial capacity of 2.
                params = new ArrayList<BasicNameValuePair>(2);
                params.add(new BasicNameValuePair("unique_id", encode_unique_id));
                params.add(new BasicNameValuePair("social_login", user_array.get(0).getSocial_login()));
                params.add(new BasicNameValuePair("name", upload_name));
                params.add(new BasicNameValuePair("address", upload_address));
                params.add(new BasicNameValuePair("blood", upload_blood));
                params.add(new BasicNameValuePair("allergies", upload_allergies));
                params.add(new BasicNameValuePair("medications", upload_medications));
                params.add(new BasicNameValuePair("organ", upload_organ));
                params.add(new BasicNameValuePair("notes", upload_notes));

                // Writing the body through getOutputStream sends the request; getResponseCode
                // below waits for the server's reply.
                OutputStream os = urlConn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getURLQuery(params));
                writer.flush();
                writer.close();
                os.close();

                urlConn.connect();
                int response_code = urlConn.getResponseCode();

                // Only a 200 reply has its body read; any other code leaves sb empty.
                if (response_code == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    br.close();
                }

                urlConn.disconnect();

                // Stopping here makes the handler remove the overlay and clear loading_btn_flag
                // before the screen closes.
                loading_thread.loadingThread_stop();

                // The screen closes whether or not the reply text is "success".
                if (sb.toString().trim().equals("success")) {
                    MedicalInformation.this.finish();
                }
                else {
                    MedicalInformation.this.finish();
                }
            }
            catch (MalformedURLException e) {
                e.printStackTrace();
                loading_thread.loadingThread_stop();
                MedicalInformation.this.finish();

            }
            catch (IOException e) {
                e.printStackTrace();
                loading_thread.loadingThread_stop();
                MedicalInformation.this.finish();
            }
            catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                loading_thread.loadingThread_stop();
                MedicalInformation.this.finish();
            }
            finally {
                // Runs on every path, including after the disconnect in the try block.
                if (urlConn != null) urlConn.disconnect();
            }

            return response;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }
    /**
     * Main-thread handler; message 10 is its only case, sent both by loadingThread_stop and by the
     * timeout in run.
     */
    final Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    // Message 10 can arrive twice, from the timeout and then from a later stop.
                    // After the first removal the overlay has no parent, so this call throws and
                    // the exception is ignored.
                    try {
                        ((ViewManager) loading_layout.getParent()).removeView(loading_layout);
                    } catch (Exception e) {
                    }
                    try {
                        loading_btn_flag = false;
                    } catch (Exception e) {
                    }
                    break;

            }
        }
    };
    /**
     * Tracks the overlay's lifetime: the constructor sets the shared flag, run polls every 100 ms,
     * and loadingThread_stop ends the loop and asks the handler to clean up.
     */
    private class loadingThread extends Thread {
        private int thread_time = 0;
        public loadingThread() {
            loading_thread_flag = true;
        }

        /**
         * Called from the upload task's thread; run sees the cleared flag at its next loop check
         * and exits.
         */
        public void loadingThread_stop() {
            loading_thread_flag = false;
            Message msg = new Message();
            msg.what = 10;
            handler.sendMessage(msg);
        }

        /**
         * Counts 100 ms sleeps in thread_time; reaching 150 sends message 10 itself and ends the
         * loop. This clears the overlay and button lock even if the upload never stops the thread.
         * An interrupted sleep is swallowed and that tick is not counted.
         */
        public void run() {
            while(loading_thread_flag) {
                try {
                    // remove the loading overlay after about 15 seconds
                    if(thread_time == 150) {
                        Message msg = new Message();
                        msg.what = 10;
                        handler.sendMessage(msg);
                        break;
                    }

                    Thread.sleep(100);
                    thread_time++;
                } catch (Exception e) {
                }
            }
        }
    }
    /**
     * When another app's task is on top, closes this screen and the EmergencyInformation and
     * MainActivity screens through their static context fields; a null or mistyped field throws
     * and is ignored.
     */
    @Override
    public void onPause() {
        if (isApplicationSentToBackground(this)) {
            MedicalInformation.this.finish();
            try {
                ((EmergencyInformation) EmergencyInformation.emergencyinformation_context).finish();
            } catch (Exception e) {}
            try {
                ((MainActivity) MainActivity.mainContext).finish();
            } catch (Exception e) {}
        }
        super.onPause();
    }
    /**
     * Asks ActivityManager for the most recent task and returns true only when its top activity
     * belongs to another package; an empty task list gives false.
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

    /**
     * Must run before the upload starts, since the task calls loadingThread_stop on the thread
     * created here. The overlay fills the window on top of the existing content, and its image is
     * found by id and spun with the rotate animation.
     */
    private void loading_start() {
        loading_thread = new loadingThread();
        loading_thread.start();
        loading_btn_flag = true;
        LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loading_layout = (RelativeLayout) li.inflate(R.layout.loading_layout, null);
        LinearLayout.LayoutParams paramlinear = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        win.addContentView(loading_layout, paramlinear);
        ImageView loading_img = (ImageView) findViewById(R.id.loading_img);
        Animation rotate_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.loading_rotate);
        loading_img.startAnimation(rotate_animation);
    }
}
