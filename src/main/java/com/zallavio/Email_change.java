/*
 * Runs a screen where the signed-in user types a new email address and the current password, then
 * asks a server to switch the account's email. A confirm tap or the keyboard's done action starts
 * a chain of three HTTPS POSTs, each started by the one before: a check that the new address is
 * free, a password check, and the change itself. edittext_check decides between the last two using
 * flags that the tasks and text watchers set. A full-screen loading overlay blocks repeat taps and
 * the back button while the chain runs; handler removes it when a step ends or after a 15-second
 * timer. On success the local database and the main screen's side menu get the new address and the
 * screen closes.
 */
package com.zallavio;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.message.BasicNameValuePair;

public class Email_change extends AppCompatActivity {

    /**
     * Opened in onCreate; used to read the stored user and, after a successful change, to rewrite
     * that user's email.
     */
    private DBHelper dbHelper;
    /**
     * Every use reads index 0, so the screen needs at least one stored user row; with none,
     * onCreate fails at the setText that shows the current email.
     */
    private ArrayList<User> user_array;

    EditText new_email_edittext,current_password_edittext;
    Button confirm_btn;
    /**
     * new_email_flag1 holds whether the new email last matched mail_format and is set on each
     * edit. new_email_flag2 is true only when the server answered that the address is not yet
     * registered. current_password_flag is true only when the password check answered true. All
     * start false, and edittext_check reads them in that order.
     */
    private boolean new_email_flag1 = false,new_email_flag2 = false,current_password_flag = false,email_flag = false;
    String mail_format = "^[_a-zA-Z0-9-\\.]+@[\\.a-zA-Z0-9-]+\\.[a-zA-Z]+$";

    private String new_email_string,current_password_string;
    /**
     * Filled by encDes: encode_email from the new address, before_encode_email from the stored
     * current address, and encode_current_password from the typed password; the network tasks post
     * these.
     */
    private String before_encode_email, encode_email, encode_current_password;
    /**
     * Set in onCreate so code holding only this static reference can reach the running screen, as
     * the keyboard calls here do.
     */
    static Context email_change_context;
    private int email_error = 1,password_error = 2;


// 로딩화면
    Window win;
    RelativeLayout loading_layout;
    /**
     * True from loading_start until handler removes the overlay; while it is true,
     * email_change_ok, the clear and eye buttons and both back paths ignore input.
     */
    private boolean loading_btn_flag = false;

    loadingThread loading_thread;
    /**
     * Declared volatile because the timer thread polls it while the UI thread or a task thread
     * clears it through loadingThread_stop.
     */
    private volatile boolean loading_thread_flag = false;   //loading thread flag

    //multilanguage
    String languageToLoad = "";
    /**
     * False means the password field masks its text; the eye button flips it and onResume resets
     * it to false.
     */
    private boolean password_view_flag = false;
    /**
     * Private app file whose first line, if present, names the language to show.
     */
    static final String FILE_LANGUAGE = "trackerlanguage.dat";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //다국어
        try {
            // Any failure here, such as the file not existing yet, is swallowed and leaves
            // languageToLoad empty, so the device locale is used next.
            FileInputStream fis = openFileInput(FILE_LANGUAGE);
            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
            String res = br.readLine();
            if (res != null)
                languageToLoad = res;
            fis.close();
        }
        catch(Exception e) {}

        // Falls back to the device language, then forces English unless the code is one of en, hi,
        // bn, ta or th; for example, a device set to fr shows English.
        if(languageToLoad.equals(""))
            languageToLoad = getResources().getConfiguration().locale.getLanguage();
        if(!(languageToLoad.equals("en") || languageToLoad.equals("hi") || languageToLoad.equals("bn") || languageToLoad.equals("ta") || languageToLoad.equals("th")))
            languageToLoad = "en";
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // The locale is applied before setContentView so the layout inflates with strings in the
        // chosen language.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        win = getWindow();
        win.setContentView(R.layout.activity_email_change);
        email_change_context = Email_change.this;

