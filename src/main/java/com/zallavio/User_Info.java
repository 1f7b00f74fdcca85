/*
 * Shows the signed-in account's details: the login provider icon, the email or name, and the phone
 * number. It also handles the email change, password change and leave actions. onCreate applies
 * the saved or system language before inflating the layout, reads the first stored user row and
 * the phone row from two local databases, and wires click listeners that each check
 * loading_btn_flag first. memberleave_ok starts HttpTask_memberleave, which posts encrypted
 * identifiers and, on a success reply, clears local tables and calls into MainActivity. The
 * loading overlay is shared state across loading_start, loadingThread and handler: it goes up on
 * the main thread and comes down only when handler receives a what-10 message, sent either by
 * loadingThread_stop or by the thread's timeout.
 */
package com.zallavio;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import android.view.animation.AnimationUtils;
import android.widget.Button;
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
 * Activity whose every click path and back key consult loading_btn_flag before acting, so nothing
 * responds while the overlay is shown.
 */
public class User_Info extends AppCompatActivity {
    /**
     * Used both to set the main layout and later to lay the loading overlay over it with
     * addContentView.
     */
    Window win;
    private DBHelper dbHelper;
    /**
     * Rows from the "db" database; only index 0 is ever read, so the code expects at least one
     * stored user whenever it runs.
     */
    private ArrayList<User> user_array;

    /**
     * Static reference assigned this activity in onCreate, so each new instance replaces the
     * previous one.
     */
    static Context user_info_context;

    private DBHelper_User dbHelper_user;
    /**
     * Rows from "db_user"; only the phone of the first row is used, and only when the list is
     * non-empty.
     */
    private ArrayList<User2> user2_array;

    TextView user_info_email_text;

    /**
     * email is the plain input to encDes; encode_email and encode_unique_id hold its AES output
     * and are read by HttpTask_memberleave. They stay null if encryption throws, because every
     * caller swallows the exception.
     */
    private String email, encode_email, encode_unique_id;

    private boolean loading_btn_flag = false;   //로딩 중에 버튼 동작 방지. true일 경우, loading중임. 버튼 안눌러짐.
    RelativeLayout loading_layout;  //로딩 레이아웃

    /**
     * Loop condition shared with loadingThread: its constructor sets it and loadingThread_stop
     * clears it. The timeout path in run leaves it set.
     */
    private boolean loading_thread_flag = false;
    /**
     * Most recent thread from loading_start; null until the first start, which loading_stop
     * tolerates by catching the resulting exception.
     */
    loadingThread loading_thread;

