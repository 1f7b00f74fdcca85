/*
 * Lets the user write the emergency text message stored with the first user record, capped at 90
 * bytes when encoded as KSC5601. onCreate applies a saved or system language, picks a layout by
 * screen height, loads the user from DBHelper and pre-fills the field. Confirming, by the button
 * or the keyboard's done action, writes the message to the database, passes it to SmartTracker and
 * starts HttpTask_sms_content. That task posts the message to the server, then closes or redirects
 * based on the "flag" extra. The "kind" extra picks the title and which cancel popup back shows.
 */
package com.zallavio;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ehi.ehiapp_library.SmartTracker;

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

public class SOS_Friend_sms extends AppCompatActivity{
    private EditText sms_edittext;
    private TextView title_text;
    private Button confirm_btn;

    SmartTracker smartTracker;

    private DBHelper dbHelper;
    private ArrayList<User> user_array;

    /**
     * Static handle to the live instance; set in onCreate and cleared in onDestroy only if it
     * still points here.
     */
    static Context sos_friend_sms_context;

    /**
     * Both values come from the launching intent and are later compared with equals, so the caller
     * must supply both the "flag" and "kind" extras.
     */
    private String flag="";
    private String kind="";

    /**
     * Private app file whose first line, if present, holds the language code to use.
     */
    static final String FILE_LANGUAGE="trackerlanguage.dat";

    String languageToLoad ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics;
        int width, height;

