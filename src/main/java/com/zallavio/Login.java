/*
 * Runs the sign-in screen: it applies a language, checks the identifier and password fields, and
 * then drives a chain of HTTPS POST requests on AsyncTask worker threads. A local login runs
 * local_btn_click, HttpTask, login_success, HttpTask_getdevice, login_complete, HttpTask_token and
 * token_complete, which opens MainActivity. A social login enters at setSocial_memberjoin and
 * either joins the chain at social_login_success or opens SocialAgreement. Each step reads the
 * activity fields its predecessor filled rather than taking parameters. A loading overlay, added
 * by loading_start and removed through a main-thread Handler, blocks every click handler while
 * requests run.
 */
package com.zallavio;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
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
import java.security.MessageDigest;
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
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All state lives in fields, so the nested AsyncTask classes, the Handler and the click listeners
 * read and write the same values. Each task calls the next step directly from its doInBackground
 * instead of from onPostExecute.
 */
public class Login extends AppCompatActivity {

    /**
     * Set to this activity in onCreate, after the history-launch check; it stays null when
     * onCreate returns early for a launch from history.
     */
    static Context loginContext;

    /**
     * Assigned only in social_login_success, where the application context is cast to
     * GlobalApplication so the user can be recorded there as well as in the database.
     */
    private GlobalApplication applicationClass;

    private ImageView login_logo;
    private EditText login_email, login_password;
    private TextView login_text1, login_text2, login_text3, login_text4, find_password_btn, password_view;
    private Button login_btn;
    private LinearLayout login_memberjoin_layout;
    /**
     * Created in login_success or social_login_success, not in onCreate. HttpTask_getdevice and
     * login_complete both use it, so they must run after one of those two methods.
     */
    private DBHelper dbHelper;
    /**
     * Opened in login_complete, which writes email, phone and name into the "db_user" database.
     */
    private DBHelper_User dbHelper_user;


    /**
     * Opened in onCreate with failures swallowed, so a failed open leaves the field null. The
     * later add calls in HttpTask_getdevice then throw into their surrounding catch blocks.
     */
    private DBHelper_medical dbHelper_medical;
    private DBHelper_safezone dbHelper_safezone;

    /**
     * Working values shared by the login chain. local_btn_click or setSocial_memberjoin fill
     * email, phone, password and the social fields, and encDes derives the encode_* values from
     * them. Server replies fill app_id, name and sms_content, and overwrite email and phone. All
     * start as empty strings, and an empty email is the test that separates a phone login from an
     * email login.
     */
    private String email = "",
            phone = "",
            password = "",
            encode_email = "",
            encode_phone = "",
            encode_password = "",
            name = "",
            unique_id = "",
            encode_unique_id = "",
            social_login = "",
            version = "",
            device_info = "",
            app_id = "",
            sms_content = "";

    /**
     * Both hold the last parsed server reply and are reassigned by HttpTask_getdevice and
     * HttpTask_social_member. If a new reply fails to parse, the previous object is kept.
     */
    private JSONObject jsonObject = new JSONObject();
    private JSONArray jarray = new JSONArray();
    /**
     * user_array is the database's user list, reloaded after each write. The tasks read index 0
     * for the login type and identifiers, while HttpTask_getdevice reads the last element for its
     * social_login parameter. device_array is only checked for size, in token_complete.
     */
    private ArrayList<User> user_array = new ArrayList<>();
    private ArrayList<Device> device_array = new ArrayList<>();
    /**
     * Copied from languageToLoad in setSocial_memberjoin and sent as the "country" parameter and
     * intent extra.
     */
    private String country = "";

    /**
     * True from loading_start until the Handler receives message 10. While it is set, each click
     * handler, the Done-key login path and the back key do nothing.
     */
    private boolean loading_btn_flag = false;
    /**
     * Read by the running loadingThread on its own thread, hence volatile. The constructor sets it
     * and loadingThread_stop clears it, so one flag serves whichever timer thread is current.
     */
    private volatile boolean loading_thread_flag = false;
    /**
     * Points at the overlay added most recently: message 11 replaces this reference, and message
     * 10 removes only the view it points to.
     */
    RelativeLayout loading_layout;
    /**
     * The current timer thread. A thread keeps looping only while it is still this field's value,
     * so assigning a new thread ends the old thread's loop.
     */
    volatile loadingThread loading_thread;
    /**
     * The activity window, kept so the Handler can lay the loading overlay over the existing
     * content with addContentView.
     */
    Window win;

    /**
     * Private app file whose first line, if present, holds the chosen language code; onCreate
     * reads it with openFileInput.
     */
    final static String FILE_LANGUAGE = "trackerlanguage.dat";
    /**
     * Language code applied in onCreate; after the checks there it is one of en, hi, bn, ta or th.
     */
    String languageToLoad = "";

