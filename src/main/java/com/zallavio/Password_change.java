/*
 * Runs the screen where a signed-in user changes their password, going through the current
 * password, a new one and its repeat. onCreate picks the locale, wires the three fields and keeps
 * the confirm button enabled only while all three hold text. Confirming starts a loading overlay
 * and a timeout thread, encodes the stored email and both passwords, and posts the current
 * password to the server. A reply of "true" leads to local length and match checks, then a second
 * post with the new password, and the local store is updated on "success". Every outcome is
 * reported through a one-button popup activity, and the overlay is removed through the shared
 * handler.
 */
package com.zallavio;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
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
import android.view.ViewGroup;
import android.view.ViewManager;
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

public class Password_change extends AppCompatActivity {
    /**
     * Set to this activity in onCreate and kept in a static field so other code can reach the live
     * instance.
     */
    static Context password_change_context;

    private DBHelper dbHelper;
    /**
     * User records loaded once in onCreate; only the first entry's email is used, for both
     * requests and the local password update.
     */
    private ArrayList<User> user_array;

    /**
     * Set on the worker thread from the server's reply to the current-password post and read by
     * new_password_check right after.
     */
    private boolean current_password_flag;
    /**
     * Both set by new_password_check: new_password_flag is true at eight or more characters,
     * new_re_password_flag when the two new fields match exactly. rewrite also reads them.
     */
    private boolean new_password_flag;
    private boolean new_re_password_flag;

    private Button confirm_btn;
    private EditText current_edittext;
    private EditText new_edittext;
    private EditText new_re_edittext;

    /**
     * Overlay inflated by loading_start; the handler detaches it from its parent on message 10.
     */
    RelativeLayout loading_layout;
    Window win;
    /**
     * True from loading_start until the handler gets message 10. While it is set, the clear, eye
     * and back buttons, the back key and password_check all do nothing.
     */
    private boolean loading_btn_flag = false;
    /**
     * Volatile because it is written on the UI and worker threads and read by the loading thread's
     * loop, which must see a stop without delay.
     */
    private volatile boolean loading_thread_flag = false;
    loadingThread loading_thread;

    /**
     * Plain passwords captured at confirm time; new_password_string is also what gets written to
     * the local store after success.
     */
    private String current_password_string;
    private String new_password_string;
    /**
     * Outputs of encDes, sent as form values in place of the plain text.
     */
    private String encode_email, encode_current_password, encode_new_password;

    /**
     * Language code from the saved language file or the system locale, narrowed in onCreate to one
     * of five supported codes.
     */
    String languageToLoad = "";
    static final String FILE_LANGUAGE = "trackerlanguage.dat";

    /**
     * Whether each field currently shows its text in the clear; toggled by the eye buttons and
     * reset to false in onResume.
     */
    private boolean current_password_view_flag = false;
    private boolean new_password_view_flag = false;
    private boolean re_password_view_flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads only the first line of the private language file. A missing or unreadable file
        // lands in the empty catch and leaves languageToLoad empty.
        try {
            FileInputStream fis = openFileInput(FILE_LANGUAGE);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            String text = bufferedReader.readLine();

            if ((text != null)) {
                languageToLoad = text;
            }
            fis.close();
        } catch (Exception e) {
        }
        // With no saved choice, falls back to the device's language, for example "fr" on a French
        // device.
        if (languageToLoad.equals("")) {
            languageToLoad = getResources().getConfiguration().locale.getLanguage();
        }
        // Any code outside the five supported ones becomes "en", so the "fr" example above ends up
        // as "en".
        if ( !languageToLoad.equals("hi") && !languageToLoad.equals("bn") && !languageToLoad.equals("en") && !languageToLoad.equals("ta") && !languageToLoad.equals("th")) {
            languageToLoad = "en";
        }

        // Applied before setContentView so the layout's strings inflate in the chosen language;
        // the default locale is changed for the whole process.
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        win = getWindow();
        win.setContentView(R.layout.activity_password_change);

        // Opens the local store; user_array below is read from it once and not refreshed while the
        // screen stays open.
        dbHelper = new DBHelper(getApplicationContext(), "db", null, 2);
        dbHelper.getDB();

        user_array = dbHelper.getAllUserData();

        // Assigned before any listener can run, so code reading the static field sees this
        // instance.
        password_change_context = this;

