/*
 * Builds one pager page that shows the status of the tag currently selected in MainActivity's
 * device list. It reads that device's in-use flag and connect state, plus the Bluetooth adapter
 * state, from shared fields on MainActivity.mainContext, and turns them into a coloured circle, a
 * status text and a find/connect/cancel button label. The page is styled per language: it picks a
 * layout by screen height, sets fonts, text sizes and margins, and adds spans. Worker threads post
 * timed Messages to a Handler that runs on the main thread, which cross-fades the text and the map
 * button. The circle_thread_flag field is shared by the whole page: circleThread instances, the
 * find button listener and onDestroyView all read or change it.
 */
package com.zallavio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

//Device pager page showing the tag's status
public class TagDevicepager_1 extends Fragment {
    /**
     * Static, so one application context is shared by every instance of this page and stays set
     * after a view is destroyed. It is assigned only in onCreate.
     */
    static Context devicepager1_context;
    Button camera_btn, camera_btn2, map_btn, map_btn2;
    TextView devicepager1_text1, devicepager1_text2, status_text, status_title;
    RelativeLayout state_img;
    /**
     * Alternates between 1 and 2 on each handler tick. With 1 the text fades out and the map
     * button shows; with 2 the map button fades out and the text returns.
     */
    int text_flag = 1;
    textThread textThread;
    circleThread circleThread;
    /**
     * Set true by the textThread constructor and false by textThread_stop. It is the loop
     * condition of textThread.run.
     */
    boolean text_thread_flag = false;
    /**
     * A fragment field, so all circleThread instances share it. Each constructor sets it true and
     * circleThread_stop sets it false. The find button listener reads it to choose between
     * starting and stopping a search.
     */
    boolean circle_thread_flag = false;
    ImageView circle1, circle2, circle3, main_state_img;
    BluetoothManager bluetoothManager;
    BluetoothAdapter mBluetoothAdapter;
    /**
     * Resolved in onCreateView to one of en, hi, bn, ta or th. Every later size, margin, font and
     * span choice branches on it.
     */
    String languageToLoad = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is attached during onCreate, so the application context can be taken here,
        // before any view exists.
        devicepager1_context = getActivity().getApplicationContext();
    }

    /**
     * The Handler is built as a field while the fragment is constructed, so it binds to that
     * thread's Looper (normally the main thread). The worker threads can then change views only by
     * posting Messages here. Only what == 1 is acted on.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // State 1 runs the fade-out on both the text and the map button, then starts a
                // fade-in on the map button. A view holds one animation at a time, so the fade-in
                // replaces the fade-out there, and the map button ends visible while only the text
                // disappears.
                if (text_flag == 1) {
                    text_flag = 2;
                    AlphaAnimation animation1 = new AlphaAnimation(1.0f, 0.0f);
                    animation1.setDuration(500);
                    animation1.setRepeatCount(0);
                    devicepager1_text1.startAnimation(animation1);
                    map_btn.startAnimation(animation1);
                    // startAnimation only schedules the animation for the next drawing pass, so a
                    // listener attached right after it still receives onAnimationEnd, which sets
                    // the text to GONE.
                    animation1.setAnimationListener(new AnimationListener1());
                    AlphaAnimation animation3 = new AlphaAnimation(0.0f, 1.0f); //to change visibility from invisible to visible
                    animation3.setDuration(500);
                    animation3.setRepeatCount(0);
                    map_btn.startAnimation(animation3);
                    map_btn.setVisibility(View.VISIBLE);

                } else if (text_flag == 2) {
                    // State 2 mirrors state 1: the map button fades out and AnimationListener2
                    // removes it at the end, while the text fades back in.
                    text_flag = 1;
                    AlphaAnimation animation1 = new AlphaAnimation(1.0f, 0.0f);
                    animation1.setDuration(500);
                    animation1.setRepeatCount(0);
                    map_btn.startAnimation(animation1);
                    animation1.setAnimationListener(new AnimationListener2());

                    AlphaAnimation animation3 = new AlphaAnimation(0.0f, 1.0f); //to change visibility from invisible to visible
                    animation3.setDuration(500);
                    animation3.setRepeatCount(0);
                    devicepager1_text1.startAnimation(animation3);


                    // AnimationListener1 left the text GONE, and an AlphaAnimation does not change
                    // visibility. Without this line the fade-in would run on a view that is never
                    // drawn.
                    devicepager1_text1.setVisibility(View.VISIBLE);

                }

            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // An empty value from MainActivity means no language was picked in the app, so the system
        // locale's language is used instead.
        languageToLoad = ((MainActivity)MainActivity.mainContext).languageToLoad;
        if (languageToLoad.equals("")) {
            languageToLoad = getResources().getConfiguration().locale.getLanguage();
        }
        // Only five languages have tuned layouts below, so anything else falls back to English;
        // for example a system language of "fr" becomes "en".
        if (languageToLoad.equals("en") || languageToLoad.equals("hi") || languageToLoad.equals("bn") || languageToLoad.equals("ta") || languageToLoad.equals("th")) {
        } else {
            languageToLoad = "en";
        }
        Locale locale = new Locale(languageToLoad);
        // Locale.setDefault changes the default for the whole process, not just this page.
        // Updating the base context's resources makes the getString calls below return text in the
        // chosen language.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getActivity().getBaseContext().getResources().updateConfiguration(config, getActivity().getBaseContext().getResources().getDisplayMetrics());

        DisplayMetrics metrics = getActivity().getApplicationContext().getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        RelativeLayout layout;
        // The choice uses raw pixels, not dp. A 480x800 screen gets the small layout, and 720x1280
        // gets the regular one because 1280 is not less than 1280.
        if (height < 1280) {
            layout = (RelativeLayout) inflater.inflate(R.layout.sos_devicepager1_small, viewGroup, false);
        } else {
            layout = (RelativeLayout) inflater.inflate(R.layout.sos_devicepager1, viewGroup, false);
        }

        // The page fades in only on the first build after a list click. The flag is then cleared
        // so later rebuilds of this view do not replay the fade.
        if (!((MainActivity) MainActivity.mainContext).viewpager_reload) {
            if (((MainActivity) MainActivity.mainContext).listview_click_flag) {
                RelativeLayout relativeLayout = (RelativeLayout) layout.findViewById(R.id.devicepager1_layout);
                AlphaAnimation animation1 = new AlphaAnimation(0.0f, 1.0f); //to change visibility from invisible to visible
                animation1.setDuration(500);
                animation1.setRepeatCount(0);
                relativeLayout.startAnimation(animation1);
                ((MainActivity) MainActivity.mainContext).listview_click_flag = false;
            }
        }

        // All three typefaces are loaded from assets on every view creation; the fonts are applied
        // only in the English branch below.
        Typeface NotoSans_Regular = Typeface.createFromAsset(getActivity().getAssets(), "NotoSans-Regular.ttf");
        Typeface NotoSans_Medium = Typeface.createFromAsset(getActivity().getAssets(), "NotoSans-Medium.ttf");
        Typeface NotoSans_Bold = Typeface.createFromAsset(getActivity().getAssets(), "NotoSans-Bold.ttf");

        TextView device_pager_devicename = (TextView) layout.findViewById(R.id.device_pager_devicename);

        devicepager1_text1 = (TextView) layout.findViewById(R.id.devicepager1_text1);
        status_title = (TextView) layout.findViewById(R.id.status_title);
        status_text = (TextView) layout.findViewById(R.id.status_text);


        TextView devicepager1_location_text = (TextView) layout.findViewById(R.id.devicepager1_location_text);
        Button setting_btn = (Button) layout.findViewById(R.id.devicepager1_setting_btn);
        Button find_sos_btn = (Button) layout.findViewById(R.id.find_btn);

        map_btn = (Button) layout.findViewById(R.id.location_map_btn);
        main_state_img = (ImageView) layout.findViewById(R.id.main_used_btn_state_img);

        // English gets the custom font set. Tamil keeps the layout fonts but shrinks the button
        // text to 10 dip, presumably so the longer label fits.
        if (languageToLoad.equals("en")) {
            device_pager_devicename.setTypeface(NotoSans_Medium);
            devicepager1_location_text.setTypeface(NotoSans_Regular);
            status_title.setTypeface(NotoSans_Medium);
            status_text.setTypeface(NotoSans_Bold);
            find_sos_btn.setTypeface(NotoSans_Medium);
        } else if (languageToLoad.equals("ta")) {
            find_sos_btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        }

        String text1 = getString(R.string.viewpager_sos1_text1);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text1);
        String text2 = getString(R.string.viewpager_sos1_text3);
        SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder(text2);
        // Converts 13 sp to pixels, because AbsoluteSizeSpan takes pixels by default. For example,
        // a scaledDensity of 3.0 gives 39 px.
        int textsize = (int) (13 * getResources().getDisplayMetrics().scaledDensity);

        // The spans use fixed character ranges (8 to 21 and 0 to 11), so they are applied only for
        // English, where those ranges fall inside the strings. setSpan throws if an end index goes
        // past the text length, so a shorter translation would fail here.
        if (languageToLoad.equals("en")) {
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(textsize), 8, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 8, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder2.setSpan(new AbsoluteSizeSpan(textsize), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder2.setSpan(new StyleSpan(Typeface.BOLD), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // These are the default margins of 48 and 71 dip. The state branches below overwrite them
        // on the same LayoutParams objects before the first layout pass.
        RelativeLayout.LayoutParams status_title_layoutParams = (RelativeLayout.LayoutParams) status_title.getLayoutParams();
        RelativeLayout.LayoutParams status_text_layoutParams = (RelativeLayout.LayoutParams) status_text.getLayoutParams();
        status_title_layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        status_text_layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 71, getResources().getDisplayMetrics());

        // Base status text size by script: 12 dip for Tamil, 14 for Bengali and Hindi, and 18
        // otherwise. The near branch below replaces it again.
        if (languageToLoad.equals("ta")) {
            status_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }
        else if(languageToLoad.equals("bn")||languageToLoad.equals("hi")) {
            status_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
        else {
            status_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        }

        // Appends to whatever text the inflated layout already gave devicepager1_text1, instead of
        // replacing it.
        devicepager1_text1.append(spannableStringBuilder);

        map_btn.setVisibility(View.VISIBLE);

        // The background of this layout is the status circle. Its colour encodes the state: blue
        // for connected, orange for near, red for disconnected, gray for Bluetooth off or not in
        // use.
        state_img = (RelativeLayout) layout.findViewById(R.id.devicepager1_main_img);
        // Every device_array lookup sits inside this try. If the position is invalid or any call
        // throws, the exception is only logged, and the page keeps whatever state was set before
        // the failure.
        try {
            // getUsed() == 1 marks the selected device as in use; every other value takes the gray
            // "disable" branch.
            if (((MainActivity) MainActivity.mainContext).device_array.get(((MainActivity) MainActivity.mainContext).device_array_position).getUsed() == 1) { // To get status of being use

                // Connect state 2 shows a blue circle, the find label and green status text. The
                // find button's Find/Stop branch applies only when the live state reported by
                // MainActivity is also 2.
                if (((MainActivity) MainActivity.mainContext).device_array.get(((MainActivity) MainActivity.mainContext).device_array_position).getConnect_state() == 2) { //To get status of connect (tags on & connected)
                    state_img.setBackgroundResource(R.drawable.main_circle_blue);
                    find_sos_btn.setText(getString(R.string.find_device_btn));
                    if (languageToLoad.equals("ta")) {
                        RelativeLayout.LayoutParams status_title_layoutParams2 = (RelativeLayout.LayoutParams) status_title.getLayoutParams();
                        RelativeLayout.LayoutParams status_text_layoutParams2 = (RelativeLayout.LayoutParams) status_text.getLayoutParams();
                        status_title_layoutParams2.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 47, getResources().getDisplayMetrics());
                        status_text_layoutParams2.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 69, getResources().getDisplayMetrics());
                        // For Tamil the status text gets margins of 47 and 69 dip and a fixed
                        // height of 25 dip, which is room for one line. requestLayout makes the
                        // changed params take effect.
                        status_text.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
                        status_text.requestLayout();
                    }
                    status_text.setText(R.string.viewpager_device_status_connect);
                    status_text.setTextColor(Color.rgb(139, 186, 41));
                    status_text.setLetterSpacing(0);
                } else if (((MainActivity) MainActivity.mainContext).device_array.get(((MainActivity) MainActivity.mainContext).device_array_position).getConnect_state() == 1) { //To get status of near (tags on & not out of range)
                    state_img.setBackgroundResource(R.drawable.main_circle_orange);
                    find_sos_btn.setText(getString(R.string.cancel_btn_text));
                    RelativeLayout.LayoutParams status_title_layoutParams2 = (RelativeLayout.LayoutParams) status_title.getLayoutParams();
                    RelativeLayout.LayoutParams status_text_layoutParams2 = (RelativeLayout.LayoutParams) status_text.getLayoutParams();
                    status_title_layoutParams2.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, getResources().getDisplayMetrics());
                    status_text_layoutParams2.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, getResources().getDisplayMetrics());
                    status_text.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
                    status_text.requestLayout();
                    status_text.setText(R.string.viewpager_device_status_near);
                    status_text.setTextColor(Color.rgb(255, 159, 62));
                    status_text.setLetterSpacing(0);
                    // This is the same LayoutParams object as status_text_layoutParams2, so the 65
                    // dip margin set above becomes 67 dip before the next layout pass.
                    RelativeLayout.LayoutParams status_text_layoutParams3 = (RelativeLayout.LayoutParams) status_text.getLayoutParams();
                    status_text_layoutParams3.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 67, getResources().getDisplayMetrics());
                    if (languageToLoad.equals("ta")) {
                        status_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    }
                    else{
                        status_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                    }
                    // Constructing the thread sets circle_thread_flag true. If MainActivity then
                    // reports state 2, the next find button click takes the stop branch.
                    circleThread = new circleThread();
                    circleThread.start();
                } else if (((MainActivity) MainActivity.mainContext).device_array.get(((MainActivity) MainActivity.mainContext).device_array_position).getConnect_state() == 0) { //To get status of Disconnect (Tags off or beacon is out of range)
                    // With connect state 0, the Bluetooth adapter decides the look: gray with a
                    // hidden button when Bluetooth is off, or red with a cancel label when it is
                    // on.
                    bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
                    mBluetoothAdapter = bluetoothManager.getAdapter();
                    if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
                        state_img.setBackgroundResource(R.drawable.main_circle_gray);
                        find_sos_btn.setVisibility(View.INVISIBLE);
                        if (languageToLoad.equals("ta")) {
                            RelativeLayout.LayoutParams status_title_layoutParams2 = (RelativeLayout.LayoutParams) status_title.getLayoutParams();
                            RelativeLayout.LayoutParams status_text_layoutParams2 = (RelativeLayout.LayoutParams) status_text.getLayoutParams();
                            status_title_layoutParams2.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 47, getResources().getDisplayMetrics());
                            status_text_layoutParams2.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 69, getResources().getDisplayMetrics());
                            status_text.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
                            status_text.requestLayout();
                        }
                        // The Bluetooth-off text is gray (102,102,102), the same as the not-in-use
                        // case. The button stays invisible, so the user cannot act from this page.
                        status_text.setText(R.string.viewpager_device_status_bluetooth_off);
                        status_text.setTextColor(Color.rgb(102, 102, 102));
                    }

                    // With Bluetooth on, a disconnected tag gets a red circle and red text, and a
                    // circle thread starts as in the near state.
                    if (mBluetoothAdapter.isEnabled()) { //bluetooth is ON
                        state_img.setBackgroundResource(R.drawable.main_circle_red);
                        find_sos_btn.setText(getString(R.string.cancel_btn_text));
                        if (languageToLoad.equals("ta")) {
                            RelativeLayout.LayoutParams status_title_layoutParams2 = (RelativeLayout.LayoutParams) status_title.getLayoutParams();
                            RelativeLayout.LayoutParams status_text_layoutParams2 = (RelativeLayout.LayoutParams) status_text.getLayoutParams();
                            status_title_layoutParams2.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 47, getResources().getDisplayMetrics());
                            status_text_layoutParams2.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 69, getResources().getDisplayMetrics());
                            status_text.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
                            status_text.requestLayout();
                        }
                        status_text.setText(R.string.viewpager_device_status_disconnect);
                        status_text.setTextColor(Color.rgb(234, 84, 49));
                        status_text.setLetterSpacing(0);
                        circleThread = new circleThread();
                        circleThread.start();
                    }
                }
                // Every in-use device gets the tag-on line image, whatever its connect state.
                main_state_img.setImageResource(R.drawable.main_line_tag_on);
            } else { //If the device is not in use
                // A device that is not in use always shows gray, hides the find button and uses
                // the tag-off line image.
                state_img.setBackgroundResource(R.drawable.main_circle_gray);
                find_sos_btn.setVisibility(View.INVISIBLE);
                if (languageToLoad.equals("ta")) {
                    RelativeLayout.LayoutParams status_title_layoutParams2 = (RelativeLayout.LayoutParams) status_title.getLayoutParams();
                    RelativeLayout.LayoutParams status_text_layoutParams2 = (RelativeLayout.LayoutParams) status_text.getLayoutParams();
                    status_title_layoutParams2.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 47, getResources().getDisplayMetrics());
                    status_text_layoutParams2.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 69, getResources().getDisplayMetrics());
                    status_text.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
                    status_text.requestLayout();
                }
                status_text.setText(R.string.viewpager_device_status_disable);
                status_text.setTextColor(Color.rgb(102, 102, 102));
                status_text.setLetterSpacing(0);

                main_state_img.setImageResource(R.drawable.main_line_tag_omm);

            }
        } catch (Exception e) {
            // Any failure while reading the device array ends up here with the tag "e". The
            // listeners below are still attached.
            Log.d("e", ":" + e);
        }


        try {
            // The device name is set to a fixed two-line literal, not read from the device entry.
            device_pager_devicename.setText("mybuddy finder\nSettings");
        } catch (Exception e) {
            Log.d("exception", ":" + e);
        }
        // The settings button passes control to MainActivity.detail_setting and keeps no state
        // here.
        setting_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) MainActivity.mainContext).detail_setting();
            }
        });

        // On each click, MainActivity is first asked for the live tracker state of the selected
        // device's MAC. State 2 toggles a search. Otherwise the current button label decides the
        // action, so the label text works as this button's state.
        find_sos_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((MainActivity) MainActivity.mainContext).getTrackersstate(((MainActivity) MainActivity.mainContext).device_array.get(((MainActivity) MainActivity.mainContext).device_array_position).getMac()) == 2) {
                    // When no circle thread is flagged, a click starts a search:
                    // MainActivity.send_dd, the cancel-find label, the finding text and a new
                    // circle thread. Otherwise send_ee ends the search and the connected look is
                    // restored.
                    if (!circle_thread_flag) { //Find
                        ((MainActivity) MainActivity.mainContext).send_dd();
                        find_sos_btn.setText(getString(R.string.find_cancel_device_btn));
                        if (languageToLoad.equals("ta")) {
                            RelativeLayout.LayoutParams status_title_layoutParams2 = (RelativeLayout.LayoutParams) status_title.getLayoutParams();
                            RelativeLayout.LayoutParams status_text_layoutParams2 = (RelativeLayout.LayoutParams) status_text.getLayoutParams();
                            status_title_layoutParams2.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, getResources().getDisplayMetrics());
                            status_text_layoutParams2.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, getResources().getDisplayMetrics());
                            status_text.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
                            status_text.requestLayout();
                        }
                        status_text.setText(R.string.viewpager_device_status_finding);
                        circleThread = new circleThread();
                        circleThread.start();
                    } else { //Stop finding
                        ((MainActivity) MainActivity.mainContext).send_ee();
                        if(languageToLoad.equals("ta")){
                            RelativeLayout.LayoutParams status_title_layoutParams2 = (RelativeLayout.LayoutParams) status_title.getLayoutParams();
                            RelativeLayout.LayoutParams status_text_layoutParams2 = (RelativeLayout.LayoutParams) status_text.getLayoutParams();
                            status_title_layoutParams2.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 47, getResources().getDisplayMetrics());
                            status_text_layoutParams2.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 69, getResources().getDisplayMetrics());
                            status_text.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
                            status_text.requestLayout();
                        }
                        // When circle_thread_flag is true, the circleThread field holds a thread
                        // built after the flag was set, because each constructor sets the flag and
                        // is assigned to this field right away.
                        circleThread.circleThread_stop();
                        find_sos_btn.setText(getString(R.string.find_device_btn));
                        status_text.setText(R.string.viewpager_device_status_connect);

                    }
                } else if (find_sos_btn.getText().equals(getString(R.string.connect_device_btn))) {
                    find_sos_btn.setText(getString(R.string.cancel_btn_text));
                    if (((MainActivity) MainActivity.mainContext).device_array.get(((MainActivity) MainActivity.mainContext).device_array_position).getConnect_state() == 0) {
                        if(languageToLoad.equals("ta")){
                            RelativeLayout.LayoutParams status_title_layoutParams2 = (RelativeLayout.LayoutParams) status_title.getLayoutParams();
                            RelativeLayout.LayoutParams status_text_layoutParams2 = (RelativeLayout.LayoutParams) status_text.getLayoutParams();
                            status_title_layoutParams2.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 47, getResources().getDisplayMetrics());
                            status_text_layoutParams2.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 69, getResources().getDisplayMetrics());
                            status_text.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
                            status_text.requestLayout();
                        }
                        status_text.setText(R.string.viewpager_device_status_disconnect);
                    } else if (((MainActivity) MainActivity.mainContext).device_array.get(((MainActivity) MainActivity.mainContext).device_array_position).getConnect_state() == 1) {
                        RelativeLayout.LayoutParams status_title_layoutParams2 = (RelativeLayout.LayoutParams) status_title.getLayoutParams();
                        RelativeLayout.LayoutParams status_text_layoutParams2 = (RelativeLayout.LayoutParams) status_text.getLayoutParams();
                        status_title_layoutParams2.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, getResources().getDisplayMetrics());
                        status_text_layoutParams2.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, getResources().getDisplayMetrics());
                        status_text.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
                        status_text.requestLayout();
                        status_text.setText(R.string.viewpager_device_status_near);
                    }

                } else if (find_sos_btn.getText().equals(getString(R.string.cancel_btn_text))) {
                    // This mirrors the connect branch, with the label going back to connect.
                    // Labels other than connect or cancel, such as the find label while the live
                    // state is not 2, take no action.
                    find_sos_btn.setText(getString(R.string.connect_device_btn));
                    if (((MainActivity) MainActivity.mainContext).device_array.get(((MainActivity) MainActivity.mainContext).device_array_position).getConnect_state() == 0) {
                        if(languageToLoad.equals("ta")){
                            RelativeLayout.LayoutParams status_title_layoutParams2 = (RelativeLayout.LayoutParams) status_title.getLayoutParams();
                            RelativeLayout.LayoutParams status_text_layoutParams2 = (RelativeLayout.LayoutParams) status_text.getLayoutParams();
                            status_title_layoutParams2.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 47, getResources().getDisplayMetrics());
                            status_text_layoutParams2.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 69, getResources().getDisplayMetrics());
                            status_text.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
                            status_text.requestLayout();
                        }
                        status_text.setText(R.string.viewpager_device_status_disconnect);

                    } else if (((MainActivity) MainActivity.mainContext).device_array.get(((MainActivity) MainActivity.mainContext).device_array_position).getConnect_state() == 1) {
                        RelativeLayout.LayoutParams status_title_layoutParams2 = (RelativeLayout.LayoutParams) status_title.getLayoutParams();
                        RelativeLayout.LayoutParams status_text_layoutParams2 = (RelativeLayout.LayoutParams) status_text.getLayoutParams();
                        status_title_layoutParams2.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, getResources().getDisplayMetrics());
                        status_text_layoutParams2.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, getResources().getDisplayMetrics());
                        status_text.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
                        status_text.requestLayout();
                        status_text.setText(R.string.viewpager_device_status_near);
                    }
                }

            }
        });

        // The map button asks MainActivity to show the map, passing true.
        map_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) MainActivity.mainContext).map_btn_click(true);
            }
        });

        // The layout was inflated with attachToRoot false, so the ViewPager attaches the returned
        // view.
        return layout;
    }

    @Override
    public void onDestroyView() {
        // Stopping the thread clears the shared flag and ends the 100 ms loop, so no more Messages
        // are posted for views that are being destroyed.
        if (circleThread != null) {
            circleThread.circleThread_stop();
        }
        super.onDestroyView();
    }


    /**
     * Runs when the map button's fade-out ends. GONE, rather than INVISIBLE, removes the button
     * from layout until handler state 1 shows it again.
     */
    private final class AnimationListener2 implements Animation.AnimationListener {
        AnimationListener2() {
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            map_btn.setVisibility(View.GONE);
        }
    }

    /**
     * Runs when the text's fade-out ends and removes the text with GONE. Handler state 2 sets it
     * visible again before fading it in.
     */
    private final class AnimationListener1 implements Animation.AnimationListener {
        AnimationListener1() {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            devicepager1_text1.setVisibility(View.GONE);
        }
    }

    /**
     * Every five one-second sleeps this posts a what == 1 message, so the text and map button swap
     * about every 5 seconds. Exceptions, including an interrupt during sleep, are swallowed and
     * the loop goes on until text_thread_flag is false.
     */
    private class textThread extends Thread {
        private int thread_time = 0;

        public textThread() {
            text_thread_flag = true;
        }

        public void textThread_stop() {
            text_thread_flag = false;
        }

        public void run() {
            while (text_thread_flag) {
                try {
                    // Trace: thread_time rises by 1 after each sleep, so it reaches 5 after about
                    // 5 s. The message is sent, the count goes back to 0, and the next send comes
                    // about 5 s later.
                    if (thread_time == 5) {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                        thread_time = 0;
                    }
                    Thread.sleep(1000);
                    thread_time++;
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Ticks every 100 ms and posts what == 2 with arg1 values 1, 2 and 3 at 5, 10 and 15 ticks.
     * That makes a repeating cycle of about 1.5 s, and stopping posts arg1 4.
     */
    private class circleThread extends Thread {
        private int thread_time = 0;
        /**
         * Per-instance stop flag, declared volatile so the loop sees a stop made from the main
         * thread. The loop also checks the shared circle_thread_flag.
         */
        private volatile boolean running = true;

        public circleThread() {
            circle_thread_flag = true;
        }

        public void circleThread_stop() {
            // Clearing the shared flag also ends the loop of any other circleThread instance still
            // running, because the loop needs both flags true.
            circle_thread_flag = false;
            running = false;

            Message message = new Message();
            message.what = 2;
            message.arg1 = 4;
            handler.sendMessage(message);

            // Resets the tick count from the calling thread. The loop has already been told to
            // exit, so the reset only matters if run is still between checks.
            thread_time = 0;
        }

        public void run() {
            while (circle_thread_flag && running) {
                try {
                    // Trace: the tick count starts at 0 and rises after each 100 ms sleep. It hits
                    // 5 at about 0.5 s, 10 at 1.0 s and 15 at 1.5 s, where it resets to 0.
                    if (thread_time == 5) {
                        Message message = new Message();
                        message.what = 2;
                        message.arg1 = 1;
                        handler.sendMessage(message);
                    } else if (thread_time == 10) {
                        Message message = new Message();
                        message.what = 2;
                        message.arg1 = 2;
                        handler.sendMessage(message);
                    } else if (thread_time == 15) {
                        Message message = new Message();
                        message.what = 2;
                        message.arg1 = 3;
                        handler.sendMessage(message);
                        thread_time = 0;
                    }
                    // Sleep is the only pause in the loop. An interrupt is caught by the empty
                    // catch, and the loop then checks both flags again.
                    Thread.sleep(100);
                    thread_time++;
                } catch (Exception e) {
                }
            }
        }
    }
}
