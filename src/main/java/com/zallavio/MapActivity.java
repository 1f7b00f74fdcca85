/*
 * Shows one device's stored location history on a web-rendered map and lets the user pick which
 * past fix to display. onCreate applies the saved or system language and loads the device from the
 * database by the position passed in the intent. It then parses the device's history file into
 * three parallel lists and builds list rows from them. It may finish in favour of an error popup,
 * then posts message 1 to the handler. The handler POSTs the chosen fix to the map page in the
 * WebView; picking a row in the slide-in side menu sets current_position and posts message 2. A
 * loading overlay and its flag block back navigation until the handler runs or 15 seconds pass.
 */
package com.zallavio;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewManager;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MapActivity extends AppCompatActivity{
    /**
     * Parallel lists filled from the history file: index i of latitude, longitude and time all
     * come from the same line, so they are added to and read together.
     */
    ArrayList<Double> latitude = new ArrayList<Double>();
    ArrayList<Double> longitude = new ArrayList<Double>();
    ArrayList<String> time = new ArrayList<String>();
    private DBHelper dbHelper;
    private ArrayList<Device> device_array;
    /**
     * Page that receives the form POST built by the handler.
     */
    private String map_url = "https://maps.example/mapview.php";
    /**
     * Private app file whose first line, if present, is the chosen language code.
     */
    static final String FILE_LANGUAGE = "trackerlanguage.dat";
    private boolean more_flag=false;//more button이 클릭됬을때-> 사이드메뉴가 표시됬을때
    private Button more_btn;//더보기 버튼
    WebView webView;
    //리스트뷰 관련 변수
    int current_position=0;//현재 선택된 값이 array에서의 몇번째 있는 값인지 (처음에는 0)
    /**
     * Display rows built in onCreate from the three history lists, in file order; the side-menu
     * adapter wraps this same list.
     */
    ArrayList<Map_list_item> map_array_list = new ArrayList<Map_list_item>();
    MapListViewAdapter listview_adapter;
    ListView listview;

    private LinearLayout list_linear_layout;
    private LinearLayout blank_layer;
    Window win;

    //loading layout
    RelativeLayout loading_layout;
    private boolean loading_btn_flag=false;//현재 로딩화면이 돌아가고 있는지 아닌지 확인(저장된 값이 false이면 로딩화면이 돌아가고 있지않다는 뜻)
    String languageToLoad = "";
    /**
     * Index into the reversed device list, from the device_position extra; -1 when the extra is
     * missing.
     */
    private int device_positioin;
    private boolean popup_flag=true;//현재 이전 Activiy에서 popupactivity를 표시한건지 안한건지 판별하는 변수(위치추적 안됐을때, 또는 위치이력이 없을때) true이면 표시안한거, false이면 표시한거
    private boolean map_null_flag=false;//위치이력 없는사람인지 판별하는 flag(이력이 있으면 false, 없으면 true)
    private boolean location_check_flag = false;//위치추적서비스가 실행되는 사람인지 판별하는 flag(실행되는사람이면 true, 아니면 false)

    /**
     * Also read by MapListViewAdapter to get current_position and to call listview_click.
     */
    static Context map_activity_context;//popupactivity_twobtn에서 현재 activity를 종료시키기 위해서 만들어놓은 변수

    /**
     * Created on the main thread as a field, so its messages and delayed runnables run on the UI
     * thread. Message 1 shows history entry 0 and message 2 shows entry current_position. Both
     * first remove the loading overlay, then post that fix to the map page. Any exception, for
     * example from an empty history list or a time string shorter than 13 characters, is swallowed
     * and the WebView is left unloaded.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {//map activity가 실행됬을때 가장 최근의 값으로 화면 로딩 (처음에는 current_position=0)
                try {
                    loading_stop();//loading화면 종료
                } catch (Exception e) {

                }
                try {
                    webView = (WebView) findViewById(R.id.map_webview);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                    // Returning true after loading the URL in the same view keeps link navigation
                    // inside this WebView instead of handing it to another app.
                    webView.setWebViewClient(new WebViewClient() {
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            view.loadUrl(url);
                            return true;
                        }
                    });
                    String url1 = "month=";
                    String url2 = "day=";
                    String url3 = "hour=";
                    String url4 = "minute=";
                    int mac_positioin=0;
                    // Fixed character ranges of the stored time string: month 0–1, day 4–5, hour
                    // 7–9 and minute 11–12; a string under 13 characters throws and skips loading.
                    String month=time.get(mac_positioin).substring(0,2);
                    String day=time.get(mac_positioin).substring(4,6);
                    String hour=time.get(mac_positioin).substring(7,10);
                    String minute=time.get(mac_positioin).substring(11,13);
                    String url5 = "nickname=";
                    String url6 = "latitude=";
                    String url7 = "longitude=";
                    String url8 = "country=";

                    // The device name comes from the same reversed list and position used in
                    // onCreate.
                    String nickname = device_array.get(device_positioin).getDevicename();
                    String postUrl = map_url;
                    // Builds an application/x-www-form-urlencoded body; each value is UTF-8
                    // percent-encoded so spaces, slashes or non-ASCII characters in the nickname
                    // cannot break the key=value&… layout. languageToLoad is "en" by now, because
                    // onCreate overwrites it before this message is posted.
                    String postData = url1+URLEncoder.encode(month,"UTF-8")+"&"+
                            url2+URLEncoder.encode(day,"UTF-8")+"&"+
                            url3+URLEncoder.encode(hour,"UTF-8")+"&"+
                            url4+URLEncoder.encode(minute,"UTF-8")+"&"+
                            url5+URLEncoder.encode(nickname,"UTF-8")+"&"+
                            url6+URLEncoder.encode(String.valueOf(latitude.get(0)),"UTF-8")+"&"+
                            url7+URLEncoder.encode(String.valueOf(longitude.get(0)),"UTF-8")+"&"+
                            url8+URLEncoder.encode(languageToLoad,"UTF-8");
                    // The encoded body is pure ASCII, so the default charset of getBytes gives the
                    // same bytes.
                    webView.postUrl(postUrl, postData.getBytes());
                } catch (Exception e) {

                }
            } else if (msg.what == 2) {//리스트뷰의 아이템의 버튼이 클릭되었을때, current_position의 값을 현재 선택한 값으로 바꿔주고 화면을 그 값으로 다시 로딩!

                //loading stop
                try {
                    loading_stop();//loading화면 종료
                } catch (Exception e) {

                }

                try {
                    webView = (WebView) findViewById(R.id.map_webview);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                    webView.setWebViewClient(new WebViewClient() {
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            view.loadUrl(url);
                            return true;
                        }
                    });
                    String url1 = "month=";
                    String url2 = "day=";
                    String url3 = "hour=";
                    String url4 = "minute=";
                    // Same fields as message 1, but taken from the row chosen in the side menu.
                    String month=time.get(current_position).substring(0,2);
                    String day=time.get(current_position).substring(4,6);
                    String hour=time.get(current_position).substring(7,10);
                    String minute=time.get(current_position).substring(11,13);
                    String url5 = "nickname=";
                    String url6 = "latitude=";
                    String url7 = "longitude=";
                    String url8 = "country=";

                    String nickname = device_array.get(device_positioin).getDevicename();
                    String postUrl = map_url;
                    String postData = url1+URLEncoder.encode(month,"UTF-8")+"&"+
                            url2+URLEncoder.encode(day,"UTF-8")+"&"+
                            url3+URLEncoder.encode(hour,"UTF-8")+"&"+
                            url4+URLEncoder.encode(minute,"UTF-8")+"&"+
                            url5+URLEncoder.encode(nickname,"UTF-8")+"&"+
                            url6+URLEncoder.encode(String.valueOf(latitude.get(current_position)),"UTF-8")+"&"+
                            url7+URLEncoder.encode(String.valueOf(longitude.get(current_position)),"UTF-8")+"&"+
                            url8+URLEncoder.encode(languageToLoad,"UTF-8");
                    webView.postUrl(postUrl, postData.getBytes());


                } catch (Exception e) {

                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Read failures, including the file not existing yet, leave languageToLoad empty so
            // the system locale is used below.
            FileInputStream file = openFileInput(FILE_LANGUAGE);
            BufferedReader reader = new BufferedReader(new InputStreamReader(file));
            String temp = reader.readLine();
            if (temp != null) {
                languageToLoad = temp;
            }
            file.close();
        } catch (Exception e) {

        }

        if (languageToLoad.equals("")) {
            languageToLoad = getResources().getConfiguration().locale.getLanguage();
        }

        // Only these five codes are kept; anything else, e.g. "ko" or "fr" from the system locale,
        // becomes "en".
        if (languageToLoad.equals("en") || languageToLoad.equals("hi") || languageToLoad.equals("bn")
                || languageToLoad.equals("ta") || languageToLoad.equals("th")) {

        } else {
            languageToLoad = "en";
        }


        // Applied before the content view is set so the layouts inflated below resolve strings for
        // this locale.
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());


        // The window is kept so loading_start and the more button can add overlay views on top of
        // the content.
        win = getWindow();
        win.setContentView(R.layout.activity_map);
        // Sets loading_btn_flag, which keeps the back button and onBackPressed inert until
        // loading_stop runs.
        loading_start();//loading화면 불러오기
        map_activity_context=MapActivity.this;

        Intent intent = getIntent();
        this.device_positioin=intent.getIntExtra("device_position",-1);
        this.popup_flag=intent.getBooleanExtra("popup_flag", true);


        dbHelper = new DBHelper(getApplicationContext(), "db", null, 2);
        dbHelper.getDB();
        device_array = dbHelper.getAllDeviceData(); //디바이스 값들을 가져오기!
        // After reversal, device_position from the intent indexes this reversed order, not the
        // database order.
        Collections.reverse(device_array);


        more_btn = (Button) findViewById(R.id.map_more_btn);//더보기(more) 버튼


        map_array_list = new ArrayList<Map_list_item>();

        FileInputStream file = null;
        try {

            // History lives in a private file named after the device MAC plus ".dat"; if it is
            // missing, the catch leaves all three lists empty, which later counts as having no
            // history.
            file = openFileInput(device_array.get(device_positioin).getMac() + ".dat");//기기 MAC주소 이름의 위치이력 파일을 불러옴.
            BufferedReader reader = new BufferedReader(new InputStreamReader(file));

            // Each line is split on "/" into latitude, longitude and time, e.g. "37.5/127.0/T"
            // adds 37.5, 127.0 and T at the same index. Reading stops at end of file or at the
            // first line whose first field is empty. A line that fails to parse, or has fewer than
            // three fields, throws and ends reading there.
            while (true) {
                String temp = reader.readLine();
                if (temp != null&&!temp.split("/")[0].equals("")) {//스트링 읽었을때, 파일에 한줄씩 저장된 값을 읽어옴
                    latitude.add(Double.parseDouble(temp.split("/")[0]));
                    longitude.add(Double.parseDouble(temp.split("/")[1]));
                    time.add(temp.split("/")[2]);
                } else {
                    break;
                }
            }
            file.close();

        } catch (Exception e) {
            // The file is closed on the failure path too; close errors are ignored.
            try {
                if (file != null) {
                    file.close();
                }
            } catch (Exception close_e) {

            }
        }

        //언어별로 날짜표시 다르게 하기



        languageToLoad ="en";




        // languageToLoad was set to "en" just above, so the English formatting branch below builds
        // the rows.
        if(languageToLoad.equals("ko")){
            for (int i = 0; i < latitude.size(); i++) {
                map_array_list.add(new Map_list_item(time.get(i),latitude.get(i),longitude.get(i)));//item에 현재 time기록을 가져옴(예:1월 5일 12:35)
            }
        }
        else if(languageToLoad.equals("en")){
            // Builds labels from the fixed-position fields, e.g. month "01" and day "05" start the
            // label "January / 5th / "; an unknown month code gives an empty month name.
            for (int i = 0; i < latitude.size(); i++) {
                String month=time.get(i).substring(0,2);//월
                String day=time.get(i).substring(4,6);//일
                String hour=time.get(i).substring(7,10);//시
                String minute=time.get(i).substring(11,13);//분

                if(month.equals("01")){
                    month="January";
                }else if(month.equals("02")){
                    month="February";
                }else if(month.equals("03")){
                    month="March";
                }else if(month.equals("04")){
                    month="April";
                }else if(month.equals("05")){
                    month="May";
                }else if(month.equals("06")){
                    month="June";
                }else if(month.equals("07")){
                    month="July";
                }else if(month.equals("08")){
                    month="August";
                }else if(month.equals("09")){
                    month="September";
                }else if(month.equals("10")){
                    month="October";
                }else if(month.equals("11")){
                    month="November";
                }else if(month.equals("12")){
                    month="December";
                }else{
                    month="";
                }

                // Days 01-09 become "1st".."9th", 21, 22, 23 and 31 "21st", "22nd", "23rd" and
                // "31st". Any other two digits get "th" appended, e.g. "15" → "15th".
                if(day.equals("01")){
                    day="1st";
                }else if(day.equals("02")){
                    day="2nd";
                }else if(day.equals("03")){
                    day="3rd";
                }else if(day.equals("04")){
                    day="4th";
                }else if(day.equals("05")){
                    day="5th";
                }else if(day.equals("06")){
                    day="6th";
                }else if(day.equals("07")){
                    day="7th";
                }else if(day.equals("08")){
                    day="8th";
                }else if(day.equals("09")){
                    day="9th";
                }else if(day.equals("21")||day.equals("31")){
                    day=day+"st";
                }else if(day.equals("22")){
                    day="22nd";
                }else if(day.equals("23")){
                    day="23rd";
                }else{
                    day=day+"th";
                }
                // Label for row i; the row also carries that entry's latitude and longitude.
                String final_time = month+" / "+day+" / "+hour+":"+minute;
                map_array_list.add(new Map_list_item(final_time,latitude.get(i),longitude.get(i)));//item에 현재 time기록을 가져옴(예:1월 5일 12:35)
            }
        }



        //여기서 map_null_flag 값들 변경
        if(latitude.size()==0){
            // An empty history, whether from a missing file or no valid lines, marks the device as
            // having none.
            map_null_flag=true;
        }else{
            map_null_flag=false;
        }

        //위치추적 서비스 설정된 사람이면 location_check_flag의 값을 true, 아니면 false로 설정
        if(device_array.get(device_positioin).getLocation_check()==1){
            // A location_check value of 1 from the database means tracking is on; any other value
            // counts as off.
            location_check_flag=true;
        }else{
            location_check_flag=false;
        }



        // Decision table, each case only when popup_flag is true. Tracking off and no history
        // gives the two-button popup "map_location_false_null". Tracking off with history gives
        // "map_location_false". Tracking on with no history gives the one-button popup
        // "location_null_popup". When popup_flag is false, or tracking is on with history, the map
        // stays open.
        if(!location_check_flag&&popup_flag==true){//위치추적(실시간/이력) 안됨 + popup_flag(에러팝업을 썻음)==true -> 위치추적 안됐을때 창을 표시해야됨
            if(map_null_flag==true&&popup_flag==true){//현재 기기의 위치이력이 없고, popup_flag(에러팝업을 썻음)==true -> 위치이력 없는 에러 팝업창 표시
                loading_stop();//loading화면 종료
                // finish() does not return from onCreate, so the listeners and message 1 below are
                // still set up and posted for the finishing activity.
                finish();//activity종료
                overridePendingTransition(0, 0);
                Bundle map_message = new Bundle();
                map_message.putString("Message","map_location_false_null");//두개의 버튼 가진 에러팝업창을 표시함(위치추적 불가 -> 설정으로 가야되서)
                Intent notificationIntent = new Intent(this.getApplicationContext(), PopupActivity_twobtn.class);
                notificationIntent.putExtras(map_message);
                // The popup is started through a one-shot PendingIntent built from the application
                // context; a cancelled intent is ignored and then no popup appears.
                PendingIntent pendingIntent = PendingIntent.getActivity(this.getApplicationContext(), 0, notificationIntent,PendingIntent.FLAG_ONE_SHOT );
                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {

                }
            }else{//Map_null_flag=false -> 현재기기의 위치이력이 있고, popup_flag==true -> 에러팝업창 표시
                loading_stop();//loading화면 종료
                finish();//activity종료
                overridePendingTransition(0, 0);
                Bundle map_message = new Bundle();
                map_message.putString("Message","map_location_false");//두개의 버튼 가진 에러팝업창을 표시함(위치추적 불가 -> 설정으로 가야되서)
                Intent notificationIntent = new Intent(this.getApplicationContext(), PopupActivity_twobtn.class);
                notificationIntent.putExtras(map_message);
                PendingIntent pendingIntent = PendingIntent.getActivity(this.getApplicationContext(), 0, notificationIntent,PendingIntent.FLAG_ONE_SHOT );
                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {

                }
            }
        }
        else{//위치추적이 됨으로 되어있는 또는 현재 설정된 위치이력이 없고, popup_flag(에러팝업을 썻음)==true -> 위치이력이 없을때 표시되는 에러팝업창 표시
            if(map_null_flag==true&&popup_flag==true){//위치이력 없고, popup_flag(에러팝업을 썻음)==true -> 에러팝업창 표시
                loading_stop();//loading화면 종료
                finish();//activity종료
                overridePendingTransition(0, 0);
                Bundle map_message = new Bundle();
                map_message.putString("Message","location_null_popup");//한개의 버튼 가져야됨(어플종료를 할때쓰는 에러창임)
                Intent notificationIntent = new Intent(this.getApplicationContext(), PopupActivity_onebtn.class);
                notificationIntent.putExtras(map_message);
                PendingIntent pendingIntent = PendingIntent.getActivity(this.getApplicationContext(), 0, notificationIntent,PendingIntent.FLAG_ONE_SHOT );
                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {

                }
            }
        }


        // Message 1 is queued rather than handled inline, so the WebView request runs after
        // onCreate returns.
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);






        findViewById(R.id.map_back_btn).setOnClickListener(back_btn_click);//뒤로가기 버튼
        findViewById(R.id.map_more_btn).setOnClickListener(more_btn_click);//더보기 버튼

    }
    //뒤로가기 버튼 리스너
    View.OnClickListener back_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // While loading, taps are ignored so the activity cannot close mid-request.
            if (loading_btn_flag == false) {//로딩화면 돌아가고 있지 않으면 실행!
                finish();
                overridePendingTransition(0, 0);
            }
        }
    };

    /**
     * Opens the side menu once; more_flag blocks reopening until a close path resets it.
     */
    View.OnClickListener more_btn_click = new View.OnClickListener() {//더보기(more)버튼 리스너
        @Override
        public void onClick(View v) {
            if(more_flag==false){//more버튼을 클릭하여 현재 사이드메뉴가 표시가 안되고 있을때 실행!
                more_flag=true;
                //이 밑에는 닫고열기(?)까지 모두 구현되어있는 코드임.
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A full-window blank layer is added first, then the side menu on top of it, so
                // the layer sits between the map and the menu.
                blank_layer = (LinearLayout) inflater.inflate(R.layout.map_blank_layer, null);
                LinearLayout.LayoutParams intent_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                win.addContentView(blank_layer, intent_param);

                LayoutInflater inflater2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                list_linear_layout = (LinearLayout) inflater2.inflate(R.layout.map_side_menu, null);
                LinearLayout.LayoutParams intent_param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                win.addContentView(list_linear_layout, intent_param2);

                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.map_layout_in);
                list_linear_layout.startAnimation(animation);
                //이 위에는 닫고열기 구현(표시)


                listview = (ListView) findViewById(R.id.map_list_listview);
                // The adapter shares map_array_list and reads current_position to mark the
                // selected row.
                listview_adapter = new MapListViewAdapter(getApplicationContext(), R.id.map_list_listview, map_array_list);//xml뷰 보여주기 위해서, listView를 사용하기위해서
                listview.setAdapter(listview_adapter);


                ///더보기 버튼 클릭시, 빈공간을 클릭하면 사이드메뉴 닫아지게 터치리스너 구현!
                final GestureDetector gestureDetector = new GestureDetector(new MyGestureDetector());
                // Touches on the menu's blank area go to the gesture detector; its onDown
                // returning true makes this listener claim the gesture, so tap-up and fling events
                // follow.
                View.OnTouchListener gesture_listener = new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return gestureDetector.onTouchEvent(event);
                    }
                };
                // Looked up through the activity after the menu has been added to the window.
                MapActivity.this.findViewById(R.id.map_sidemenu_blank_area).setOnTouchListener(gesture_listener);

            }
        }
    };

    /**
     * Closes the side menu on a tap in the blank area or on a downward fling.
     */
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Close sequence shared with onFling, listview_click and onBackPressed: start the out
            // animation, detach the menu at once, leave blank_layer to
            // BlankLayerAnimationListener, and clear more_flag. Returning false leaves the tap
            // unconsumed.
            try {
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.map_layout_out);
                list_linear_layout.startAnimation(animation);
                ((ViewManager) list_linear_layout.getParent()).removeView(list_linear_layout);
                animation.setAnimationListener(new BlankLayerAnimationListener());
                more_flag=false;
            } catch (Exception ae) {

            }
            return false;
        }
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // velocityY is in pixels per second, positive downward; only a downward fling faster
            // than 100 closes the menu, and every other branch does nothing.
            if (velocityY > 100) {//down swipe했을때 다시 밑에 화면으로 내려오게 함
                try {
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.map_layout_out);
                    list_linear_layout.startAnimation(animation);
                    ((ViewManager) list_linear_layout.getParent()).removeView(list_linear_layout);
                    animation.setAnimationListener(new BlankLayerAnimationListener());
                    more_flag=false;
                } catch (Exception ae) {

                }
            } else if (velocityY < -100) {//팝업창 위로 swipe하는 동작은 막음(현재는 swipe막음(위로))

            } else if (velocityY < 100) {

            } else if (velocityY == 100) {

            } else {
            }
            return false;
        }

    }

    /**
     * Called by MapListViewAdapter when a row is tapped: closes the menu, records the chosen
     * index, and shows the loading overlay. It then redraws rows so the marker moves and queues
     * message 2 to load that entry.
     */
    public void listview_click(int item_position, double lat, double lon){//listview 내부 item 버튼 클릭시 동작
        more_flag=false;
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.map_layout_out);
        list_linear_layout.startAnimation(animation);
        ((ViewManager) list_linear_layout.getParent()).removeView(list_linear_layout);
        animation.setAnimationListener(new BlankLayerAnimationListener());
        current_position=item_position;//현재 array에서 몇번째 값 선택했는지 저장하기
        loading_start();
        listview_adapter.notifyDataSetChanged();

        Message msg = new Message();
        msg.what = 2;
        handler.sendMessage(msg);
    }

    /**
     * Arms a 15 second fallback that calls loading_stop, only when no loading screen is already
     * up. It then always inflates a new overlay, adds it over the window and spins the loading
     * image. loading_layout points to the newest overlay, which is the one loading_stop removes.
     */
    private void loading_start() {//loading 화면 시작
        if (loading_btn_flag == false) {
            class delayrun implements Runnable {
                public void run() {
                    loading_stop();
                }
            }
            Runnable r = new delayrun();
            handler.postDelayed(r, 15000);
        }

        loading_btn_flag = true;
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        loading_layout = (RelativeLayout) inflater.inflate(R.layout.loading_layout, null);
        LinearLayout.LayoutParams intent_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        win.addContentView(loading_layout, intent_param);


        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.loading_rotate);
        ImageView invitation_image = (ImageView) findViewById(R.id.loading_img);
        invitation_image.startAnimation(animation);

    }
    /**
     * Removes the current overlay if attached; a null or detached overlay throws and is ignored,
     * and the flag is cleared either way.
     */
    private void loading_stop() {//loading 화면 종료
        try {
            ((ViewManager) loading_layout.getParent()).removeView(loading_layout);
        } catch (Exception e) {

        }
        try {
            loading_btn_flag = false;
        } catch (Exception e) {

        }
    }


    @Override
    public void onBackPressed() {//뒤로가기 버튼 클릭시
        // Back closes an open side menu instead of leaving; otherwise back only works when no
        // loading overlay is up.
        if(more_flag==true){//more가 클릭되서 수신기표시창이 내려와있는 상태일때, 많은 기능 사용 안되게 막음
            more_flag=false;
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.map_layout_out);
            list_linear_layout.startAnimation(animation);
            ((ViewManager) list_linear_layout.getParent()).removeView(list_linear_layout);
            animation.setAnimationListener(new BlankLayerAnimationListener());
        }else{
            if (loading_btn_flag == false) {//백버튼 클릭했을때 실행되면 안되는 부분
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onPause(){//홈버튼 눌렀을때, 어떤 activity에서든지 finish()함
        // When the app's task is no longer on top, this activity and MainActivity (through its
        // static context) are both finished; failures in reaching MainActivity are ignored.
        if(isApplicationSentToBackground(this)){
            finish();
            try{
                MainActivity mainActivity = (MainActivity) MainActivity.mainContext;
                mainActivity.finish();
            }catch(Exception e){

            }

        }
        super.onPause();
    }
    /**
     * Asks ActivityManager for the single most recent task and returns true when its top activity
     * belongs to another package; an empty result counts as still in the foreground.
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
     * Attached to the side menu's out animation; blank_layer must still have a parent when the
     * animation ends, or removeView is called on null and throws.
     */
    private final class BlankLayerAnimationListener implements Animation.AnimationListener {//blank layout의 애니메이션 Listener
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            ViewManager viewManager = (ViewManager) blank_layer.getParent();
            viewManager.removeView(blank_layer);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }







}
