/*
 * Runs a screen where the user enters an email address to request a temporary password. As the
 * text changes it is checked against mail_format. Submitting raises a loading overlay, encrypts
 * the address with AESCrypto and posts it to a membership check; if the address is known, a second
 * POST asks the server to send the mail. Each outcome is reported by launching
 * PopupActivity_onebtn with a message key in its extras. The overlay, its timer thread and
 * loading_btn_flag are shared state: while the flag is set, back, clear and further submissions
 * are ignored, and only message 10 on handler clears it.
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
import android.text.TextWatcher;
import android.util.Log;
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
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.message.BasicNameValuePair;

public class Password_find extends AppCompatActivity{

    /**
     * Set to the current instance in onCreate so other code can reach it; onDestroy resets it only
     * if it still points to this instance.
     */
    static Context password_find_context;
    private EditText password_find_edittext;
    private String email;
    /**
     * Holds the AESCrypto result for email. Both HTTP tasks post this value, so encDes must run
     * before either task starts.
     */
    private String encode_email;

    Window win;
    RelativeLayout loading_layout;
    /**
     * Replaced on every loading_start; the HTTP tasks call loadingThread_stop on whichever
     * instance is current when they finish.
     */
    loadingThread loading_thread;

    String mail_format="^[_a-zA-Z0-9-\\.]+@[\\.a-zA-Z0-9-]+\\.[a-zA-Z]+$";

    /**
     * True from loading_start until handler processes message 10; it blocks resubmission, the
     * clear button and the back key.
     */
    private boolean loading_btn_flag=false;
    /**
     * Recomputed from mail_format on every text change and on the DONE action;
     * password_find_function reads it to choose between the format popup and the server check.
     */
    private boolean email_flag=false;
    /**
     * Shared by every loadingThread instance and written from the main thread and from background
     * tasks; volatile so the polling loop sees a stop promptly.
     */
    private volatile boolean loading_thread_flag=false;

    /**
     * Empty means no choice was read yet; onCreate fills it from the file, then the system locale,
     * then "en".
     */
    String languageToLoad = "";
    /**
     * Only the first line of this private app file is read, as the language code.
     */
    static final String FILE_LANGUAGE = "trackerlanguage.dat";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any failure here, including a missing file, is swallowed and leaves languageToLoad
        // empty, so the system locale is used instead.
        try {
            FileInputStream fin = openFileInput(FILE_LANGUAGE);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fin));
            String fileLine = reader.readLine();
            // readLine returns null for an empty file, which keeps the empty default.
            if (fileLine != null)
                languageToLoad = fileLine;
            fin.close();
        }catch (Exception e){

        }
        if (languageToLoad.equals(""))
            languageToLoad = getResources().getConfiguration().locale.getLanguage();
        // Codes outside the five supported ones fall back to English; a stored or system value of
        // "fr", for example, becomes "en".
        if (!languageToLoad.equals("en") && !languageToLoad.equals("hi") && !languageToLoad.equals("bn") && !languageToLoad.equals("ta") && !languageToLoad.equals("th"))
            languageToLoad = "en";
        Locale locale = new Locale( languageToLoad );
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // The locale is pushed into the base resources before setContentView, so the layout's
        // strings resolve in the chosen language.
        getBaseContext().getResources().updateConfiguration( config, getBaseContext().getResources().getDisplayMetrics() );

        win = this.getWindow();
        // Content is set on the window directly; loading_start later adds the overlay to this same
        // window with addContentView.
        win.setContentView(R.layout.activity_password_find);

        password_find_context=this;

        Typeface eng_fonts = Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf");
        Typeface eng_fonts_bold = Typeface.createFromAsset(getAssets(), "NotoSans-Medium.ttf");

        TextView title = (TextView) findViewById(R.id.password_find_title);
        TextView text1 = (TextView) findViewById(R.id.password_find_text1);
        EditText email_edit = (EditText) findViewById(R.id.password_find_email_edit);
        Button find_btn_text = (Button) findViewById(R.id.password_find_btn);
        // Tamil keeps the layout's default typeface; every other language gets the bundled Noto
        // Sans faces.
        if(!languageToLoad.equals("ta")){
            title.setTypeface(eng_fonts_bold);
            text1.setTypeface(eng_fonts_bold);
            email_edit.setTypeface(eng_fonts);
            find_btn_text.setTypeface(eng_fonts_bold);
        }

        password_find_edittext=(EditText)findViewById(R.id.password_find_email_edit);
        password_find_edittext.requestFocus();
        InputMethodManager mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE );
        // Forces the soft keyboard open so the focused field is ready for typing as soon as the
        // screen appears.
        mImm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        password_find_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
                boolean handled=false;

                // Only the DONE action is handled; any other action returns false and gets the
                // editor's default processing.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    if (Pattern.compile(mail_format).matcher(password_find_edittext.getText().toString()).matches()){
                        email_flag=true;
                    }else{
                        email_flag=false;
                    }
                    // Any non-empty text submits, even if the format check failed;
                    // password_find_function then shows the format popup. Returning false lets the
                    // editor continue its default DONE handling, while an empty field returns true
                    // so the action is consumed.
                    if(password_find_edittext.getText().toString().length()>0){
                        findViewById(R.id.password_find_btn).setEnabled(true);
                        password_find_function();
                        handled = false;
                    }else{
                        findViewById(R.id.password_find_btn).setEnabled(false);
                        handled = true;
                    }
                }

                return handled;
            }
        });

        password_find_edittext.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit restores the field's normal background drawable.
                password_find_edittext.setBackgroundResource(R.drawable.memberjoin_edittext);
                // The clear button and the find button follow the text length. Deleting the last
                // character, for example, hides the clear button and disables find.
                if(password_find_edittext.getText().length()>0){
                    findViewById(R.id.password_find_editx_btn).setVisibility(View.VISIBLE);
                    findViewById(R.id.password_find_btn).setEnabled(true);
                }else{
                    findViewById(R.id.password_find_editx_btn).setVisibility(View.GONE);
                    findViewById(R.id.password_find_btn).setEnabled(false);
                }
                if (Pattern.compile(mail_format).matcher(password_find_edittext.getText().toString()).matches()){
                    email_flag=true;
                }else{
                    email_flag=false;
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void afterTextChanged(Editable s) {}
        });

        password_find_edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear button shows only while the field is focused and non-empty; losing
                // focus hides it even when text remains.
                if(!hasFocus){
                    findViewById(R.id.password_find_editx_btn).setVisibility(View.GONE);
                }else{
                    if(password_find_edittext.getText().length()>0){
                        findViewById(R.id.password_find_editx_btn).setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // The field starts empty, so find starts disabled until the text watcher enables it.
        findViewById(R.id.password_find_btn).setEnabled(false);
        findViewById(R.id.password_find_back_btn).setOnClickListener(back_btn_click);
        findViewById(R.id.password_find_btn).setOnClickListener(find_btn_click);
        findViewById(R.id.password_find_editx_btn).setOnClickListener(editx_btn_click);
        findViewById(R.id.password_find_editx_btn).setVisibility(View.GONE);
    }

    /**
     * Shared submit path for the find button and the keyboard DONE action. It hides the keyboard,
     * then, unless a request is already running, raises the loading overlay before deciding. A bad
     * format shows the "password_find_format" popup and ends loading at once; a valid address is
     * stored, encrypted and sent to the membership check.
     */
    public void password_find_function(){

        try{
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            // Failures to hide the keyboard are ignored so they never block submission.
            imm.hideSoftInputFromWindow(password_find_edittext.getWindowToken(),0);
        }catch (Exception e){}

        // Prevents a second submit while the overlay from an earlier one is still up.
        if(!loading_btn_flag){
            loading_start();
            if(!email_flag){
                Bundle arg = new Bundle();
                arg.putString("Message", "password_find_format");
                Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent.putExtras(arg);
                // A one-shot PendingIntent that is sent immediately launches the popup; the HTTP
                // tasks use the same pattern for their messages.
                PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pIntent.send();
                } catch (PendingIntent.CanceledException e) {}
                // Stopping posts message 10, which removes the overlay and clears loading_btn_flag
                // so the user can try again.
                loading_thread.loadingThread_stop();
            }else{
                email=password_find_edittext.getText().toString();
                // If encryption or starting the task throws, the exception is swallowed and the
                // overlay stays until the loading thread's 150-tick limit removes it.
                try {
                    encDes();
                    new HttpTask_member_certify().execute();
                } catch (Exception e) {

                }

            }
        }
    }

    /**
     * Starts the second request. It is called from HttpTask_member_certify's doInBackground when
     * the server reports that the address exists, so the overlay from the first request stays up
     * through this one.
     */
    public void temp_password_send(){
        try {
            new HttpTask_email_send().execute();
        } catch (Exception e) {

        }
    }

    /**
     * Clears the field and reopens the keyboard for another attempt; it leaves the loading state
     * untouched.
     */
    public void rewrite(){
        password_find_edittext.setText("");
        password_find_edittext.requestFocus();
        InputMethodManager mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE );
        mImm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Requires email to be set first, and leaves its encrypted form in encode_email.
     * AESCrypto.getInstance() is called before AES_Encode, and its return value is not kept.
     */
    public void encDes() throws InvalidKeyException, UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException{
        AESCrypto.getInstance();
        encode_email = AESCrypto.AES_Encode(email);
    }

    /**
     * Builds a form body: pairs are joined by "&", and each name and value is percent-encoded as
     * UTF-8. For example, [("email","a b@c")] gives "email=a+b%40c", and an empty list gives "".
     */
    private String getURLQuery(List<BasicNameValuePair> params) {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (BasicNameValuePair pair : params) {
            // The first flag places a separator only between pairs, never before the first one.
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
     * Created on the main thread together with the activity, so messages posted from loadingThread
     * or the HTTP tasks are handled here, where views may be changed.
     */
    final Handler handler  = new Handler(){
        public void handleMessage(Message msg){
            switch(msg.what){
                // Message 10 ends the loading state by detaching the overlay from its parent and
                // clearing loading_btn_flag. If a later message 10 arrives after the overlay is
                // gone, getParent returns null, and the resulting exception is only logged.
                case 10:
                    try{
                        ((ViewManager) loading_layout.getParent()).removeView(loading_layout);
                    }catch(Exception e){
                        Log.d("loading_stop", " error:"+e);
                    }
                    try{
                        loading_btn_flag=false;
                    }catch(Exception e){
                        Log.d("loading_stop", " error:"+e);
                    }
                    break;

            }
        }
    };

    /**
     * Timer for the overlay. It polls the shared flag every 100 ms and posts message 10 itself
     * when the limit is reached; loadingThread_stop ends it early.
     */
    private class loadingThread extends Thread{

        private int thread_time=0;
        public loadingThread(){
            // Setting the flag in the constructor, before start, means the loop body runs on its
            // first check.
            loading_thread_flag=true;
        }

        /**
         * Callable from any thread. It clears the flag so run exits at its next check, and sends
         * message 10 directly, so the overlay goes away without waiting for the next tick.
         */
        public void loadingThread_stop(){
            loading_thread_flag=false;
            Message msg = new Message();
            msg.what = 10;
            handler.sendMessage(msg);
        }

        @Override
        public void run() {
            // The loop exits either when loadingThread_stop clears the flag, in which case run
            // posts nothing, or when thread_time reaches the limit.
            while (loading_thread_flag) {
                try {
                    // Removes the loading overlay after about 15 seconds
                    if(thread_time==150){
                        Message msg = new Message();
                        msg.what = 10;
                        handler.sendMessage(msg);
                        break;
                    }
                    // 150 ticks of 100 ms make the 15 000 ms limit. An interrupted sleep throws
                    // and is swallowed, and that pass skips the increment.
                    Thread.sleep(100);
                    thread_time++;
                } catch (Exception e) {}
            }
        }
    }

    /**
     * The timer starts and the busy flag is set before the overlay is inflated. The overlay is
     * inflated with no parent and added full-size over the existing content as its own view, which
     * lets message 10 remove it through its parent.
     */
    private void loading_start(){
        loading_thread=new loadingThread();
        loading_thread.start();
        loading_btn_flag=true;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loading_layout = (RelativeLayout)inflater.inflate(R.layout.loading_layout, null);
        LinearLayout.LayoutParams layoutParame = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        win.addContentView(loading_layout, layoutParame);
        // This lookup finds the overlay's image only because addContentView has already attached
        // the overlay.
        ImageView loading_img = (ImageView) findViewById(R.id.loading_img);
        Animation loading_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.loading_rotate);
        loading_img.startAnimation(loading_animation);
    }

    /**
     * Empties the field and keeps focus on it; ignored while a request is loading.
     */
    View.OnClickListener editx_btn_click = new View.OnClickListener() {
        public void onClick(View v) {
            if(!loading_btn_flag){
                password_find_edittext.setText("");
                password_find_edittext.requestFocus();
            }
        }
    };

    /**
     * Finishes the activity only when no request is running.
     */
    View.OnClickListener login_start_btn = new View.OnClickListener() {
        public void onClick(View v) {
            if(!loading_btn_flag){
                finish();
            }
        }
    };

    /**
     * Hides the keyboard before finishing; the click does nothing while loading.
     */
    View.OnClickListener back_btn_click = new View.OnClickListener() {
        public void onClick(View v) {
            if(!loading_btn_flag){
                try{
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(password_find_edittext.getWindowToken(),0);
                }catch (Exception e){}
                finish();
            }
        }
    };

    View.OnClickListener find_btn_click = new View.OnClickListener() {
        public void onClick(View v) {
            password_find_function();
        }
    };

    @Override
    public void onBackPressed() {
        // The back key is swallowed while loading_btn_flag is set; otherwise the default handling
        // applies.
        if(!loading_btn_flag){
            super.onBackPressed();
        }
    }

    @Override
    public void onPause(){
        // When another package's activity is in front, this screen and the Login activity reached
        // through Login.loginContext are both finished. A null reference or failed cast there is
        // ignored.
        if(isApplicationSentToBackground(this)){
            finish();
            try{
                ((Login)Login.loginContext).finish();
            }catch (Exception e){}
        }
        super.onPause();
    }

    @Override
    protected void onDestroy(){
        // Comparing against this keeps a newer instance's reference from being cleared by an older
        // one's destroy.
        if(password_find_context==this){
            password_find_context=null;
        }
        super.onDestroy();
    }


    /**
     * Checks the package of the top activity in the most recent task. getRunningTasks(1) returns
     * at most one entry, and an empty list counts as not backgrounded; a home launcher on top, for
     * example, gives true.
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
     * Membership check: POSTs the encrypted address and acts on the reply inside doInBackground.
     * onPostExecute only calls super.
     */
    class HttpTask_member_certify extends AsyncTask<Void, Void, String> {

        /**
         * Returned unchanged as "" after a request completes; the exception paths return null
         * instead, and onPostExecute does not use the result.
         */
        String response="";
        String urlString = "https://server.example/member_certify.php";

        @Override
        protected String doInBackground(Void... unused) {
            try {
                URL url = new URL(urlString);
                HttpsURLConnection urlConnection = (HttpsURLConnection)url.openConnection();
                // Accepts the certificate only if it is valid for the service host
                urlConnection.setHostnameVerifier (new HostnameVerifier() {
                    @Override
                    public boolean verify (String s, SSLSession sslSession) {
                        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify("server.example", sslSession);
                    }
                });
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                // doOutput must be set before getOutputStream so the form body can be written.
                urlConnection.setDoOutput(true);

                List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>(2);
                pairs.add(new BasicNameValuePair("email", encode_email));

                try {
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getURLQuery(pairs));
                writer.flush();
                writer.close();
                os.close();

                // The connection was already opened by getOutputStream, so this call adds nothing
                // further.
                urlConnection.connect();

                BufferedReader br;
                StringBuilder builder = new StringBuilder();
                // The body is read only on HTTP 200. Any other status leaves builder empty, so
                // none of the replies below match and the overlay waits for the timer.
                if(urlConnection.getResponseCode() ==200){

                    br=new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    while (true){
                        String line=br.readLine();
                        if(line==null){
                            break;
                        }
                        // Each line gets a "\n", which trim removes before the comparison; a body
                        // of "existent email\n", for example, matches "existent email".
                        builder.append(line+"\n");
                    }
                    br.close();
                }
                urlConnection.disconnect();
                // A known address chains the email task without stopping the overlay, which stays
                // up until that task finishes.
                if(builder.toString().trim().equals("existent email")){
                    temp_password_send();
                }else if(builder.toString().trim().equals("nonexistent email")){
                    Bundle arg = new Bundle();
                    arg.putString("Message", "password_find_nonexist");
                    Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                    intent.putExtras(arg);
                    PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                    try {
                        pIntent.send();
                    } catch (PendingIntent.CanceledException e) {}
                    loading_thread.loadingThread_stop();
                }
                } finally {
                    urlConnection.disconnect();
                }
                return response;
            } catch(UnsupportedEncodingException e){
                e.printStackTrace();
                Bundle arg = new Bundle();
                arg.putString("Message", "internet_disable");
                Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent.putExtras(arg);
                PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pIntent.send();
                } catch (PendingIntent.CanceledException e1) {}
                loading_thread.loadingThread_stop();
            } catch (IOException e) {
                e.printStackTrace();
                Bundle arg = new Bundle();
                arg.putString("Message", "internet_disable");
                Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent.putExtras(arg);
                PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pIntent.send();
                } catch (PendingIntent.CanceledException e1) {}
                loading_thread.loadingThread_stop();
            }

            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Second request: POSTs the same encrypted address and decides the outcome from the reply.
     */
    class HttpTask_email_send extends AsyncTask<Void, Void, String> {

        String response="";
        String urlString = "https://server.example/email.php";

        @Override
        protected String doInBackground(Void... unused) {
            try {
                URL url = new URL(urlString);
                HttpsURLConnection urlConnection = (HttpsURLConnection)url.openConnection();
                // Accepts the certificate only if it is valid for the service host
                urlConnection.setHostnameVerifier (new HostnameVerifier() {
                    @Override
                    public boolean verify (String s, SSLSession sslSession) {
                        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify("server.example", sslSession);
                    }
                });
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>(1);
                pairs.add(new BasicNameValuePair("email", encode_email));

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getURLQuery(pairs));
                writer.flush();
                writer.close();
                os.close();

                urlConnection.connect();

                BufferedReader br;
                StringBuilder builder = new StringBuilder();
                if(urlConnection.getResponseCode() ==200){

                    br=new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                    while (true){
                        String line=br.readLine();
                        if(line==null){
                            break;
                        }

                        builder.append(line+"\n");
                    }
                    br.close();
                }
                urlConnection.disconnect();
                // Only "send success" shows a popup. "send fail" and "nonexistent email" end
                // loading silently, and any other reply or non-200 status leaves the overlay to
                // the timer.
                if(builder.toString().trim().equals("send success")){
                    Bundle arg = new Bundle();
                    arg.putString("Message", "password_find_success");
                    Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                    intent.putExtras(arg);
                    PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                    try {
                        pIntent.send();
                    } catch (PendingIntent.CanceledException e) {}
                    loading_thread.loadingThread_stop();
                }else if(builder.toString().trim().equals("send fail")){
                    loading_thread.loadingThread_stop();
                }else if(builder.toString().trim().equals("nonexistent email")){
                    loading_thread.loadingThread_stop();
                }
                return response;
            } catch(UnsupportedEncodingException e){
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                Bundle arg = new Bundle();
                arg.putString("Message", "internet_disable");
                Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent.putExtras(arg);
                PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pIntent.send();
                } catch (PendingIntent.CanceledException e1) {}
                loading_thread.loadingThread_stop();
            }
            return null;
        }

        /**
         * Only calls super; every outcome was already handled in doInBackground.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }
}