        // A missing or unreadable file leaves languageToLoad empty, which falls back to the device
        // locale below.
        try {
            FileInputStream fis = openFileInput(FILE_LANGUAGE);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis));
            String Text = bufferedReader.readLine();

            if (Text != null) {
                languageToLoad = Text;
            }

            fis.close();

        } catch (Exception e) {
        }

        if (languageToLoad.equals("")) {
            languageToLoad = getResources().getConfiguration().locale.getLanguage();
        }

        // Only these five language codes are kept; any other, e.g. "fr", becomes "en".
        if (!languageToLoad.equals("en") && !languageToLoad.equals("hi") && !languageToLoad.equals("bn") && !languageToLoad.equals("ta") && !languageToLoad.equals("th")) {
            languageToLoad = "en";
        }

        // The locale is applied before setContentView so the layout inflates with strings in the
        // chosen language.
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());


        metrics = getApplicationContext().getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;

        // Screens under 1280 pixels tall use the small layout; a 720x1280 screen gets the regular
        // one.
        if(height<1280) {
            setContentView(R.layout.activity_sos_friend_sms_small);
        }else {
            setContentView(R.layout.activity_sos_friend_sms);
        }

        sos_friend_sms_context=this;

        Intent intent=getIntent();
        flag=intent.getStringExtra("flag");
        kind=intent.getStringExtra("kind");

        // Every later read uses user_array.get(0), so the database must hold at least one user row
        // when this screen opens.
        dbHelper = new DBHelper(getApplicationContext(), "db", null, 2);
        dbHelper.getDB();
        user_array=dbHelper.getAllUserData();

        title_text=(TextView)findViewById(R.id.sos_friend_sms_title_text);

        sms_edittext=(EditText)findViewById(R.id.sos_friend_sms_edittext);

        TextView hint_text=(TextView)findViewById(R.id.sos_friend_sms_hint_text);
        // The example message is hint part one, the user's name, a space, then hint part two.
        String example_string=getString(R.string.sos_friend_sms_example_hint1)+user_array.get(0).getName()+" "+getString(R.string.sos_friend_sms_example_hint2);
        // shorten the name until the example message fits into 90 bytes
        try {
            // If the KSC5601 encoding throws, the full example is kept unshortened.
            byte[] bytes = example_string.getBytes("KSC5601");
            if (bytes.length>90) {
                // Worked case: if the example is 94 bytes and the name's last two characters take
                // two bytes each, j=1 gives 92 and j=2 gives 90, where the loop stops. If the
                // example is still over 90 with the name fully removed, the loop ends with an
                // empty name.
                for(int j=1;j<=user_array.get(0).getName().length();j++){
                    example_string=getString(R.string.sos_friend_sms_example_hint1)+user_array.get(0).getName().substring(0, user_array.get(0).getName().length() - j)+" "+getString(R.string.sos_friend_sms_example_hint2);
                    bytes=example_string.getBytes("KSC5601");
                    if(bytes.length<=90)break;
                }
            }
        } catch (Exception e) {
        }
        hint_text.setText(example_string);

        // An empty saved message pre-fills the field with the example; otherwise the saved text is
        // used.
        if(user_array.get(0).getSms_message().equals("")){
            sms_edittext.setText(example_string);
        }else{
            example_string=user_array.get(0).getSms_message();
            try {
                byte[] bytes = example_string.getBytes("KSC5601");
                // A saved message over 90 bytes is not trimmed itself: the field shows the
                // shortened example in its place, while a message within 90 bytes is shown as
                // saved.
                if (bytes.length>90) {
                    for(int j=1;j<=user_array.get(0).getName().length();j++){
                        example_string=getString(R.string.sos_friend_sms_example_hint1)+user_array.get(0).getName().substring(0, user_array.get(0).getName().length() - j)+" "+getString(R.string.sos_friend_sms_example_hint2);
                        bytes=example_string.getBytes("KSC5601");
                        if(bytes.length<=90)break;
                    }
                }
            } catch (Exception e) {
            }
            sms_edittext.setText(example_string);
        }

        sms_edittext.requestFocus();

        confirm_btn=(Button)findViewById(R.id.sos_friend_sms_confirm_btn);
        confirm_btn.setOnClickListener(confirm_btn_click);
        // The button state is set here to match the pre-filled text, since the watcher below
        // reacts only to later edits.
        if(sms_edittext.getText().toString().length()>0) {
            confirm_btn.setEnabled(true);
        }else{
            confirm_btn.setEnabled(false);
        }


        // Only "edit" changes the title; other kinds keep the layout's default.
        if(kind.equals("edit")) {
            title_text.setText(getString(R.string.sos_friend_sms_edit_title));
        }

        // Local accounts are identified by email and social accounts by unique id;
        // confirm_function and encDes choose the id the same way.
        if(user_array.get(0).getSocial_login().equals("local")) {
            smartTracker = new SmartTracker(getApplicationContext(),user_array.get(0).getEmail(),"local");
        }else{
            smartTracker = new SmartTracker(getApplicationContext(),user_array.get(0).getUnique_id(),user_array.get(0).getSocial_login());
        }


        sms_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's done action confirms just like the button; returning true
                // consumes the event.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    confirm_function();
                    return true;
                }
                return false;
            }
        });


        sms_edittext.addTextChangedListener(new TextWatcher() {
            // end of the most recently inserted text
            private int insert_end;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // start + count marks where the inserted text ends; e.g. typing one character at
                // index 5 gives 6, and afterTextChanged trims from there.
                insert_end = start + count;
                if(sms_edittext.isFocusable()){
                    String smscontent_message = sms_edittext.getText().toString();

                    // The button is enabled only while the field holds at least one character.
                    if (sms_edittext.getText().length() > 0) {
                        confirm_btn.setEnabled(true);
                    } else{
                        confirm_btn.setEnabled(false);
                    }

                    try {
                        byte[] bytes = smscontent_message.getBytes("KSC5601");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String smscontent_message = s.toString();

                // keep the message within 90 bytes
                try {
                    byte[] bytes = smscontent_message.getBytes("KSC5601");
                    if (bytes.length>90) {
                        // Deleting inside afterTextChanged fires the watcher again with count 0,
                        // so insert_end moves back by one and the next call removes the preceding
                        // character, repeating until the text fits. For example, pasting three
                        // two-byte characters into an 89-byte text gives 95, then 93, 91 and 89
                        // bytes. A zero insert_end falls back to trimming the last character.
                        int end = insert_end > 0 ? insert_end : s.length();
                        s.delete(end - 1, end);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.sos_friend_sms_back_btn).setOnClickListener(back_btn_click);
    }

    View.OnClickListener back_btn_click=new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // Back asks for confirmation through a two-button popup whose message key depends on
            // kind; any other kind does nothing.
            if(kind.equals("registration")){
                Bundle bundle=new Bundle();
                bundle.putString("Message","sos_registration_sms_cancel");

                Intent intent = new Intent(getApplicationContext(), PopupActivity_twobtn.class);
                intent.putExtras(bundle);

                // The PendingIntent is sent at once to start the popup from the application
                // context; FLAG_ONE_SHOT lets it be sent only once.
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {

                }
            }else if(kind.equals("edit")){
                Bundle bundle=new Bundle();
                bundle.putString("Message","sos_registration_sms_edit_cancel");

                Intent intent = new Intent(getApplicationContext(), PopupActivity_twobtn.class);
                intent.putExtras(bundle);

                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {

                }
            }
        }
    };

    View.OnClickListener confirm_btn_click=new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            confirm_function();
        }
    };

    public void finish_function(){
        // A "popup" flag reopens SOS_Friend with the same flag before closing, "activity" just
        // closes, and any other value leaves the screen open.
        if(flag.equals("popup")){
            Intent intent=new Intent(getApplicationContext(),SOS_Friend.class);
            intent.putExtra("flag","popup");
            startActivity(intent);
            finish();
        }else if(flag.equals("activity")){
            finish();
        }
    }

    public void confirm_function(){

        String smstelnumber_string=sms_edittext.getText().toString();
        // The field text replaces the in-memory message first, so the update below writes the
        // edited text.
        user_array.get(0).setSms_message(smstelnumber_string);


        // The fourth argument is the account id: email for local accounts and unique id otherwise,
        // matching how the tracker was built.
        if (user_array.get(0).getSocial_login().equals("local")) {
            dbHelper.user_update(user_array.get(0).getEmail(), user_array.get(0).getName(), user_array.get(0).getSms_message(),
                    user_array.get(0).getEmail(), user_array.get(0).getSocial_login());
        } else {
            dbHelper.user_update(user_array.get(0).getEmail(), user_array.get(0).getName(), user_array.get(0).getSms_message(),
                    user_array.get(0).getUnique_id(), user_array.get(0).getSocial_login());
        }

        // Reloads the users so the tracker and the upload read the stored values.
        user_array=dbHelper.getAllUserData();

        smartTracker.sos_message_setting(user_array.get(0).getSms_message());

        try {
            // The upload runs off the main thread, and leaving this screen happens inside it after
            // the request.
            HttpTask_sms_content httpTask_sms_content = new HttpTask_sms_content();
            httpTask_sms_content.execute();
        }catch (Exception e){

        }
    }

    class HttpTask_sms_content extends AsyncTask<Void, Void, String>{
        String response="";
        String urlString="https://server.example/update_sms_content.php";

        @Override
        protected String doInBackground(Void... params) {
            try{
                URL url = new URL(urlString);
                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                // Whatever host name the connection reports, the session is checked with the
                // platform default verifier against the fixed server host name.
                conn.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        HostnameVerifier hv =
                                HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify("server.example", session);
                    }
                });

                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                try {
                    // encDes must run before the parameters are built, since it sets
                    // encode_unique_id; if it fails, the error is ignored and the field keeps its
                    // previous value.
                    encDes();
                } catch (Exception e) {

                }

                // The body is form-encoded: the encrypted id, the login type and the message text.
                List<BasicNameValuePair> query_params = new ArrayList<BasicNameValuePair>(2);
                query_params.add(new BasicNameValuePair("unique_id", encode_unique_id));
                query_params.add(new BasicNameValuePair("social_login", user_array.get(0).getSocial_login()));
                query_params.add(new BasicNameValuePair("sms_content", user_array.get(0).getSms_message()));

                try {
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getURLQuery(query_params));
                writer.flush();
                writer.close();
                os.close();

                conn.connect();

                StringBuilder sb = new StringBuilder();

                // The body is read only on HTTP 200, but the code still goes on to the navigation
                // below whatever the response code.
                if (conn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                    String line = null;
                    while ((line = br.readLine()) != null) {
                        sb.append(line + "\n");
                    }

                    br.close();
                }

                } finally {
                    conn.disconnect();
                }

                try{
                    smartTracker.sos_message_setting(user_array.get(0).getSms_message());
                }catch (Exception e){

                }

                // Same branching as finish_function, run once the request finishes without an
                // exception.
                if(flag.equals("popup")){
                    Intent intent=new Intent(getApplicationContext(),SOS_Friend.class);
                    intent.putExtra("flag",flag);
                    startActivity(intent);
                    finish();
                }else if(flag.equals("activity")){
                    finish();
                }

                return response;

            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();

                // An encoding or network failure skips navigation, shows the one-button
                // "internet_disable" popup and returns null, so this screen stays open.
                Bundle bundle=new Bundle();
                bundle.putString("Message","internet_disable");
                Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent.putExtras(bundle);
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {

                }
            } catch (IOException e1) {
                e1.printStackTrace();

                Bundle bundle=new Bundle();
                bundle.putString("Message","internet_disable");
                Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent.putExtras(bundle);
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {

                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

    }

    /**
     * Joins name=value pairs with "&" and URL-encodes both sides as UTF-8; e.g. sms_content "Help
     * me" becomes "sms_content=Help+me". An empty list gives an empty string.
     */
    private String getURLQuery(List<BasicNameValuePair> params){
        StringBuilder sbParams = new StringBuilder();
        boolean bFirst = true;
        for(BasicNameValuePair pair:params){
            if(bFirst) bFirst = false;
            else sbParams.append("&");

            try {
                sbParams.append(URLEncoder.encode(pair.getName(), "UTF-8"));
                sbParams.append("=");
                sbParams.append(URLEncoder.encode(pair.getValue(),"UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return sbParams.toString();
    }


    private String encode_unique_id;

    /**
     * Encrypts the account id with AESCrypto: the email for local logins and the unique id
     * otherwise. Checked exceptions pass to the caller.
     */
    public void encDes() throws InvalidKeyException, UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        AESCrypto aes = AESCrypto.getInstance();

        if(user_array.get(0).getSocial_login().equals("local")){
            encode_unique_id = aes.AES_Encode(user_array.get(0).getEmail());
        }else{
            encode_unique_id = aes.AES_Encode(user_array.get(0).getUnique_id());
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key never closes this screen directly; it
        // only shows the cancel popup for "registration" or "edit".
        if(kind.equals("registration")){
            Bundle bundle=new Bundle();
            bundle.putString("Message","sos_registration_sms_cancel");

            Intent intent = new Intent(getApplicationContext(), PopupActivity_twobtn.class);
            intent.putExtras(bundle);

            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {

            }
        }else if(kind.equals("edit")){
            Bundle bundle=new Bundle();
            bundle.putString("Message","sos_registration_sms_edit_cancel");

            Intent intent = new Intent(getApplicationContext(), PopupActivity_twobtn.class);
            intent.putExtras(bundle);

            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {

            }
        }
    }

    @Override
    public void onPause() {
        // When another app's activity is on top, this screen and the others reachable through
        // static contexts are closed; each finish has its own try so one failure does not stop the
        // rest. Unlike the country picker, this screen does not close SOS_Friend_Registration
        // here.
        if (isApplicationSentToBackground(this)) {
            finish();
            try{
                ((SOS_Friend)SOS_Friend.sos_friend_context).finish();
            }catch(Exception e){}
            try{
                ((Detail_Krunk_Setting)Detail_Krunk_Setting.detail_krunk_setting_context).finish();
            }catch(Exception e){}
            try{
                ((Detail_SOS_Setting)Detail_SOS_Setting.detail_sos_setting_context).finish();
            }catch(Exception e){}
            try{
                ((MainActivity)MainActivity.mainContext).finish();
            }catch(Exception e){}

        }
        super.onPause();
    }

    public boolean isApplicationSentToBackground(final Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) returns at most one task, the most recent; if its top activity comes
        // from a different package, the app has gone to the background.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        try{
            // Any exception from unbinding is ignored so the static reference below is still
            // cleared.
            smartTracker.unbind(getApplicationContext());
        }catch (Exception e){

        }
        // Cleared only if it still points at this instance, so a newer instance that already
        // replaced it keeps its reference.
        if (sos_friend_sms_context == this) {
            sos_friend_sms_context = null;
        }
        super.onDestroy();
    }

}