        Typeface Noto_medium = Typeface.createFromAsset(this.getAssets(), "NotoSans-Regular.ttf");
        Typeface Noto_bold = Typeface.createFromAsset(this.getAssets(), "NotoSans-Medium.ttf");
        TextView title_text = (TextView) findViewById(R.id.password_change_title_text);
        current_edittext = (EditText) findViewById(R.id.password_change_current_password_edittext);
        new_edittext = (EditText) findViewById(R.id.password_change_new_password_edittext);
        new_re_edittext = (EditText) findViewById(R.id.password_change_re_password_edittext);
        confirm_btn = (Button) findViewById(R.id.password_change_confirm_btn);

        // For Tamil the fields and button keep their default typeface instead of the bundled
        // fonts.
        if(!languageToLoad.equals("ta")){
            title_text.setTypeface(Noto_bold);
            current_edittext.setTypeface(Noto_medium);
            new_edittext.setTypeface(Noto_medium);
            new_re_edittext.setTypeface(Noto_medium);
            confirm_btn.setTypeface(Noto_bold);
        }

        Resources resource = getApplicationContext().getResources();
        DisplayMetrics metrics = resource.getDisplayMetrics();

        int screenWidth = metrics.widthPixels;
        // Narrow screens under 500 pixels wide get a size of 12 in the three fields; setTextSize
        // with one argument uses scaled pixels.
        if (screenWidth < 500) {
            current_edittext.setTextSize(12);
            new_edittext.setTextSize(12);
            new_re_edittext.setTextSize(12);
        }

        Context mContext = Password_change.password_change_context;
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open as the screen appears.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        // Stays disabled until the watchers or editor actions find all three fields non-empty.
        confirm_btn.setEnabled(false);

