/*
 * Runs the account sign-up screen. It picks the interface language, loads the list of terms from
 * the server, checks the name, email and password fields, confirms a phone number with a code sent
 * to it, and then submits the account. Each server call is an AsyncTask that POSTs a form body
 * built by getURLQuery, with the email, password, phone number and code encrypted by AESCrypto.
 * The tasks and the two timer threads report back by sending numbered messages to the shared
 * handler, which updates the views on the main thread. Submission runs as a fixed chain: id_check,
 * HttpTask_member_certify, password_check, HttpTask_submit, memberjoin_success, HttpTask_token,
 * and finally token_complete, which opens Registration. While a request is open, a loading overlay
 * sets loading_btn_flag, and that flag blocks most buttons and the back key.
 */
package com.zallavio;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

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
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MemberJoin extends AppCompatActivity {
    /**
     * Window that receives the layout in onCreate and, on top of it, each full-screen loading
     * overlay that loading_start adds.
     */
    Window win;

    /**
     * Replaced by a new instance on every loading_start, so each loadingThread_stop call reaches
     * the most recent one. All instances share loading_thread_flag, so stopping one ends the loop
     * of every running instance.
     */
    loadingThread loading_thread;
    /**
     * Created the first time handler message 15 arrives after a code request succeeds. Messages 12
     * and 14 stop it.
     */
    verifyThread verify_thread;

    private DBHelper dbHelper;
    private DBHelper_User dbHelper_userinfo;
    private GlobalApplication applicationClass;
    /**
     * Static reference to the running instance, assigned in onCreate.
     */
    static Context memberjoin_context;
    private IntentFilter mIntentFilter;

    EditText name_edit, email_edit, password_edit, password_re_edit, phone_number_edit, verify_edit;
    private TextView country_code_textview;
    CheckBox term_check;
    ListView listview;
    AgreementListViewAdapter adapter;

    private Button verify_btn;

    private TextView verify_time_textview;

    /**
     * The encode_ fields hold AESCrypto output produced by encDes and are the values sent to the
     * server. The name and the app version name are posted as plain text.
     */
    private String name = "", email = "", encode_email = "", password = "", encode_password = "", version = "", encode_phone_number = "";
    /**
     * rand is the four characters typed into verify_edit. encode_rand is its encrypted form, set
     * by encDes_rand before HttpTask_verify runs.
     */
    private String rand = "", encode_rand = "";

    String mail_format = "^[_a-zA-Z0-9-\\.]+@[\\.a-zA-Z0-9-]+\\.[a-zA-Z]+$";

    /**
     * name_flag means the name is non-empty. email_flag means the email matches mail_format.
     * password_flag means the password is at least 8 characters. password_re_flag means the repeat
     * is at least 8 characters and equal to the password. verify_flag means a code was requested
     * and the countdown is active. verify_success_flag means the server accepted the code.
     */
    private boolean name_flag = false, email_flag = false, password_flag = false, password_re_flag = false, verify_flag = false, verify_success_flag = false;
    private CheckBox all_check;
    /**
     * Set only in password_check, to true when the terms loop reaches the last item without
     * meeting an unchecked required item.
     */
    private boolean term_check_flag;

    /**
     * Replaced wholesale by HttpTask_agreement on its background thread, then bound to the list
     * view by handler message 0.
     */
    ArrayList<Agreement_list_item> AgreementArrayList = new ArrayList<Agreement_list_item>();

    private JSONObject jsonObject = new JSONObject();
    private JSONArray jarray = new JSONArray();
    /**
     * server_checked holds the unique ids of the checked agreement items, joined by single spaces,
     * for example "t1 t3". It is posted as "checked" on submit.
     */
    private String country = "", server_checked = "";

    /**
     * loading_btn_flag is true from loading_start until handler message 10 arrives. The two thread
     * flags are the loop conditions of loadingThread and verifyThread.
     */
    private boolean loading_btn_flag = false, loading_thread_flag = false, verify_thread_flag = false;

    /**
     * Seconds left to enter a code. verifyThread counts it down by one per second, and it is reset
     * to 180 by the verifyThread constructor and by message 15 on a resend.
     */
    private int verify_thread_time = 180;

    RelativeLayout loading_layout;

    /**
     * Private app file whose first line, if present, holds the saved two-letter language code.
     */
    static final String FILE_LANGUAGE = "trackerlanguage.dat";
    String languageToLoad = "";

    /**
     * True while the matching password field shows plain text. onResume resets both to false.
     */
    private boolean password_view_flag = false, password_re_view_flag = false;

    /**
     * Dialing code including its leading "+", for example "+91". HttpTask_verify_request drops the
     * first character before building the full number.
     */
    private String country_code = "";

    /**
     * phone_number is the raw field text captured when the verify button is pressed.
     * result_phone_number is the dialing digits followed by the local number without a leading
     * zero; for example, "+91" and "09876543" give "919876543".
     */
    private String phone_number = "", result_phone_number = "";

    /**
     * Applies the locale before setContentView so that strings in the inflated layout resolve in
     * the chosen language. Then it wires every field listener, starts the terms download, and
     * hides the helper buttons until their fields have text.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the language file is missing, as on a first run, or cannot be read, the exception is
        // swallowed and languageToLoad stays empty.
        try {
            FileInputStream fis = openFileInput(FILE_LANGUAGE);
            BufferedReader in = new BufferedReader(new InputStreamReader(fis));
            String str = in.readLine();
            if (str != null) {
                languageToLoad = str;
            }
            fis.close();
        } catch (Exception e) {
        }
        // Without a saved choice, the system locale's language code is used instead.
        if (languageToLoad.equals("")) {
            languageToLoad = getResources().getConfiguration().locale.getLanguage();
        }
        // Only en, hi, bn, ta and th are kept. Any other code is replaced by en, so "fr" becomes
        // "en" while "th" stays "th".
        if (languageToLoad.equals("en") || languageToLoad.equals("hi") || languageToLoad.equals("bn")
                || languageToLoad.equals("ta") || languageToLoad.equals("th")) {
        } else {
            languageToLoad = "en";
        }
        // Sets both the JVM default locale and the base context's resource configuration. It must
        // come before the layout is inflated at setContentView.
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        win = getWindow();
        // The width in pixels selects the smaller text size below. The height is read but not used
        // in this method.
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        win.setContentView(R.layout.activity_member_join);

        // The overlay is shown at once because the terms request starts below. HttpTask_agreement
        // removes it on success or failure, or the loading thread's timeout does.
        loading_start();

        memberjoin_context = this;

        name_edit = (EditText) findViewById(R.id.memberjoin_name_edit);
        email_edit = (EditText) findViewById(R.id.memberjoin_email_edit);
        password_edit = (EditText) findViewById(R.id.memberjoin_password_edit);
        password_re_edit = (EditText) findViewById(R.id.memberjoin_password_re_edit);
        phone_number_edit = (EditText) findViewById(R.id.memberjoin_phone_number);
        verify_edit = (EditText) findViewById(R.id.memberjoin_verify_edittext);
        country_code_textview = (TextView) findViewById(R.id.memberjoin_country_text);
        verify_time_textview = (TextView) findViewById(R.id.memberjoin_verify_time_textview);
        verify_btn = (Button) findViewById(R.id.memberjoin_verify_btn);

        // Default dialing code chosen from the language: en and hi give "+91", bn gives "+880", ta
        // gives "+94", th gives "+66", and anything else gives "+91". The country picker can
        // change it later.
        if (languageToLoad.equals("en") || languageToLoad.equals("hi")) {
            country_code_textview.setText("+91");
            country_code = "+91";
        } else if (languageToLoad.equals("bn")) {
            country_code_textview.setText("+880");
            country_code = "+880";
        } else if (languageToLoad.equals("ta")) {
            country_code_textview.setText("+94");
            country_code = "+94";
        } else if (languageToLoad.equals("th")) {
            country_code_textview.setText("+66");
            country_code = "+66";
        } else {
            country_code_textview.setText("+91");
            country_code = "+91";
        }

        // On screens under 500 px wide, the input fields use 12sp text.
        if (width < 500) {
            name_edit.setTextSize(12);
            email_edit.setTextSize(12);
            password_edit.setTextSize(12);
            password_re_edit.setTextSize(12);
            phone_number_edit.setTextSize(12);

            verify_edit.setTextSize(12);
        }

        Typeface face_regular = Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf");
        Typeface face_bold = Typeface.createFromAsset(getAssets(), "NotoSans-Medium.ttf");

        TextView title_text = (TextView) findViewById(R.id.memberjoin_title);
        Button join_btn = (Button) findViewById(R.id.memberjoin_btn);

        // Tamil keeps the platform's default typeface. Every other language gets the bundled Noto
        // Sans faces.
        if (!languageToLoad.equals("ta")) {
            title_text.setTypeface(face_bold);
            name_edit.setTypeface(face_regular);
            email_edit.setTypeface(face_regular);
            password_edit.setTypeface(face_regular);
            password_re_edit.setTypeface(face_regular);
            phone_number_edit.setTypeface(face_regular);

            join_btn.setTypeface(face_bold);
        }

        // The list starts empty, so the first adapter has no rows. The rows come from
        // HttpTask_agreement through handler message 0.
        AgreementArrayList = new ArrayList<Agreement_list_item>();
        listview = (ListView) findViewById(R.id.agreement_listview);

        adapter = new AgreementListViewAdapter(getApplicationContext(), R.id.agreement_listview_layout, AgreementArrayList);

        // Starts the terms download on an AsyncTask thread. Scheduling errors are swallowed.
        try {
            HttpTask_agreement httpTask_agreement = new HttpTask_agreement();
            httpTask_agreement.execute();
        } catch (Exception e) {
        }

        findViewById(R.id.memberjoin_btn).setOnClickListener(memberjoin_btn);
        findViewById(R.id.memberjoin_back_btn).setOnClickListener(memberjoin_back_btn);

        // The join button is enabled only when the four text fields are non-empty and the phone
        // code has been accepted. Format, length and match rules are checked later, in id_check
        // and password_check. At creation the fields are empty, so the button starts disabled.
        if (name_edit.getText().toString().length() > 0 && email_edit.getText().toString().length() > 0
                && password_edit.getText().toString().length() > 0 && password_re_edit.getText().toString().length() > 0
                && verify_success_flag) {

            findViewById(R.id.memberjoin_btn).setEnabled(true);
        } else {
            findViewById(R.id.memberjoin_btn).setEnabled(false);
        }

        // Puts the cursor in the name field and forces the soft keyboard open.
        name_edit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);

        // On the keyboard's Next action, updates name_flag, re-evaluates the join button and moves
        // focus to the email field. Returning false for other actions leaves them to default
        // handling.
        name_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_NEXT:
                        if (name_edit.getText().toString().length() > 0) {
                            name_flag = true;
                        } else {
                            name_flag = false;
                        }

                        if (name_edit.getText().toString().length() > 0 && email_edit.getText().toString().length() > 0
                                && password_edit.getText().toString().length() > 0 && password_re_edit.getText().toString().length() > 0
                                && verify_success_flag) {

                            findViewById(R.id.memberjoin_btn).setEnabled(true);
                        } else {
                            findViewById(R.id.memberjoin_btn).setEnabled(false);
                        }

                        email_edit.requestFocus();
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        // On Next, sets email_flag from mail_format, re-evaluates the join button and moves focus
        // to the password field. The pattern is compiled again on every call.
        email_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_NEXT:
                        if (Pattern.compile(mail_format).matcher(email_edit.getText().toString()).matches()) {
                            email_flag = true;
                        } else {
                            email_flag = false;
                        }

                        if (name_edit.getText().toString().length() > 0 && email_edit.getText().toString().length() > 0
                                && password_edit.getText().toString().length() > 0 && password_re_edit.getText().toString().length() > 0
                                && verify_success_flag) {

                            findViewById(R.id.memberjoin_btn).setEnabled(true);
                        } else {
                            findViewById(R.id.memberjoin_btn).setEnabled(false);
                        }

                        password_edit.requestFocus();
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        // On Next, marks the password valid only at 8 characters or more; for example, "abc1234"
        // (7 characters) gives false. It then moves focus to the repeat field.
        password_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_NEXT:
                        if (password_edit.getText().toString().length() < 8) {
                            password_flag = false;
                        } else {
                            password_flag = true;
                        }

                        if (name_edit.getText().toString().length() > 0 && email_edit.getText().toString().length() > 0
                                && password_edit.getText().toString().length() > 0 && password_re_edit.getText().toString().length() > 0
                                && verify_success_flag) {

                            findViewById(R.id.memberjoin_btn).setEnabled(true);
                        } else {
                            findViewById(R.id.memberjoin_btn).setEnabled(false);
                        }

                        password_re_edit.requestFocus();
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        // On Done, the repeat must be at least 8 characters and equal the password; for example,
        // "abcdefgh" against "abcdefgH" gives false. If the join button can be enabled, this
        // starts the same submission as pressing it. Otherwise it only hides the keyboard.
        password_re_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        if (password_re_edit.getText().toString().length() < 8) {
                            password_re_flag = false;
                        } else {
                            if (password_edit.getText().toString().equals(password_re_edit.getText().toString())) {
                                password_re_flag = true;
                            } else {
                                password_re_flag = false;
                            }

                        }

                        if (name_edit.getText().toString().length() > 0 && email_edit.getText().toString().length() > 0
                                && password_edit.getText().toString().length() > 0 && password_re_edit.getText().toString().length() > 0
                                && verify_success_flag) {

                            findViewById(R.id.memberjoin_btn).setEnabled(true);

                            // The loading guard keeps a second submission from starting while one
                            // is still in flight.
                            if (!loading_btn_flag) {
                                loading_start();
                                id_check();
                            }
                        } else {
                            findViewById(R.id.memberjoin_btn).setEnabled(false);

                            try {
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(name_edit.getWindowToken(), 0);
                                imm.hideSoftInputFromWindow(email_edit.getWindowToken(), 0);
                                imm.hideSoftInputFromWindow(password_edit.getWindowToken(), 0);
                                imm.hideSoftInputFromWindow(password_re_edit.getWindowToken(), 0);
                            } catch (Exception e) {
                            }
                        }

                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        // Each edit resets the field to its neutral background, replacing any red or green set by
        // rewrite. It shows the clear button only while there is text and recomputes name_flag and
        // the join button.
        name_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                name_edit.setBackgroundResource(R.drawable.memberjoin_edittext);

                if (name_edit.getText().length() > 0) {
                    findViewById(R.id.memberjoin_editx0_btn).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.memberjoin_editx0_btn).setVisibility(View.GONE);
                }

                if (name_edit.getText().toString().length() > 0) {
                    name_flag = true;
                } else {
                    name_flag = false;
                }

                if (name_edit.getText().toString().length() > 0 && email_edit.getText().toString().length() > 0
                        && password_edit.getText().toString().length() > 0 && password_re_edit.getText().toString().length() > 0
                        && verify_success_flag) {

                    findViewById(R.id.memberjoin_btn).setEnabled(true);
                } else {
                    findViewById(R.id.memberjoin_btn).setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same pattern as the name watcher. The email's validity is recomputed on every keystroke
        // from mail_format.
        email_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                email_edit.setBackgroundResource(R.drawable.memberjoin_edittext);

                if (email_edit.getText().length() > 0) {
                    findViewById(R.id.memberjoin_editx1_btn).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.memberjoin_editx1_btn).setVisibility(View.GONE);
                }

                if (Pattern.compile(mail_format).matcher(email_edit.getText().toString()).matches()) {
                    email_flag = true;
                } else {
                    email_flag = false;
                }

                if (name_edit.getText().toString().length() > 0 && email_edit.getText().toString().length() > 0
                        && password_edit.getText().toString().length() > 0 && password_re_edit.getText().toString().length() > 0
                        && verify_success_flag) {

                    findViewById(R.id.memberjoin_btn).setEnabled(true);
                } else {
                    findViewById(R.id.memberjoin_btn).setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Shows both the clear button and the visibility toggle only while the password has text.
        // password_flag follows the 8-character minimum.
        password_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                password_edit.setBackgroundResource(R.drawable.memberjoin_edittext);

                if (password_edit.getText().length() > 0) {
                    findViewById(R.id.memberjoin_editx2_btn).setVisibility(View.VISIBLE);
                    findViewById(R.id.memberjoin_password_eye1).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.memberjoin_editx2_btn).setVisibility(View.GONE);
                    findViewById(R.id.memberjoin_password_eye1).setVisibility(View.GONE);
                }

                if (password_edit.getText().toString().length() < 8) {
                    password_flag = false;
                } else {
                    password_flag = true;
                }

                if (name_edit.getText().toString().length() > 0 && email_edit.getText().toString().length() > 0
                        && password_edit.getText().toString().length() > 0 && password_re_edit.getText().toString().length() > 0
                        && verify_success_flag) {

                    findViewById(R.id.memberjoin_btn).setEnabled(true);
                } else {
                    findViewById(R.id.memberjoin_btn).setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same as the password watcher. password_re_flag needs at least 8 characters and an exact
        // match with the password field at the moment of this edit.
        password_re_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                password_re_edit.setBackgroundResource(R.drawable.memberjoin_edittext);

                if (password_re_edit.getText().length() > 0) {
                    findViewById(R.id.memberjoin_editx3_btn).setVisibility(View.VISIBLE);
                    findViewById(R.id.memberjoin_password_eye2).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.memberjoin_editx3_btn).setVisibility(View.GONE);
                    findViewById(R.id.memberjoin_password_eye2).setVisibility(View.GONE);
                }

                if (password_re_edit.getText().toString().length() < 8) {
                    password_re_flag = false;
                } else {
                    if (password_edit.getText().toString().equals(password_re_edit.getText().toString())) {
                        password_re_flag = true;
                    } else {
                        password_re_flag = false;
                    }

                }

                if (name_edit.getText().toString().length() > 0 && email_edit.getText().toString().length() > 0
                        && password_edit.getText().toString().length() > 0 && password_re_edit.getText().toString().length() > 0
                        && verify_success_flag) {

                    findViewById(R.id.memberjoin_btn).setEnabled(true);
                } else {
                    findViewById(R.id.memberjoin_btn).setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Only restores the neutral background of the phone field.
        phone_number_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phone_number_edit.setBackgroundResource(R.drawable.memberjoin_edittext);

                phone_number_edit.getText().length();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        verify_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // a complete 4-digit code starts the verification
                if (verify_edit.getText().length() == 4) {
                    // The overlay blocks other buttons while the code check runs. It is removed by
                    // verify_success or verify_fail, or by the timeout.
                    loading_start();

                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(name_edit.getWindowToken(), 0);
                        imm.hideSoftInputFromWindow(email_edit.getWindowToken(), 0);
                        imm.hideSoftInputFromWindow(password_edit.getWindowToken(), 0);
                        imm.hideSoftInputFromWindow(password_re_edit.getWindowToken(), 0);
                    } catch (Exception e) {
                    }

                    // The typed code is encrypted into encode_rand here, before the request is
                    // scheduled. If encryption fails, the previous encode_rand is sent.
                    rand = verify_edit.getText().toString();

                    try {
                        encDes_rand();
                    } catch (Exception e) {
                    }

                    // HttpTask_verify starts after a 2000 ms delay on the handler. The request
                    // itself runs on an AsyncTask thread.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                HttpTask_verify httpTask_verify = new HttpTask_verify();
                                httpTask_verify.execute();
                            } catch (Exception e) {
                            }
                        }
                    }, 2000);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The clear button hides when the field loses focus and reappears on focus only if the
        // field has text.
        name_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    findViewById(R.id.memberjoin_editx0_btn).setVisibility(View.GONE);
                } else {
                    if (name_edit.getText().length() > 0) {
                        findViewById(R.id.memberjoin_editx0_btn).setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        email_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    findViewById(R.id.memberjoin_editx1_btn).setVisibility(View.GONE);
                } else {
                    if (email_edit.getText().length() > 0) {
                        findViewById(R.id.memberjoin_editx1_btn).setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Both the clear button and the visibility toggle follow focus and non-empty text.
        password_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    findViewById(R.id.memberjoin_editx2_btn).setVisibility(View.GONE);
                    findViewById(R.id.memberjoin_password_eye1).setVisibility(View.GONE);
                } else {
                    if (password_edit.getText().length() > 0) {
                        findViewById(R.id.memberjoin_editx2_btn).setVisibility(View.VISIBLE);
                        findViewById(R.id.memberjoin_password_eye1).setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        password_re_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    findViewById(R.id.memberjoin_editx3_btn).setVisibility(View.GONE);
                    findViewById(R.id.memberjoin_password_eye2).setVisibility(View.GONE);
                } else {
                    if (password_re_edit.getText().length() > 0) {
                        findViewById(R.id.memberjoin_editx3_btn).setVisibility(View.VISIBLE);
                        findViewById(R.id.memberjoin_password_eye2).setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        phone_number_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    phone_number_edit.getText().length();
                }
            }
        });

        // Wires the clear buttons, the visibility toggles, the code request button and the
        // dialing-code picker.
        findViewById(R.id.memberjoin_editx0_btn).setOnClickListener(editx0_btn_click);
        findViewById(R.id.memberjoin_editx1_btn).setOnClickListener(editx1_btn_click);
        findViewById(R.id.memberjoin_editx2_btn).setOnClickListener(editx2_btn_click);
        findViewById(R.id.memberjoin_editx3_btn).setOnClickListener(editx3_btn_click);
        findViewById(R.id.memberjoin_password_eye1).setOnClickListener(eye1_btn_click);
        findViewById(R.id.memberjoin_password_eye2).setOnClickListener(eye2_btn_click);
        verify_btn.setOnClickListener(verify_btn_click);
        country_code_textview.setOnClickListener(country_code_click);

        // Code entry stays disabled until handler message 15 reports that a code was sent.
        verify_edit.setEnabled(false);

        // The helper buttons start hidden. The watchers and focus listeners show them once their
        // fields have text.
        findViewById(R.id.memberjoin_editx0_btn).setVisibility(View.GONE);
        findViewById(R.id.memberjoin_editx1_btn).setVisibility(View.GONE);
        findViewById(R.id.memberjoin_editx2_btn).setVisibility(View.GONE);
        findViewById(R.id.memberjoin_editx3_btn).setVisibility(View.GONE);
        findViewById(R.id.memberjoin_password_eye1).setVisibility(View.GONE);
        findViewById(R.id.memberjoin_password_eye2).setVisibility(View.GONE);
    }

    /**
     * Emptying the field fires the name watcher, which hides this button and sets name_flag to
     * false. Ignored while loading.
     */
    View.OnClickListener editx0_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!loading_btn_flag) {
                name_edit.setText("");
                name_edit.requestFocus();
            }
        }
    };
    /**
     * Clears the email field and refocuses it. The email watcher then clears email_flag. Ignored
     * while loading.
     */
    View.OnClickListener editx1_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!loading_btn_flag) {
                email_edit.setText("");
                email_edit.requestFocus();
            }
        }
    };
    /**
     * Clears the password field and refocuses it. The password watcher hides the clear and eye
     * buttons again. Ignored while loading.
     */
    View.OnClickListener editx2_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!loading_btn_flag) {
                password_edit.setText("");
                password_edit.requestFocus();
            }
        }
    };
    /**
     * Clears the repeat password field and refocuses it. Ignored while loading.
     */
    View.OnClickListener editx3_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!loading_btn_flag) {
                password_re_edit.setText("");
                password_re_edit.requestFocus();
            }
        }
    };

    /**
     * Shows the overlay first, because id_check's failure paths and the later server replies all
     * end by calling loadingThread_stop.
     */
    View.OnClickListener memberjoin_btn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!loading_btn_flag) {
                loading_start();
                id_check();
            }
        }
    };

    /**
     * Runs only when email, password and repeat are all non-empty. Otherwise it does nothing, and
     * the overlay started by the caller stays until the loading thread's 150-tick timeout removes
     * it. The name check comes before the email check, and each failure shows one popup and
     * returns.
     */
    public void id_check() {
        if (email_edit.getText().toString().length() > 0 && password_edit.getText().toString().length() > 0
                && password_re_edit.getText().toString().length() > 0) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(name_edit.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(email_edit.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(password_edit.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(password_re_edit.getWindowToken(), 0);

            if (!name_flag) {
                Bundle bundle = new Bundle();
                bundle.putString("Message", "name_format_fail");
                Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent.putExtras(bundle);
                // A one-shot PendingIntent is sent at once to start PopupActivity_onebtn, with the
                // popup text key in the "Message" extra.
                PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pie.send();
                } catch (PendingIntent.CanceledException e) {
                }

                loading_thread.loadingThread_stop();

                return;
            }

            if (!email_flag) {
                Bundle bundle = new Bundle();
                bundle.putString("Message", "email_format_fail");
                Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent.putExtras(bundle);
                PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pie.send();
                } catch (PendingIntent.CanceledException e) {
                }

                loading_thread.loadingThread_stop();

                return;
            }

            // Only name and email are copied here, so encDes produces the encode_email that the
            // availability check sends. encode_password is refreshed later in password_check.
            name = name_edit.getText().toString();
            email = email_edit.getText().toString();

            try {
                encDes();
            } catch (Exception e) {
            }

            // HttpTask_member_certify asks whether the encrypted email exists. Only its
            // "nonexistent email" reply continues to password_check.
            try {
                HttpTask_member_certify httpTask_member_certify = new HttpTask_member_certify();
                httpTask_member_certify.execute();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Called from HttpTask_member_certify's doInBackground, so it runs on that task's background
     * thread. A short password or a mismatched repeat each shows a popup and stops loading, and
     * the terms check still runs afterwards. The request at the end is sent only when all four
     * flags hold.
     */
    public void password_check() {
        if (!password_flag) {
            Bundle bundle = new Bundle();
            bundle.putString("Message", "email_password_length");
            Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
            intent.putExtras(bundle);
            PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
            try {
                pie.send();
            } catch (PendingIntent.CanceledException e) {
            }

            loading_thread.loadingThread_stop();
        } else {
            if (!password_re_flag) {
                Bundle bundle = new Bundle();
                bundle.putString("Message", "email_equal_fail");
                Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent.putExtras(bundle);
                PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pie.send();
                } catch (PendingIntent.CanceledException e) {
                }

                loading_thread.loadingThread_stop();
            }
        }

        // Walks the terms in order, collecting checked ids separated by spaces. For example, items
        // u1 (required, checked), u2 (optional, unchecked) and u3 (optional, checked) give "u1
        // u3". A required unchecked item clears the string, sets term_check_flag to false and ends
        // the loop.
        server_checked = "";
        for (int i = 0; i < AgreementArrayList.size(); i++) {
            if (AgreementArrayList.get(i).getRequire().equals("1") && !AgreementArrayList.get(i).getCheck_state()) {
                server_checked = "";
                term_check_flag = false;

                break;
            }

            if (AgreementArrayList.get(i).getCheck_state()) {
                if (server_checked.equals("")) {
                    server_checked = AgreementArrayList.get(i).getUnique_id();
                } else {
                    server_checked += " " + AgreementArrayList.get(i).getUnique_id();
                }
            }

            // term_check_flag becomes true only on the last index. With an empty list the loop
            // never runs, and the flag keeps its previous value, which starts as false.
            if (i == AgreementArrayList.size() - 1) {
                term_check_flag = true;
            }
        }

        if (!term_check_flag) {
            Bundle bundle = new Bundle();
            bundle.putString("Message", "term_check");
            Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
            intent.putExtras(bundle);
            PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
            try {
                pie.send();
            } catch (PendingIntent.CanceledException e) {
            }

            loading_thread.loadingThread_stop();

        }

        // Submission needs the email format, password length, repeat match and terms all
        // satisfied. name_flag was already checked in id_check.
        if (email_flag && password_flag && password_re_flag && term_check_flag) {
            // Re-reads email and password and encrypts them again, so encode_password now carries
            // the current password.
            email = email_edit.getText().toString();
            password = password_edit.getText().toString();

            try {
                encDes();
            } catch (Exception e) {
            }

            // The app's version name from the package manager is posted as "version" and stored
            // with the user.
            PackageInfo pinfo = null;
            try {
                pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            version = pinfo.versionName;

            // popup_memberjoin_ok starts HttpTask_submit.
            popup_memberjoin_ok();
        }
    }

    /**
     * Hides the keyboard and closes the screen, but only when no request is in progress.
     */
    View.OnClickListener memberjoin_back_btn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!loading_btn_flag) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(email_edit.getWindowToken(), 0);
                } catch (Exception e) {
                }
                MemberJoin.this.finish();
            }
        }
    };

    /**
     * Switches the first password field between the visible-password and hidden-password input
     * types and swaps the eye icon. The caret is then placed after the last character.
     */
    View.OnClickListener eye1_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!loading_btn_flag) {
                if (!password_view_flag) {
                    password_view_flag = true;

                    findViewById(R.id.memberjoin_password_eye1).setBackgroundResource(R.drawable.eye_on);

                    password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    password_view_flag = false;

                    findViewById(R.id.memberjoin_password_eye1).setBackgroundResource(R.drawable.eye_off);

                    password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }

                password_edit.setSelection(password_edit.getText().length());
            }
        }
    };
    /**
     * Same toggle for the repeat field, tracked by password_re_view_flag.
     */
    View.OnClickListener eye2_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!loading_btn_flag) {
                if (!password_re_view_flag) {
                    password_re_view_flag = true;

                    findViewById(R.id.memberjoin_password_eye2).setBackgroundResource(R.drawable.eye_on);

                    password_re_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    password_re_view_flag = false;

                    findViewById(R.id.memberjoin_password_eye2).setBackgroundResource(R.drawable.eye_off);

                    password_re_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }

                password_re_edit.setSelection(password_re_edit.getText().length());
            }
        }
    };

    /**
     * Hides the keyboard and opens SOS_Friend_Country with request code 1000. onActivityResult
     * reads the chosen code from its "result" extra.
     */
    View.OnClickListener country_code_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(name_edit.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(email_edit.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(password_edit.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(password_re_edit.getWindowToken(), 0);
            } catch (Exception e) {
            }

            Intent intent = new Intent(getApplicationContext(), SOS_Friend_Country.class);
            startActivityForResult(intent, 1000);
        }
    };

    /**
     * An empty phone field is ignored. The first press relabels the button to the resend text.
     * Later presses, once verify_flag is set, request another code with whatever number is now in
     * the field. Both branches do nothing while loading.
     */
    View.OnClickListener verify_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (phone_number_edit.getText().toString().equals("")) {
                return;
            }

            if (!verify_flag && !loading_btn_flag) {
                loading_start();

                verify_btn.setText(getString(R.string.memberjoin_verify_resend));
                phone_number = phone_number_edit.getText().toString();

                try {
                    HttpTask_verify_request httpTask_verify_request = new HttpTask_verify_request();
                    httpTask_verify_request.execute();
                } catch (Exception e) {
                }
            } else {
                if (verify_flag && !loading_btn_flag) {
                    loading_start();
                    phone_number = phone_number_edit.getText().toString();
                    try {
                        HttpTask_verify_request httpTask_verify_request = new HttpTask_verify_request();
                        httpTask_verify_request.execute();
                    } catch (Exception e) {
                    }
                }
            }
        }
    };

    /**
     * Created with the activity on the main thread, so handleMessage runs on the UI thread. The
     * AsyncTasks and timer threads send numbered messages here: 0 with a non-zero arg1 binds the
     * terms, 10 removes the overlay, 11 shows the countdown, 12 marks the code as accepted, 13
     * clears a wrong code, 14 resets verification, and 15 opens code entry.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // HttpTask_agreement sends a new Message with arg1 = 1 and what left at its default of
            // 0. A fresh adapter is built around the list that task just filled.
            if (msg.what == 0 && msg.arg1 != 0) {
                adapter = new AgreementListViewAdapter((Context) getApplicationContext(), R.layout.agreement_listview, AgreementArrayList);

                adapter.notifyDataSetChanged();
                listview.setAdapter(adapter);

            }

            // Removes the most recent overlay and clears the loading guard. A second message 10
            // for the same overlay, for example from both the timeout and a stop call, finds no
            // parent view, and the resulting exception is swallowed.
            if (msg.what == 10) {
                try {
                    ((ViewManager) loading_layout.getParent()).removeView(loading_layout);
                } catch (Exception e) {
                }

                try {
                    loading_btn_flag = false;
                } catch (Exception e) {
                }
            } else if (msg.what == 11) {
                // Formats the remaining seconds as "0m:ss". arg1 = 125 gives min "2" and sec "5",
                // shown as "02:05". arg1 = 180 gives "03:00". The leading "0" fits because the
                // countdown never exceeds 180 seconds.
                String min = "";
                min = String.valueOf(msg.arg1 / 60);

                String sec = "";
                sec = String.valueOf(msg.arg1 % 60);

                if (sec.length() == 1) {
                    verify_time_textview.setText("0" + min + ":" + "0" + sec);
                } else {
                    verify_time_textview.setText("0" + min + ":" + sec);
                }

            } else if (msg.what == 12) {
                // Code accepted. verify_success set the flag before sending this message, so the
                // join button can now be enabled. The countdown stops, and the phone field, code
                // field, verify button and country picker are locked so the confirmed number
                // cannot change.
                if (name_edit.getText().toString().length() > 0 && email_edit.getText().toString().length() > 0
                        && password_edit.getText().toString().length() > 0 && password_re_edit.getText().toString().length() > 0
                        && verify_success_flag) {

                    findViewById(R.id.memberjoin_btn).setEnabled(true);
                } else {
                    findViewById(R.id.memberjoin_btn).setEnabled(false);
                }

                verify_thread.verifyThread_stop();

                verify_time_textview.setText("");
                verify_edit.setText(getString(R.string.memberjoin_verify_success));
                verify_edit.setTextColor(Color.rgb(9, 200, 99));
                verify_edit.setEnabled(false);
                verify_btn.setText(getString(R.string.memberjoin_verify_text));
                verify_btn.setEnabled(false);
                verify_btn.setBackgroundResource(R.drawable.verify_btn_off);

                phone_number_edit.setEnabled(false);
                phone_number_edit.setBackgroundResource(R.drawable.memberjoin_edittext_dim);

                country_code_textview.setEnabled(false);
            } else if (msg.what == 13) {
                // Wrong code. The field is cleared for another try while the countdown keeps
                // running.
                verify_edit.setText("");
                verify_edit.requestFocus();
            } else if (msg.what == 14) {
                // Countdown expired or code request failed. Code entry is disabled and verify_flag
                // is cleared, so the next button press takes the first-request branch, and any
                // countdown thread is stopped.
                verify_edit.setEnabled(false);
                verify_flag = false;
                verify_edit.setText("");
                verify_time_textview.setText("");

                verify_btn.setText(getString(R.string.memberjoin_verify_text));

                try {
                    verify_thread.verifyThread_stop();
                } catch (Exception e) {
                }
            } else if (msg.what == 15) {
                // A code was sent. The first time starts the 180-second countdown thread. On a
                // resend, only the shared counter is reset, so the running thread continues from
                // 180.
                verify_edit.setEnabled(true);
                verify_edit.requestFocus();

                if (!verify_flag) {
                    verify_flag = true;
                    try {
                        verify_thread = new verifyThread();
                        verify_thread.start();
                    } catch (Exception e) {
                    }
                } else {
                    verify_thread_time = 180;
                    verify_flag = true;
                }
            }
        }
    };

    /**
     * Sets the check state of the agreement item at position id in AgreementArrayList. An id
     * outside the list throws IndexOutOfBoundsException.
     */
    public void setcheck(int id, boolean check) {
        AgreementArrayList.get(id).setCheck_state(check);

        for (int i = 0; i < AgreementArrayList.size(); i++) {
            if (!AgreementArrayList.get(i).getCheck_state()) {
                return;
            }
        }
    }

    /**
     * Runs after the account is stored locally. It registers the push token, and HttpTask_token
     * then calls token_complete.
     */
    public void memberjoin_success() {
        try {
            HttpTask_token httpTask_token = new HttpTask_token();
            httpTask_token.execute();
        } catch (Exception e) {
        }
    }

    /**
     * Called from HttpTask_token's background thread whenever the token POST completes without an
     * I/O error, whatever the response code. It stops loading, opens Registration and closes this
     * screen.
     */
    public void token_complete() {
        try {
            loading_thread.loadingThread_stop();
        } catch (Exception e) {
        }

        Intent intent = new Intent(getApplicationContext(), Registration.class);
        startActivity(intent);

        finish();
    }

    /**
     * Posts the encrypted email as "unique_id", the login type "local" and the device's Firebase
     * Instance ID token.
     */
    class HttpTask_token extends AsyncTask<Void, Void, String> {
        String response = "";
        String urlString = "https://server.example/android_token.php";

        @Override
        protected String doInBackground(Void... params) {
            try {
                URL url = new URL(urlString);

                HttpsURLConnection httpclient = (HttpsURLConnection) url.openConnection();

                // Ignores the hostname argument and checks the session's certificate against one
                // fixed host name using the platform's default verifier. The same verifier appears
                // in every task in this class.
                httpclient.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        HostnameVerifier hv =

                                HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify("server.example", session);
                    }
                });
                httpclient.setRequestMethod("POST");
                httpclient.setDoInput(true);
                httpclient.setDoOutput(true);

                // The capacity passed here is only an initial size. The list grows to hold all
                // three pairs.
                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(1);

                nameValuePairs.add(new BasicNameValuePair("unique_id", encode_email));
                nameValuePairs.add(new BasicNameValuePair("social_login", "local"));
                nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));

                // The form body is written as UTF-8 before connect. Getting the output stream
                // already opens the connection, so the later connect call adds nothing.
                OutputStream os = httpclient.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getURLQuery(nameValuePairs));
                writer.flush();
                writer.close();
                os.close();

                httpclient.connect();

                BufferedReader bufferedReader = null;
                StringBuilder stringBuilder = new StringBuilder();

                // The body is read only on HTTP 200. Any other status leaves the builder empty.
                if (httpclient.getResponseCode() == 200) {

                    bufferedReader = new BufferedReader(new InputStreamReader(httpclient.getInputStream()));

                    String line;
                    while ((line = bufferedReader.readLine()) != null) {

                        stringBuilder.append(line + "\n");
                    }
                    bufferedReader.close();
                }

                httpclient.disconnect();

                token_complete();

                return response;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();

                Bundle bundle = new Bundle();
                bundle.putString("Message", "internet_disable");
                Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent.putExtras(bundle);
                PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pie.send();
                } catch (PendingIntent.CanceledException ee) {
                }

                loading_thread.loadingThread_stop();
            } catch (IOException e) {
                e.printStackTrace();

                Bundle bundle = new Bundle();
                bundle.putString("Message", "internet_disable");
                Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent.putExtras(bundle);
                PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pie.send();
                } catch (PendingIntent.CanceledException ee) {
                }

                loading_thread.loadingThread_stop();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Encrypts the current email, password and result_phone_number in one pass. Any exception
     * stops partway, and every caller swallows it, so fields not yet reached keep their previous
     * encoded values.
     */
    public void encDes() throws InvalidKeyException, UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        AESCrypto.getInstance();
        encode_email = AESCrypto.AES_Encode(email);
        encode_password = AESCrypto.AES_Encode(password);
        encode_phone_number = AESCrypto.AES_Encode(result_phone_number);
    }

    /**
     * Encrypts only the typed code into encode_rand.
     */
    public void encDes_rand() throws InvalidKeyException, UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        AESCrypto.getInstance();
        encode_rand = AESCrypto.AES_Encode(rand);
    }

    /**
     * Sends the encrypted phone number and code with the push token. A trimmed reply of "success"
     * calls verify_success. Any other reply, including the empty one from a non-200 status, shows
     * the invalid-code popup and calls verify_fail.
     */
    class HttpTask_verify extends AsyncTask<Void, Void, String> {
        String response = "";
        String urlString = "https://server.example/certify_phonenumber.php";

        @Override
        protected String doInBackground(Void... params) {
            try {
                URL url = new URL(urlString);

                HttpsURLConnection httpclient = (HttpsURLConnection) url.openConnection();

                httpclient.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        HostnameVerifier hv =

                                HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify("server.example", session);
                    }
                });
                httpclient.setRequestMethod("POST");
                httpclient.setDoInput(true);
                httpclient.setDoOutput(true);

                // Re-encrypts so that encode_phone_number matches the result_phone_number built by
                // the last code request.
                try {
                    encDes();
                } catch (Exception e) {
                }

                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(1);

                nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));
                nameValuePairs.add(new BasicNameValuePair("phone_number", encode_phone_number));
                nameValuePairs.add(new BasicNameValuePair("rand", encode_rand));

                OutputStream os = httpclient.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getURLQuery(nameValuePairs));
                writer.flush();
                writer.close();
                os.close();

                httpclient.connect();

                BufferedReader bufferedReader = null;
                StringBuilder stringBuilder = new StringBuilder();

                if (httpclient.getResponseCode() == 200) {

                    bufferedReader = new BufferedReader(new InputStreamReader(httpclient.getInputStream()));

                    String line;
                    while ((line = bufferedReader.readLine()) != null) {

                        stringBuilder.append(line + "\n");
                    }
                    bufferedReader.close();
                }

                httpclient.disconnect();

                // trim removes the newline that the read loop appends to every line before the
                // reply is compared.
                if (stringBuilder.toString().trim().equals("success")) {
                    verify_success();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("Message", "memberjoin_verify_invalid");
                    Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                    intent.putExtras(bundle);
                    PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                    try {
                        pie.send();
                    } catch (PendingIntent.CanceledException e) {
                    }
                    verify_fail();
                }

                return response;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();

                Bundle bundle = new Bundle();
                bundle.putString("Message", "internet_disable");
                Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent.putExtras(bundle);
                PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pie.send();
                } catch (PendingIntent.CanceledException ee) {
                }

                try {
                    loading_thread.loadingThread_stop();
                } catch (Exception ee) {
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
                } catch (PendingIntent.CanceledException ee) {
                }

                try {
                    loading_thread.loadingThread_stop();
                } catch (Exception ee) {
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
     * Builds the full phone number, posts it encrypted with the push token, and turns the reply
     * into handler messages. "success" sends 15; "exist" and any other reply send 14 after a
     * popup.
     */
    class HttpTask_verify_request extends AsyncTask<Void, Void, String> {
        String response = "";
        String urlString = "https://server.example/request_certify_phonenumber.php";

        @Override
        protected String doInBackground(Void... params) {
            try {
                URL url = new URL(urlString);

                HttpsURLConnection httpclient = (HttpsURLConnection) url.openConnection();

                httpclient.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        HostnameVerifier hv =

                                HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify("server.example", session);
                    }
                });
                httpclient.setRequestMethod("POST");
                httpclient.setDoInput(true);
                httpclient.setDoOutput(true);

                // This first call still encrypts the previous result_phone_number. The second call
                // below encrypts the number built from the current input.
                try {
                    encDes();
                } catch (Exception e) {
                }

                // leading zero of the local number is dropped before the country code is prepended
                String temp_phone_number = phone_number.charAt(0) == '0'
                        ? phone_number.substring(1, phone_number.length())
                        : phone_number;

                // The country code loses its leading "+". For example, "+880" and "01712345678"
                // give result_phone_number "8801712345678". phone_number is never empty here,
                // because the verify button ignores an empty field.
                String temp_country_code = country_code.substring(1, country_code.length());
                result_phone_number = temp_country_code + temp_phone_number;

                // Needed so that encode_phone_number carries the number just built, which this
                // request and the later verify and submit requests send.
                try {
                    encDes();
                } catch (Exception e) {
                }

                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(1);

                // Only the token and the encrypted number are sent. The code itself is not part of
                // this request.
                nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));
                nameValuePairs.add(new BasicNameValuePair("phone_number", encode_phone_number));

                OutputStream os = httpclient.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getURLQuery(nameValuePairs));
                writer.flush();
                writer.close();
                os.close();

                httpclient.connect();

                BufferedReader bufferedReader = null;
                StringBuilder stringBuilder = new StringBuilder();

                if (httpclient.getResponseCode() == 200) {

                    bufferedReader = new BufferedReader(new InputStreamReader(httpclient.getInputStream()));

                    String line;
                    while ((line = bufferedReader.readLine()) != null) {

                        stringBuilder.append(line + "\n");
                    }
                    bufferedReader.close();
                }

                httpclient.disconnect();

                // On "success", loading stops, a popup confirms the request, and message 15
                // enables code entry and the countdown.
                if (stringBuilder.toString().trim().equals("success")) {
                    try {
                        loading_thread.loadingThread_stop();
                    } catch (Exception e) {
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("Message", "memberjoin_verify_request");
                    Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                    intent.putExtras(bundle);
                    PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                    try {
                        pie.send();
                    } catch (PendingIntent.CanceledException e) {
                    }

                    Message msg = new Message();
                    msg.what = 15;
                    handler.sendMessage(msg);
                } else if (stringBuilder.toString().trim().equals("exist")) {
                    try {
                        loading_thread.loadingThread_stop();
                    } catch (Exception e) {
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("Message", "memberjoin_verify_exist");
                    Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                    intent.putExtras(bundle);
                    PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                    try {
                        pie.send();
                    } catch (PendingIntent.CanceledException e) {
                    }


                    Message msg = new Message();
                    msg.what = 14;
                    handler.sendMessage(msg);
                } else {
                    try {
                        loading_thread.loadingThread_stop();
                    } catch (Exception e) {
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("Message", "internet_disable");
                    Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                    intent.putExtras(bundle);
                    PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                    try {
                        pie.send();
                    } catch (PendingIntent.CanceledException e) {
                    }

                    Message msg = new Message();
                    msg.what = 14;
                    handler.sendMessage(msg);
                }

                return response;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();

                Bundle bundle = new Bundle();
                bundle.putString("Message", "internet_disable");
                Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent.putExtras(bundle);
                PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pie.send();
                } catch (PendingIntent.CanceledException ee) {
                }

                try {
                    loading_thread.loadingThread_stop();
                } catch (Exception ee) {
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
                } catch (PendingIntent.CanceledException ee) {
                }

                try {
                    loading_thread.loadingThread_stop();
                } catch (Exception ee) {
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
     * The flag is set before message 12 is sent, so the handler's join-button check already sees
     * the code as accepted.
     */
    public void verify_success() {
        try {
            loading_thread.loadingThread_stop();
        } catch (Exception e) {
        }

        verify_success_flag = true;

        Message msg = new Message();
        msg.what = 12;
        handler.sendMessage(msg);
    }

    /**
     * Clears the accepted flag and sends message 13, which empties the code field. The countdown
     * keeps running.
     */
    public void verify_fail() {
        try {
            loading_thread.loadingThread_stop();
        } catch (Exception e) {
        }

        verify_success_flag = false;

        Message msg = new Message();
        msg.what = 13;
        handler.sendMessage(msg);
    }

    /**
     * Joins URL-encoded name=value pairs with "&" in list order. For example, ("token", "a b") and
     * ("phone_number", "x/y") give "token=a+b&phone_number=x%2Fy". An empty list gives "".
     */
    private String getURLQuery(List<BasicNameValuePair> params) {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (BasicNameValuePair pair : params) {
            // The separator goes before every pair except the first, so the result has no leading
            // or trailing "&".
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
     * Marks each field green if its flag holds. Otherwise it empties the field and marks it red.
     * Clearing fires the field's watcher, which restores the neutral background, so red shows only
     * if the watcher does not run. i then selects the field to focus.
     */
    public void rewrite(int i) {
        if (name_flag) {
            name_edit.setBackgroundResource(R.drawable.field_green);
        } else {
            name_edit.setText("");
            name_edit.setBackgroundResource(R.drawable.field_red);
        }

        if (email_flag) {
            email_edit.setBackgroundResource(R.drawable.field_green);
        } else {
            email_edit.setText("");
            email_edit.setBackgroundResource(R.drawable.field_red);
        }

        if (password_flag) {
            password_edit.setBackgroundResource(R.drawable.field_green);
        } else {
            password_edit.setText("");
            password_edit.setBackgroundResource(R.drawable.field_red);
        }

        if (password_re_flag) {
            password_re_edit.setBackgroundResource(R.drawable.field_green);
        } else {
            password_re_edit.setText("");
            password_re_edit.setBackgroundResource(R.drawable.field_red);
        }

        // 0 focuses the name, 1 the email, 3 the password and 4 the repeat. 2 also clears the
        // email and marks it red. Any other value moves no focus, and the keyboard is still forced
        // open below.
        switch (i) {
            case 0:
                name_edit.requestFocus();
                break;
            case 1:
                email_edit.requestFocus();
                break;
            case 2:
                email_edit.setText("");
                email_edit.setBackgroundResource(R.drawable.field_red);
                email_edit.requestFocus();
                break;
            case 3:
                password_edit.requestFocus();
                break;
            case 4:
                password_re_edit.requestFocus();
                break;
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
    }

    /**
     * Starts the final submit request. Scheduling errors are swallowed, which would leave the
     * overlay until its timeout.
     */
    public void popup_memberjoin_ok() {
        try {
            HttpTask_submit httpTask_submit = new HttpTask_submit();
            httpTask_submit.execute();
        } catch (Exception e) {
        }
    }

    /**
     * Posts the encrypted email, password and phone number with the plain name, app version name,
     * login type "local" and the checked terms ids. The reply's status part decides between
     * storing the user, an existing-email popup, or a connection popup.
     */
    class HttpTask_submit extends AsyncTask<Void, Void, String> {
        String response = "";
        String urlString = "https://server.example/member_submit.php";

        @Override
        protected String doInBackground(Void... params) {
            try {
                URL url = new URL(urlString);

                HttpsURLConnection httpclient = (HttpsURLConnection) url.openConnection();

                httpclient.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        HostnameVerifier hv =

                                HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify("server.example", session);
                    }
                });
                httpclient.setRequestMethod("POST");
                httpclient.setDoInput(true);
                httpclient.setDoOutput(true);

                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(2);

                nameValuePairs.add(new BasicNameValuePair("email", encode_email));
                nameValuePairs.add(new BasicNameValuePair("password", encode_password));
                nameValuePairs.add(new BasicNameValuePair("social_login", "local"));
                nameValuePairs.add(new BasicNameValuePair("name", name));
                nameValuePairs.add(new BasicNameValuePair("version", version));
                nameValuePairs.add(new BasicNameValuePair("checked", server_checked));
                nameValuePairs.add(new BasicNameValuePair("phone_number", encode_phone_number));

                OutputStream os = httpclient.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getURLQuery(nameValuePairs));
                writer.flush();
                writer.close();
                os.close();

                httpclient.connect();

                BufferedReader bufferedReader = null;
                StringBuilder stringBuilder = new StringBuilder();

                if (httpclient.getResponseCode() == 200) {

                    bufferedReader = new BufferedReader(new InputStreamReader(httpclient.getInputStream()));

                    String line;
                    while ((line = bufferedReader.readLine()) != null) {

                        stringBuilder.append(line + "\n");
                    }
                    bufferedReader.close();
                }

                httpclient.disconnect();

                // response is "<status>/<value>"
                String[] result = stringBuilder.toString().trim().split("/");

                // For a reply such as "memberjoin success/17", result[1] is "17", which is passed
                // last to user_add and addUser. Any exception while closing the Login screen is
                // ignored, because it may not be open.
                if (result[0].equals("memberjoin success")) {
                    try {
                        ((Login) Login.loginContext).finish();
                    } catch (Exception e_1) {
                    }

                    // The new user goes into the application object, the "db" database at schema 2
                    // and the "db_user" database at schema 1, in that order. memberjoin_success
                    // runs only if all of these succeed. Any exception instead just removes the
                    // overlay.
                    try {
                        applicationClass = (GlobalApplication) getApplicationContext();
                        applicationClass.user_add(email, password, name, "", "local", 1, version, "", "", result[1]);
                        dbHelper = new DBHelper(getApplicationContext(), "db", null, 2);
                        dbHelper.getDB();
                        dbHelper.addUser(email, password, name, "", "local", 1, version, "", "", result[1]);

                        dbHelper_userinfo = new DBHelper_User(getApplicationContext(), "db_user", null, 1);
                        dbHelper_userinfo.getDB();
                        dbHelper_userinfo.adduserinfo(email, result_phone_number, name);
                        memberjoin_success();
                    } catch (Exception e_2) {
                        loading_thread.loadingThread_stop();
                    }
                } else if (result[0].equals("existent email")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Message", "email_exist");
                    Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                    intent.putExtras(bundle);
                    PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                    try {
                        pie.send();
                    } catch (PendingIntent.CanceledException e_1) {
                    }

                    loading_thread.loadingThread_stop();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("Message", "internet_disable");
                    Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                    intent.putExtras(bundle);
                    PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                    try {
                        pie.send();
                    } catch (PendingIntent.CanceledException e_1) {
                    }

                    loading_thread.loadingThread_stop();
                }

                return response;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();

                Bundle bundle = new Bundle();
                bundle.putString("Message", "internet_disable");
                Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent.putExtras(bundle);
                PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pie.send();
                } catch (PendingIntent.CanceledException ee) {
                }

                loading_thread.loadingThread_stop();
            } catch (IOException e) {
                e.printStackTrace();

                Bundle bundle = new Bundle();
                bundle.putString("Message", "internet_disable");
                Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent.putExtras(bundle);
                PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pie.send();
                } catch (PendingIntent.CanceledException ee) {
                }

                loading_thread.loadingThread_stop();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Stops loading, empties the email field for a new entry, and forces the keyboard open.
     */
    public void popup_rewrite() {
        try {
            loading_thread.loadingThread_stop();
        } catch (Exception e) {
        }

        email_edit.setText("");
        email_edit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
    }

    /**
     * Each call starts a new timeout thread and inflates a new overlay. The previous overlay
     * reference is overwritten, so only the latest one is removed by message 10. The guard flag is
     * set before the overlay is attached.
     */
    private void loading_start() {
        loading_thread = new loadingThread();
        loading_thread.start();
        loading_btn_flag = true;

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        loading_layout = (RelativeLayout) layoutInflater.inflate(R.layout.loading_layout, null);
        LinearLayout.LayoutParams paramlinear = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        win.addContentView(loading_layout, paramlinear);

        ImageView loading = (ImageView) findViewById(R.id.loading_img);

        // Spins the loading image with the loading_rotate animation.
        Animation rotate_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.loading_rotate);
        loading.startAnimation(rotate_anim);
    }

    /**
     * Posts the current language code under the key "country". It expects a JSON object whose
     * "context" field is a JSON array of items with title, link, requires and unique_id.
     */
    class HttpTask_agreement extends AsyncTask<Void, Void, String> {
        String response = "";
        String urlString = "https://server.example/agreement_certify.php";

        @Override
        protected String doInBackground(Void... params) {
            try {
                URL url = new URL(urlString);

                HttpsURLConnection httpclient = (HttpsURLConnection) url.openConnection();

                httpclient.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        HostnameVerifier hv =

                                HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify("server.example", session);
                    }
                });
                httpclient.setRequestMethod("POST");
                httpclient.setDoInput(true);
                httpclient.setDoOutput(true);

                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(2);

                nameValuePairs.add(new BasicNameValuePair("country", languageToLoad));

                OutputStream os = httpclient.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getURLQuery(nameValuePairs));
                writer.flush();
                writer.close();
                os.close();

                httpclient.connect();

                BufferedReader bufferedReader = null;
                StringBuilder stringBuilder = new StringBuilder();

                if (httpclient.getResponseCode() == 200) {

                    bufferedReader = new BufferedReader(new InputStreamReader(httpclient.getInputStream()));

                    String line;
                    while ((line = bufferedReader.readLine()) != null) {

                        stringBuilder.append(line + "\n");
                    }
                    bufferedReader.close();
                }

                httpclient.disconnect();

                // Unparseable text, including the empty string from a non-200 status, shows a
                // popup. jsonObject then keeps its previous value, which starts empty, so the
                // lookup below throws and its catch shows a second popup.
                try {
                    jsonObject = new JSONObject(stringBuilder.toString().trim());

                } catch (Exception e) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Message", "internet_disable");
                    Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                    intent.putExtras(bundle);
                    PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                    try {
                        pie.send();
                    } catch (PendingIntent.CanceledException ee) {
                    }
                }

                try {
                    // "context" is read as a string and parsed again as an array. Every item
                    // starts unchecked, and its "requires" value is compared with "1" in
                    // password_check.
                    jarray = new JSONArray(jsonObject.getString("context"));

                    AgreementArrayList = new ArrayList<Agreement_list_item>();
                    listview = (ListView) findViewById(R.id.agreement_listview);

                    adapter = new AgreementListViewAdapter(getApplicationContext(), R.id.agreement_listview_layout, AgreementArrayList);

                    for (int i = 0; i < jarray.length(); i++) {
                        AgreementArrayList.add(new Agreement_list_item(
                                jarray.getJSONObject(i).getString("title"),
                                jarray.getJSONObject(i).getString("link"),
                                jarray.getJSONObject(i).getString("requires"),
                                jarray.getJSONObject(i).getString("unique_id"),
                                false));
                    }

                    // what stays at 0, so only arg1 = 1 selects the rebinding branch of the
                    // handler.
                    Message msg = new Message();
                    msg.arg1 = 1;
                    handler.sendMessage(msg);

                    loading_thread.loadingThread_stop();

                } catch (Exception e) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Message", "internet_disable");
                    Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                    intent.putExtras(bundle);
                    PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                    try {
                        pie.send();
                    } catch (PendingIntent.CanceledException ee) {
                    }

                    loading_thread.loadingThread_stop();
                }

                return response;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Bundle bundle = new Bundle();
                bundle.putString("Message", "internet_disable");
                Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent.putExtras(bundle);
                PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pie.send();
                } catch (PendingIntent.CanceledException ee) {
                }

                loading_thread.loadingThread_stop();
            } catch (IOException e) {
                e.printStackTrace();
                Bundle bundle = new Bundle();
                bundle.putString("Message", "internet_disable");
                Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent.putExtras(bundle);
                PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pie.send();
                } catch (PendingIntent.CanceledException ee) {
                }

                loading_thread.loadingThread_stop();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Asks whether the encrypted email is already registered. Only the exact trimmed replies
     * "existent email" and "nonexistent email" are recognised, and everything else counts as a
     * connection problem.
     */
    class HttpTask_member_certify extends AsyncTask<Void, Void, String> {
        String response = "";
        String urlString = "https://server.example/member_certify.php";

        @Override
        protected String doInBackground(Void... params) {
            try {
                URL url = new URL(urlString);

                HttpsURLConnection httpclient = (HttpsURLConnection) url.openConnection();

                httpclient.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        HostnameVerifier hv =

                                HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify("server.example", session);
                    }
                });
                httpclient.setRequestMethod("POST");
                httpclient.setDoInput(true);
                httpclient.setDoOutput(true);

                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(2);

                nameValuePairs.add(new BasicNameValuePair("email", encode_email));

                OutputStream os = httpclient.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getURLQuery(nameValuePairs));
                writer.flush();
                writer.close();
                os.close();

                httpclient.connect();

                BufferedReader bufferedReader = null;
                StringBuilder stringBuilder = new StringBuilder();

                if (httpclient.getResponseCode() == 200) {

                    bufferedReader = new BufferedReader(new InputStreamReader(httpclient.getInputStream()));

                    String line;
                    while ((line = bufferedReader.readLine()) != null) {

                        stringBuilder.append(line + "\n");
                    }
                    bufferedReader.close();
                }

                httpclient.disconnect();

                // An existing email shows a popup and stops loading. A new email continues to
                // password_check on this same background thread.
                if (stringBuilder.toString().trim().equals("existent email")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Message", "email_exist");
                    Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                    intent.putExtras(bundle);
                    PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                    try {
                        pie.send();
                    } catch (PendingIntent.CanceledException e) {
                    }

                    loading_thread.loadingThread_stop();
                } else if (stringBuilder.toString().trim().equals("nonexistent email")) {
                    password_check();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("Message", "internet_disable");
                    Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                    intent.putExtras(bundle);
                    PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                    try {
                        pie.send();
                    } catch (PendingIntent.CanceledException e) {
                    }

                    loading_thread.loadingThread_stop();
                }

                return response;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();

                Bundle bundle = new Bundle();
                bundle.putString("Message", "internet_disable");
                Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent.putExtras(bundle);
                PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pie.send();
                } catch (PendingIntent.CanceledException ee) {
                }

                loading_thread.loadingThread_stop();
            } catch (IOException e) {
                e.printStackTrace();

                Bundle bundle = new Bundle();
                bundle.putString("Message", "internet_disable");
                Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent.putExtras(bundle);
                PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pie.send();
                } catch (PendingIntent.CanceledException ee) {
                }

                loading_thread.loadingThread_stop();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Only request code 1000 from the country picker is handled. The returned text replaces both
     * the label and country_code. Because HttpTask_verify_request drops its first character, the
     * value is handled as a "+"-prefixed code such as "+66".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent mintent) {
        if (resultCode == RESULT_OK && requestCode == 1000) {
            country_code_textview.setText(mintent.getStringExtra("result"));
            country_code = mintent.getStringExtra("result");
        }

        super.onActivityResult(requestCode, resultCode, mintent);
    }

    /**
     * Each return to the screen hides both passwords again and resets their toggles. The try
     * blocks swallow any failure while the views are updated.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            password_view_flag = false;

            findViewById(R.id.memberjoin_password_eye1).setBackgroundResource(R.drawable.eye_off);

            password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            password_edit.setSelection(password_edit.getText().length());
        } catch (Exception e) {

        }

        try {
            password_re_view_flag = false;

            findViewById(R.id.memberjoin_password_eye2).setBackgroundResource(R.drawable.eye_off);

            password_re_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            password_re_edit.setSelection(password_re_edit.getText().length());
        } catch (Exception e) {

        }
    }

    /**
     * The back key is ignored while a request is in flight.
     */
    @Override
    public void onBackPressed() {
        if (!loading_btn_flag) {
            super.onBackPressed();
        }
    }

    /**
     * Timeout for the loading overlay. It polls the shared loading_thread_flag every 100 ms and,
     * if never stopped, sends message 10 itself.
     */
    private class loadingThread extends Thread {
        private int thread_time = 0;

        /**
         * Raises the shared flag when constructed, which also keeps any older instance still
         * looping.
         */
        public loadingThread() {
            loading_thread_flag = true;
        }

        /**
         * Can be called from any thread, since it only clears the flag and posts message 10 to the
         * handler. The thread's loop ends after its current sleep.
         */
        public void loadingThread_stop() {
            loading_thread_flag = false;

            Message msg = new Message();
            msg.what = 10;
            handler.sendMessage(msg);
        }

        @Override
        public void run() {
            while (loading_thread_flag) {
                try {

                    // hide the loading overlay after about 15 seconds
                    if (thread_time == 150) {
                        Message msg = new Message();
                        msg.what = 10;
                        handler.sendMessage(msg);
                        break;
                    }

                    // The counter rises once per 100 ms sleep, so 150 ticks is the timeout. An
                    // interrupt is swallowed and the loop continues.
                    Thread.sleep(100);

                    thread_time++;

                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Countdown for code entry, driven by the shared verify_thread_time field.
     */
    private class verifyThread extends Thread {
        public verifyThread() {
            verify_thread_flag = true;
            verify_thread_time = 180;
        }

        public void verifyThread_stop() {
            verify_thread_flag = false;
        }

        @Override
        public void run() {
            // While the time is non-zero, it sends message 11 with the remaining seconds, sleeps
            // one second, then decrements. For example, starting at 180, the labels run "03:00",
            // "02:59" and so on. At 0 it sends message 14 and ends.
            while (verify_thread_flag) {
                try {
                    if (verify_thread_time != 0) {
                        Message msg = new Message();
                        msg.what = 11;
                        msg.arg1 = verify_thread_time;
                        handler.sendMessage(msg);

                        Thread.sleep(1000);

                        verify_thread_time = verify_thread_time - 1;
                    } else {
                        Message msg = new Message();
                        msg.what = 14;
                        handler.sendMessage(msg);

                        break;
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * When another app's activity is on top, the sign-up screen and any open Login screen are both
     * closed, so the flow restarts on return.
     */
    @Override
    public void onPause() {
        if (isApplicationSentToBackground(this)) {
            finish();

            try {
                ((Login) Login.loginContext).finish();
            } catch (Exception e) {
            }
        }

        super.onPause();
    }

    /**
     * Compares the package of the most recent task's top activity with this app's package. It
     * returns true only when they differ. An empty task list returns false.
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
    public void onDestroy() {
        super.onDestroy();
    }
}
