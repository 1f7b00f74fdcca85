/*
 * Shows and manages up to three emergency (SOS) contacts kept in the local database, together with
 * a preview of the user's SMS message. onCreate applies a saved or system language, loads the
 * user, SOS and medical-contact rows, and draws one of three fixed rows for each SOS entry. It
 * then starts one backend app-id lookup per entry behind a loading overlay. Background tasks and
 * the loading thread report back through one Handler: message 1 reloads the database and redraws,
 * and message 10 removes the overlay and clears loading_thread_flag. Every click handler checks
 * that flag before it acts. A delete removes the entry locally and through SmartTracker, removes
 * any medical contact with the same number, encrypts the entry's id and number, and posts the
 * removal to the backend.
 */
package com.zallavio;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import ehi.ehiapp_library.SmartTracker;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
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

/**
 * Activity whose screen state lives in the fields below. The three SOS rows are fixed views rather
 * than a list adapter, so every redraw sets each row's views by hand according to sos_array's
 * size.
 */
public class SOS_Friend extends AppCompatActivity {

    /**
     * Opened on database "db", version 2. It supplies both the SOS entries and the user rows, and
     * the handler re-reads both on every message.
     */
    private DBHelper dbHelper;
    /**
     * Opened on "db_medical", version 1, inside a try in onCreate. If opening it throws, this and
     * medical_contact_array stay null.
     */
    private DBHelper_medical dbHelper_medical;
    /**
     * Index 0 is read as the current user everywhere in this class, so the code needs at least one
     * user row; get(0) on an empty list throws IndexOutOfBoundsException.
     */
    private ArrayList<User> user_array = new ArrayList<>();
    /**
     * Holds zero to three entries in database order, and entry n-1 is drawn in row n. The handler
     * replaces the whole list rather than changing it, which is why HttpTask_get_appid keeps its
     * own reference.
     */
    private ArrayList<SOS> sos_array = new ArrayList<>();
    /**
     * Used only by delete() to find a medical contact whose number matches the SOS entry being
     * removed. HttpTask_contact_delete reloads it after a remote delete.
     */
    private ArrayList<Medical_contact> medical_contact_array;

    private Button edit_btn;
    private Button edit_success_btn;
    /**
     * Rows 1 to 3 each have the same set of views: a container, a side icon, a name, popup and SMS
     * buttons with their icon and text, and edit and delete buttons. Normal mode shows popup and
     * SMS; edit mode shows edit and delete.
     */
    private RelativeLayout nomal_list1;
    private ImageView nomal_list1_img;
    private TextView nomal_list1_text;
    private LinearLayout nomal_list1_popup_btn;
    private LinearLayout nomal_list1_sms_btn;
    private Button nomal_list1_edit_btn;
    private Button nomal_list1_delete_btn;
    private ImageView nomal_list1_popup_img, nomal_list1_sms_img;
    private TextView nomal_list1_popup_text, nomal_list1_sms_text;
    private RelativeLayout nomal_list2;
    private ImageView nomal_list2_img;
    private TextView nomal_list2_text;
    private LinearLayout nomal_list2_popup_btn;
    private LinearLayout nomal_list2_sms_btn;
    private ImageView nomal_list2_popup_img, nomal_list2_sms_img;
    private TextView nomal_list2_popup_text, nomal_list2_sms_text;
    private Button nomal_list2_edit_btn;
    private Button nomal_list2_delete_btn;
    private RelativeLayout nomal_list3;
    private ImageView nomal_list3_img;
    private TextView nomal_list3_text;
    private LinearLayout nomal_list3_popup_btn;
    private LinearLayout nomal_list3_sms_btn;
    private ImageView nomal_list3_popup_img, nomal_list3_sms_img;
    private TextView nomal_list3_popup_text, nomal_list3_sms_text;
    private Button nomal_list3_edit_btn;
    private Button nomal_list3_delete_btn;
    /**
     * Shows either the saved SMS message or a default one built from two string resources and the
     * user's name, cut to at most 90 KSC5601 bytes.
     */
    private TextView sms_text_box;
    private Button sms_edit_btn;
    /**
     * exist_layout is shown when at least one SOS entry exists and null_layout when there are
     * none. Each redraw hides one of them.
     */
    private LinearLayout exist_layout;
    private LinearLayout null_layout;
    /**
     * Read from the "flag" intent extra. "popup" makes back navigation open MainActivity, and
     * "activity" just finishes. Child screens receive it so they can do the same.
     */
    private String flag="";
    /**
     * Filled by encDes() with the encrypted id and phone number of the entry being deleted.
     * HttpTask_sos_delete sends these values, so encDes must run before that task is executed.
     */
    private String encode_unique_id, encode_phone_number;

    /**
     * Kept from onCreate so that loading_start can add the loading overlay on top of the content
     * view.
     */
    Window win;
    /**
     * The loading overlay inflated by loading_start. Message 10 detaches it from its parent.
     */
    RelativeLayout loading_layout;
    /**
     * Remains null until loading_start runs, which only happens when sos_array is non-empty. Each
     * call to loadingThread_stop is inside a try, so a null thread does nothing.
     */
    loadingThread loading_thread;

    /**
     * Built in onCreate from the first user row and unbound in onDestroy. delete() also calls it
     * to remove an entry.
     */
    SmartTracker smartTracker;

    /**
     * File in app-private storage whose first line holds a language code.
     */
    static final String FILE_LANGUAGE = "trackerlanguage.dat";
    String languageToLoad = "";
    /**
     * Static reference to this activity, set in onCreate, so that other classes can reach it.
     */
    static Context sos_friend_context;

    /**
     * 0-based index of the entry being deleted. delete() sets it from its 1-based position before
     * encDes reads it.
     */
    private int delete_position;
    /**
     * Written from background threads (loadingThread_stop inside AsyncTasks), from the loading
     * thread's owner and from the UI thread. volatile makes each write visible to the loading
     * thread's loop and to the click handlers without locking.
     */
    private volatile boolean loading_thread_flag=false;
    /**
     * Counts finished app-id replies and also serves as the index into the task's list where the
     * next reply is stored.
     */
    private int result_appid_count=0;
    /**
     * Scratch value that onCreate's loop rewrites before creating each HttpTask_get_appid. Each
     * task copies it in its field initializer.
     */
    private String request_appid_phonenumber="";