        //get db
        dbHelper = new DBHelper(getApplicationContext(), "db", null, 2);
        dbHelper.getDB();

        user_array = dbHelper.getAllUserData();    //get user_info data

        //Custom font
        Typeface type_noto_sans_medium = Typeface.createFromAsset(getAssets(), "NotoSans-Medium.ttf");
        Typeface type_noto_sans_regular = Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf");

        //textview 설정
        TextView user_info_email_title_textview = findViewById(R.id.email_change_title_text);   //notosans
        TextView user_info_email_content_textview = findViewById(R.id.email_change_email_text);               //notosans
        // Tamil text keeps the default typeface; every other language gets the bundled medium
        // weight on both labels.
        if(!languageToLoad.equals("ta")){
            user_info_email_title_textview.setTypeface(type_noto_sans_medium);
            user_info_email_content_textview.setTypeface(type_noto_sans_medium);
        }

        // 유저이메일은 변경불가능. 단지 기억용.
        user_info_email_content_textview.setText(user_array.get(0).getEmail());

        new_email_edittext = findViewById(R.id.email_change_email_edittext);
        current_password_edittext = findViewById(R.id.email_change_password_edittext);
        confirm_btn = findViewById(R.id.email_change_confirm_btn);

        // Focuses the new email field and forces the soft keyboard open so typing can start at
        // once.
        new_email_edittext.requestFocus();
        Context mContext = Email_change.email_change_context;
        final InputMethodManager imm = (InputMethodManager)getSystemService(mContext.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);

        // Stays disabled until both fields hold text; the watchers and editor actions below
        // re-evaluate it after every change.
        confirm_btn.setEnabled(false);   //확인 비활성화

        // keyboard 완료버튼
        new_email_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Next key on the email field records in email_flag whether the address
                // matches, refreshes the confirm button and moves focus to the password field. Any
                // other action returns false so the system handles it.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_NEXT:
                        Pattern p = Pattern.compile(mail_format);
                        Matcher m = p.matcher(new_email_edittext.getText().toString());
                        if(m.matches() == true){
                            email_flag = true;
                        }
                        else {
                            email_flag = false;
                        }