    /**
     * Applies the language before setContentView, so the layout inflated afterwards takes the
     * matching locale's strings. The language order is: the saved file, then the device locale,
     * then "en".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);       //언어 설정

        // A missing or unreadable file is ignored, which leaves languageToLoad empty so the device
        // locale is used instead.
        try {
            FileInputStream ff_me=openFileInput(FILE_LANGUAGE);
            String data_me=(new BufferedReader(new InputStreamReader(ff_me))).readLine();
            if(data_me != null)
            {
                languageToLoad = data_me;
            }
            ff_me.close();
        } catch (Exception e) {
        }

        if (languageToLoad.equals("")) {
            languageToLoad = getResources().getConfiguration().locale.getLanguage();
        }
        // Only five codes are accepted. Anything else, for example a stored or device language of
        // "fr", becomes "en".
        if (!languageToLoad.equals("en") && !languageToLoad.equals("hi") && !languageToLoad.equals("bn") && !languageToLoad.equals("ta") && !languageToLoad.equals("th")) {
            languageToLoad = "en";
        }

        Locale locale = new Locale(languageToLoad);

        // Sets both the JVM default locale and the base context's resource configuration, so
        // getString and layout inflation pick the matching string resources.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());



        // When the screen is relaunched from the recent-apps list, the intent carries
        // FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY. In that case the activity hands off to Luncher and
        // returns before any view or field is set up.
        Intent intent_flag = getIntent();
        int flag = intent_flag.getFlags();
        if((flag & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0)
        {
            startActivity(new Intent(getApplicationContext(), Luncher.class));
            finish();
            return;
        }

        win=this.getWindow();

        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        win.setContentView(R.layout.activity_login);

        loginContext = this;
        // The three Noto Sans weights are loaded from assets once here. The branch below applies
        // them only when the language is not "ta".
        Typeface type_noto_sans_regular = Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf");
        Typeface type_noto_sans_medium = Typeface.createFromAsset(getAssets(), "NotoSans-Medium.ttf");
        Typeface type_noto_sans_bold = Typeface.createFromAsset(getAssets(), "NotoSans-Bold.ttf");
        login_logo = (ImageView) findViewById(R.id.imageView2);
        login_email = (EditText) findViewById(R.id.login_email);
        login_password = (EditText) findViewById(R.id.login_password);
        login_text1 = (TextView) findViewById(R.id.login_text1);
        login_text2 = (TextView) findViewById(R.id.login_text2);
        login_text3 = (TextView) findViewById(R.id.login_text3);
        login_text4 = (TextView) findViewById(R.id.login_text4);
        find_password_btn = (TextView) findViewById(R.id.find_password_btn);
        password_view = (TextView) findViewById(R.id.login_password_eye_btn);
        login_memberjoin_layout = (LinearLayout) findViewById(R.id.login_memberjoin_layout);
        final LinearLayout total_layout = (LinearLayout) findViewById(R.id.login_total_layout);
        RelativeLayout email_layout = (RelativeLayout) findViewById(R.id.email_layout);


        // Runs on every layout pass and compares the root view's height with this layout's height
        // to detect the soft keyboard. For example, at a density of 3, 200dp is 600px, so a 700px
        // gap hides the logo and sets the first text's top margin to 20dp (60px). A smaller gap
        // shows the logo again with a 16dp margin.
        total_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {

                int diffHeight = total_layout.getRootView().getHeight() - total_layout.getHeight();
                if (diffHeight > dpToPx(200)) { // if more than 200 dp, it's probably a keyboard...
                    login_logo.setVisibility(View.GONE);
                    // The margin is set on a copy of the current params, wrapped as LinearLayout
                    // params, so login_text1 keeps its width and height values.
                    ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(login_text1.getLayoutParams());
                    int margin = (int)dpToPx(20);
                    marginParams.topMargin = margin;
                    LinearLayout.LayoutParams relLayWidthMarginParams = new LinearLayout.LayoutParams(marginParams);
                    login_text1.setLayoutParams(relLayWidthMarginParams);
                } else {
                    login_logo.setVisibility(View.VISIBLE);
                    ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(login_text1.getLayoutParams());
                    int margin = (int)dpToPx(16);
                    marginParams.topMargin = margin;
                    LinearLayout.LayoutParams relLayWidthMarginParams = new LinearLayout.LayoutParams(marginParams);
                    login_text1.setLayoutParams(relLayWidthMarginParams);
                }
            }
        });



        // For "ta", the two texts swap strings, background and colour, the sign-up row turns
        // vertical, and the sign-up listener moves to login_text3. The custom fonts are applied
        // only in the other languages.
        if(!languageToLoad.equals("ta")) {


            // In the non-"ta" path, login_text2 opens sign-up and the Noto Sans weights are
            // applied to the button, the fields and the texts.
            login_btn = (Button) findViewById(R.id.login_btn);
            login_btn.setTypeface(type_noto_sans_bold);
            login_email.setTypeface(type_noto_sans_regular);
            login_password.setTypeface(type_noto_sans_regular);
            login_text1.setTypeface(type_noto_sans_bold);
            login_text2.setTypeface(type_noto_sans_medium);
            login_text3.setTypeface(type_noto_sans_medium);
            login_text4.setTypeface(type_noto_sans_medium);
            find_password_btn.setTypeface(type_noto_sans_bold);
            login_text2.setOnClickListener(memberjoin_btn);

        }
        else {
            login_text2.setText(getString(R.string.login_text3));
            login_text3.setText(getString(R.string.login_text2));

            login_text2.setBackground(null);
            login_text2.setTextColor(Color.rgb(115, 123, 146));
            login_text3.setBackground(getDrawable(R.drawable.login_edittext_focus));
            login_text3.setTextColor(Color.rgb(237, 109, 0));

            login_memberjoin_layout.setOrientation(LinearLayout.VERTICAL);
            login_text3.setOnClickListener(memberjoin_btn);
        }


        login_btn = (Button) findViewById(R.id.login_btn);
        // Login is allowed only when the identifier is non-empty and the password has at least 8
        // characters (length greater than 7). The same rule is repeated in the Done action and in
        // both text watchers.
        if (login_email.getText().toString().length() > 0 && login_password.getText().toString().length() > 7) login_btn.setEnabled(true);
        else login_btn.setEnabled(false);

        // Computes the signing-certificate digests; see getHashKey.
        getHashKey();

        // The medical and safezone databases are opened up front so HttpTask_getdevice can store
        // the records that come back with the account. Any failure here is swallowed.
        try {
            dbHelper_medical = new DBHelper_medical(getApplicationContext(), "db_medical",
                    null, 1);
            dbHelper_medical.getDB();
        } catch (Exception e) {}

        try {
            dbHelper_safezone = new DBHelper_safezone(getApplicationContext(), "db_safezone.db",
                    null, 2);
            dbHelper_safezone.getDB();
        } catch (Exception e) {}

        // 로그인 버튼 클릭 이벤트
        login_btn.setOnClickListener(login_btn_click);

        // 비밀번호 찾기 버튼 클릭 이벤트
        find_password_btn.setOnClickListener(find_password_btn_click);

        // 로그인 버튼 비활성화
        login_btn.setEnabled(false);

        // The app's versionName is kept in version. It is stored with the user and sent by
        // HttpTask_login_version.
        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        version = info.versionName;

        // Pressing Next on the identifier field moves focus to the password field; any other
        // action falls through to the default handling.
        login_email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    login_password.requestFocus();
                    handled = true;
                }
                return handled;
            }
        });

        // handled starts true, so editor actions on the password field are consumed, including a
        // Done pressed with too short a password. Only a Done with valid fields starts the login,
        // and it returns false, which hands the action back to the default editor handling.
        login_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = true;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (login_email.getText().toString().length() > 0 && login_password.getText().toString().length() > 7) {
                        local_btn_click();
                        handled = false;
                    }
                }
                return handled;
            }
        });

        //email 입력칸이 바뀔때 호출 됨.
        login_email.addTextChangedListener(new TextWatcher() {
            // Each edit resets the background that rewrite may have tinted red or green, shows the
            // clear button only while text exists, and re-checks the login enable rule.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                login_email.setBackgroundResource(R.drawable.login_edittext);

                if(login_email.getText().length() > 0) {
                    findViewById(R.id.login_detail_editx1).setVisibility(View.VISIBLE);
                }
                else {
                    findViewById(R.id.login_detail_editx1).setVisibility(View.GONE);
                }

                if (login_email.getText().toString().length() > 0 && login_password.getText().toString().length() > 7) login_btn.setEnabled(true);
                else login_btn.setEnabled(false);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //password 입력칸이 바뀔때 호출 됨.
        login_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The eye button is shown once the password has text but is not hidden again when
                // the field is cleared; only the clear button is hidden.
                login_password.setBackgroundResource(R.drawable.login_edittext);

                if(login_password.getText().length() > 0) {
                    findViewById(R.id.login_detail_editx2).setVisibility(View.VISIBLE);
                    findViewById(R.id.login_password_eye_btn).setVisibility(View.VISIBLE);
                }
                else {
                    findViewById(R.id.login_detail_editx2).setVisibility(View.GONE);
                }

                // 비밀번호가 8자리 이상 될 때
                if (login_email.getText().toString().length() > 0 && login_password.getText().toString().length() > 7) login_btn.setEnabled(true);
                else login_btn.setEnabled(false);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // A field's clear button is shown only while that field has focus and holds text. Losing
        // focus always hides it.
        login_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus)
                    findViewById(R.id.login_detail_editx1).setVisibility(View.GONE);
                else {
                    if(login_email.getText().length() > 0) {
                        findViewById(R.id.login_detail_editx1).setVisibility(View.VISIBLE);
                    }
                }
            }
        });


        // Same rule for the password field; gaining focus with text also shows the eye button.
        login_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus)
                    findViewById(R.id.login_detail_editx2).setVisibility(View.GONE);
                else {
                    if (login_password.getText().length() > 0) {
                        findViewById(R.id.login_detail_editx2).setVisibility(View.VISIBLE);
                        findViewById(R.id.login_password_eye_btn).setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Both clear buttons start hidden, and the watchers and focus listeners show them later.
        findViewById(R.id.login_detail_editx1).setOnClickListener(editx1_btn_click);
        findViewById(R.id.login_detail_editx2).setOnClickListener(editx2_btn_click);
        password_view.setOnClickListener(password_eye_click);

        findViewById(R.id.login_detail_editx1).setVisibility(View.GONE);
        findViewById(R.id.login_detail_editx2).setVisibility(View.GONE);

    }

    /**
     * Whether the password is currently shown as plain text; onResume sets it back to false.
     */
    private boolean password_view_flag = false;
    /**
     * Switches the password field between visible and masked input types and recolours the eye
     * button to match. Changing the input type can move the cursor and replace the typeface, so
     * afterwards the cursor is put back at the end and the regular font is applied again.
     */
    OnClickListener password_eye_click = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!loading_btn_flag) {
                if(!password_view_flag) {
                    password_view_flag = true;
                    password_view.setTextColor(Color.rgb(237, 109, 0));
                    login_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                }
                else {
                    password_view_flag = false;
                    password_view.setTextColor(Color.rgb(115, 123, 146));
                    login_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                login_password.setSelection(login_password.getText().length());
                Typeface type_noto_sans_regular = Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf");
                login_password.setTypeface(type_noto_sans_regular);
            }
        }
    };
    /**
     * Clears the identifier and returns focus to it. Clearing also fires the text watcher, which
     * hides this button and disables login.
     */
    OnClickListener editx1_btn_click = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!loading_btn_flag) {
                login_email.setText("");
                login_email.requestFocus();
            }
        }
    };
    /**
     * Clears the password and focuses it. The watcher then hides its clear button and disables
     * login.
     */
    OnClickListener editx2_btn_click = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!loading_btn_flag) {
                login_password.setText("");
                login_password.requestFocus();
            }
        }
    };

    /**
     * Coming back to the screen always re-masks the password and greys the eye button; any
     * exception here is ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {
            password_view_flag = false;
            password_view.setTextColor(Color.rgb(115, 123, 146));
            login_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            login_password.setSelection(login_password.getText().length());
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while loading_btn_flag is set.
        if(!loading_btn_flag)
            super.onBackPressed();
    }

    /**
     * Hides the soft keyboard before starting the login. A failure to hide it is ignored and does
     * not block the login.
     */
    OnClickListener login_btn_click = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!loading_btn_flag) {
                try {
                    // 키보드 입력끝 나기
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(login_email.getWindowToken(), 0);
                } catch (Exception e) {
                }

                local_btn_click();
            }
        }};
    /**
     * Opens Password_find unless a request is in progress.
     */
    OnClickListener find_password_btn_click = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!loading_btn_flag) {
                Intent intent = new Intent(getApplicationContext(), Password_find.class);
                startActivity(intent);
            }
        }};
    /**
     * Opens MemberJoin when a network is active. With no active network, or if starting the
     * activity throws, it shows the "internet_disable" popup instead.
     */
    OnClickListener memberjoin_btn = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!loading_btn_flag) {
                ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (info != null) {
                    try {
                        Intent intent = new Intent(Login.this, MemberJoin.class);
                        startActivity(intent);
                    } catch (Exception e) {
                        try {
                            loading_thread.loadingThread_stop();
                        } catch (Exception s) {
                        }
                        // Each error popup in this class is built the same way. A Bundle carries a
                        // "Message" key, goes on an intent for PopupActivity_onebtn, and is
                        // started through a one-shot PendingIntent on the application context. A
                        // cancelled PendingIntent is ignored.
                        Bundle b = new Bundle();
                        b.putString("Message", "internet_disable");
                        Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                        intent.putExtras(b);
                        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                        try {
                            pendingIntent.send();
                        } catch (PendingIntent.CanceledException c) {
                        }
                    }
                } else {
                    Bundle b = new Bundle();
                    b.putString("Message", "internet_disable");
                    Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                    intent.putExtras(b);
                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                    try {
                        pendingIntent.send();
                    } catch (PendingIntent.CanceledException c) {
                    }
                }
            }
        }};

    /**
     * Starts the local login. It shows the overlay, sorts the typed identifier into email or
     * phone, copies the password, and launches HttpTask when a network is active. Because the
     * overlay is started first, each failure branch below stops it again.
     */
    public void local_btn_click(){
        if(!loading_btn_flag) {
            loading_start();

            email = "";
            phone = "";

            // Input containing "@" becomes the email. "@" is not a digit, so whenever this check
            // passes the loop reaches a non-digit and sets email.
            if (login_email.getText().toString().indexOf("@") != -1) {
                for (int i = 0; i < login_email.getText().length(); i++) {
                    if ('0' <= login_email.getText().toString().charAt(
                            i) && login_email.getText().toString().charAt(i) <= '9') {

                    } else {
                        email = login_email.getText().toString();
                        break;
                    }
                }
            }
            // Otherwise the input is a phone number with one leading 0 removed, so "01012345678"
            // becomes "1012345678" and "1012345678" is kept as typed. charAt(0) needs non-empty
            // text, which both the enabled button and the Done check require.
            if (email.equals(""))
                if (login_email.getText().toString().charAt(0) == '0')
                    phone = login_email.getText().toString().substring(1);
                else
                    phone = login_email.getText().toString();

            // The password is sent as typed; only its length has been checked.
            password = login_password.getText().toString();

            //인터넷 되면 로컬 로그인 시작
            ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            // Only the presence of an active network is checked here; a request that fails later
            // is handled inside HttpTask.
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                try {
                    // An exception while starting the task is handled like a missing network: the
                    // overlay is stopped and the popup is shown.
                    new HttpTask().execute();
                } catch (Exception e) {
                    try {
                        loading_thread.loadingThread_stop();
                    } catch (Exception s) {
                    }
                    Bundle b = new Bundle();
                    b.putString("Message", "internet_disable");
                    Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                    intent.putExtras(b);
                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                    try {
                        pendingIntent.send();
                    } catch (PendingIntent.CanceledException c) {
                    }
                }
            } else {
                try {
                    loading_thread.loadingThread_stop();
                } catch (Exception s) {
                }
                Bundle b = new Bundle();
                b.putString("Message", "internet_disable");
                Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent.putExtras(b);
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException c) {
                }
            }
        }
    }

    // 서버 접속하는 메소드 (로그인)
    class HttpTask extends AsyncTask<Void, Void, String> {
        String urlString = "https://app-server.example/login.php";

        String response = "";
        /**
         * Runs on a worker thread. It encrypts the fields, posts the identifier and password,
         * reads the body only for HTTP 200, and dispatches on the first "/"-separated token of the
         * reply. A non-200 status leaves the body empty, "".split("/")[0] is "", and the final
         * else shows the network popup.
         */
        @Override
        protected String doInBackground(Void... params) {
            try {
// 서버 접속 정의
                URL url = new URL(urlString);
// 서버로 보낼 get 만들기
                try {
                    // encDes failures are swallowed, so the request then carries whatever encode_*
                    // values were set before; these start as empty strings.
                    encDes();
                } catch (Exception e) {
                }
                List<BasicNameValuePair> params_get = new ArrayList<>();
                // If email is empty, the encrypted phone is sent under the "email" key; otherwise
                // the encrypted email is sent. The input "0" leaves both values empty, and then no
                // identifier parameter is added.
                if (email.equals(""))
                    params_get.add(new BasicNameValuePair("email", encode_phone));
                else if (phone.equals(""))
                    params_get.add(new BasicNameValuePair("email", encode_email));
                // The password is always sent, in encrypted form.
                params_get.add(new BasicNameValuePair("password", encode_password));
                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                HostnameVerifier hostnameVerifier = new HostnameVerifier() {

                    @Override
                    public boolean verify(String s, SSLSession sslSession) {
                        HostnameVerifier hv =
                                HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify("app-server.example", sslSession);
                    }
                };
// 접속 연결
                connection.setHostnameVerifier(hostnameVerifier);
                connection.setRequestMethod("POST");
                connection.setDoInput(true); // input 값 서버에서 받음
                connection.setDoOutput(true); // output 값을 서버에 보낸다.
                // getOutputStream opens the connection, so the form body is already written when
                // connect() is reached.
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os,
                        "UTF-8"));
                writer.write(getURLQuery(params_get));
                writer.flush();
                writer.close();
                os.close();
// 접속연결
                connection.connect();
// 읽기
                StringBuilder sb = new StringBuilder();
                // Each line gets a trailing newline, which trim removes again before the reply is
                // split or parsed.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new
                            InputStreamReader(connection.getInputStream()));
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    br.close(); }
                connection.disconnect();
                String cert = sb.toString().trim().split("/")[0];

                // The popup key depends on which identifier was used: an empty phone means this
                // was an email login.
                if (cert.equals("nonexistent email")) {// 해당 이메일이 존재하지 않음
                    try {
                        loading_thread.loadingThread_stop();
                    } catch (Exception e) {
                    }
                    if (phone.equals("")) {
                        Bundle b = new Bundle();
                        b.putString("Message", "login_email_nonexist");
                        Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                        intent.putExtras(b);
                        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                        try {
                            pendingIntent.send();
                        } catch (PendingIntent.CanceledException c) {
                        }
                    } else {
                        Bundle b = new Bundle();
                        b.putString("Message", "login_phone_nonexist");
                        Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                        intent.putExtras(b);
                        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                        try {
                            pendingIntent.send();
                        } catch (PendingIntent.CanceledException c) {
                        }
                    }
                } else if (cert.equals("success0")) {// 로그인 성공
                    app_id = sb.toString().trim().split("/")[1];
                    email = sb.toString().trim().split("/")[2];
                    try {
                        loading_thread.loadingThread_stop();
                    } catch (Exception e) {
                    }
                    // login_success starts the next steps from this worker thread.
                    login_success();
                } else if (cert.equals("success1")) {// 같은 계정으로 이미 접속하고 있음
                    app_id = sb.toString().trim().split("/")[1];
                    email = sb.toString().trim().split("/")[2];
                    try {
                        loading_thread.loadingThread_stop();
                    } catch (Exception e) {
                    }
                    Bundle b = new Bundle();
                    b.putString("Message", "login_duplicate");
                    Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                    intent.putExtras(b);
                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                    try {
                        pendingIntent.send();
                    } catch (PendingIntent.CanceledException c) {
                    }
                } else if (cert.equals("password incorrect")) {// 비밀번호가 틀림
                    try {
                        loading_thread.loadingThread_stop();
                    } catch (Exception e) {
                    }
                    Bundle b = new Bundle();
                    b.putString("Message", "login_password_wrong");
                    Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                    intent.putExtras(b);
                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                    try {
                        pendingIntent.send();
                    } catch (PendingIntent.CanceledException c) {
                    }
                } else {
                    try {
                        loading_thread.loadingThread_stop();
                    } catch (Exception e) {
                    }
                    Bundle b = new Bundle();
                    b.putString("Message", "internet_disable");
                    Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                    intent.putExtras(b);
                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                    try {
                        pendingIntent.send();
                    } catch (PendingIntent.CanceledException c) {
                    }
                }
            } catch (MalformedURLException e) {
                // Connection and stream failures end the same way as an unknown reply: the overlay
                // is stopped and the network popup is shown.
                e.printStackTrace();
                try {
                    loading_thread.loadingThread_stop();
                } catch (Exception s) {
                }
                Bundle b = new Bundle();
                b.putString("Message", "internet_disable");
                Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent.putExtras(b);
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException c) {
                }
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    loading_thread.loadingThread_stop();
                } catch (Exception s) {
                }
                Bundle b = new Bundle();
                b.putString("Message", "internet_disable");
                Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent.putExtras(b);
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException c) {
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
     * Builds an application/x-www-form-urlencoded body. Each name and value is URL-encoded as
     * UTF-8, and pairs are joined by "&" with no leading separator. For example, ("email","a b")
     * and ("password","x&y") give "email=a+b&password=x%26y". An empty list yields "". A null
     * value cannot be encoded, which is why the token request substitutes "" for a missing token.
     */
    private String getURLQuery(List<BasicNameValuePair> params) {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for(BasicNameValuePair pair : params)
        {
            if(first)
                first = false;
            else result.append("&");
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
     * Replaces the four encode_* fields from the current plain values, so it must run after those
     * values are set; each task calls it again before building its request.
     * AESCrypto.getInstance() is called before the static encoders. Any exception stops the
     * remaining assignments, and each caller here swallows it.
     */
    public void encDes() throws InvalidKeyException,
            UnsupportedEncodingException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {
// ↕ 암호화, 복호화 알고리즘 사용에 필요 ↕
        AESCrypto.getInstance();
        encode_email = AESCrypto.AES_Encode(email);
        encode_phone = AESCrypto.AES_Encode(phone);
        encode_unique_id = AESCrypto.AES_Encode(unique_id);
        encode_password = AESCrypto.AES_Encode(password);
    }
    // mode1 : email 오류로 인한 rewrite, mode2 : password 오류로 인한 rewrite
    public void rewrite(int mode) {
        // Mode 1 clears both fields and marks both red. Mode 2 keeps the identifier, marks it
        // green, and clears and marks only the password. Any other mode changes no field but still
        // toggles the keyboard.
        if (mode == 1) {
            login_email.setText("");
            login_password.setText("");
            login_email.requestFocus();
            login_email.setBackgroundResource(R.drawable.login_field_red);
            login_password.setBackgroundResource(R.drawable.login_field_red);
        } else if (mode == 2) {
            login_password.setText("");
            login_password.requestFocus();
            login_email.setBackgroundResource(R.drawable.login_field_green);
            login_password.setBackgroundResource(R.drawable.login_field_red);
        }
// 에딧 클리어 하고 난 후 화면에 키보드 보이도록
        InputMethodManager inputManager = (InputMethodManager)
                this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Records a successful local login. It starts a fresh overlay, writes the user to the "db"
     * database as a "local" login, reloads user_array, and launches the device download and the
     * version report side by side. The new loadingThread replaces the one from local_btn_click,
     * and the old thread's loop then exits because it is no longer loading_thread.
     */
    public void login_success() {
        loading_start();

        dbHelper = new DBHelper(getApplicationContext(), "db", null, 2);
        dbHelper.getDB();
        dbHelper.addUser(email, password, "", "","local", 1, version, "", "", app_id);
        user_array = dbHelper.getAllUserData();

        try {
            new Login.HttpTask_getdevice().execute();
        } catch (Exception e) {
        }
        try {
            new Login.HttpTask_login_version().execute();
        } catch (Exception e) {
        }
    }

    /**
     * Social counterpart of login_success. The user, with name, unique_id and social_login, is
     * stored in both GlobalApplication and the "db" database, and then HttpTask_getdevice runs. No
     * version report and no new overlay are started here.
     */
    public void social_login_success() {
        applicationClass = (GlobalApplication) getApplicationContext();
        applicationClass.user_add(
                email,
                password,
                name,
                unique_id,
                social_login,
                1,
                version,
                "",
                "",
                app_id);
        dbHelper = new DBHelper(getApplicationContext(), "db", null, 2);
        dbHelper.getDB();
        dbHelper.addUser(
                email,
                password,
                name,
                unique_id,
                social_login,
                1,
                version,
                "",
                "",
                app_id);
        user_array = dbHelper.getAllUserData();

        try {
            new Login.HttpTask_getdevice().execute();
        } catch (Exception e) {
        }
    }

    // 서버 접속하는 메소드 (로그인2)
    class HttpTask_getdevice extends AsyncTask<Void, Void, String> {
        String urlString = "https://app-server.example/getdevice.php";

        String response = "";
        /**
         * Downloads the account's stored data into the local databases in this order: devices, SOS
         * contacts, profile, medical info, emergency contacts with their images, then safezones.
         * All steps after the JSON parse share one try block, so the first missing key or failed
         * write skips the rest and stops the overlay, yet login_complete still runs afterwards.
         * Only a connection or encoding failure skips login_complete.
         */
        @Override
        protected String doInBackground(Void... params) {
            try {
// 서버 접속 정의
                URL url = new URL(urlString);
// 서버로 보낼 get 만들기
                try {
                    encDes();
                } catch (Exception e) {
                }
                // For a local login social_login is still empty at this point, so it is taken from
                // the first stored user.
                if (social_login.equals("")) social_login = user_array.get(0).getSocial_login();

                List<BasicNameValuePair> params_get = new ArrayList<BasicNameValuePair>();
                // The account key is the encrypted email for "local" logins and the encrypted
                // social unique_id otherwise.
                if(user_array.get(0).getSocial_login().equals("local"))
                    params_get.add(new BasicNameValuePair("unique_id", encode_email));
                else
                    params_get.add(new BasicNameValuePair("unique_id", encode_unique_id));
                // The social_login parameter comes from the last stored user, while the key choice
                // above reads the first user.
                params_get.add(new BasicNameValuePair("social_login", user_array.get(user_array.size()-1).getSocial_login()));
                params_get.add(new BasicNameValuePair("os", "android"));

                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                HostnameVerifier hostnameVerifier = new HostnameVerifier() {

                    @Override
                    public boolean verify(String s, SSLSession sslSession) {
                        HostnameVerifier hv =
                                HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify("app-server.example", sslSession);
                    }
                };
// 접속 연결
                connection.setHostnameVerifier(hostnameVerifier);
                connection.setRequestMethod("POST");
                connection.setDoInput(true); // input 값 서버에서 받음
                connection.setDoOutput(true); // output 값을 서버에 보낸다.
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os,
                        "UTF-8"));
                writer.write(getURLQuery(params_get));
                writer.flush();
                writer.close();
                os.close();
// 접속연결
                connection.connect();
// 읽기
                StringBuilder sb = new StringBuilder();
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new
                            InputStreamReader(connection.getInputStream()));
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    br.close(); }

                connection.disconnect();

                try {
                    // A body that is not valid JSON, including the empty body of a non-200 reply,
                    // leaves jsonObject at its previous value. The getString calls below then fail
                    // into the catch.
                    jsonObject = new JSONObject(sb.toString().trim());
                } catch (Exception e) {
                }

                try {
                    // Devices are added from the end of the array back to the start. Each "mac"
                    // value is split at "-", and the second piece is passed first and the first
                    // piece second, so "AA-BB" gives "BB" then "AA". A value without "-" throws
                    // and ends the data steps.
                    jarray = new JSONArray(jsonObject.getString("device"));

                    for(int i = jarray.length() - 1; i >= 0; i--) {
                        dbHelper.addDevice(new Device(
                                jarray.getJSONObject(i).getString("mac").split("-")[1],
                                jarray.getJSONObject(i).getString("mac").split("-")[0],
                                jarray.getJSONObject(i).getString("devicename"),
                                jarray.getJSONObject(i).getInt("kind"),
                                jarray.getJSONObject(i).getInt("used"),
                                jarray.getJSONObject(i).getInt("location_check"),
                                jarray.getJSONObject(i).getInt("alarm_from_phone"),
                                jarray.getJSONObject(i).getInt("alarm_from_tracker"),
                                jarray.getJSONObject(i).getInt("range_entry_alarm"),
                                jarray.getJSONObject(i).getInt("phone_finding_alarm"),
                                jarray.getJSONObject(i).getInt("vibration_mode"),
                                jarray.getJSONObject(i).getInt("alarm_from_phone_volume"),
                                jarray.getJSONObject(i).getInt("range_entry_alarm_volume"),
                                jarray.getJSONObject(i).getInt("phone_finding_alarm_volume"),
                                jarray.getJSONObject(i).getInt("sos_device_alarm"),
                                jarray.getJSONObject(i).getInt("sos_phone_alarm"),
                                jarray.getJSONObject(i).getInt("sos_location_check"),
                                jarray.getJSONObject(i).getInt("sos_record_check"),
                                jarray.getJSONObject(i).getInt("sos_video_record_check"),
                                jarray.getJSONObject(i).getInt("sos_alarm_volume"),
                                jarray.getJSONObject(i).getString("firmware"),
                                jarray.getJSONObject(i).getInt("safezone")));
                    }
                    // Each contact becomes an SOS row owned by the first stored user. The row is
                    // keyed by that user's email for local logins or by unique_id otherwise.
                    jarray = new JSONArray(jsonObject.getString("contact"));
                    for(int i = 0; i < jarray.length(); i++)
                    {
                        if(user_array.get(0).getSocial_login().equals("local")) {
                            dbHelper.addSOS(new SOS(
                                    user_array.get(0).getEmail(),
                                    user_array.get(0).getSocial_login(),
                                    jarray.getJSONObject(i).getString("phone_number"),
                                    jarray.getJSONObject(i).getString("name"),
                                    jarray.getJSONObject(i).getString("app_id"),
                                    jarray.getJSONObject(i).getInt("alarm_flag"),
                                    jarray.getJSONObject(i).getInt("sms_flag")
                            ));
                        } else {
                            dbHelper.addSOS(new SOS(
                                    user_array.get(0).getUnique_id(),
                                    user_array.get(0).getSocial_login(),
                                    jarray.getJSONObject(i).getString("phone_number"),
                                    jarray.getJSONObject(i).getString("name"),
                                    jarray.getJSONObject(i).getString("app_id"),
                                    jarray.getJSONObject(i).getInt("alarm_flag"),
                                    jarray.getJSONObject(i).getInt("sms_flag")
                            ));
                        }
                    }

                    // For local logins the profile replaces the stored user row: user_delete, then
                    // addUser with the server's name, then a reload of user_array. Social logins
                    // keep the row written in social_login_success.
                    phone = jsonObject.getString("phone_number");
                    jarray = new JSONArray(jsonObject.getString("contact"));
                    if(social_login.equals("local")) {
                        dbHelper.user_delete();
                        dbHelper.addUser(email, password, jsonObject.getString("name"), "", "local", 1, version, "", "", app_id);
                        user_array = dbHelper.getAllUserData();
                        name = jsonObject.getString("name");
                    }
                    // sms_content and name are kept in fields because login_complete's user_update
                    // reads them.
                    sms_content = jsonObject.getString("sms_content");

                    // emergency_information is itself a JSON string. A missing or malformed value
                    // is only logged and does not stop the later steps.
                    try {
                        String jsontxt_line = jsonObject.getString("emergency_information");
                        JSONObject jsonObject2 = new JSONObject(jsontxt_line);
                        dbHelper_medical.addMedical(
                                jsonObject2.get("name").toString(),
                                jsonObject2.get("address").toString(),
                                jsonObject2.get("blood").toString(),
                                jsonObject2.get("allergies").toString(),
                                jsonObject2.get("medications").toString(),
                                jsonObject2.get("organ").toString(),
                                jsonObject2.get("notes").toString()
                        );
                    } catch (Exception e) {
                        Log.e("json", ":"+e);
                    }
                    // For each emergency contact, the picture at img_down_url plus its
                    // "image_check" value is downloaded and decoded. A failed download leaves the
                    // bitmap null, and the contact is still stored, without image bytes.
                    jarray = new JSONArray(jsonObject.getString("emergency_contact"));
                    for (int i = 0; i < jarray.length(); i++) {
                        Bitmap x = null;
                        try {
                            InputStream img_in = (InputStream) new URL(img_down_url + jarray.getJSONObject(i).getString("image_check")).getContent();
                            try {
                                x = BitmapFactory.decodeStream(img_in);
                            } finally {
                                img_in.close();
                            }
                            String filePath = Environment.getExternalStorageDirectory().getAbsoluteFile()+"/ZALLAVIO/contact_img";
                            File folder = new File(filePath);
                            if (!folder.exists())
                                folder.mkdirs();

                            // The file is named after the contact's phone number under
                            // ZALLAVIO/contact_img on external storage, and each login overwrites
                            // it. The file holds the resized image, while the database entry below
                            // gets the full-size bitmap.
                            File file = new File(filePath, jarray.getJSONObject(i).getString("phone_number") + ".png");
                            try {
                                FileOutputStream out = new FileOutputStream(file);
                                try {
                                    // If decoding produced null, resizingBitmap returns null and
                                    // this call throws into the outer catch. The contact row is
                                    // still added below.
                                    resizingBitmap(x).compress(Bitmap.CompressFormat.PNG, 100, out);
                                    out.flush();
                                } finally {
                                    out.close();
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (x != null)
                            dbHelper_medical.addMedical_contact(getBytes(x), jarray.getJSONObject(i).getString("name"), jarray.getJSONObject(i).getString("phone_number"));
                        else
                            dbHelper_medical.addMedical_contact(null, jarray.getJSONObject(i).getString("name"), jarray.getJSONObject(i).getString("phone_number"));


                    }

                    // Safezones are stored with name, latitude, longitude and "mac" as strings,
                    // exactly as received.
                    jarray = new JSONArray(jsonObject.getString("safezone"));
                    for (int i = 0; i < jarray.length(); i++) {
                        dbHelper_safezone.addSafezone(
                                jarray.getJSONObject(i).getString("name"),
                                jarray.getJSONObject(i).getString("latitude"),
                                jarray.getJSONObject(i).getString("longitude"),
                                jarray.getJSONObject(i).getString("mac")
                        );
                    }

                } catch (Exception e) {
                    // A failure in the data steps stops the overlay, but control falls through to
                    // login_complete. The login therefore still finishes with whatever was stored
                    // before the failure.
                    try {
                        loading_thread.loadingThread_stop();
                    } catch (Exception s) {
                    }
                }
                login_complete();
                return response;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                try {
                    loading_thread.loadingThread_stop();
                } catch (Exception s) {
                }
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    loading_thread.loadingThread_stop();
                } catch (Exception s) {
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
     * Writes the profile gathered so far (email, name, sms_content, unique_id, social_login) onto
     * the stored user, copies email, phone and name into the "db_user" database, and then sends
     * the push token. It uses dbHelper, so it must follow login_success or social_login_success.
     */
    public void login_complete() {
        dbHelper.user_update(email, name, sms_content, unique_id, social_login);
        user_array = dbHelper.getAllUserData();
        dbHelper_user = new DBHelper_User(getApplicationContext(), "db_user",
                null, 1);
        dbHelper_user.getDB();
        dbHelper_user.adduserinfo(email, phone, name);
        try {
            new Login.HttpTask_token().execute();
        } catch (Exception e) {
        }
    }

    // 서버 접속하는 메소드 (로그인3)
    class HttpTask_token extends AsyncTask<Void, Void, String> {
        String urlString = "https://app-server.example/android_token.php";

        String response = "";
        /**
         * Registers this device's Firebase messaging token for the account. The reply does not
         * change what happens next: token_complete runs after any completed exchange, whatever the
         * status code, and only an exception skips it.
         */
        @Override
        protected String doInBackground(Void... params) {
            try {
// 서버 접속 정의
                URL url = new URL(urlString);

                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                HostnameVerifier hostnameVerifier = new HostnameVerifier() {

                    @Override
                    public boolean verify(String s, SSLSession sslSession) {
                        HostnameVerifier hv =
                                HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify("app-server.example", sslSession);
                    }
                };

// 접속 연결
                connection.setHostnameVerifier(hostnameVerifier);
                connection.setRequestMethod("POST");
                connection.setDoInput(true); // input 값 서버에서 받음
                connection.setDoOutput(true); // output 값을 서버에 보낸다.

                try {
                    encDes();
                } catch (Exception e) {
                }

                List<BasicNameValuePair> params_get = new ArrayList<BasicNameValuePair>();
                // Keyed the same way as the device request: the encrypted email for "local" and
                // the encrypted unique_id otherwise.
                if(user_array.get(0).getSocial_login().equals("local"))
                    params_get.add(new BasicNameValuePair("unique_id", encode_email));
                else
                    params_get.add(new BasicNameValuePair("unique_id", encode_unique_id));
                params_get.add(new BasicNameValuePair("social_login", user_array.get(0).getSocial_login()));
                // getToken can return null before a token has been issued, so "" is sent in that
                // case; getURLQuery cannot encode a null value.
                String token = FirebaseInstanceId.getInstance().getToken();
                params_get.add(new BasicNameValuePair("token", token != null ? token : ""));

                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os,
                        "UTF-8"));
                writer.write(getURLQuery(params_get));
                writer.flush();
                writer.close();
                os.close();

// 접속연결
                connection.connect();
// 읽기
                StringBuilder sb = new StringBuilder();
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new
                            InputStreamReader(connection.getInputStream()));
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    br.close();
                }
                connection.disconnect();

                token_complete();
                return response;

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                try {
                    loading_thread.loadingThread_stop();
                } catch (Exception s) {
                }
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    loading_thread.loadingThread_stop();
                } catch (Exception s) {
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
     * Ends the login chain. It stops the overlay, opens MainActivity and finishes this screen,
     * whether or not device_array holds entries.
     */
    public void token_complete() {
        try {
            loading_thread.loadingThread_stop();
        } catch (Exception e) {
        }
        if (device_array.size() != 0){
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }
        else {// 기기가 없는 경우에도 메인 화면으로 이동
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }
    }

    public void onPause() {
        // Finishes this screen when, at pause time, the top activity of the most recent task
        // belongs to another package.
        if (isApplicationSentToBackground(this)) finish();
        super.onPause();
    }

    /**
     * Looks only at the single most recent running task. It returns true only when that task's top
     * activity comes from a different package, and an empty task list returns false.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName()))
                return true; }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 앱 서명 해시키 얻는 함수
    private void getHashKey() {
        // Reads the package signatures and, for each certificate, computes a SHA digest and
        // encodes it as Base64 with default flags. Lookup or algorithm failures are only printed.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                new String(Base64.encode(md.digest(), 0));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for a social login. It stores the caller's account details in the shared fields,
     * takes country from the current language code, and starts HttpTask_social_member. It does not
     * call loading_start itself.
     */
    public void setSocial_memberjoin(String s_email, String s_password, String s_name, String s_unique_id, String s_social_login, String s_version, String s_device_info) {
        email = s_email;
        password = s_password;
        name = s_name;
        unique_id = s_unique_id;
        social_login = s_social_login;
        version = s_version;
        device_info = s_device_info;
        country = languageToLoad;
        try {
            new Login.HttpTask_social_member().execute();
        } catch (Exception e) {
        }
    }

    // 서버 접속하는 메소드 (소셜 가입 인증)
    class HttpTask_social_member extends AsyncTask<Void, Void, String> {
        String urlString = "https://app-server.example/social_member_certify.php";

        String response = "";
        /**
         * Asks the server whether this social account exists, sending unique_id, social_login and
         * country as stored, without encDes. A "result" of "existent" stores app_id and continues
         * through social_login_success. "nonexistent" opens SocialAgreement with every collected
         * field as an extra, and any other result does nothing. Transport failures show the
         * network popup.
         */
        @Override
        protected String doInBackground(Void... params) {
            try {
// 서버 접속 정의
                URL url = new URL(urlString);
// 서버로 보낼 get 만들기
                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                HostnameVerifier hostnameVerifier = new HostnameVerifier() {

                    @Override
                    public boolean verify(String s, SSLSession sslSession) {
                        HostnameVerifier hv =
                                HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify("app-server.example", sslSession);
                    }
                };
// 접속 연결
                connection.setHostnameVerifier(hostnameVerifier);
                connection.setRequestMethod("POST");
                connection.setDoInput(true); // input 값 서버에서 받음
                connection.setDoOutput(true); // output 값을 서버에 보낸다.
                List<BasicNameValuePair> params_get = new ArrayList<BasicNameValuePair>();
                params_get.add(new BasicNameValuePair("unique_id", unique_id));
                params_get.add(new BasicNameValuePair("social_login", social_login));
                params_get.add(new BasicNameValuePair("country", country));

                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os,
                        "UTF-8"));
                writer.write(getURLQuery(params_get));
                writer.flush();
                writer.close();
                os.close();

// 접속연결
                connection.connect();
// 읽기
                StringBuilder sb = new StringBuilder();
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new
                            InputStreamReader(connection.getInputStream()));
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    br.close();
                }
                connection.disconnect();

                try {
                    jsonObject = new JSONObject(sb.toString().trim());
                } catch (Exception e) {
                }

                try {
                    // Example: the reply {"result":"existent","app_id":"42"} sets app_id to "42"
                    // and continues the login with social_login_success.
                    if (jsonObject.getString("result").equals("existent")) {// 인증 완료
                        app_id = jsonObject.getString("app_id");

                        social_login_success();
                    }
                    else if (jsonObject.getString("result").equals("nonexistent")) {// 회원가입 동의 및 필수정보를 받아야 함
                        Intent intent = new Intent(getApplicationContext(), SocialAgreement.class);// 동의 화면
                        intent.putExtra("email", email);
                        intent.putExtra("password", password);
                        intent.putExtra("name", name);
                        intent.putExtra("unique_id", unique_id);
                        intent.putExtra("social_login", social_login);
                        intent.putExtra("version", version);
                        intent.putExtra("device_info", device_info);
                        intent.putExtra("country", country);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    try {
                        loading_thread.loadingThread_stop();
                    } catch (Exception s) {
                    }
                }
                return response;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Bundle b = new Bundle();
                b.putString("Message", "internet_disable");
                Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent.putExtras(b);
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException c) {
                }
            } catch (IOException e) {
                e.printStackTrace();
                Bundle b = new Bundle();
                b.putString("Message", "internet_disable");
                Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent.putExtras(b);
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException c) {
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
     * Reports the app version for the signed-in account by posting the encrypted email and
     * versionName. login_success starts it alongside HttpTask_getdevice. Its outcome does not feed
     * any later step, and failures are only printed.
     */
    class HttpTask_login_version extends AsyncTask<Void, Void, String> {
        String urlString = "https://app-server.example/android_login_version.php";

        String response = "";
        @Override
        protected String doInBackground(Void... params) {
            try {
// 서버 접속 정의
                URL url = new URL(urlString);
// 서버로 보낼 get 만들기
                try {
                    encDes();
                } catch (Exception e) {
                }
                List<BasicNameValuePair> params_get = new ArrayList<>();
                params_get.add(new BasicNameValuePair("email", encode_email));
                params_get.add(new BasicNameValuePair("version", version));
                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                // The connect timeout is in milliseconds, so this request gives up on connecting
                // after 1 second.
                connection.setConnectTimeout(1000);
                HostnameVerifier hostnameVerifier = new HostnameVerifier() {

                    @Override
                    public boolean verify(String s, SSLSession sslSession) {
                        HostnameVerifier hv =
                                HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify("app-server.example", sslSession);
                    }
                };
// 접속 연결
                connection.setHostnameVerifier(hostnameVerifier);
                connection.setRequestMethod("POST");
                connection.setDoInput(true); // input 값 서버에서 받음
                connection.setDoOutput(true); // output 값을 서버에 보낸다.
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os,
                        "UTF-8"));
                writer.write(getURLQuery(params_get));
                writer.flush();
                writer.close();
                os.close();
// 접속연결
                connection.connect();
// 읽기
                StringBuilder sb = new StringBuilder();
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new
                            InputStreamReader(connection.getInputStream()));
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    br.close();
                }
                connection.disconnect();
                String cert = sb.toString().trim();
                return response;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Starts a new timer thread, sets loading_btn_flag, and asks the Handler to add the overlay
     * with message 11. The Handler is created with the activity on the main thread, so sending the
     * message lets this method be called from a worker thread, as login_success does.
     */
    private void loading_start() {
        loading_thread = new loadingThread();
        loading_thread.start();
        loading_btn_flag = true;

        Message message = new Message();
        message.what = 11;
        handler.sendMessage(message);
    }

    /**
     * Handles the two overlay messages on the main thread. 10 removes the current overlay from its
     * parent and clears loading_btn_flag. 11 inflates loading_layout, adds it over the whole
     * window and starts the rotation on its image. Removing an overlay that is no longer attached
     * throws inside the try and is ignored, so a repeated 10 is harmless.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10) {
                try {
                    ((ViewManager)loading_layout.getParent()).removeView(loading_layout);
                } catch (Exception e) {
                }
                try {
                    loading_btn_flag = false;
                } catch (Exception e) {
                }
            } else if (msg.what == 11) {
                LayoutInflater inflater = (LayoutInflater) getSystemService (Context.LAYOUT_INFLATER_SERVICE);
                loading_layout = (RelativeLayout) inflater.inflate(R.layout.loading_layout, null);
                LinearLayout.LayoutParams paramlinear = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                win.addContentView(loading_layout, paramlinear);
                // findViewById searches the window content, which now includes the overlay, to
                // reach its spinner image.
                final ImageView loading_img = (ImageView) findViewById(R.id.loading_img);
                Animation rotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.loading_rotate);
                loading_img.startAnimation(rotate);
            }
        }};

    /**
     * Acts as a 15-second timeout for the overlay. run checks every 100 ms, and after 150 sleeps
     * (150 × 100 ms = 15 s) it sends message 10 itself. It exits early when loading_thread_flag is
     * cleared or when another thread has replaced it in loading_thread.
     */
    private class loadingThread extends Thread {
        private int thread_time = 0;
        public loadingThread() {
            loading_thread_flag = true;
        }
        /**
         * Called by the tasks from worker threads. It clears the shared flag and posts message 10,
         * so the view is removed on the main thread.
         */
        public void loadingThread_stop() {
            loading_thread_flag = false;
            Message message = new Message();
            message.what = 10;
            handler.sendMessage(message);
        }
        @Override
        public void run() {
            while (loading_thread_flag && loading_thread == this) {
                try {
                    if (thread_time == 150) {
                        Message message = new Message();
                        message.what = 10;
                        handler.sendMessage(message);
                        break;
                    }
                    sleep(100);
                    thread_time++;
                } catch (Exception e) {
                }}}}

    /**
     * Converts density-independent pixels to pixels with the current display density; at density
     * 2.0, 200dp gives 400px.
     */
    public float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Scales a bitmap so that a side over 120px becomes 120 while the aspect ratio is kept. If the
     * width exceeds 120, the width is bounded: 480×360 gives a scale of 120/4.8 = 25, hence 25 ×
     * 4.8 = 120 by 25 × 3.6 = 90. Otherwise a height over 120 is bounded: 100×300 gives 40 × 1 =
     * 40 by 40 × 3 = 120. Smaller images are rescaled to their own size, and null returns null.
     */
    public Bitmap resizingBitmap(Bitmap oBitmap) {

        if ( oBitmap == null ) {

            return null;

        }

        float width = oBitmap.getWidth();
        float height = oBitmap.getHeight();

        if (width > 120 ) {

            float mWidth = width / 100;
            float scale_width = 120 / mWidth;

            width = scale_width * (width/100);
            height = scale_width * (height/100);

        } else if (height > 120) {

            float mHeight = height / 100;
            float scale_height = 120 / mHeight;

            width = scale_height * (width/100);
            height = scale_height * (height/100);
        }

        Log.d("rBitmap : ", width + ", " + height);

        return Bitmap.createScaledBitmap(oBitmap, (int)width, (int)height, true);

    }

    // 배열로 바꾸기
    public static byte[] getBytes(Bitmap bitmap) {
        // Encodes the bitmap as PNG into a byte array for the medical database. PNG is lossless,
        // so the quality value 0 has no effect.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
        return stream.toByteArray();
    }

    /**
     * Base URL for emergency-contact pictures; HttpTask_getdevice appends each contact's
     * "image_check" value.
     */
    private String img_down_url = "https://app-server.example/emergency_img/";

}