    /**
     * Language code chosen in onCreate; empty means nothing usable was read from FILE_LANGUAGE.
     */
    String languageToLoad = "";
    static final String FILE_LANGUAGE = "trackerlanguage.dat";    //언어 설정 저장 파일

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //언어설정값 불러오기
        try {
            // Only the first line of the file is used. A missing file throws, the exception is
            // ignored, and languageToLoad stays empty, so the system locale is used instead.
            FileInputStream fis = openFileInput(FILE_LANGUAGE);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis));
            String save_number = bufferedReader.readLine();
            if(save_number != null){
                languageToLoad = save_number;
            }
            fis.close();
        }catch (Exception e){}

        //저장된 값이 없을 경우 시스템 locale 언어 값으로 지정
        if(languageToLoad.equals("")){
            // Example: a device set to Korean yields "ko" here, which the next check then replaces
            // with "en".
            languageToLoad = getResources().getConfiguration().locale.getLanguage();
        }

        //지원 언어가 아닐 경우 영어로 지정
        if(!languageToLoad.equals("en") && !languageToLoad.equals("hi") && !languageToLoad.equals("bn") && !languageToLoad.equals("ta") && !languageToLoad.equals("th")) {
            // Any code outside en, hi, bn, ta and th falls back to English, so only these five
            // languages are ever applied.
            languageToLoad = "en";
        }

        //변경 된 언어설정으로 변경
        Locale locale = new Locale(languageToLoad);
        // The locale is applied before setContentView below so the inflated layout already
        // resolves strings for the chosen language; applying it afterwards would leave this first
        // screen in the previous language.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());


        win  = getWindow();
        win.setContentView(R.layout.activity_user_info);

        user_info_context = this;

        //폰트
        Typeface type_NotoSansKR_Regular = Typeface.createFromAsset(getAssets(),"NotoSans-Regular.ttf");     //regular font
        Typeface type_NotoSansKR_Medium = Typeface.createFromAsset(getAssets(),"NotoSans-Medium.ttf");   //medium font

        TextView user_info_title_text = (TextView)findViewById(R.id.user_info_title_text);
        user_info_email_text = (TextView)findViewById(R.id.user_info_email_text);
        TextView user_info_email_change_text = (TextView)findViewById(R.id.user_info_email_change_text);
        TextView user_info_password_change_text = (TextView)findViewById(R.id.user_info_password_change_text);
        Button user_info_memberleave_btn = (Button)findViewById(R.id.user_info_memberleave_btn);
        TextView user_info_bottom_text1 = (TextView)findViewById(R.id.user_info_bottom_text1);
        TextView user_info_bottom_text2 = (TextView)findViewById(R.id.user_info_bottom_text2);
        ImageView user_info_logo = (ImageView)findViewById(R.id.user_info_logo);
        TextView user_info_phone = (TextView)findViewById(R.id.user_info_phone);

        //타밀나두 언어설정에서 폰트 빼기
        if(!languageToLoad.equals("ta")){
            // Fonts are set only when the language is not Tamil; with "ta" every view keeps the
            // typeface from its layout.
            user_info_title_text.setTypeface(type_NotoSansKR_Medium);
            user_info_email_text.setTypeface(type_NotoSansKR_Medium);
            user_info_email_change_text.setTypeface(type_NotoSansKR_Medium);
            user_info_password_change_text.setTypeface(type_NotoSansKR_Medium);
            user_info_memberleave_btn.setTypeface(type_NotoSansKR_Medium);
            user_info_bottom_text1.setTypeface(type_NotoSansKR_Regular);
            user_info_bottom_text2.setTypeface(type_NotoSansKR_Medium);
            user_info_phone.setTypeface(type_NotoSansKR_Medium);
        }

        //get DB data
        dbHelper = new DBHelper(getApplicationContext(), "db", null, 2);
        // getDB runs before the query. The get(0) calls further down sit outside any try, so an
        // empty user table makes onCreate throw.
        dbHelper.getDB();
        user_array = dbHelper.getAllUserData();

        //DB_user에 저장된 phone 값을 불러옴
        try {
            // Any error while opening or reading this second database is swallowed, and the phone
            // view keeps its layout text.
            dbHelper_user = new DBHelper_User(getApplicationContext(), "db_user", null, 1);
            dbHelper_user.getDB();
            user2_array = dbHelper_user.getAlluserinfo();

            //값이 있으면 text에 삽입.
            if(user2_array.size() != 0) {
                // A stored phone such as "15551234" is shown as "+15551234"; an empty string
                // leaves the view unchanged, and a null phone throws into the catch below.
                if(!user2_array.get(0).getPhone().equals(""))
                    user_info_phone.setText("+" + user2_array.get(0).getPhone());
            }
        }catch (Exception e){}

        //DB에 저장된 social_login 값 확인
        if(user_array.get(0).getSocial_login().equals("local")){
            // Each branch picks the provider icon and runs encDes so encoded values exist before a
            // leave request. A provider outside these five sets neither icon nor text, so the
            // layout defaults remain.
            user_info_logo.setImageResource(R.drawable.side_local);

            //email encryption
            try {
                email = user_array.get(0).getEmail();
                encDes();
            }catch (Exception e){}

            //email text 에 적용
            user_info_email_text.setText(user_array.get(0).getEmail());
        }else if(user_array.get(0).getSocial_login().equals("kakao")){
            user_info_logo.setImageResource(R.drawable.side_kakao);

            //unique_id encryption
            try {
                // Kakao accounts encrypt an empty email, and the screen shows the stored name
                // instead of an email.
                email = "";
                encDes();
            }catch (Exception e){}

            //name 을 email text 에 적용
            user_info_email_text.setText(user_array.get(0).getName());
        }else if(user_array.get(0).getSocial_login().equals("facebook")){
            user_info_logo.setImageResource(R.drawable.side_face);

            //email encryption
            try {
                email = user_array.get(0).getEmail();
                encDes();
            }catch (Exception e){}

            //email text 에 적용
            user_info_email_text.setText(user_array.get(0).getEmail());
        }else if(user_array.get(0).getSocial_login().equals("naver")){
            user_info_logo.setImageResource(R.drawable.side_naver);

            //email encryption
            try {
                email = user_array.get(0).getEmail();
                encDes();
            }catch (Exception e){}

            //email text 에 적용
            user_info_email_text.setText(user_array.get(0).getEmail());
        }else if(user_array.get(0).getSocial_login().equals("google")){
            user_info_logo.setImageResource(R.drawable.side_google);

            //email encryption
            try {
                email = user_array.get(0).getEmail();
                encDes();
            }catch (Exception e){}

            //email text 에 적용
            user_info_email_text.setText(user_array.get(0).getEmail());
        }

        //email:local 아니면 연한 색으로 회색처리함
        if(!user_array.get(0).getSocial_login().equals("local")) {
            //이미지 뷰 투명처리
            ImageView iv_email = (ImageView) findViewById(R.id.user_info_email_change_img);
            ImageView iv_pw = (ImageView) findViewById(R.id.user_info_password_change_img);
            Drawable d_email = iv_email.getDrawable();
            Drawable d_pw = iv_pw.getDrawable();
            // An alpha of 50 out of 255 dims the change icons for social accounts. Their click
            // handlers still run, but they show a popup instead of opening the change screens.
            d_email.setAlpha(50);
            d_pw.setAlpha(50);

            //Text 색 변경
            TextView tv_email = (TextView) findViewById(R.id.user_info_email_change_text);
            TextView tv_pw = (TextView) findViewById(R.id.user_info_password_change_text);
            tv_email.setTextColor(Color.argb(50, 0x33, 0x33, 0x33));  //color: #333
            tv_pw.setTextColor(Color.argb(50, 0x33, 0x33, 0x33));     //color: #333
        }

        //set listeners
        findViewById(R.id.user_info_back_btn).setOnClickListener(back_btn_click);
        // Every listener wired here checks loading_btn_flag first, so taps are ignored while the
        // leave overlay is up.
        findViewById(R.id.user_info_email_change_layout).setOnClickListener(email_change_click);
        findViewById(R.id.user_info_password_change_layout).setOnClickListener(password_change_click);
        findViewById(R.id.user_info_memberleave_btn).setOnClickListener(memberleave_btn_click);
        findViewById(R.id.user_info_bottom_text2).setOnClickListener(homepage_click);

    }
    //---------------------------------------------------------------------------------------//

    //홈페이지 연결
    View.OnClickListener homepage_click = new View.OnClickListener() {
        // Opens the homepage in whichever app handles ACTION_VIEW for that address; ignored while
        // loading.
        @Override
        public void onClick(View v) {
            if(!loading_btn_flag) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.homepage.example"));
                startActivity(intent);
            }
        }
    };

    //뒤로가기 버튼
    View.OnClickListener back_btn_click = new View.OnClickListener() {
        // Closes only this activity; like onBackPressed, it does nothing while loading.
        @Override
        public void onClick(View v) {
            if(!loading_btn_flag) {
                finish();
            }
        }
    };

    //email 변경
    View.OnClickListener email_change_click = new View.OnClickListener() {
        // Non-local accounts get a one-button popup keyed "social_change_popup" instead of
        // Email_change. The popup is launched by sending a one-shot PendingIntent rather than by
        // startActivity; if send throws CanceledException it is ignored, and nothing appears.
        @Override
        public void onClick(View v) {
            if(!loading_btn_flag) {
                //email_change intent 실행
                if(!user_array.get(0).getSocial_login().equals("local")){
                    //social login 계정은 변경 불가 popup
                    Bundle bundle = new Bundle();
                    bundle.putString("Message", "social_change_popup");
                    Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                    intent.putExtras(bundle);
                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

                    try {
                        pendingIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                    }
                }else {
                    Intent intent = new Intent(getApplicationContext(), Email_change.class);
                    startActivity(intent);
                }
            }
        }
    };
    //password 변경
    View.OnClickListener password_change_click = new View.OnClickListener() {
        // Same rule as email_change_click: only local accounts reach Password_change, and the
        // others get the same popup.
        @Override
        public void onClick(View v) {
            if(!loading_btn_flag) {
                //password_change intent 실행
                if(!user_array.get(0).getSocial_login().equals("local")){
                    //social login 계정은 변경 불가 popup
                    Bundle bundle = new Bundle();
                    bundle.putString("Message", "social_change_popup");
                    Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                    intent.putExtras(bundle);
                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

                    try {
                        pendingIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                    }
                }else {
                    Intent intent = new Intent(getApplicationContext(), Password_change.class);
                    startActivity(intent);
                }
            }
        }
    };

    //회원탈퇴 버튼
    View.OnClickListener memberleave_btn_click = new View.OnClickListener() {
        // The loading overlay is raised before the two-button "memberleave_popup" is shown, so
        // buttons and back stay blocked while the user decides. The overlay is removed later only
        // through loading_stop or the loadingThread timeout.
        @Override
        public void onClick(View v) {
            if(!loading_btn_flag) {
                loading_start();

                //회원 탈퇴 확인 popup
                Bundle bundle = new Bundle();
                bundle.putString("Message", "memberleave_popup");
                Intent intent = new Intent(getApplicationContext(), PopupActivity_twobtn.class);
                intent.putExtras(bundle);
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

                try {       //회원 탈퇴 확인 팝업 띄우는 것을 체크
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                }
            }
        }
    };

    //회원 탈퇴 진행하는 함수
    public void memberleave_ok(){
        // Builds a new task on each call, because an AsyncTask instance can run only once, and
        // swallows any exception from execute.
        try {
            HttpTask_memberleave httpTask_memberleave = new HttpTask_memberleave();
            httpTask_memberleave.execute();
        }catch (Exception e){}
    }


    //email, unique_id : AES 방식의 암호화.
    public void encDes() throws InvalidKeyException,
            UnsupportedEncodingException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {

        // Runs the static AES_Encode of AESCrypto on both email and the first user's unique_id,
        // after calling getInstance and discarding its result. If the second encode throws,
        // encode_email is already updated while encode_unique_id keeps its old value.
        AESCrypto.getInstance();
        this.encode_email = AESCrypto.AES_Encode(email);
        this.encode_unique_id = AESCrypto.AES_Encode(user_array.get(0).getUnique_id());
    }

    /**
     * Posts the leave request off the main thread and reacts to the plain-text reply. The returned
     * string only tells an I/O failure (null) apart from a completed exchange.
     */
    class HttpTask_memberleave extends AsyncTask<Void, Void, String> {// AsyncTask <Type of variable send to task, progress, result>
        String response = "";
        String urlString = "https://api.server.example/member_leave.php";

        /**
         * Returns response, which stays "", after any completed exchange, and returns null only
         * when an UnsupportedEncodingException or IOException escapes. onPostExecute keys off that
         * difference.
         */
        @Override
        protected String doInBackground(Void... unused) {
            try {
                URL url = new URL(urlString);

                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                urlConnection.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify("api.server.example", session);                                              //실제 주소
                    }
                });

                // POST with output enabled, so the body from getURLQuery can be written as the raw
                // request body.
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);							//POST방식

                /*      데이터 넣기      */
                try {
                    // Encryption is redone here so unique_id comes from the current user_array,
                    // which onResume may have reloaded; email still comes from the field set in
                    // onCreate. On failure the previous encoded values are sent.
                    encDes();
                }catch (Exception e){
                }

                //전송할 데이터 넣는 구간
                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(1);
                // email is added only for local accounts, while unique_id and social_login are
                // always added. A Google account therefore sends just unique_id=<encoded
                // id>&social_login=google.
                if(user_array.get(0).getSocial_login().equals("local")) {
                    nameValuePairs.add(new BasicNameValuePair("email", encode_email));
                }
                nameValuePairs.add(new BasicNameValuePair("unique_id", encode_unique_id));
                nameValuePairs.add(new BasicNameValuePair("social_login", user_array.get(0).getSocial_login()));

                // Getting the output stream opens the connection, so the body is already sent by
                // the time connect is called; closing the writer ends the request body.
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getURLQuery(nameValuePairs));
                writer.flush();
                writer.close();
                os.close();

                urlConnection.connect();        //to connect


                /*      데이터 받기      */
                StringBuilder sb = new StringBuilder();
                // Only a 200 reply is read. Any other status leaves sb empty, so neither reply
                // branch below matches.
                int HttpResult = urlConnection.getResponseCode();       //결과값
                if (HttpResult == HttpURLConnection.HTTP_OK) {          //성공

                    //버퍼로 읽기
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(urlConnection.getInputStream()));

                    //라인별로 읽는다.
                    String line = null;

                    //더이상 읽을 라인이 없을때까지 읽는다.
                    while ((line = br.readLine()) != null) {
                        // Each line gets a trailing newline, which trim removes before comparing,
                        // so a reply of "memberleave success" followed by a newline still matches.
                        sb.append(line + "\n");
                    }
                    br.close();
                }

                urlConnection.disconnect();

                //서버로부터 받은 값에 따른 처리
                //성공
                if(sb.toString().trim().equals("memberleave success")){
                    try{
                        dbHelper.device_all_delete();       //device DB 리스트 삭제
                        dbHelper.user_delete(); //user DB 삭제
                        dbHelper.sos_all_delete();  //sos db 삭제

                        loading_thread.loadingThread_stop();

                        ((MainActivity)MainActivity.mainContext).logout_ok();

                    }catch (Exception e){}
                }
                //존재하지 않는 이메일
                else if(sb.toString().trim().equals("nonexistent email")){
                    //"네트워크 연결 실패"
                    Bundle bundle = new Bundle();
                    // An unknown-email reply reuses the "internet_disable" one-button popup and
                    // then stops loading.
                    bundle.putString("Message", "internet_disable");
                    Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                    intent.putExtras(bundle);
                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

                    try {
                        pendingIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                    }
                    loading_thread.loadingThread_stop();
                }

                // Any other reply, including an empty one, returns "" with no popup. The overlay
                // then stays until the thread's 150-tick timeout posts message 10.
                return response;

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Only the null result from an exception is handled here: it shows the network popup and
         * calls loading_stop. Non-null results were already dealt with inside doInBackground.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if(result == null){
                //"네트워크 연결 실패"
                Bundle bundle = new Bundle();
                bundle.putString("Message", "internet_disable");
                Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent.putExtras(bundle);
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                }
                loading_stop();
            }
        }
    }


    /**
     * Joins the pairs with "&" as name=value, URL-encoding each name and value as UTF-8. Example:
     * (unique_id, "a b") then (social_login, "local") gives "unique_id=a+b&social_login=local". An
     * empty list gives "". If encoding a value fails, its "name=" is kept without a value.
     */
    private String getURLQuery(List<BasicNameValuePair> params) {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (BasicNameValuePair pair : params) {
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


    //loading start
    private void loading_start(){
        //loading thread start
        loading_thread = new loadingThread();
        // The thread starts before the flag and overlay, so its roughly 15-second timeout begins
        // at once. Each call inflates a new overlay and overwrites loading_layout, and handler
        // removes only the one held there.
        loading_thread.start();

        loading_btn_flag = true;

        //loading layout 붙임.
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        loading_layout = (RelativeLayout) inflater.inflate(R.layout.loading_layout, null);
        LinearLayout.LayoutParams paramlinear= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Added over the existing content with full width and height, so the overlay covers the
        // screen until handler detaches it.
        win.addContentView(loading_layout, paramlinear);

        // findViewById searches the whole window, which now includes the overlay just added, so
        // this finds its spinner image to rotate.
        ImageView loadingImage2 = (ImageView) findViewById(R.id.loading_img);
        loadingImage2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.loading_rotate));
    }

    //loading stop
    public void loading_stop(){

        // Delegates to loadingThread_stop. If loading_start never ran, loading_thread is null, the
        // exception is ignored, and nothing changes.
        try{
            loading_thread.loadingThread_stop();
        }catch (Exception e){}

    }

    //loading stop handler. loading layout 삭제
    final Handler handler = new Handler(){
        // The handler is created during field initialisation of the activity, which happens on the
        // main thread, so handleMessage runs on the main looper where views may be changed. what
        // 10 is the only message handled: it detaches the overlay and clears loading_btn_flag. A
        // second 10 (for example, a stop after the timeout) finds no parent; the failed cast is
        // only logged, and the flag is cleared again.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==10){
                try{
                    ((ViewManager)loading_layout.getParent()).removeView(loading_layout);
                }catch (Exception e){
                    Log.d("loading_stop",""+" error:"+e);
                }

                try{
                    loading_btn_flag = false;
                }catch (Exception e){
                    Log.d("loading_stop",""+" error:"+e);
                }
            }
        }
    };


    //백버튼 로딩중에 안눌러지게
    @Override
    public void onBackPressed() {
        // Back is ignored while loading_btn_flag is set, matching the on-screen back button.
        if(!loading_btn_flag){
            super.onBackPressed();
        }
    }

    /**
     * Reloads the user row on each resume, so an email stored while another screen was on top is
     * shown here. Kakao accounts show the name and all others the email. Errors, such as an empty
     * table, are swallowed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try{
            user_array = dbHelper.getAllUserData();
            if(user_array.get(0).getSocial_login().equals("kakao")){
                user_info_email_text.setText(user_array.get(0).getName());
            }else{
                user_info_email_text.setText(user_array.get(0).getEmail());
            }
        }catch (Exception e){}
    }

    /**
     * When an activity from another package is on top, this screen is finished and MainActivity is
     * finished as well. That cast sits in a try because mainContext may be null or of another
     * type.
     */
    @Override
    public void onPause(){
        if(isApplicationSentToBackground(this)){
            finish();
            try {
                ((MainActivity) com.zallavio.MainActivity.mainContext).finish();        //mainactivity 종료
            }catch (Exception e){}
        }
        super.onPause();
    }

    /**
     * Looks only at the most recent task returned by getRunningTasks(1). Returns true when its top
     * activity belongs to another package, and false when the list is empty or the top activity is
     * from this package.
     */
    public boolean isApplicationSentToBackground(final Context context) {

        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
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
     * Timer for the loading overlay: it never touches views itself and only posts message 10 to
     * handler.
     */
    private class loadingThread extends Thread{
        private int thread_time = 0;
        /**
         * The shared flag is set in the constructor, before start, so the run loop sees it as true
         * from its first check.
         */
        public loadingThread(){
            loading_thread_flag = true;

        }
        /**
         * Clears the flag so run exits within about one 100 ms sleep, and hands removal of the
         * overlay to handler through message 10, since this may be called off the main thread.
         */
        public void loadingThread_stop(){
            loading_thread_flag = false;
            Message msg = new Message();
            msg.what = 10;
            handler.sendMessage(msg);
        }

        @Override
        public void run() {
            while(loading_thread_flag){
                try{
                    // thread_time counts 100 ms sleeps, so the timeout message goes out once,
                    // after about 15 s (150 × 100 ms). The loop then ends, unless
                    // loadingThread_stop has cleared the flag earlier.
                    if(thread_time == 150){
                        Message msg = new Message();
                        msg.what = 10;
                        handler.sendMessage(msg);
                        break;
                    }
                    // An interrupt during sleep goes to the catch before the increment, so that
                    // tick is repeated instead of counted.
                    Thread.sleep(100);
                    thread_time = thread_time+1;
                }catch (Exception e) {}
            }
        }
    }
}