                        if(new_email_edittext.getText().toString().length()>0 && current_password_edittext.getText().toString().length()>0){
                            confirm_btn.setEnabled(true);
                        }
                        else {
                            confirm_btn.setEnabled(false);
                        }
                        current_password_edittext.requestFocus();
                        break;
                    default:
                        return false;
                }

                return true;

            }
        });
        current_password_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    // Done on the password field submits at once when both fields have text, the
                    // same as tapping confirm. It hides the keyboard either way.
                    case EditorInfo.IME_ACTION_DONE:
                        if(new_email_edittext.getText().toString().length()>0 && current_password_edittext.getText().toString().length()>0){
                            confirm_btn.setEnabled(true);
                            email_change_ok();
                        }
                        else {
                            confirm_btn.setEnabled(false);
                        }
                        imm.hideSoftInputFromWindow(new_email_edittext.getWindowToken(), 0);
                        imm.hideSoftInputFromWindow(current_password_edittext.getWindowToken(), 0);
                        break;
                    default:
                        return false;
                }

                return true;

            }
        });

        //새이메일 입력 확인
        new_email_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the red or green error background that rewrite may have set.
                new_email_edittext.setBackgroundResource(R.drawable.memberjoin_edittext);

                if(new_email_edittext.getText().length()>0){
                    findViewById(R.id.email_change_editx1_btn).setVisibility(View.VISIBLE);
                }else {
                    findViewById(R.id.email_change_editx1_btn).setVisibility(View.GONE);
                }

                // This is the only place new_email_flag1 is updated, so edittext_check sees the
                // result of the last edit rather than a fresh check at submit time.
                Pattern p = Pattern.compile(mail_format);
                Matcher m = p.matcher(new_email_edittext.getText().toString());
                if(m.matches() == true){
                    new_email_flag1 = true;
                }
                else {
                    new_email_flag1 = false;
                }

                // Enabling needs only non-empty fields; format, availability and password are all
                // checked after submission.
                if(new_email_edittext.getText().toString().length()>0 && current_password_edittext.getText().toString().length()>0){
                    confirm_btn.setEnabled(true);
                }
                else {
                    confirm_btn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 비밀번호 확인
        current_password_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                current_password_edittext.setBackgroundResource(R.drawable.memberjoin_edittext);

                // The clear and eye buttons show only while the password field has text.
                if(current_password_edittext.getText().length()>0){
                    findViewById(R.id.email_change_editx2_btn).setVisibility(View.VISIBLE);
                    findViewById(R.id.email_change_eye).setVisibility(View.VISIBLE);
                }else {
                    findViewById(R.id.email_change_editx2_btn).setVisibility(View.GONE);
                    findViewById(R.id.email_change_eye).setVisibility(View.GONE);
                }

                if(new_email_edittext.getText().toString().length()>0 && current_password_edittext.getText().toString().length()>0){
                    confirm_btn.setEnabled(true);
                }
                else {
                    confirm_btn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //EditText 아무입력없을 시 버튼 안보임 처리
        new_email_edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the clear button whenever the field loses focus, and shows it again on
                // focus only if text remains.
                if(!hasFocus) {
                    // 포커스를 잃었을때 호출
                    findViewById(R.id.email_change_editx1_btn).setVisibility(View.GONE);
                } else {
                    // 포커스를 가졌을때 호출
                    if(new_email_edittext.getText().length()>0){
                        findViewById(R.id.email_change_editx1_btn).setVisibility(View.VISIBLE);
                    }

                }
            }
        });
        current_password_edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    // 포커스를 잃었을때 호출
                    findViewById(R.id.email_change_editx2_btn).setVisibility(View.GONE);
                    findViewById(R.id.email_change_eye).setVisibility(View.GONE);
                } else {
                    // 포커스를 가졌을때 호출
                    if(current_password_edittext.getText().length()>0){
                        findViewById(R.id.email_change_editx2_btn).setVisibility(View.VISIBLE);
                        findViewById(R.id.email_change_eye).setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Handlers are attached here; all three helper buttons start hidden until their field has
        // text and focus.
        confirm_btn.setOnClickListener(confirm_btn_click); //확인버튼
        findViewById(R.id.email_change_back_btn).setOnClickListener(back_btn_click); //뒤로가기 버튼
        findViewById(R.id.email_change_editx1_btn).setOnClickListener(editx1_btn_click);    // x 버튼
        findViewById(R.id.email_change_editx2_btn).setOnClickListener(editx2_btn_click);    // x 버튼
        findViewById(R.id.email_change_eye).setOnClickListener(eye_btn_click);    // 눈 버튼

        findViewById(R.id.email_change_editx1_btn).setVisibility(View.GONE);    //처음엔 안보임
        findViewById(R.id.email_change_editx2_btn).setVisibility(View.GONE);    //처음엔 안보임
        findViewById(R.id.email_change_eye).setVisibility(View.GONE);    //처음엔 안보임

    }

    //이메일 변경하기
    //이메일 기억용 ---> user_array.get  //ui업데이트 ---> new_email_string
    public void email_change_ok(){
        // The loading flag stops a second submission while a chain is running; loading_start sets
        // it before any request goes out.
        if(!loading_btn_flag) {
            loading_start();
            //이메일 체크------------
            Pattern p = Pattern.compile(mail_format);
            Matcher m = p.matcher(new_email_edittext.getText().toString());

            // Takes a snapshot of both fields before encryption so the background tasks read these
            // strings rather than the live views.
            new_email_string = new_email_edittext.getText().toString();
            current_password_string = current_password_edittext.getText().toString();
            // If encryption throws, the encoded fields keep their previous values, which are still
            // null on the first attempt.
            try {
                encDes();
            } catch (Exception e) {
            }

            try {
                // Starts step one; HttpTask_member_certify calls password_check when it finishes,
                // and that task in turn calls edittext_check.
                new HttpTask_member_certify().execute();
            } catch (Exception e) {
            }
        }
    }

    //통신1) 비밀번호 체크
    public void password_check(){
        // Step two, called from the background thread of HttpTask_member_certify once
        // new_email_flag2 is set.
        try {
            new HttpTask_password_check().execute();
        } catch (Exception e) {
        }
    }

    //통신2) 최종이메일변경
    public void email_change_success(){
        // Step three, reached only from edittext_check after all three flags are true.
        try {
            new HttpTask_email_change().execute();
        } catch (Exception e) {
        }
    }

    /**
     * Reports the first failing check in a fixed order: format, then whether the address is free,
     * then the password. Each failure opens PopupActivity_onebtn with a message key and stops the
     * loading timer; only when all three pass does it call email_change_success. For example, a
     * taken address with a wrong password shows only email_change_exist.
     */
    public void edittext_check(){
        if(new_email_flag1 != true){
            Bundle rbundle = new Bundle();
            rbundle.putString("Message", "email_change_format_fail");
            Intent i = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
            i.putExtras(rbundle);
            // Launching through a one-shot PendingIntent built from the application context lets
            // the popup start from the worker thread this method runs on.
            PendingIntent pe = PendingIntent.getActivity(getApplicationContext(),0, i, PendingIntent.FLAG_ONE_SHOT);
            try{pe.send();}catch (PendingIntent.CanceledException e){}
            try{
                loading_thread.loadingThread_stop();
            }catch (Exception e){}
        }
        else if(new_email_flag2 != true){
            Bundle rbundle = new Bundle();
            rbundle.putString("Message", "email_change_exist");
            Intent i = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
            i.putExtras(rbundle);
            PendingIntent pe = PendingIntent.getActivity(getApplicationContext(),0, i, PendingIntent.FLAG_ONE_SHOT);
            try{pe.send();}catch (PendingIntent.CanceledException e){}
            try{
                loading_thread.loadingThread_stop();
            }catch (Exception e){}
        }
        else if(current_password_flag != true){
            Bundle rbundle = new Bundle();
            rbundle.putString("Message", "login_password_change_wrong");
            Intent i = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
            i.putExtras(rbundle);
            PendingIntent pe = PendingIntent.getActivity(getApplicationContext(),0, i, PendingIntent.FLAG_ONE_SHOT);
            try{pe.send();}catch (PendingIntent.CanceledException e){}
            try{
                loading_thread.loadingThread_stop();
            }catch (Exception e){}
        }
        else if(current_password_flag == true){
            // Continues the chain on the same worker thread by starting the final request.
            email_change_success();
        }
    }


    // x 버튼 클릭
    View.OnClickListener editx1_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clearing is ignored while a request is running, so the submitted values stay on
            // screen.
            if(!loading_btn_flag) {
                new_email_edittext.setText("");
                new_email_edittext.requestFocus();
            }
        }
    };
    View.OnClickListener editx2_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!loading_btn_flag) {
                current_password_edittext.setText("");
                current_password_edittext.requestFocus();
            }
        }
    };

    // back 버튼 클릭
    View.OnClickListener back_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!loading_btn_flag) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(new_email_edittext.getWindowToken(), 0);
                } catch (Exception e) {
                }
                finish();
            }

        }
    };
    // 확인 버튼 클릭
    View.OnClickListener confirm_btn_click = new View.OnClickListener() {
        // Unlike the other buttons, this one does not check the loading flag itself;
        // email_change_ok does.
        @Override
        public void onClick(View v) {
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(new_email_edittext.getWindowToken(), 0);
            } catch (Exception e) {
            }
            email_change_ok();
        }
    };
    // 눈 버튼 클릭
    View.OnClickListener eye_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!loading_btn_flag) {
                // Switches between visible and masked password input. Changing the input type can
                // move the cursor, so the last line puts it back at the end of the text.
                if (password_view_flag == false) {
                    password_view_flag = true;
                    findViewById(R.id.email_change_eye).setBackgroundResource(R.drawable.eye_on);
                    current_password_edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD); //visible password
                }
                else {
                    password_view_flag = false;
                    findViewById(R.id.email_change_eye).setBackgroundResource(R.drawable.eye_off);
                    current_password_edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); //password
                }
                current_password_edittext.setSelection(current_password_edittext.getText().length());
            }
        }
    };

    //새로고침
    public void rewrite(int error){
        try{
            loading_thread.loadingThread_stop();
        }catch (Exception e){}
        switch (error){
            case 1 ://이메일 에러
                new_email_edittext.setText("");
                new_email_edittext.requestFocus();
                new_email_edittext.setBackgroundResource(R.drawable.field_red);
                if(current_password_flag == false){
                    current_password_edittext.setBackgroundResource(R.drawable.field_red);
                }
                else {
                    current_password_edittext.setBackgroundResource(R.drawable.field_green);
                }
                break;
            case 2 ://비밀번호 에러
                current_password_edittext.setText("");
                current_password_edittext.requestFocus();
                new_email_edittext.setBackgroundResource(R.drawable.field_green);
                current_password_edittext.setBackgroundResource(R.drawable.field_red);
                break;
            case 3://둘다 에러
                new_email_edittext.setText("");
                current_password_edittext.setText("");
                new_email_edittext.requestFocus();
                break;
            default: break;
        }

        //Keyboard pop-up
        Context mContext = Email_change.email_change_context;
        InputMethodManager imm = (InputMethodManager)getSystemService(mContext.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
    }

    private String getURLQuery(List<BasicNameValuePair> params) {
        StringBuilder stringBuilder = new StringBuilder();
        boolean first = true;

        for (BasicNameValuePair pair : params) {
            if (first)
                first = false;
            else
                stringBuilder.append("&");

            try {
                stringBuilder.append(URLEncoder.encode(pair.getName(), "UTF-8"));
                stringBuilder.append("=");
                stringBuilder.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return stringBuilder.toString();
    }
    /**
     * Final step: posts the encrypted current email and the plain new email, and treats a body of
     * exactly success as done.
     */
    class HttpTask_email_change extends AsyncTask< Void, Void, String> {
        String urlString = "https://api.example/email_change.php" ;
        String response = "";

        @Override
        protected String doInBackground(Void... voids) {
            try {
                try{
                    // Re-encrypts from the snapshot strings so before_encode_email matches the
                    // stored user at the moment of sending.
                    encDes();
                }catch (Exception e){}
                URL url = new URL(urlString);
                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();

                //set host name
                conn.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        HostnameVerifier hv =
                                HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify("api.example", session);
                    }
                });


                conn.setRequestMethod("POST");

                conn.setDoInput(true);
                conn.setDoOutput(true);

                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(2);

                params.add(new BasicNameValuePair("email", before_encode_email));
                params.add(new BasicNameValuePair("newemail", new_email_string));

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getURLQuery(params));
                writer.flush();
                writer.close();
                os.close();

                conn.connect();
                StringBuilder stringBuilder = new StringBuilder();
                // For any status other than 200 the body stays empty, so userinfo is "" and the
                // failure branch below runs.
                if(conn.getResponseCode() == 200) {
                    BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = rd.readLine()) != null) {
                        stringBuilder.append(line + "\n");
                    }
                    rd.close();
                }
                conn.disconnect();

                String userinfo = stringBuilder.toString().trim();
                String success = "success";
                if(userinfo.equals(success)){

                    // Rewrites the stored user's email from its old value to the new one before
                    // the main screen is told to refresh its side menu.
                    dbHelper.user_email_change(user_array.get(0).getEmail(), new_email_string);
                    try {loading_thread.loadingThread_stop();}catch(Exception e){}

                    // Relies on MainActivity having stored its instance in mainContext; the cast
                    // and the call both run on this worker thread.
                    MainActivity ma = (MainActivity)MainActivity.mainContext;
                    ma.sidemenu_email_change();

                    Email_change.this.finish();



                }
                else {
                    // Any body other than success, including an empty one, shows internet_disable
                    // and leaves the screen open for another try.
                    Bundle rbundle = new Bundle();
                    rbundle.putString("Message", "internet_disable");
                    Intent i = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                    i.putExtras(rbundle);
                    PendingIntent pe = PendingIntent.getActivity(getApplicationContext(),0, i, PendingIntent.FLAG_ONE_SHOT);
                    try{pe.send();}catch (PendingIntent.CanceledException e){}
                    try{
                        loading_thread.loadingThread_stop();
                    }catch (Exception e){}
                }
                // response is never changed, so success and handled failures return an empty
                // string, while caught exceptions fall through to return null.
                return response;
            } catch (UnsupportedEncodingException e) {
                Bundle rbundle = new Bundle();
                rbundle.putString("Message", "internet_disable");
                Intent i = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                i.putExtras(rbundle);
                PendingIntent pe = PendingIntent.getActivity(getApplicationContext(),0, i, PendingIntent.FLAG_ONE_SHOT);
                try{pe.send();}catch (PendingIntent.CanceledException ex){}
                try{
                    loading_thread.loadingThread_stop();
                }catch (Exception ex){}
            } catch (IOException e) {
                Bundle rbundle = new Bundle();
                rbundle.putString("Message", "internet_disable");
                Intent i = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                i.putExtras(rbundle);
                PendingIntent pe = PendingIntent.getActivity(getApplicationContext(),0, i, PendingIntent.FLAG_ONE_SHOT);
                try{pe.send();}catch (PendingIntent.CanceledException ex){}
                try{
                    loading_thread.loadingThread_stop();
                }catch (Exception ex){}
            }

            return null;
        }
        @Override
        protected void onPostExecute(String message){
            super.onPostExecute(message);
        }
    }
    /**
     * Step two: posts the encrypted current email and encrypted password, sets
     * current_password_flag from whether the body is exactly true, then calls edittext_check.
     */
    class HttpTask_password_check extends AsyncTask< Void, Void, String> {
        String urlString = "https://api.example/password_check.php" ;    // 대소문자 주의
        String response = "";

        @Override
        protected String doInBackground(Void... voids) {
            try {
                URL url = new URL(urlString);
                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();

                //set host name
                conn.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        HostnameVerifier hv =
                                HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify("api.example", session);
                    }
                });

                conn.setRequestMethod("POST");

                conn.setDoInput(true);
                conn.setDoOutput(true);

                try{
                    encDes();
                }catch (Exception e){}

                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(2);
                params.add(new BasicNameValuePair("email", before_encode_email));
                params.add(new BasicNameValuePair("password", encode_current_password));

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getURLQuery(params));
                writer.flush();
                writer.close();
                os.close();

                conn.connect();
                StringBuilder stringBuilder = new StringBuilder();
                // A non-200 status ends the chain here with the internet_disable popup, so
                // edittext_check never runs.
                if(conn.getResponseCode() == 200) {
                    BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = rd.readLine()) != null) {
                        stringBuilder.append(line + "\n");
                    }
                    rd.close();
                }
                else {
                    conn.disconnect();
                    Bundle rbundle = new Bundle();
                    rbundle.putString("Message", "internet_disable");
                    Intent i = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                    i.putExtras(rbundle);
                    PendingIntent pe = PendingIntent.getActivity(getApplicationContext(),0, i, PendingIntent.FLAG_ONE_SHOT);
                    try{pe.send();}catch (PendingIntent.CanceledException ex){}
                    try{
                        loading_thread.loadingThread_stop();
                    }catch (Exception ex){}
                    return null;
                }
                conn.disconnect();

                // trim removes the newline the read loop appends, so a one-line body of true
                // compares equal.
                String userinfo = stringBuilder.toString().trim();

                String true_check = "true";
                if(userinfo.equals(true_check)){
                    current_password_flag = true;
                }
                else{
                    current_password_flag = false;
                }
                edittext_check();
                return response;

            } catch (UnsupportedEncodingException e) {
                try{
                    loading_thread.loadingThread_stop();
                }catch (Exception e1){}
            } catch (IOException e) {
                try{
                    loading_thread.loadingThread_stop();
                }catch (Exception e1){}
            }

            return null;
        }
        @Override
        protected void onPostExecute(String message){
            super.onPostExecute(message);
        }
    }
    /**
     * Step one: posts the encrypted new email and reads whether the server reports it as existent
     * or nonexistent.
     */
    class HttpTask_member_certify extends AsyncTask< Void, Void, String> {
        String urlString = "https://api.example/member_certify.php" ;    // 대소문자 주의
        String response = "";

        @Override
        protected String doInBackground(Void... voids) {
            try {
                URL url = new URL(urlString);
                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();

                //set host name
                conn.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        HostnameVerifier hv =
                                HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify("api.example", session);
                    }
                });

                conn.setRequestMethod("POST");

                conn.setDoInput(true);
                conn.setDoOutput(true);

                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(2);
                params.add(new BasicNameValuePair("email", encode_email));

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getURLQuery(params));
                writer.flush();
                writer.close();
                os.close();

                conn.connect();
                StringBuilder stringBuilder = new StringBuilder();
                if(conn.getResponseCode() == 200) {
                    BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = rd.readLine()) != null) {
                        stringBuilder.append(line + "\n");
                    }
                    rd.close();
                }
                conn.disconnect();

                String userinfo = stringBuilder.toString().trim();

                String existent = "existent email";
                String nonexistent = "nonexistent email";
                // Only the exact body nonexistent email marks the address free. existent email, an
                // empty body from a non-200 status, or any other text leaves the flag false, and
                // the chain still moves on to password_check.
                if(userinfo.equals(existent)){
                    new_email_flag2 = false;
                }
                else if(userinfo.equals(nonexistent)){
                    new_email_flag2 = true;
                }
                else {
                    new_email_flag2 = false;
                }
                password_check();
                return response;

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Bundle rbundle = new Bundle();
                rbundle.putString("Message", "internet_disable");
                Intent i = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                i.putExtras(rbundle);
                PendingIntent pe = PendingIntent.getActivity(getApplicationContext(),0, i, PendingIntent.FLAG_ONE_SHOT);
                try{pe.send();}catch (PendingIntent.CanceledException ex){}
                try{
                    loading_thread.loadingThread_stop();
                }catch (Exception ex){}
            } catch (IOException e) {
                e.printStackTrace();
                Bundle rbundle = new Bundle();
                rbundle.putString("Message", "internet_disable");
                Intent i = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                i.putExtras(rbundle);
                PendingIntent pe = PendingIntent.getActivity(getApplicationContext(),0, i, PendingIntent.FLAG_ONE_SHOT);
                try{pe.send();}catch (PendingIntent.CanceledException ex){}
                try{
                    loading_thread.loadingThread_stop();
                }catch (Exception ex){}
            }

            return null;
        }
        @Override
        protected void onPostExecute(String message){
            super.onPostExecute(message);
        }
    }

    /**
     * Encrypts three values with the AESCrypto instance, reading new_email_string and
     * current_password_string (so email_change_ok must set them first) and the stored user at
     * index 0. If one call throws, the fields assigned after it keep their old values.
     */
    public void encDes() throws InvalidKeyException, UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

        AESCrypto aesCrypto;    // 보안
        aesCrypto = AESCrypto.getInstance();
        encode_email = aesCrypto.AES_Encode(new_email_string);
        before_encode_email = aesCrypto.AES_Encode(user_array.get(0).getEmail());
        encode_current_password = aesCrypto.AES_Encode(current_password_string);
    }

    /**
     * Starts the 15-second timer, sets the flag that blocks repeat input, and lays the loading
     * layout over the whole window with a rotating image.
     */
    private void loading_start() {
        // 로딩 생성하는 곳  -- 타이머 동작
        loading_thread = new loadingThread();
        loading_thread.start();

        loading_btn_flag = true;    // 중복클릭 방지
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        loading_layout = (RelativeLayout) inflater.inflate(R.layout.loading_layout, null);
        LinearLayout.LayoutParams layoutParmams1
                = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        win.addContentView(loading_layout, layoutParmams1);

        // 애니매이션
        ImageView loadingImageView = findViewById(R.id.loading_img);
        loadingImageView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.loading_rotate));

    }
    // 타이머 동작
    private class loadingThread extends Thread {

        /**
         * Counts 100 ms sleeps; at 150, about 15 seconds, the thread tells handler to remove the
         * overlay.
         */
        private int thread_time = 0;

        /**
         * The flag is raised in the constructor, before start, so the loop in run begins with it
         * true.
         */
        public loadingThread() {
            loading_thread_flag = true; //thread flag ON
        }

        /**
         * Called from the tasks and from rewrite to end loading early: lowering the flag ends the
         * loop in run, and the message removes the overlay right away.
         */
        public void loadingThread_stop(){
            loading_thread_flag = false;    //thread flag OFF
            Message msg = new Message();
            msg.what = 10;
            handler.sendMessage(msg);
        }

        @Override
        public void run() {
            // If both the stop call and the timeout send message 10, the second removal finds no
            // parent, and handler catches the resulting exception.
            while (loading_thread_flag) {
                try {
                    if (thread_time == 150){
                        Message msg = new Message();
                        msg.what = 10;
                        handler.sendMessage(msg);
                        break;
                    }
                    sleep(100);
                    thread_time++;
                } catch (Exception e) {
                }
            }
        }
    }
    // 타이머 15초 지나면 로딩화면 제거
    final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Message 10, from either the timer or loadingThread_stop, detaches the overlay and
            // clears loading_btn_flag. This runs on the looper of the thread that constructed the
            // activity.
            if (msg.what == 10){
                try{
                    // A second message finds loading_layout already detached, so getParent returns
                    // null; the exception is logged, and the next block still clears the flag.
                    ViewManager mViewManager = (ViewManager) loading_layout.getParent();
                    mViewManager.removeView(loading_layout);
                }catch (Exception e){
                    Log.d("loading_stop", " error:" + e);
                }
                try{
                    loading_btn_flag = false;
                }catch (Exception e){
                    Log.d("loading_stop", " error:" + e);
                }
            }
        }
    };

    @Override
    protected void onResume() {
        // Each return to the screen re-masks the password and resets the eye icon, keeping the
        // field and the icon in step with password_view_flag.
        super.onResume();
        try{
            password_view_flag=false;
            findViewById(R.id.email_change_eye).setBackgroundResource(R.drawable.eye_off);
            current_password_edittext.setInputType(129);
            current_password_edittext.setSelection(current_password_edittext.getText().length());
        }catch (Exception e){}
    }
    //백버튼 막기
    @Override
    public void onBackPressed() {
        // The system back key is ignored while loading, so the screen cannot close in the middle
        // of a request.
        if(!loading_btn_flag) {
            super.onBackPressed();
        }
    }

    //백그라운드 종료시 액티비티 종료
    @Override
    public void onPause() {
        // When another app's activity is on top, this screen, User_Info and MainActivity are all
        // closed through their static context references. Each close is in its own try, so one
        // missing screen does not stop the rest.
        if (isApplicationSentToBackground(Email_change.this)){
            finish();
            try{((User_Info)User_Info.user_info_context).finish();}catch (Exception e){}
            try{((MainActivity)MainActivity.mainContext).finish();}catch (Exception e){}
        }
        super.onPause();
    }
    /**
     * Returns true only when the top activity of the most recent task belongs to a different
     * package; an empty task list gives false.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivityName = tasks.get(0).topActivity;
            if (!topActivityName.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