    /**
     * Order matters: the locale is set before the layout is inflated, the data is loaded before
     * the rows are drawn, and the overlay starts before the lookups begin.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads only the first line of the language file. A missing file or any read error is
        // swallowed and leaves languageToLoad empty, which triggers the system-locale fallback
        // below.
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

        // With no saved choice, the device's current language code is used, for example "hi" on a
        // device set to Hindi.
        if (languageToLoad.equals("")) {
            languageToLoad = getResources().getConfiguration().locale.getLanguage();
        }

        // Only the five listed codes are kept. Any other code, for example "fr" from the system
        // locale, becomes "en", so resources always resolve to one of these languages.
        if(!languageToLoad.equals("en") &&
                !languageToLoad.equals("hi") &&
                !languageToLoad.equals("bn") &&
                !languageToLoad.equals("ta") &&
                !languageToLoad.equals("th")
                ) {
            languageToLoad = "en";
        }
        // The configuration is updated before the layout is set on the window, so the strings
        // inflated from resources, and the getString calls below, use this locale.
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());

        // The layout is set through the Window and win is kept, so loading_start can later call
        // addContentView on the same window.
        win = this.getWindow();
        win.setContentView(R.layout.activity_sos_friend);

        sos_friend_context=SOS_Friend.this;

        // If the extra is absent, flag becomes null, and the flag.equals calls in the click
        // handlers and onBackPressed would throw NullPointerException. Callers are expected to
        // pass "popup" or "activity".
        Intent intent_flag=getIntent();
        flag=intent_flag.getStringExtra("flag");

        dbHelper = new DBHelper(getApplicationContext(), "db", null, 2);
        dbHelper.getDB();

        // A failure while opening the medical database or reading it is swallowed, so the screen
        // still loads. delete() then loops over medical_contact_array, which would be null.
        try {
            dbHelper_medical = new DBHelper_medical(getApplicationContext(), "db_medical", null, 1);
            dbHelper_medical.getDB();

            medical_contact_array = dbHelper_medical.getAllMedical_contact();
        }catch(Exception e){}

        // Loaded before any findViewById, because the branches below choose visibility from
        // sos_array's size.
        sos_array=dbHelper.getAllSOS();
        user_array=dbHelper.getAllUserData();

        edit_btn=(Button)findViewById(R.id.sos_friend_edit_btn);
        edit_success_btn=(Button)findViewById(R.id.sos_friend_edit_success_btn);

        nomal_list1=(RelativeLayout)findViewById(R.id.nomal_list1);
        nomal_list1_img=(ImageView)findViewById(R.id.nomal_list1_img);
        nomal_list1_text=(TextView)findViewById(R.id.nomal_list1_text);
        nomal_list1_popup_btn=(LinearLayout)findViewById(R.id.nomal_list1_popup_btn);
        nomal_list1_sms_btn=(LinearLayout)findViewById(R.id.nomal_list1_sms_btn);
        nomal_list1_edit_btn=(Button)findViewById(R.id.nomal_list1_edit_btn);
        nomal_list1_delete_btn=(Button)findViewById(R.id.nomal_list1_delete_btn);
        nomal_list1_popup_img=(ImageView)findViewById(R.id.nomal_list1_popup_img);
        nomal_list1_popup_text=(TextView)findViewById(R.id.nomal_list1_popup_text);
        nomal_list1_sms_img=(ImageView)findViewById(R.id.nomal_list1_sms_img);
        nomal_list1_sms_text=(TextView)findViewById(R.id.nomal_list1_sms_text);

        nomal_list2=(RelativeLayout)findViewById(R.id.nomal_list2);
        nomal_list2_img=(ImageView)findViewById(R.id.nomal_list2_img);
        nomal_list2_text=(TextView)findViewById(R.id.nomal_list2_text);
        nomal_list2_popup_btn=(LinearLayout)findViewById(R.id.nomal_list2_popup_btn);
        nomal_list2_sms_btn=(LinearLayout)findViewById(R.id.nomal_list2_sms_btn);
        nomal_list2_edit_btn=(Button)findViewById(R.id.nomal_list2_edit_btn);
        nomal_list2_delete_btn=(Button)findViewById(R.id.nomal_list2_delete_btn);
        nomal_list2_popup_img=(ImageView)findViewById(R.id.nomal_list2_popup_img);
        nomal_list2_popup_text=(TextView)findViewById(R.id.nomal_list2_popup_text);
        nomal_list2_sms_img=(ImageView)findViewById(R.id.nomal_list2_sms_img);
        nomal_list2_sms_text=(TextView)findViewById(R.id.nomal_list2_sms_text);

        nomal_list3=(RelativeLayout)findViewById(R.id.nomal_list3);
        nomal_list3_img=(ImageView)findViewById(R.id.nomal_list3_img);
        nomal_list3_text=(TextView)findViewById(R.id.nomal_list3_text);
        nomal_list3_popup_btn=(LinearLayout)findViewById(R.id.nomal_list3_popup_btn);
        nomal_list3_sms_btn=(LinearLayout)findViewById(R.id.nomal_list3_sms_btn);
        nomal_list3_edit_btn=(Button)findViewById(R.id.nomal_list3_edit_btn);
        nomal_list3_delete_btn=(Button)findViewById(R.id.nomal_list3_delete_btn);
        nomal_list3_popup_img=(ImageView)findViewById(R.id.nomal_list3_popup_img);
        nomal_list3_popup_text=(TextView)findViewById(R.id.nomal_list3_popup_text);
        nomal_list3_sms_img=(ImageView)findViewById(R.id.nomal_list3_sms_img);
        nomal_list3_sms_text=(TextView)findViewById(R.id.nomal_list3_sms_text);

        sms_edit_btn=(Button)findViewById(R.id.sos_friend_sms_edit_btn);

        sms_text_box=(TextView)findViewById(R.id.sos_friend_sms_text_box);

        // Default message: hint1 + user name + " " + hint2.
        String sms_message=getString(R.string.sos_friend_sms_example_hint1)+
                user_array.get(0).getName()+ " " +
                getString(R.string.sos_friend_sms_example_hint2);

        // If the message is longer than 90 bytes in KSC5601, the name is cut one character at a
        // time from its end until the message fits. For example, with a five-character name and a
        // message of 96 bytes, i=1 drops one character. If that reaches 90 bytes or fewer the loop
        // stops; otherwise it continues up to i=5, where the name is empty. If it still does not
        // fit, the nameless text is kept. Any encoding error leaves the uncut message.
        try {
            if(sms_message.getBytes("KSC5601").length>90){
                for(int i=1;i<=user_array.get(0).getName().length();i++){
                    sms_message=getString(R.string.sos_friend_sms_example_hint1)+
                            user_array.get(0).getName().substring(0,user_array.get(0).getName().length()-i)+ " " +
                            getString(R.string.sos_friend_sms_example_hint2);

                    if(sms_message.getBytes("KSC5601").length <= 90){
                        break;
                    }
                }
            }
        }catch(Exception e){}

        sms_text_box.setText(sms_message);

        exist_layout=(LinearLayout)findViewById(R.id.sos_friend_exist_layout);
        null_layout=(LinearLayout)findViewById(R.id.sos_friend_null_layout);

        // For "local" accounts the tracker is keyed by email. For any other social_login it is
        // keyed by the unique id together with the login type.
        if(user_array.get(0).getSocial_login().equals("local")){
            smartTracker = new SmartTracker(getApplicationContext(), user_array.get(0).getEmail(), "local");
        }else{
            smartTracker = new SmartTracker(getApplicationContext(), user_array.get(0).getUnique_id(), user_array.get(0).getSocial_login());
        }

        // With no entries, the edit controls and the row area are hidden, leaving the empty-state
        // layout and the SMS edit button. Otherwise the empty-state layout goes and the screen
        // starts in normal (non-edit) mode.
        if(sos_array.size()==0){
            //미등록
            edit_btn.setVisibility(View.GONE);
            edit_success_btn.setVisibility(View.GONE);
            exist_layout.setVisibility(View.GONE);
        }else{
            //1개이상 등록
            null_layout.setVisibility(View.GONE);
            edit_success_btn.setVisibility(View.GONE);
            sms_edit_btn.setVisibility(View.GONE);

            // One entry: rows 2 and 3 are hidden, and row 1 shows popup and SMS in place of edit
            // and delete.
            if(sos_array.size()==1){
                nomal_list2.setVisibility(View.GONE);
                nomal_list3.setVisibility(View.GONE);
                nomal_list1_edit_btn.setVisibility(View.GONE);
                nomal_list1_delete_btn.setVisibility(View.GONE);
                nomal_list1_popup_btn.setVisibility(View.VISIBLE);
                nomal_list1_sms_btn.setVisibility(View.VISIBLE);

                nomal_list1_text.setText(sos_array.get(0).getName());
                // An empty app id means the backend knows no app for this number, so the popup
                // bell is shown off and its text is dimmed (alpha 80 of 255). An id starting with
                // 'A' shows the side_local icon, and any other id hides the icon. The same rules
                // repeat for each row below. At this point app ids are the values cached in the
                // database.
                if(sos_array.get(0).getApp_id().equals("")){
                    nomal_list1_popup_img.setImageResource(R.drawable.sos_bell_off);
                    nomal_list1_popup_text.setTextColor(Color.argb(80, 50, 60, 63));
                }else{
                    if(sos_array.get(0).getApp_id().charAt(0)=='A'){
                        nomal_list1_img.setImageResource(R.drawable.side_local);
                    }else{
                        nomal_list1_img.setVisibility(View.INVISIBLE);
                    }
                }
            }else if(sos_array.size()==2){
                // Two entries: only row 3 is hidden. Rows 1 and 2 get normal-mode buttons and
                // names from indexes 0 and 1.
                nomal_list3.setVisibility(View.GONE);
                nomal_list1_edit_btn.setVisibility(View.GONE);
                nomal_list1_delete_btn.setVisibility(View.GONE);
                nomal_list2_edit_btn.setVisibility(View.GONE);
                nomal_list2_delete_btn.setVisibility(View.GONE);
                nomal_list1_popup_btn.setVisibility(View.VISIBLE);
                nomal_list1_sms_btn.setVisibility(View.VISIBLE);
                nomal_list2_popup_btn.setVisibility(View.VISIBLE);
                nomal_list2_sms_btn.setVisibility(View.VISIBLE);

                nomal_list1_text.setText(sos_array.get(0).getName());
                nomal_list2_text.setText(sos_array.get(1).getName());

                if(sos_array.get(0).getApp_id().equals("")){
                    nomal_list1_popup_img.setImageResource(R.drawable.sos_bell_off);
                    nomal_list1_popup_text.setTextColor(Color.argb(80, 50, 60, 63));
                }else{
                    if(sos_array.get(0).getApp_id().charAt(0)=='A'){
                        nomal_list1_img.setImageResource(R.drawable.side_local);
                    }else{
                        nomal_list1_img.setVisibility(View.INVISIBLE);
                    }
                }

                if(sos_array.get(1).getApp_id().equals("")){
                    nomal_list2_popup_img.setImageResource(R.drawable.sos_bell_off);
                    nomal_list2_popup_text.setTextColor(Color.argb(80, 50, 60, 63));
                }else{
                    if(sos_array.get(1).getApp_id().charAt(0)=='A'){
                        nomal_list2_img.setImageResource(R.drawable.side_local);
                    }else{
                        nomal_list2_img.setVisibility(View.INVISIBLE);
                    }
                }
            }else if(sos_array.size()==3){
                // Three entries: all rows stay visible and each row's edit and delete buttons are
                // hidden for normal mode.
                nomal_list1_edit_btn.setVisibility(View.GONE);
                nomal_list1_delete_btn.setVisibility(View.GONE);
                nomal_list2_edit_btn.setVisibility(View.GONE);
                nomal_list2_delete_btn.setVisibility(View.GONE);
                nomal_list3_edit_btn.setVisibility(View.GONE);
                nomal_list3_delete_btn.setVisibility(View.GONE);
                nomal_list1_popup_btn.setVisibility(View.VISIBLE);
                nomal_list1_sms_btn.setVisibility(View.VISIBLE);
                nomal_list2_popup_btn.setVisibility(View.VISIBLE);
                nomal_list2_sms_btn.setVisibility(View.VISIBLE);
                nomal_list3_popup_btn.setVisibility(View.VISIBLE);
                nomal_list3_sms_btn.setVisibility(View.VISIBLE);

                nomal_list1_text.setText(sos_array.get(0).getName());
                nomal_list2_text.setText(sos_array.get(1).getName());
                nomal_list3_text.setText(sos_array.get(2).getName());

                if(sos_array.get(0).getApp_id().equals("")){
                    nomal_list1_popup_img.setImageResource(R.drawable.sos_bell_off);
                    nomal_list1_popup_text.setTextColor(Color.argb(80, 50, 60, 63));
                }else{
                    if(sos_array.get(0).getApp_id().charAt(0)=='A'){
                        nomal_list1_img.setImageResource(R.drawable.side_local);
                    }else{
                        nomal_list1_img.setVisibility(View.INVISIBLE);
                    }
                }

                if(sos_array.get(1).getApp_id().equals("")){
                    nomal_list2_popup_img.setImageResource(R.drawable.sos_bell_off);
                    nomal_list2_popup_text.setTextColor(Color.argb(80, 50, 60, 63));
                }else{
                    if(sos_array.get(1).getApp_id().charAt(0)=='A'){
                        nomal_list2_img.setImageResource(R.drawable.side_local);
                    }else{
                        nomal_list2_img.setVisibility(View.INVISIBLE);
                    }
                }

                if(sos_array.get(2).getApp_id().equals("")){
                    nomal_list3_popup_img.setImageResource(R.drawable.sos_bell_off);
                    nomal_list3_popup_text.setTextColor(Color.argb(80, 50, 60, 63));
                }else{
                    if(sos_array.get(2).getApp_id().charAt(0)=='A'){
                        nomal_list3_img.setImageResource(R.drawable.side_local);
                    }else{
                        nomal_list3_img.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        // A saved custom message replaces the default. If it is over 90 KSC5601 bytes, the loop
        // rebuilds the text from the two hints and a shortened user name, in the same way as the
        // default above, rather than cutting the saved text. This block runs again in the handler.
        if(!user_array.get(0).getSms_message().equals("")){
            String sms_message_1=user_array.get(0).getSms_message();
            try {
                if(sms_message_1.getBytes("KSC5601").length>90){
                    for(int i=1;i<=user_array.get(0).getName().length();i++){
                        sms_message_1=getString(R.string.sos_friend_sms_example_hint1)+
                                user_array.get(0).getName().substring(0,user_array.get(0).getName().length()-i)+ " " +
                                getString(R.string.sos_friend_sms_example_hint2);

                        if(sms_message_1.getBytes("KSC5601").length <= 90){
                            break;
                        }
                    }
                }
            }catch(Exception e){}

            sms_text_box.setText(sms_message_1);
        }

        // Both registration buttons, one in the empty-state layout and one in the list layout,
        // share one listener. Listeners are attached by id lookup, so they work whichever layout
        // is visible.
        findViewById(R.id.sos_friend_edit_btn).setOnClickListener(edit_btn_click);
        findViewById(R.id.sos_friend_edit_success_btn).setOnClickListener(edit_success_btn_click);
        findViewById(R.id.sos_friend_registration_btn1).setOnClickListener(registration_btn);
        findViewById(R.id.sos_friend_registration_btn2).setOnClickListener(registration_btn);
        findViewById(R.id.nomal_list1_edit_btn).setOnClickListener(list1_edit_btn_click);
        findViewById(R.id.nomal_list2_edit_btn).setOnClickListener(list2_edit_btn_click);
        findViewById(R.id.nomal_list3_edit_btn).setOnClickListener(list3_edit_btn_click);
        findViewById(R.id.nomal_list1_delete_btn).setOnClickListener(list1_delete_btn_click);
        findViewById(R.id.nomal_list2_delete_btn).setOnClickListener(list2_delete_btn_click);
        findViewById(R.id.nomal_list3_delete_btn).setOnClickListener(list3_delete_btn_click);
        //sms
        findViewById(R.id.sos_friend_sms_edit_btn).setOnClickListener(sms_edit_btn_click);

        findViewById(R.id.sos_friend_back_btn).setOnClickListener(back_btn_click);

        // The overlay is started only when lookups will follow, because only HttpTask_get_appid's
        // completion or failure, or the loading thread's own timeout, removes it.
        if(sos_array.size()!=0) {
            loading_start();
        }
        // One lookup per entry. The loop writes request_appid_phonenumber and then creates the
        // task, whose field initializer copies the number at construction, before the next
        // iteration overwrites it.
        for(int i=0;i<sos_array.size();i++){
            request_appid_phonenumber=sos_array.get(i).getPhone_number();
            // A leading '+' is stripped, so "+441234" is sent as "441234". charAt(0) requires a
            // non-empty stored number, and this line is outside any try.
            if(request_appid_phonenumber.charAt(0)=='+'){
                request_appid_phonenumber=request_appid_phonenumber.substring(1);
            }

            // AsyncTask.execute uses the default serial executor, so these tasks run one after
            // another in loop order. HttpTask_get_appid relies on this to match replies to
            // indexes.
            try {
                new HttpTask_get_appid().execute();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Ignored while the loading overlay is up. With any flag other than "popup" or "activity", the
     * click does nothing.
     */
    View.OnClickListener back_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(loading_thread_flag!=true) {
                // Opened from a popup, going back means starting MainActivity and then finishing
                // this screen, rather than returning to whatever is below it.
                if(flag.equals("popup")) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                }else if(flag.equals("activity")){
                    finish();
                }
            }
        }
    };

    /**
     * Enters edit mode: the popup and SMS buttons of every row are swapped for edit and delete,
     * and the SMS edit and done buttons are shown. The buttons of unused rows are also set
     * visible, but their row containers stay GONE, so nothing extra appears.
     */
    View.OnClickListener edit_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(loading_thread_flag!=true) {
                edit_btn.setVisibility(View.GONE);
                edit_success_btn.setVisibility(View.VISIBLE);
                sms_edit_btn.setVisibility(View.VISIBLE);

                nomal_list1_popup_btn.setVisibility(View.GONE);
                nomal_list2_popup_btn.setVisibility(View.GONE);
                nomal_list3_popup_btn.setVisibility(View.GONE);

                nomal_list1_sms_btn.setVisibility(View.GONE);
                nomal_list2_sms_btn.setVisibility(View.GONE);
                nomal_list3_sms_btn.setVisibility(View.GONE);

                nomal_list1_edit_btn.setVisibility(View.VISIBLE);
                nomal_list2_edit_btn.setVisibility(View.VISIBLE);
                nomal_list3_edit_btn.setVisibility(View.VISIBLE);

                nomal_list1_delete_btn.setVisibility(View.VISIBLE);
                nomal_list2_delete_btn.setVisibility(View.VISIBLE);
                nomal_list3_delete_btn.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Leaves edit mode by reversing each visibility change that edit_btn_click makes. Nothing is
     * saved here; edits and deletes take effect on other screens or through delete().
     */
    View.OnClickListener edit_success_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(loading_thread_flag!=true) {
                edit_success_btn.setVisibility(View.GONE);
                edit_btn.setVisibility(View.VISIBLE);
                sms_edit_btn.setVisibility(View.GONE);

                nomal_list1_edit_btn.setVisibility(View.GONE);
                nomal_list2_edit_btn.setVisibility(View.GONE);
                nomal_list3_edit_btn.setVisibility(View.GONE);

                nomal_list1_delete_btn.setVisibility(View.GONE);
                nomal_list2_delete_btn.setVisibility(View.GONE);
                nomal_list3_delete_btn.setVisibility(View.GONE);

                nomal_list1_popup_btn.setVisibility(View.VISIBLE);
                nomal_list2_popup_btn.setVisibility(View.VISIBLE);
                nomal_list3_popup_btn.setVisibility(View.VISIBLE);

                nomal_list1_sms_btn.setVisibility(View.VISIBLE);
                nomal_list2_sms_btn.setVisibility(View.VISIBLE);
                nomal_list3_sms_btn.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Opens the registration screen in "edit" mode for entry index 0. A flag of "popup" is
     * forwarded unchanged, and any other value is forwarded as "activity".
     */
    View.OnClickListener list1_edit_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(loading_thread_flag!=true) {
                if (flag.equals("popup")) {
                    Intent intent = new Intent(getApplicationContext(), SOS_Friend_Registration.class);
                    intent.putExtra("position", 0);
                    intent.putExtra("kind", "edit");
                    intent.putExtra("flag", "popup");
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getApplicationContext(), SOS_Friend_Registration.class);
                    intent.putExtra("position", 0);
                    intent.putExtra("kind", "edit");
                    intent.putExtra("flag", "activity");
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Same as row 1's edit handler, for entry index 1.
     */
    View.OnClickListener list2_edit_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(loading_thread_flag!=true) {
                if (flag.equals("popup")) {
                    Intent intent = new Intent(getApplicationContext(), SOS_Friend_Registration.class);
                    intent.putExtra("position", 1);
                    intent.putExtra("kind", "edit");
                    intent.putExtra("flag", "popup");
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getApplicationContext(), SOS_Friend_Registration.class);
                    intent.putExtra("position", 1);
                    intent.putExtra("kind", "edit");
                    intent.putExtra("flag", "activity");
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Same as row 1's edit handler, for entry index 2.
     */
    View.OnClickListener list3_edit_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(loading_thread_flag!=true) {
                if (flag.equals("popup")) {
                    Intent intent = new Intent(getApplicationContext(), SOS_Friend_Registration.class);
                    intent.putExtra("position", 2);
                    intent.putExtra("kind", "edit");
                    intent.putExtra("flag", "popup");
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getApplicationContext(), SOS_Friend_Registration.class);
                    intent.putExtra("position", 2);
                    intent.putExtra("kind", "edit");
                    intent.putExtra("flag", "activity");
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Opens the two-button confirmation screen with the key "sos_friend_delete1" through a
     * one-shot PendingIntent. Nothing is deleted in this handler; the 1 in the key matches
     * delete()'s 1-based position for this row.
     */
    View.OnClickListener list1_delete_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(loading_thread_flag!=true) {
                Bundle bundle = new Bundle();
                bundle.putString("Message", "sos_friend_delete1");

                Intent intent = new Intent(getApplicationContext(), PopupActivity_twobtn.class);
                intent.putExtras(bundle);

                PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

                try {
                    pie.send();
                } catch (PendingIntent.CanceledException e) {
                }
            }
        }
    };

    /**
     * Same as row 1's delete handler, with the key for row 2.
     */
    View.OnClickListener list2_delete_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(loading_thread_flag!=true) {
                Bundle bundle = new Bundle();
                bundle.putString("Message", "sos_friend_delete2");

                Intent intent = new Intent(getApplicationContext(), PopupActivity_twobtn.class);
                intent.putExtras(bundle);

                PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

                try {
                    pie.send();
                } catch (PendingIntent.CanceledException e) {
                }
            }
        }
    };

    /**
     * Same as row 1's delete handler, with the key for row 3.
     */
    View.OnClickListener list3_delete_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(loading_thread_flag!=true) {
                Bundle bundle = new Bundle();
                bundle.putString("Message", "sos_friend_delete3");

                Intent intent = new Intent(getApplicationContext(), PopupActivity_twobtn.class);
                intent.putExtras(bundle);

                PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

                try {
                    pie.send();
                } catch (PendingIntent.CanceledException e) {
                }
            }
        }
    };

    /**
     * Opens the SMS message editor in "edit" mode and forwards flag exactly as received, including
     * null.
     */
    View.OnClickListener sms_edit_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(loading_thread_flag!=true) {
                Intent intent = new Intent(getApplicationContext(), SOS_Friend_sms.class);
                intent.putExtra("flag",flag);
                intent.putExtra("kind", "edit");
                startActivity(intent);
            }
        }
    };

    /**
     * position is 1-based: 1, 2 and 3 delete sos_array indexes 0, 1 and 2. Any other value matches
     * no case, and only the final backend request runs.
     */
    public void delete(int position){
        switch(position){
            // Each case follows the same order: local database delete, tracker delete, matching
            // medical contact delete, then encryption of the entry's fields for the backend
            // request sent after the switch.
            case 1:
                delete_position=0;
                // Removes the row from the database. sos_array in memory still holds the entry
                // until the handler reloads it, which is what lets encDes read it below.
                dbHelper.sos_delete(sos_array.get(0).getUnique_id(),sos_array.get(0).getSocial_login(),sos_array.get(0).getPhone_number());

                try {
                    // A tracker failure is swallowed, so the local delete still stands and the
                    // remaining steps still run.
                    smartTracker.sos_array_delete(sos_array.get(0).getUnique_id(),sos_array.get(0).getSocial_login(),sos_array.get(0).getPhone_number());
                } catch (Exception e) {
                }

                // Looks for the first medical contact whose number is the same phone number as the
                // SOS entry, compared by country code and national number rather than by raw text.
                for(int i=0;i<medical_contact_array.size();i++) {
                    String check_phonenumber_region_1 = "";
                    int check_phonenumber_country_code_1 = 0;
                    String check_phonenumber_national_1 = "";
                    String check_phonenumber_region_2 = "";
                    int check_phonenumber_country_code_2 = 0;
                    String check_phonenumber_national_2 = "";

                    // PhoneNumberUtil.getInstance returns the library's shared instance, so
                    // creating it on each pass is cheap.
                    PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();

                    try {
                        // Parsing with a null default region only succeeds for numbers in
                        // international form with a leading '+'. Otherwise it throws
                        // NumberParseException, and this contact is skipped with continue.
                        Phonenumber.PhoneNumber phonenumberProto_1 = phoneNumberUtil.parse(medical_contact_array.get(i).getPhone(), null);
                        check_phonenumber_region_1 = phoneNumberUtil.getRegionCodeForNumber(phonenumberProto_1);
                        check_phonenumber_national_1 = phoneNumberUtil.getNationalSignificantNumber(phonenumberProto_1);
                        // Worked example: "+44 20 7946 0018" parses to region "GB", national
                        // number "2079460018" and country code 44. Two numbers written with
                        // different spacing or dashes therefore compare equal.
                        check_phonenumber_country_code_1 = phoneNumberUtil.getCountryCodeForRegion(check_phonenumber_region_1);
                    } catch (Exception e) {
                        Log.e("library", " catch");
                        continue;
                    }

                    try {
                        // The SOS number is parsed again for each contact. If it fails once it
                        // would fail for every contact, so break ends the search.
                        Phonenumber.PhoneNumber phonenumberProto_2 = phoneNumberUtil.parse(sos_array.get(0).getPhone_number(), null);
                        check_phonenumber_region_2 = phoneNumberUtil.getRegionCodeForNumber(phonenumberProto_2);
                        check_phonenumber_national_2 = phoneNumberUtil.getNationalSignificantNumber(phonenumberProto_2);
                        check_phonenumber_country_code_2 = phoneNumberUtil.getCountryCodeForRegion(check_phonenumber_region_2);
                    } catch (Exception e) {
                        Log.e("library", " catch");
                        break;
                    }

                    // A match needs the same country code and the same national significant
                    // number.
                    if ((check_phonenumber_country_code_1 == check_phonenumber_country_code_2) && check_phonenumber_national_1.equalsIgnoreCase(check_phonenumber_national_2)) {
                        try {
                            // The medical entry is deleted by the SOS entry's raw number string,
                            // not by the contact's own stored text.
                            dbHelper_medical.medical_contact_delete(sos_array.get(0).getPhone_number());
                        } catch (Exception e) {
                        }

                        try {
                            // Also removes the medical contact on the backend. That task reloads
                            // medical_contact_array in the background.
                            new HttpTask_contact_delete(sos_array.get(0).getPhone_number()).execute();
                        } catch (Exception e) {
                        }
                        // Only the first matching contact is removed.
                        break;
                    }
                }

                // Runs after delete_position is set, so encDes encrypts the entry being removed.
                // If it throws, the encoded fields keep their previous values.
                try{
                    encDes();
                }catch(Exception e){}
                break;
            // Same steps as case 1, applied to index 1.
            case 2:
                delete_position=1;
                dbHelper.sos_delete(sos_array.get(1).getUnique_id(),sos_array.get(1).getSocial_login(),sos_array.get(1).getPhone_number());

                try {
                    smartTracker.sos_array_delete(sos_array.get(1).getUnique_id(),sos_array.get(1).getSocial_login(),sos_array.get(1).getPhone_number());
                } catch (Exception e) {
                }

                for(int i=0;i<medical_contact_array.size();i++) {
                    String check_phonenumber_region_1 = "";
                    int check_phonenumber_country_code_1 = 0;
                    String check_phonenumber_national_1 = "";
                    String check_phonenumber_region_2 = "";
                    int check_phonenumber_country_code_2 = 0;
                    String check_phonenumber_national_2 = "";

                    PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();

                    try {
                        Phonenumber.PhoneNumber phonenumberProto_1 = phoneNumberUtil.parse(medical_contact_array.get(i).getPhone(), null);
                        check_phonenumber_region_1 = phoneNumberUtil.getRegionCodeForNumber(phonenumberProto_1);
                        check_phonenumber_national_1 = phoneNumberUtil.getNationalSignificantNumber(phonenumberProto_1);
                        check_phonenumber_country_code_1 = phoneNumberUtil.getCountryCodeForRegion(check_phonenumber_region_1);
                    } catch (Exception e) {
                        Log.e("library", " catch");
                        continue;
                    }

                    try {
                        Phonenumber.PhoneNumber phonenumberProto_2 = phoneNumberUtil.parse(sos_array.get(1).getPhone_number(), null);
                        check_phonenumber_region_2 = phoneNumberUtil.getRegionCodeForNumber(phonenumberProto_2);
                        check_phonenumber_national_2 = phoneNumberUtil.getNationalSignificantNumber(phonenumberProto_2);
                        check_phonenumber_country_code_2 = phoneNumberUtil.getCountryCodeForRegion(check_phonenumber_region_2);
                    } catch (Exception e) {
                        Log.e("library", " catch");
                        break;
                    }

                    if ((check_phonenumber_country_code_1 == check_phonenumber_country_code_2) && check_phonenumber_national_1.equalsIgnoreCase(check_phonenumber_national_2)) {
                        try {
                            dbHelper_medical.medical_contact_delete(sos_array.get(1).getPhone_number());

                        } catch (Exception e) {
                        }

                        try {
                            new HttpTask_contact_delete(sos_array.get(1).getPhone_number()).execute();
                        } catch (Exception e) {
                        }
                        break;
                    }
                }

                try{
                    encDes();
                }catch(Exception e){}
                break;
            // Same steps as case 1, applied to index 2.
            case 3:
                delete_position=2;
                dbHelper.sos_delete(sos_array.get(2).getUnique_id(),sos_array.get(2).getSocial_login(),sos_array.get(2).getPhone_number());

                try {
                    smartTracker.sos_array_delete(sos_array.get(2).getUnique_id(),sos_array.get(2).getSocial_login(),sos_array.get(2).getPhone_number());
                } catch (Exception e) {
                }

                for(int i=0;i<medical_contact_array.size();i++) {
                    String check_phonenumber_region_1="";
                    int check_phonenumber_country_code_1=0;
                    String check_phonenumber_national_1="";
                    String check_phonenumber_region_2="";
                    int check_phonenumber_country_code_2=0;
                    String check_phonenumber_national_2="";

                    PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();

                    try {
                        Phonenumber.PhoneNumber phonenumberProto_1 = phoneNumberUtil.parse(medical_contact_array.get(i).getPhone(), null);
                        check_phonenumber_region_1 = phoneNumberUtil.getRegionCodeForNumber(phonenumberProto_1);
                        check_phonenumber_national_1 = phoneNumberUtil.getNationalSignificantNumber(phonenumberProto_1);
                        check_phonenumber_country_code_1 = phoneNumberUtil.getCountryCodeForRegion(check_phonenumber_region_1);
                    } catch (Exception e) {
                        Log.e("library"," catch");
                        continue;
                    }

                    try {
                        Phonenumber.PhoneNumber phonenumberProto_2 = phoneNumberUtil.parse(sos_array.get(2).getPhone_number(), null);
                        check_phonenumber_region_2 = phoneNumberUtil.getRegionCodeForNumber(phonenumberProto_2);
                        check_phonenumber_national_2 = phoneNumberUtil.getNationalSignificantNumber(phonenumberProto_2);
                        check_phonenumber_country_code_2 = phoneNumberUtil.getCountryCodeForRegion(check_phonenumber_region_2);
                    } catch (Exception e) {
                        Log.e("library"," catch");
                        break;
                    }

                    if((check_phonenumber_country_code_1==check_phonenumber_country_code_2) && check_phonenumber_national_1.equalsIgnoreCase(check_phonenumber_national_2)) {
                        try {
                            dbHelper_medical.medical_contact_delete(sos_array.get(2).getPhone_number());
                        } catch (Exception e) {
                        }

                        try {
                            new HttpTask_contact_delete(sos_array.get(2).getPhone_number()).execute();
                        } catch (Exception e) {
                        }
                        break;
                    }
                }

                try{
                    encDes();
                }catch(Exception e){}
                break;
        }

        // Runs after the switch in every case and sends the encoded id and number prepared by
        // encDes. When it finishes it posts message 1, which redraws the list without the deleted
        // entry.
        try {
            new HttpTask_sos_delete().execute();
        } catch (Exception e) {
        }
    }

    /**
     * Registration is refused at three entries, the number of fixed rows, with a one-button
     * notice. Otherwise the registration screen opens with position -1 and kind "registration".
     */
    View.OnClickListener registration_btn=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(loading_thread_flag!=true) {
                if (sos_array.size() >= 3) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Message", "sos_friend_registration_count");

                    Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                    intent.putExtras(bundle);

                    PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

                    try {
                        pie.send();
                    } catch (PendingIntent.CanceledException e) {
                    }
                } else {
                    if (flag.equals("popup")) {
                        Intent intent = new Intent(getApplicationContext(), SOS_Friend_Registration.class);
                        intent.putExtra("position", -1);
                        intent.putExtra("kind", "registration");
                        intent.putExtra("flag", "popup");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), SOS_Friend_Registration.class);
                        intent.putExtra("position", -1);
                        intent.putExtra("kind", "registration");
                        intent.putExtra("flag", "activity");
                        startActivity(intent);
                    }
                }
            }
        }
    };

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * UI thread. This lets background threads change views by sending it messages.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Every message, including 10, re-reads users and SOS entries first, so app ids saved
            // by HttpTask_get_appid appear on the next redraw.
            sos_array=dbHelper.getAllSOS();
            user_array=dbHelper.getAllUserData();

            // Message 1 redraws everything. Each control is first set visible, undoing earlier
            // GONE states such as a row hidden before a new entry was added, and is then hidden by
            // the same size rules as onCreate. Any open edit mode is left.
            if(msg.what==1){
                edit_btn.setVisibility(View.VISIBLE);
                edit_success_btn.setVisibility(View.VISIBLE);
                exist_layout.setVisibility(View.VISIBLE);
                null_layout.setVisibility(View.VISIBLE);
                edit_success_btn.setVisibility(View.VISIBLE);
                sms_edit_btn.setVisibility(View.VISIBLE);
                nomal_list1.setVisibility(View.VISIBLE);
                nomal_list2.setVisibility(View.VISIBLE);
                nomal_list3.setVisibility(View.VISIBLE);
                if(sos_array.size()==0){
                    //미등록
                    edit_btn.setVisibility(View.GONE);
                    edit_success_btn.setVisibility(View.GONE);
                    exist_layout.setVisibility(View.GONE);
                }else{
                    //1개이상 등록
                    null_layout.setVisibility(View.GONE);
                    edit_success_btn.setVisibility(View.GONE);
                    sms_edit_btn.setVisibility(View.GONE);

                    if(sos_array.size()==1){
                        nomal_list2.setVisibility(View.GONE);
                        nomal_list3.setVisibility(View.GONE);
                        nomal_list1_edit_btn.setVisibility(View.GONE);
                        nomal_list1_delete_btn.setVisibility(View.GONE);
                        nomal_list1_popup_btn.setVisibility(View.VISIBLE);
                        nomal_list1_sms_btn.setVisibility(View.VISIBLE);

                        nomal_list1_text.setText(sos_array.get(0).getName());
                        // Unlike onCreate, each branch here also sets the bell-on image and
                        // full-opacity text, and sets the side icon's visibility both ways. Rows
                        // are reused across redraws, so a row that was dimmed before must be
                        // restored.
                        if(sos_array.get(0).getApp_id().equals("")){
                            nomal_list1_popup_img.setImageResource(R.drawable.sos_bell_off);
                            nomal_list1_popup_text.setTextColor(Color.argb(80, 50, 60, 63));
                            nomal_list1_img.setVisibility(View.INVISIBLE);
                        }else{
                            nomal_list1_popup_img.setImageResource(R.drawable.sos_bell_on);
                            nomal_list1_popup_text.setTextColor(Color.rgb(50, 60, 63));
                            if(sos_array.get(0).getApp_id().charAt(0)=='A'){
                                nomal_list1_img.setVisibility(View.VISIBLE);
                                nomal_list1_img.setImageResource(R.drawable.side_local);
                            }else{
                                nomal_list1_img.setVisibility(View.INVISIBLE);
                            }
                        }
                    }else if(sos_array.size()==2){
                        nomal_list3.setVisibility(View.GONE);
                        nomal_list1_edit_btn.setVisibility(View.GONE);
                        nomal_list1_delete_btn.setVisibility(View.GONE);
                        nomal_list2_edit_btn.setVisibility(View.GONE);
                        nomal_list2_delete_btn.setVisibility(View.GONE);
                        nomal_list1_popup_btn.setVisibility(View.VISIBLE);
                        nomal_list1_sms_btn.setVisibility(View.VISIBLE);
                        nomal_list2_popup_btn.setVisibility(View.VISIBLE);
                        nomal_list2_sms_btn.setVisibility(View.VISIBLE);

                        nomal_list1_text.setText(sos_array.get(0).getName());
                        nomal_list2_text.setText(sos_array.get(1).getName());

                        if(sos_array.get(0).getApp_id().equals("")){
                            nomal_list1_popup_img.setImageResource(R.drawable.sos_bell_off);
                            nomal_list1_popup_text.setTextColor(Color.argb(80, 50, 60, 63));
                            nomal_list1_img.setVisibility(View.INVISIBLE);
                        }else{
                            nomal_list1_popup_img.setImageResource(R.drawable.sos_bell_on);
                            nomal_list1_popup_text.setTextColor(Color.rgb(50, 60, 63));
                            if(sos_array.get(0).getApp_id().charAt(0)=='A'){
                                nomal_list1_img.setVisibility(View.VISIBLE);
                                nomal_list1_img.setImageResource(R.drawable.side_local);
                            }else{
                                nomal_list1_img.setVisibility(View.INVISIBLE);
                            }
                        }

                        if(sos_array.get(1).getApp_id().equals("")){
                            nomal_list2_popup_img.setImageResource(R.drawable.sos_bell_off);
                            nomal_list2_popup_text.setTextColor(Color.argb(80, 50, 60, 63));
                            nomal_list2_img.setVisibility(View.INVISIBLE);
                        }else{
                            nomal_list2_popup_img.setImageResource(R.drawable.sos_bell_on);
                            nomal_list2_popup_text.setTextColor(Color.rgb(50, 60, 63));
                            if(sos_array.get(1).getApp_id().charAt(0)=='A'){
                                nomal_list2_img.setVisibility(View.VISIBLE);
                                nomal_list2_img.setImageResource(R.drawable.side_local);
                            }else{
                                nomal_list2_img.setVisibility(View.INVISIBLE);
                            }
                        }
                    }else if(sos_array.size()==3){
                        nomal_list1_edit_btn.setVisibility(View.GONE);
                        nomal_list1_delete_btn.setVisibility(View.GONE);
                        nomal_list2_edit_btn.setVisibility(View.GONE);
                        nomal_list2_delete_btn.setVisibility(View.GONE);
                        nomal_list3_edit_btn.setVisibility(View.GONE);
                        nomal_list3_delete_btn.setVisibility(View.GONE);
                        nomal_list1_popup_btn.setVisibility(View.VISIBLE);
                        nomal_list1_sms_btn.setVisibility(View.VISIBLE);
                        nomal_list2_popup_btn.setVisibility(View.VISIBLE);
                        nomal_list2_sms_btn.setVisibility(View.VISIBLE);
                        nomal_list3_popup_btn.setVisibility(View.VISIBLE);
                        nomal_list3_sms_btn.setVisibility(View.VISIBLE);

                        nomal_list1_text.setText(sos_array.get(0).getName());
                        nomal_list2_text.setText(sos_array.get(1).getName());
                        nomal_list3_text.setText(sos_array.get(2).getName());

                        if(sos_array.get(0).getApp_id().equals("")){
                            nomal_list1_popup_img.setImageResource(R.drawable.sos_bell_off);
                            nomal_list1_popup_text.setTextColor(Color.argb(80, 50, 60, 63));
                            nomal_list1_img.setVisibility(View.INVISIBLE);
                        }else{
                            nomal_list1_popup_img.setImageResource(R.drawable.sos_bell_on);
                            nomal_list1_popup_text.setTextColor(Color.rgb(50, 60, 63));
                            if(sos_array.get(0).getApp_id().charAt(0)=='A'){
                                nomal_list1_img.setVisibility(View.VISIBLE);
                                nomal_list1_img.setImageResource(R.drawable.side_local);
                            }else{
                                nomal_list1_img.setVisibility(View.INVISIBLE);
                            }
                        }

                        if(sos_array.get(1).getApp_id().equals("")){
                            nomal_list2_popup_img.setImageResource(R.drawable.sos_bell_off);
                            nomal_list2_popup_text.setTextColor(Color.argb(80, 50, 60, 63));
                            nomal_list2_img.setVisibility(View.INVISIBLE);
                        }else{
                            nomal_list2_popup_img.setImageResource(R.drawable.sos_bell_on);
                            nomal_list2_popup_text.setTextColor(Color.rgb(50, 60, 63));
                            if(sos_array.get(1).getApp_id().charAt(0)=='A'){
                                nomal_list2_img.setVisibility(View.VISIBLE);
                                nomal_list2_img.setImageResource(R.drawable.side_local);
                            }else{
                                nomal_list2_img.setVisibility(View.INVISIBLE);
                            }
                        }

                        if(sos_array.get(2).getApp_id().equals("")){
                            nomal_list3_popup_img.setImageResource(R.drawable.sos_bell_off);
                            nomal_list3_popup_text.setTextColor(Color.argb(80, 50, 60, 63));
                            nomal_list3_img.setVisibility(View.INVISIBLE);
                        }else{
                            nomal_list3_popup_img.setImageResource(R.drawable.sos_bell_on);
                            nomal_list3_popup_text.setTextColor(Color.rgb(50, 60, 63));
                            if(sos_array.get(2).getApp_id().charAt(0)=='A'){
                                nomal_list3_img.setVisibility(View.VISIBLE);
                                nomal_list3_img.setImageResource(R.drawable.side_local);
                            }else{
                                nomal_list3_img.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }

                // Same saved-message handling as in onCreate, so a message edited on the SMS
                // screen appears when this screen resumes.
                if(!user_array.get(0).getSms_message().equals("")){
                    String sms_message_1=user_array.get(0).getSms_message();
                    try {
                        if(sms_message_1.getBytes("KSC5601").length>90){
                            for(int i=1;i<=user_array.get(0).getName().length();i++){
                                sms_message_1=getString(R.string.sos_friend_sms_example_hint1)+
                                        user_array.get(0).getName().substring(0,user_array.get(0).getName().length()-i)+ " " +
                                        getString(R.string.sos_friend_sms_example_hint2);

                                if(sms_message_1.getBytes("KSC5601").length <= 90){
                                    break;
                                }
                            }
                        }
                    }catch(Exception e){}

                    sms_text_box.setText(sms_message_1);
                }
            }else if(msg.what == 10) {
                // Message 10 detaches the overlay from its parent. If it is already detached, or
                // was never created, the parent is null, the exception is swallowed, and a
                // repeated message 10 does nothing.
                try {
                    ((ViewManager)loading_layout.getParent()).removeView(loading_layout);
                } catch (Exception e) {}

                try {
                    // Clearing the flag re-enables every click handler and ends the loading
                    // thread's loop.
                    loading_thread_flag=false;
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Posts the encrypted unique id, the user's social login type and the encrypted phone number
     * of the deleted SOS entry. On completion it asks the handler to redraw.
     */
    class HttpTask_sos_delete extends AsyncTask<Void, Void, String> {
        String response = "";
        /**
         * Endpoint called by doInBackground.
         */
        String urlString = "https://backend.example/remove_sms_address.php";

        @Override
        protected String doInBackground(Void... unused) {
            HttpsURLConnection conn = null;
            try {
                URL url = null;
                url = new URL(urlString);
                conn = (HttpsURLConnection) url.openConnection();
                // Checks the server certificate in the session against the fixed backend host
                // name, using the platform's default verifier, rather than against the hostname
                // argument.
                conn.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify("backend.example", session);
                    }
                });

                conn.setRequestMethod("POST"); // URL 요청에 대한 메소드 설정 : POST.
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // The 2 is only the initial capacity; the list grows to hold the three pairs.
                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("unique_id", encode_unique_id));
                // Only the two values from encDes are encrypted; social_login is sent as stored
                // for the current user.
                nameValuePairs.add(new BasicNameValuePair("social_login", user_array.get(0).getSocial_login()));
                nameValuePairs.add(new BasicNameValuePair("phone_number", encode_phone_number));

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The body is form-encoded by getURLQuery and written as UTF-8 before connect()
                // and the response read.
                writer.write(getURLQuery(nameValuePairs));
                writer.flush();
                writer.close();
                os.close();

                conn.connect();

                StringBuilder sb = new StringBuilder();
                // A non-200 status leaves sb empty, and the task still continues to the redraw
                // below.
                if (conn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    br.close();
                }
                conn.disconnect();

                // The trimmed reply is compared to "success", "fail" and "exist", and whichever
                // matches, the code continues to the redraw message.
                if (sb.toString().trim().equals("success")) {

                }else if (sb.toString().trim().equals("fail")) {

                }else if (sb.toString().trim().equals("exist")) {

                }

                // Redraw request to the UI thread; this is how the list loses the deleted row.
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
                return response;

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();

                // From this worker thread, the error notice is opened through PendingIntent.send,
                // which does not need the UI thread.
                Bundle bundle = new Bundle();
                bundle.putString("Message", "internet_disable");

                Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent.putExtras(bundle);

                PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

                try {
                    pie.send();
                } catch (PendingIntent.CanceledException e2) {
                }

            } catch (IOException e) {
                e.printStackTrace();
                Bundle bundle = new Bundle();
                bundle.putString("Message", "internet_disable");

                Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent.putExtras(bundle);

                PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

                try {
                    pie.send();
                } catch (PendingIntent.CanceledException e2) {
                }
            } finally {
                // Runs after every path, so the connection is released even when writing or
                // reading throws.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // Reached only after an exception, so doInBackground returns null on failure and the
            // empty response string on success.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Removes a medical contact on the backend by the user's email and login type plus the phone
     * number given at construction, then stops the loading thread.
     */
    class HttpTask_contact_delete extends AsyncTask<Void, Void, String> {
        String response = "";
        String urlString = "https://backend.example/emergency_delete.php";
        String delete_phonenumber="";

        /**
         * The number is passed in because delete() uses a different sos_array index in each case.
         */
        HttpTask_contact_delete(String phonenumber){
            delete_phonenumber=phonenumber;
        }

        @Override
        protected String doInBackground(Void... unused) {
            try {
                URL url = null;
                url = new URL(urlString);
                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                conn.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify("backend.example", session);
                    }
                });

                conn.setRequestMethod("POST"); // URL 요청에 대한 메소드 설정 : POST.
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // The list is reloaded in the background, after delete() has already removed the
                // matching row locally.
                medical_contact_array = dbHelper_medical.getAllMedical_contact();
                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(2);
                // This endpoint identifies the user by email, while the SOS delete request uses
                // the encrypted unique id.
                nameValuePairs.add(new BasicNameValuePair("email",user_array.get(0).getEmail()));
                nameValuePairs.add(new BasicNameValuePair("social_login", user_array.get(0).getSocial_login()));
                nameValuePairs.add(new BasicNameValuePair("phone_number", delete_phonenumber));

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getURLQuery(nameValuePairs));
                writer.flush();
                writer.close();
                os.close();

                conn.connect();

                StringBuilder sb = new StringBuilder();
                if (conn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    br.close();
                }
                conn.disconnect();

                // Whatever the reply, the task goes on to stop the loading thread.
                if (sb.toString().trim().equals("success")) {
                }

                // Sends message 10 through the handler. If no loading thread exists, the
                // NullPointerException is swallowed.
                try {
                    loading_thread.loadingThread_stop();
                }catch(Exception e){
                }
            } catch (MalformedURLException e) {
                // Both failure paths also stop the loading thread, so the overlay does not wait
                // for its timeout, and then show the network error notice.
                try {
                    loading_thread.loadingThread_stop();
                }catch(Exception e2){
                }

                e.printStackTrace();
                e.printStackTrace();

                Bundle bundle = new Bundle();
                bundle.putString("Message", "internet_disable");

                Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent.putExtras(bundle);

                PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

                try {
                    pie.send();
                } catch (PendingIntent.CanceledException e2) {
                }
            } catch (IOException e) {
                try {
                    loading_thread.loadingThread_stop();
                }catch(Exception e2){
                }
                e.printStackTrace();
                e.printStackTrace();
                Bundle bundle = new Bundle();
                bundle.putString("Message", "internet_disable");

                Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent.putExtras(bundle);

                PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

                try {
                    pie.send();
                } catch (PendingIntent.CanceledException e2) {
                }
            }
            return response;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Builds an application/x-www-form-urlencoded body. For example, pairs ("a","x y") and
     * ("b","1") give "a=x+y&b=1", since URLEncoder writes a space as '+' and '&' separates pairs.
     */
    static String getURLQuery(List<BasicNameValuePair> params) {
        StringBuilder sbQuery = new StringBuilder();
        boolean first_value = true;
        for (BasicNameValuePair nameValuePair : params) {
            // The separator goes before every pair except the first, so no trailing '&' is
            // produced.
            if (first_value) first_value = false;
            else sbQuery.append("&");

            try {
                // A null value makes URLEncoder.encode throw NullPointerException, which this
                // catch does not handle. Only an unsupported charset is caught, and UTF-8 is
                // always supported.
                sbQuery.append(URLEncoder.encode(nameValuePair.getName(), "UTF-8")).append("=").append(URLEncoder.encode(nameValuePair.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return sbQuery.toString();
    }

    /**
     * From a popup, MainActivity is started before the default back handling finishes this screen.
     * Otherwise back behaves as usual.
     */
    @Override
    public void onBackPressed() {
        if(flag.equals("popup")){
            Intent ak_home = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(ak_home);

            super.onBackPressed();
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Timer thread that keeps the loading overlay from staying forever. It polls
     * loading_thread_flag every 100 ms.
     */
    private class loadingThread extends Thread {
        /**
         * Number of 100 ms ticks counted so far.
         */
        private int thread_time=0;

        /**
         * Sets the flag in the constructor, so the UI is locked before the thread starts.
         */
        public loadingThread() {
            loading_thread_flag = true;
        }

        /**
         * Called from AsyncTask worker threads. Handler.sendMessage may be called from any thread,
         * and the removal itself runs on the UI thread.
         */
        public void loadingThread_stop() {
            loading_thread_flag=false;
            Message message = new Message();
            message.what = 10;
            handler.sendMessage(message);
        }

        /**
         * Ends when any code clears loading_thread_flag.
         */
        public void run() {
            while (loading_thread_flag) {
                try {
                    // After 150 ticks of 100 ms, about 15 seconds, it sends message 10 once. The
                    // handler then clears the flag, so the loop stops after its next sleep.
                    if(thread_time==150) {
                        Message message = new Message();
                        message.what = 10;
                        handler.sendMessage(message);
                    }

                    // An interrupt is swallowed and the loop keeps polling.
                    Thread.sleep(100);
                    thread_time=thread_time+1;
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Starts the timeout thread, lays a full-screen overlay over the content, and spins its image.
     */
    private void loading_start(){
        loading_thread = new loadingThread();
        loading_thread.start();
        // Already set by the loadingThread constructor; it is set again here after start.
        loading_thread_flag=true;

        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        loading_layout = (RelativeLayout)inflater.inflate(R.layout.loading_layout,null);
        LinearLayout.LayoutParams paramlinear = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // addContentView puts the overlay above the existing layout, and message 10 later removes
        // it through its parent.
        win.addContentView(loading_layout,paramlinear);

        // findViewById searches the whole window, so it finds the image inside the overlay just
        // added.
        ImageView loading_img=(ImageView)findViewById(R.id.loading_img);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.loading_rotate);
        loading_img.startAnimation(animation);
    }

    /**
     * Encrypts the unique id and phone number of sos_array[delete_position] into the fields that
     * HttpTask_sos_delete sends. Exceptions propagate to delete(), which swallows them.
     */
    public void encDes() throws InvalidKeyException, UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        // Called before AES_Encode on every use.
        AESCrypto.getInstance();
        encode_unique_id = AESCrypto.AES_Encode(sos_array.get(delete_position).getUnique_id());
        encode_phone_number= AESCrypto.AES_Encode(sos_array.get(delete_position).getPhone_number());
    }

    /**
     * Posts a redraw each time the screen returns to the front, so changes made on the
     * registration, edit or SMS screens are shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
    }

    /**
     * Unbinds the tracker before the activity is destroyed. A failure, including a null tracker,
     * is ignored.
     */
    @Override
    protected void onDestroy() {
        try {
            smartTracker.unbind(getApplicationContext());
        }catch(Exception e){}

        super.onDestroy();
    }

    /**
     * Asks the backend for the app id of one phone number and stores it at index
     * result_appid_count of its list. When the last reply arrives, all ids are written to the
     * database and the overlay is removed.
     */
    class HttpTask_get_appid extends AsyncTask<Void, Void, String> {
        String response = "";
        String urlString = "https://backend.example/get_appid.php";
        // number taken when the task is created, before the next one overwrites the field
        String request_phonenumber = request_appid_phonenumber;
        // list taken when the task is created, so a redraw replacing sos_array does not affect it
        ArrayList<SOS> request_sos_array = sos_array;

        @Override
        protected String doInBackground(Void... unused) {
            try {
                URL url = null;
                url = new URL(urlString);
                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                conn.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify("backend.example", session);
                    }
                });

                conn.setRequestMethod("POST"); // URL 요청에 대한 메소드 설정 : POST.
                conn.setDoInput(true);
                conn.setDoOutput(true);

                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(2);
                // Sends the number without its leading '+', as stripped in onCreate.
                nameValuePairs.add(new BasicNameValuePair("phonenumber", request_phonenumber));

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getURLQuery(nameValuePairs));
                writer.flush();
                writer.close();
                os.close();

                conn.connect();

                StringBuilder sb = new StringBuilder();
                // Any non-200 status leaves sb empty, so an empty string is stored as the app id.
                if (conn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    br.close();
                }
                conn.disconnect();

                // A reply of "empty", in any letter case, is stored as an empty string, which the
                // redraw shows as the bell-off state.
                if (sb.toString().trim().equalsIgnoreCase("empty")) {
                    // The index comes from the shared counter, not from the phone number. Because
                    // the default executor runs these tasks one at a time in creation order, the
                    // n-th reply belongs to the n-th entry.
                    request_sos_array.get(result_appid_count).setApp_id("");
                } else {
                    request_sos_array.get(result_appid_count).setApp_id(sb.toString().trim());
                }

                // Once the count equals the list size, for example the third reply for three
                // entries, every id in the list is saved.
                result_appid_count=result_appid_count+1;
                if (request_sos_array.size() == result_appid_count) {
                    for(int i=0;i<request_sos_array.size();i++) {
                        // Each entry is saved by its phone number, so the handler's reload picks
                        // up the new app ids.
                        dbHelper.sos_appid_update(request_sos_array.get(i).getPhone_number(),request_sos_array.get(i).getApp_id());
                    }

                    try {
                        // Removes the overlay once all lookups are done.
                        loading_thread.loadingThread_stop();
                    }catch(Exception e){
                    }

                    // Redraws with the app ids just saved.
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
                return response;
            } catch (UnsupportedEncodingException e) {
                // On failure the counter is not advanced, so the save step above is not reached by
                // this task. The overlay is stopped and a redraw is posted right away instead.
                e.printStackTrace();
                try {
                    loading_thread.loadingThread_stop();
                }catch(Exception e2){
                }

                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    loading_thread.loadingThread_stop();
                }catch(Exception e2){
                }

                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Returns true when the top task's top activity belongs to another package. getRunningTasks(1)
     * asks for only the frontmost task. An empty list returns false.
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

    @Override
    public void onPause() {
        // When the app is leaving the foreground, this screen finishes together with three other
        // screens reached through their static context fields. Each cast runs inside its own try,
        // so a null or mismatched reference is skipped.
        if (isApplicationSentToBackground(this)){
            finish();

            try {
                ((Detail_Krunk_Setting) Detail_Krunk_Setting.detail_krunk_setting_context).finish();
            }catch(Exception e){}

            try {
                ((Detail_SOS_Setting) Detail_SOS_Setting.detail_sos_setting_context).finish();
            }catch(Exception e){}

            try {
                ((MainActivity) MainActivity.mainContext).finish();
            }catch(Exception e){}

        }
        super.onPause();
    }
}