        // Keyboard "next" on the current field rechecks the confirm button and moves focus to the
        // new-password field. Returning true consumes the action, so the default focus move does
        // not also run.
        current_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_NEXT:
                        // Same test as in every watcher: the button is enabled only when none of
                        // the three fields is empty. A single character in each is enough, and
                        // length is checked later.
                        if ((current_edittext.getText().toString().length() > 0) && (new_edittext.getText().toString().length() > 0) && (new_re_edittext.getText().toString().length() > 0)) {
                            confirm_btn.setEnabled(true);
                        } else {
                            confirm_btn.setEnabled(false);
                        }
                        new_edittext.requestFocus();
                        return true;
                    default:
                        return false;
                }
            }
        });
        new_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_NEXT:
                        if ((current_edittext.getText().toString().length() > 0) && (new_edittext.getText().toString().length() > 0) && (new_re_edittext.getText().toString().length() > 0)) {
                            confirm_btn.setEnabled(true);
                        } else {
                            confirm_btn.setEnabled(false);
                        }

                        new_re_edittext.requestFocus();
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Keyboard "done" on the repeat field submits directly when all three fields have text,
        // then hides the keyboard whatever the outcome.
        new_re_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        if ((current_edittext.getText().toString().length() > 0) && (new_edittext.getText().toString().length() > 0) && (new_re_edittext.getText().toString().length() > 0)) {
                            confirm_btn.setEnabled(true);
                            // Goes through the same path as the confirm button, including its
                            // guard against a request already in progress.
                            password_check();
                        } else {
                            confirm_btn.setEnabled(false);
                        }
                        // Hides against each field's window token so the keyboard closes whichever
                        // field opened it.
                        imm.hideSoftInputFromWindow(current_edittext.getWindowToken(), 0);
                        imm.hideSoftInputFromWindow(new_edittext.getWindowToken(), 0);
                        imm.hideSoftInputFromWindow(new_re_edittext.getWindowToken(), 0);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Each field has the same kind of watcher. It resets the red or green background set by
        // rewrite, shows the clear and eye buttons only while the field has text, and re-evaluates
        // the confirm button.
        current_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing returns the field to its normal background, undoing any red or green
                // highlight.
                current_edittext.setBackgroundResource(R.drawable.memberjoin_edittext);

                // For example, deleting the last character hides both buttons, and typing one
                // shows them again.
                if (current_edittext.getText().length() > 0) {
                    findViewById(R.id.password_change_editx1_btn).setVisibility(View.VISIBLE);
                    findViewById(R.id.password_change_eye1).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.password_change_editx1_btn).setVisibility(View.GONE);
                    findViewById(R.id.password_change_eye1).setVisibility(View.GONE);
                }

                if ((current_edittext.getText().toString().length() > 0) && (new_edittext.getText().toString().length() > 0) && (new_re_edittext.getText().toString().length() > 0)) {
                    confirm_btn.setEnabled(true);
                } else {
                    confirm_btn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        new_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                new_edittext.setBackgroundResource(R.drawable.memberjoin_edittext);

                if (new_edittext.getText().length() > 0) {
                    findViewById(R.id.password_change_editx2_btn).setVisibility(View.VISIBLE);
                    findViewById(R.id.password_change_eye2).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.password_change_editx2_btn).setVisibility(View.GONE);
                    findViewById(R.id.password_change_eye2).setVisibility(View.GONE);
                }

                if ((current_edittext.getText().toString().length() > 0) && (new_edittext.getText().toString().length() > 0) && (new_re_edittext.getText().toString().length() > 0)) {
                    confirm_btn.setEnabled(true);
                } else {
                    confirm_btn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        new_re_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                new_re_edittext.setBackgroundResource(R.drawable.memberjoin_edittext);

                if (new_re_edittext.getText().length() > 0) {
                    findViewById(R.id.password_change_editx3_btn).setVisibility(View.VISIBLE);
                    findViewById(R.id.password_change_eye3).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.password_change_editx3_btn).setVisibility(View.GONE);
                    findViewById(R.id.password_change_eye3).setVisibility(View.GONE);
                }

                if ((current_edittext.getText().toString().length() > 0) && (new_edittext.getText().toString().length() > 0) && (new_re_edittext.getText().toString().length() > 0)) {
                    confirm_btn.setEnabled(true);
                } else {
                    confirm_btn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The clear and eye buttons show only on the focused field and only when it has text.
        // Losing focus always hides them.
        current_edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    findViewById(R.id.password_change_editx1_btn).setVisibility(View.GONE);
                    findViewById(R.id.password_change_eye1).setVisibility(View.GONE);
                } else {
                    if (current_edittext.getText().length() > 0) {
                        findViewById(R.id.password_change_editx1_btn).setVisibility(View.VISIBLE);
                        findViewById(R.id.password_change_eye1).setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        new_edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    findViewById(R.id.password_change_editx2_btn).setVisibility(View.GONE);
                    findViewById(R.id.password_change_eye2).setVisibility(View.GONE);
                } else {
                    if (new_edittext.getText().length() > 0) {
                        findViewById(R.id.password_change_editx2_btn).setVisibility(View.VISIBLE);
                        findViewById(R.id.password_change_eye2).setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        new_re_edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    findViewById(R.id.password_change_editx3_btn).setVisibility(View.GONE);
                    findViewById(R.id.password_change_eye3).setVisibility(View.GONE);
                } else {
                    if (new_re_edittext.getText().length() > 0) {
                        findViewById(R.id.password_change_editx3_btn).setVisibility(View.VISIBLE);
                        findViewById(R.id.password_change_eye3).setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Each clear button empties its own field, and each eye button toggles whether its own
        // field shows text in the clear.
        confirm_btn.setOnClickListener(confirm_btn_click);
        findViewById(R.id.password_change_back_btn).setOnClickListener(back_btn_click);
        findViewById(R.id.password_change_editx1_btn).setOnClickListener(editx1_btn_click);
        findViewById(R.id.password_change_editx2_btn).setOnClickListener(editx2_btn_click);
        findViewById(R.id.password_change_editx3_btn).setOnClickListener(editx3_btn_click);
        findViewById(R.id.password_change_eye1).setOnClickListener(eye1_btn_click);
        findViewById(R.id.password_change_eye2).setOnClickListener(eye2_btn_click);
        findViewById(R.id.password_change_eye3).setOnClickListener(eye3_btn_click);

        // All six helper buttons start hidden; the watchers and focus listeners reveal them once a
        // field has text.
        findViewById(R.id.password_change_editx1_btn).setVisibility(View.GONE);
        findViewById(R.id.password_change_editx2_btn).setVisibility(View.GONE);
        findViewById(R.id.password_change_editx3_btn).setVisibility(View.GONE);
        findViewById(R.id.password_change_eye1).setVisibility(View.GONE);
        findViewById(R.id.password_change_eye2).setVisibility(View.GONE);
        findViewById(R.id.password_change_eye3).setVisibility(View.GONE);
    }

    /**
     * Clears the current-password field and focuses it. The watcher then hides its buttons and
     * disables confirm, because one field is now empty.
     */
    View.OnClickListener editx1_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!loading_btn_flag) {
                current_edittext.setText("");
                current_edittext.requestFocus();
            }
        }
    };
    View.OnClickListener editx2_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!loading_btn_flag) {
                new_edittext.setText("");
                new_edittext.requestFocus();
            }
        }
    };
    View.OnClickListener editx3_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!loading_btn_flag) {
                new_re_edittext.setText("");
                new_re_edittext.requestFocus();
            }
        }
    };
    /**
     * Toggles the current-password field between masked and visible-password input and swaps the
     * icon to match. The flag tracks which state is showing.
     */
    View.OnClickListener eye1_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!loading_btn_flag) {
                if (!current_password_view_flag) {
                    current_password_view_flag = true;
                    findViewById(R.id.password_change_eye1).setBackgroundResource(R.drawable.eye_on);
                    current_edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    current_password_view_flag = false;
                    findViewById(R.id.password_change_eye1).setBackgroundResource(R.drawable.eye_off);
                    current_edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type can move the caret, so it is put back at the end of the
                // text.
                current_edittext.setSelection(current_edittext.getText().length());
            }
        }
    };
    View.OnClickListener eye2_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!loading_btn_flag) {
                if (!new_password_view_flag) {
                    new_password_view_flag = true;
                    findViewById(R.id.password_change_eye2).setBackgroundResource(R.drawable.eye_on);
                    new_edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    new_password_view_flag = false;
                    findViewById(R.id.password_change_eye2).setBackgroundResource(R.drawable.eye_off);
                    new_edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                new_edittext.setSelection(new_edittext.getText().length());
            }
        }
    };
    View.OnClickListener eye3_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!loading_btn_flag) {
                if (!re_password_view_flag) {
                    re_password_view_flag = true;
                    findViewById(R.id.password_change_eye3).setBackgroundResource(R.drawable.eye_on);
                    new_re_edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    re_password_view_flag = false;
                    findViewById(R.id.password_change_eye3).setBackgroundResource(R.drawable.eye_off);
                    new_re_edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                new_re_edittext.setSelection(new_re_edittext.getText().length());
            }
        }
    };
    /**
     * Hides the keyboard before leaving. The catch keeps a failed hide from blocking finish().
     */
    View.OnClickListener back_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!loading_btn_flag) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(current_edittext.getWindowToken(), 0);
                } catch (Exception e) {
                }
                finish();
            }
        }
    };
    /**
     * Hides the keyboard, then submits; password_check itself ignores the click while a request is
     * in progress.
     */
    View.OnClickListener confirm_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(current_edittext.getWindowToken(), 0);
            } catch (Exception e) {
            }
            password_check();
        }
    };

    /**
     * Starts the two-step change. The loading state is raised first, then the field text is
     * captured and encoded, and the current-password request is started on a background task.
     */
    public void password_check() {
        // Guards against a second submit, such as a double tap or "done" pressed during a request,
        // while the first is still in progress.
        if (!loading_btn_flag) {
            // Sets loading_btn_flag at once so any further taps are ignored before the network
            // work begins.
            loading_start();
            current_password_string = current_edittext.getText().toString();
            new_password_string = new_edittext.getText().toString();

            // An exception from encoding is ignored and the check request is still started.
            try {
                encDes();
            } catch (Exception e1) {
            }
            try {
                HttpTask_password_check task = new HttpTask_password_check();
                task.execute();
            } catch (Exception e1) {
            }
        }
    }

    /**
     * Posts the encoded email and current password as a form and treats a trimmed body of exactly
     * "true" as a correct current password. It then runs the local checks from the worker thread.
     * Network or encoding errors show the "internet_disable" popup and end the loading state.
     */
    class HttpTask_password_check extends AsyncTask<Void, Void, String> {
        String response = "";
        String urlString = "https://service.example/password_check.php";

        @Override
        protected String doInBackground(Void... params) {
            try {
                URL url = new URL(urlString);

                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                // Certificate is checked against the fixed service host
                conn.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session)
                    {
                        // The hostname the connection was opened with is not passed on; only the
                        // fixed name is checked against the session.
                        HostnameVerifier hv =  HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify("service.example", session);
                    }
                });
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // Form fields "email" and "password". getURLQuery turns them into the urlencoded
                // body written below.
                List<BasicNameValuePair> params1 = new ArrayList<BasicNameValuePair>(2);
                params1.add(new BasicNameValuePair("email", encode_email));
                params1.add(new BasicNameValuePair("password", encode_current_password));

                StringBuilder sb = new StringBuilder();
                // The outer finally disconnects even when writing or reading throws. The
                // IOException then reaches the catch further down.
                try {
                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    try {
                        writer.write(getURLQuery(params1));
                        writer.flush();
                    } finally {
                        writer.close();
                    }
                    os.close();

                    conn.connect();
                    //Response
                    int HttpResult = conn.getResponseCode();
                    // A status other than 200 leaves the body empty, so r1 becomes "" and the
                    // current password counts as wrong, giving the "password_change_current"
                    // popup.
                    if (HttpResult == HttpsURLConnection.HTTP_OK) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        try {
                            String line = null;
                            while ((line = br.readLine()) != null) {
                                sb.append(line + "\n");
                            }
                        } finally {
                            br.close();
                        }
                    }
                } finally {
                    conn.disconnect();
                }

                // Lines are joined with "\n", so a body of "true\n" trims to "true". Any other
                // text, such as "TRUE" or "false", sets the flag false.
                String r1 = sb.toString().trim();

                if(r1.equals("true")){
                    current_password_flag = true;
                }else{
                    current_password_flag = false;
                }

                // Runs directly on this worker thread, so the popups and the follow-up task start
                // from here rather than from onPostExecute.
                new_password_check();
                // response is never changed from "", so the result passed to onPostExecute carries
                // no information.
                return response;
            } catch (UnsupportedEncodingException e) {
                // Encoding failures are reported with the same popup as connection failures.
                Bundle mBundle = new Bundle();
                mBundle.putString("Message", "internet_disable");
                Intent mIntent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                mIntent.putExtras(mBundle);
                PendingIntent mPIntent = PendingIntent.getActivity(getApplicationContext(), 0, mIntent, PendingIntent.FLAG_ONE_SHOT);
                try {
                    mPIntent.send();
                } catch (PendingIntent.CanceledException e1) {
                }

                try {
                    loading_thread.loadingThread_stop();

                } catch (Exception e3) {
                }
            } catch (IOException e) {
                // Covers failed connections and failed reads. The popup starts through a
                // PendingIntent because this code runs off the UI thread.
                e.printStackTrace();
                Bundle mBundle = new Bundle();
                mBundle.putString("Message", "internet_disable");
                Intent mIntent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                mIntent.putExtras(mBundle);
                PendingIntent mPIntent = PendingIntent.getActivity(getApplicationContext(), 0, mIntent, PendingIntent.FLAG_ONE_SHOT);
                try {
                    mPIntent.send();
                } catch (PendingIntent.CanceledException e3) {
                }

                try {
                    loading_thread.loadingThread_stop();
                } catch (Exception e1) {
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
     * Checks the new password after the server accepts the current one. Only the first failing
     * rule shows its popup and ends the loading state; if all pass, the change request is sent.
     */
    public void new_password_check() {
        // Counts UTF-16 characters of the live field. For example, "abc1234" (7) fails and
        // "abc12345" (8) passes.
        if (new_edittext.getText().toString().length() < 8) {
            new_password_flag = false;
        } else {
            new_password_flag = true;
        }
        // Exact, case-sensitive comparison of the live field contents: "Secret123" and "secret123"
        // do not match.
        if (!new_edittext.getText().toString().equals(new_re_edittext.getText().toString())) {
            new_re_password_flag = false;
        } else {
            new_re_password_flag = true;
        }

        // Rules are checked in order: current password, then length, then match. With a wrong
        // current password and a short new one, only "password_change_current" appears.
        boolean success_flag = true;
        if (!current_password_flag) {
            Bundle mBundle = new Bundle();
            mBundle.putString("Message", "password_change_current");
            Intent mIntent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
            mIntent.putExtras(mBundle);
            PendingIntent mPIntent = PendingIntent.getActivity(getApplicationContext(), 0, mIntent, PendingIntent.FLAG_ONE_SHOT);
            try {
                mPIntent.send();
            } catch (PendingIntent.CanceledException e1) {
            }
            success_flag = false;
            try {
                loading_thread.loadingThread_stop();
            } catch (Exception e) {
            }
        } else if (!new_password_flag) {
            Bundle mBundle = new Bundle();
            mBundle.putString("Message", "password_change_password_length");
            Intent mIntent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
            mIntent.putExtras(mBundle);
            PendingIntent mPIntent = PendingIntent.getActivity(getApplicationContext(), 0, mIntent, PendingIntent.FLAG_ONE_SHOT);
            try {
                mPIntent.send();
            } catch (PendingIntent.CanceledException e1) {
            }
            success_flag = false;
            try {
                loading_thread.loadingThread_stop();
            } catch (Exception e) {
            }
        } else if (!new_re_password_flag) {
            Bundle mBundle = new Bundle();
            mBundle.putString("Message", "password_change_re_error");
            Intent mIntent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
            mIntent.putExtras(mBundle);
            PendingIntent mPIntent = PendingIntent.getActivity(getApplicationContext(), 0, mIntent, PendingIntent.FLAG_ONE_SHOT);
            try {
                mPIntent.send();
            } catch (PendingIntent.CanceledException e1) {
            }
            success_flag = false;
            try {
                loading_thread.loadingThread_stop();
            } catch (Exception e) {
            }
        }

        // Reached only when all three flags are true. The loading overlay stays up until the
        // change task stops it.
        if (success_flag) {
            HttpTask_password_change task = new HttpTask_password_change();
            try {
                task.execute();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Posts the encoded email and new password. A trimmed body of exactly "success" shows the
     * success popup and updates the stored password. Any other reply, including a non-200 status,
     * gives the "internet_disable" popup. Each path ends the loading state.
     */
    class HttpTask_password_change extends AsyncTask<Void, Void, String> {
        String response = "";
        String urlString = "https://service.example/password_change.php";

        @Override
        protected String doInBackground(Void... params) {
            try {
                URL url = new URL(urlString);

                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                // Certificate is checked against the fixed service host
                conn.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session)
                    {
                        HostnameVerifier hv =  HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify("service.example", session);
                    }
                });
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // Sends the same "email" and "password" field names as the check request, but the
                // value here is the encoded new password.
                List<BasicNameValuePair> params1 = new ArrayList<BasicNameValuePair>(2);
                params1.add(new BasicNameValuePair("email", encode_email));
                params1.add(new BasicNameValuePair("password", encode_new_password));


                // The streams and the connection here are closed in sequence rather than in
                // finally blocks, so an IOException skips the remaining closes and goes to the
                // catch.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getURLQuery(params1));
                writer.flush();
                writer.close();
                os.close();

                conn.connect();
                //Response
                StringBuilder sb = new StringBuilder();
                int HttpResult = conn.getResponseCode();
                // A status other than 200 leaves sb empty, and r1 then falls to the else branch
                // below.
                if (HttpResult == HttpsURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    br.close();
                }
                conn.disconnect();

                String r1 = sb.toString().trim();

                // Only an exact "success" after trimming counts; "Success" or "ok" goes to the
                // error popup.
                if (r1.equals("success")) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("Message", "password_change_success");
                    Intent mIntent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                    mIntent.putExtras(mBundle);
                    PendingIntent mPIntent = PendingIntent.getActivity(getApplicationContext(), 0, mIntent, PendingIntent.FLAG_ONE_SHOT);
                    try {
                        mPIntent.send();
                    } catch (PendingIntent.CanceledException e1) {
                    }

                    // Writes the plain new password captured at confirm time for the first user's
                    // email. This happens only after the server reports success.
                    dbHelper.user_password_change(user_array.get(0).getEmail(), new_password_string);
                    try {
                        loading_thread.loadingThread_stop();
                    } catch (Exception e) {
                    }
                } else {
                    // Any reply other than "success" is reported with the same message as a
                    // network failure.
                    Bundle mBundle = new Bundle();
                    mBundle.putString("Message", "internet_disable");
                    Intent mIntent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                    mIntent.putExtras(mBundle);
                    PendingIntent mPIntent = PendingIntent.getActivity(getApplicationContext(), 0, mIntent, PendingIntent.FLAG_ONE_SHOT);
                    try {
                        mPIntent.send();
                    } catch (PendingIntent.CanceledException e1) {
                    }

                    try {
                        loading_thread.loadingThread_stop();
                    } catch (Exception e1) {
                    }
                }
                // Returns "" on the handled paths and null after a caught exception; onPostExecute
                // uses neither.
                return response;
            } catch (UnsupportedEncodingException e) {
                Bundle mBundle = new Bundle();
                mBundle.putString("Message", "internet_disable");
                Intent mIntent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                mIntent.putExtras(mBundle);
                PendingIntent mPIntent = PendingIntent.getActivity(getApplicationContext(), 0, mIntent, PendingIntent.FLAG_ONE_SHOT);
                try {
                    mPIntent.send();
                } catch (PendingIntent.CanceledException e1) {
                }

                try {
                    loading_thread.loadingThread_stop();

                } catch (Exception e3) {
                }
            } catch (IOException e) {
                Bundle mBundle = new Bundle();
                mBundle.putString("Message", "internet_disable");
                Intent mIntent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                mIntent.putExtras(mBundle);
                PendingIntent mPIntent = PendingIntent.getActivity(getApplicationContext(), 0, mIntent, PendingIntent.FLAG_ONE_SHOT);
                try {
                    mPIntent.send();
                } catch (PendingIntent.CanceledException e3) {
                }

                try {
                    loading_thread.loadingThread_stop();
                } catch (Exception e1) {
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
     * Resets the fields after a failed attempt; the number selects the failing step. For 1
     * (current password), the current field is cleared and shown red, and the other two are kept
     * green or cleared red by their own flags. For 2 (length), the new field is cleared. For 3
     * (mismatch), only the repeat field is cleared.
     */
    public void rewrite(int rewrite_number) {
        switch (rewrite_number) {
            // 0 leaves every field unchanged.
            case 0:

                break;
            // The current password is focused, because it is the first thing to re-enter.
            case 1:
                current_edittext.setText("");
                current_edittext.requestFocus();
                current_edittext.setBackgroundResource(R.drawable.field_red);

                if (!new_password_flag) {
                    new_edittext.setText("");
                    new_edittext.setBackgroundResource(R.drawable.field_red);
                } else {
                    new_edittext.setBackgroundResource(R.drawable.field_green);
                }

                // The repeat field is kept only if it matched and has at least eight characters. A
                // match of "abc" still clears it, because its length is under 8.
                if (!new_re_password_flag || (new_re_edittext.getText().toString().length() < 8)) {
                    new_re_edittext.setText("");
                    new_re_edittext.setBackgroundResource(R.drawable.field_red);
                } else {
                    new_re_edittext.setBackgroundResource(R.drawable.field_green);
                }
                break;
            // The current password was accepted, so it turns green. The new password is cleared
            // and focused for re-entry.
            case 2:
                current_edittext.setBackgroundResource(R.drawable.field_green);
                new_edittext.setText("");
                new_edittext.requestFocus();
                new_edittext.setBackgroundResource(R.drawable.field_red);

                if (!new_re_password_flag || (new_re_edittext.getText().toString().length() < 8)) {
                    new_re_edittext.setText("");
                    new_re_edittext.setBackgroundResource(R.drawable.field_red);
                } else {
                    new_re_edittext.setBackgroundResource(R.drawable.field_green);
                }

                break;
            // The first two fields passed, so only the repeat field is cleared, shown red and
            // focused.
            case 3:
                current_edittext.setBackgroundResource(R.drawable.field_green);
                new_edittext.setBackgroundResource(R.drawable.field_green);

                new_re_edittext.setText("");
                new_re_edittext.requestFocus();
                new_re_edittext.setBackgroundResource(R.drawable.field_red);
                break;
        }
    }

    /**
     * Closes the screen, returning to whichever activity lies below it.
     */
    public void password_change_success() {
        finish();
    }

    /**
     * Builds an application/x-www-form-urlencoded body. For example, [("email","a
     * b"),("password","x&y")] gives "email=a+b&password=x%26y", with "+" for the space and "%26"
     * for the ampersand.
     */
    private String getURLQuery(List<BasicNameValuePair> params) {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (BasicNameValuePair pair : params) {
            // The first pair gets no separator; every later pair is preceded by "&".
            if (first)
                first = false;
            else
                result.append("&");


            // On an encoding failure the name or value is skipped but the "&" already appended
            // stays. UTF-8 is a charset every Java platform must provide.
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
     * Encodes the first user's email and both captured passwords into the encode_ fields. It must
     * run after the password strings are read, and any exception it throws leaves those fields as
     * they were.
     */
    public void encDes() throws InvalidKeyException, UnsupportedEncodingException,
            NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException {
        // Called before the static AES_Encode calls; the instance it returns is not kept.
        AESCrypto.getInstance();
        encode_email = AESCrypto.AES_Encode(user_array.get(0).getEmail());
        encode_new_password = AESCrypto.AES_Encode(new_password_string);
        encode_current_password = AESCrypto.AES_Encode(current_password_string);
    }

    /**
     * Timeout thread for the loading overlay. It polls every 100 ms and, after 150 polls, posts
     * message 10 to the handler. loadingThread_stop ends it early and posts the same message.
     */
    private class loadingThread extends Thread {
        /**
         * Counts completed 100 ms sleeps; reaching 150 triggers the timeout.
         */
        private int thread_time = 0;

        /**
         * Raises the shared flag when constructed, before start(), so the run loop sees it as true
         * on its first check.
         */
        public loadingThread() {
            loading_thread_flag = true;
        }

        /**
         * Called from the worker threads after every outcome. It clears the flag so run() leaves
         * its loop, then asks the handler to remove the overlay.
         */
        public void loadingThread_stop() {
            loading_thread_flag = false;
            Message message = new Message();
            message.what = 10;
            handler.sendMessage(message);
        }

        /**
         * Exits when loading_thread_flag turns false, or after posting the timeout message. Either
         * way message 10 reaches the handler once from here or from loadingThread_stop.
         */
        public void run() {
            while (loading_thread_flag) {
                try {
                    // 150 sleeps of 100 ms is about 15 seconds; the overlay is then removed even
                    // if a request is still running.
                    if (thread_time == 150) {
                        Message message = new Message();
                        message.what = 10;
                        handler.sendMessage(message);
                        break;
                    }
                    // An interrupt lands in the empty catch without counting the tick, and the
                    // loop continues while the flag is set.
                    Thread.sleep(100);
                    thread_time++;
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs on the UI thread, where
     * removing the overlay view is allowed.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 10 is the only code handled: it removes the overlay and lets buttons and the back
            // key respond again.
            if (msg.what == 10) {
                // A second message 10, for example from both the timeout and loadingThread_stop,
                // finds no parent. The resulting exception is caught, so the removal is harmless
                // to repeat.
                try {
                    ((ViewManager) loading_layout.getParent()).removeView(loading_layout);
                } catch (Exception e) {
                }

                try {
                    loading_btn_flag = false;
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Starts the timeout thread, sets the loading flag and lays a full-screen overlay with a
     * spinning image over the content. It must run on the UI thread, since it adds views.
     */
    private void loading_start() {
        // A new thread is created for each attempt; the field holds the latest one so the tasks
        // can stop it.
        loading_thread = new loadingThread();
        loading_thread.start();
        loading_btn_flag = true;

        final LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and then added with match_parent in both directions, so it
        // covers and blocks the whole screen.
        loading_layout = (RelativeLayout) inflater.inflate(R.layout.loading_layout, null);
        LinearLayout.LayoutParams paramlinear = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        win.addContentView(loading_layout, paramlinear);
        // Looked up after addContentView, because the image only becomes part of the window's
        // views once the overlay is added.
        ImageView loading_img = (ImageView) findViewById(R.id.loading_img);
        final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.loading_rotate);
        loading_img.startAnimation(animation);
    }

    /**
     * Returns all three fields to masked input with the eye_off icon each time the screen resumes,
     * so text shown in the clear does not survive leaving the screen. Each block has its own catch
     * so one failure does not skip the others.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {
            current_password_view_flag = false;
            findViewById(R.id.password_change_eye1).setBackgroundResource(R.drawable.eye_off);
            current_edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            current_edittext.setSelection(current_edittext.getText().length());
        } catch (Exception e) {
        }
        try {
            new_password_view_flag = false;
            findViewById(R.id.password_change_eye2).setBackgroundResource(R.drawable.eye_off);
            new_edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            new_edittext.setSelection(new_edittext.getText().length());
        } catch (Exception e) {
        }
        try {
            re_password_view_flag = false;
            findViewById(R.id.password_change_eye3).setBackgroundResource(R.drawable.eye_off);
            new_re_edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            new_re_edittext.setSelection(new_re_edittext.getText().length());
        } catch (Exception e) {
        }
    }

    /**
     * When the app is no longer in front, this screen and the two activities reachable through
     * their static context fields are finished. A null or mismatched context just lands in its
     * empty catch.
     */
    @Override
    public void onPause() {
        // Checked before super.onPause so finishing happens while the pause is handled.
        if (isApplicationSentToBackground(Password_change.this)) {
            finish();
            try {
                Activity a = (User_Info)User_Info.user_info_context;
                a.finish();
            }catch (Exception e){
            }
            try {
                Activity a = (MainActivity)MainActivity.mainContext;
                a.finish();
            }catch (Exception e){
            }
        }
        super.onPause();
    }

    /**
     * Returns true when the front task's top activity belongs to another package. An empty task
     * list returns false.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the most recent one.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            // Compares package names only. Any activity of this app on top, including the popup
            // activity, counts as foreground.
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The back key does nothing while a request is in progress, so the screen cannot close under a
     * running task.
     */
    @Override
    public void onBackPressed() {
        if (loading_btn_flag) {
        } else {
            super.onBackPressed();
        }
    }
}
