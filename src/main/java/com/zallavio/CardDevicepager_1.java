/*
 * Builds the status card for the device that MainActivity has selected, reading device_array at
 * device_array_position and several flags through the static MainActivity.mainContext.
 * onCreateView applies the language, may fade the card in, and sets fonts and spans. It then picks
 * the circle colour, status text and button state from the device's used value, its connect_state
 * and the Bluetooth adapter. For the near and disconnected states it starts a circleThread, which,
 * like textThread, posts timed messages to the fragment's handler; the handler swaps the two hint
 * texts on what 1. Button clicks either call into MainActivity or change the find button's text.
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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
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

public class CardDevicepager_1 extends Fragment {
    RelativeLayout state_img;
    TextView devicepager1_text1,devicepager1_text2;
    TextView status_text;
    ImageView circle1, circle2, circle3,main_state_img;
    BluetoothManager bluetoothManager;
    BluetoothAdapter mBluetoothAdapter;
    textThread textThread;
    circleThread circleThread;
    /**
     * Set to the application context in each onCreate and shared statically by all instances of
     * this fragment.
     */
    static Context devicepager1_context;
    Button map_btn;
    /**
     * Holds 1 while devicepager1_text1 is the visible hint and 2 while devicepager1_text2 and the
     * map button are visible; the handler flips it on each what 1 message.
     */
    int text_flag = 1;
    String languageToLoad = "";

    /**
     * Each flag is set true by its thread's constructor and false by its stop method, and each
     * loop runs only while its flag holds. Because they are fragment fields, every thread of that
     * kind shares them, and the find button also tests circle_thread_flag.
     */
    boolean text_thread_flag = false;
    boolean circle_thread_flag = false;

    public CardDevicepager_1() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        devicepager1_context = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final RelativeLayout view = (RelativeLayout) inflater.inflate(
                R.layout.card_devicepager1, container, false);
        
        // The language is taken from MainActivity's languageToLoad field. An empty value falls
        // back to the device locale, and any code other than en, hi, bn, ta and th becomes en.
        languageToLoad = ((MainActivity)MainActivity.mainContext).languageToLoad;
        if(languageToLoad.equals(""))
            languageToLoad = getResources().getConfiguration().locale.getLanguage();
        if (!languageToLoad.equals("en") && !languageToLoad.equals("hi") && !languageToLoad.equals("bn") && !languageToLoad.equals("ta") && !languageToLoad.equals("th"))
            languageToLoad = "en";

        // The activity's resources are updated here, before any getString call below, so the
        // status and hint strings come out in that language.
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getActivity().getBaseContext().getResources().updateConfiguration(config,
                getActivity().getBaseContext().getResources().getDisplayMetrics());


        // The fade-in plays only when the pager is not reloading and a list item was just clicked,
        // and clearing listview_click_flag makes it play once per click. Any other case clears
        // MainActivity's detail_setting_flag instead.
        if (((MainActivity)MainActivity.mainContext).viewpager_reload == false && ((MainActivity)MainActivity.mainContext).listview_click_flag == true) {
            RelativeLayout fragmentLayout = (RelativeLayout)view.findViewById(R.id.devicepager1_layout);
            AlphaAnimation animation1 = new AlphaAnimation(0.0f, 1.0f);
            animation1.setDuration(500);
            animation1.setRepeatCount(0);
            fragmentLayout.startAnimation(animation1);
            ((MainActivity)MainActivity.mainContext).listview_click_flag = false;
        }else{
            ((MainActivity) MainActivity.mainContext).detail_setting_flag = false;
        }

        Button find_card_btn = (Button) view.findViewById(R.id.find_btn);

        Typeface Noto_font = Typeface.createFromAsset(getActivity().getAssets(),
                "NotoSans-Regular.ttf");
        Typeface Noto_font_bold = Typeface.createFromAsset(getActivity().getAssets(),
                "NotoSans-Medium.ttf");
        Typeface Noto_font_bold2 = Typeface.createFromAsset(getActivity().getAssets(),
                "NotoSans-Bold.ttf");

        final TextView devicename = (TextView) view.findViewById(R.id.device_pager_devicename);
        devicepager1_text1 = (TextView) view.findViewById(R.id.devicepager1_text1);
        devicepager1_text2 = (TextView) view.findViewById(R.id.devicepager1_text2);
        TextView devicepager1_text3 = (TextView) view.findViewById(R.id.status_title);
        status_text = (TextView) view.findViewById(R.id.status_text);
        TextView devicepager1_text_3 = (TextView) view.findViewById(R.id.devicepager1_location_text);
        Button devicepager1_setting_btn = (Button)view.findViewById(R.id.devicepager1_setting_btn);
        main_state_img = (ImageView)view.findViewById(R.id.main_used_btn_state_img);
        map_btn = (Button)view.findViewById(R.id.location_map_btn);

        String viewpager_text = getString(R.string.viewpager_sos1_text1);
        SpannableStringBuilder ssb = new SpannableStringBuilder(viewpager_text);
        String devicepager_text1 = getString(R.string.viewpager_sos1_text3);
        SpannableStringBuilder ssb2 = new SpannableStringBuilder(devicepager_text1);
        // Converts 13 scaled pixels to raw pixels because AbsoluteSizeSpan takes pixels; with a
        // scaledDensity of 3.0 this is 39.
        int text_size = (int)(13* getResources().getDisplayMetrics().scaledDensity);
        // The spans cover fixed character ranges, 8 to 21 here and 0 to 11 for the second text.
        // Each translation of these strings must therefore be at least that long, or setSpan
        // throws.
        ssb.setSpan(new AbsoluteSizeSpan(text_size), 8,21,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new StyleSpan(Typeface.BOLD),8,21,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb2.setSpan(new AbsoluteSizeSpan(text_size), 0, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb2.setSpan(new StyleSpan(Typeface.BOLD), 0, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        RelativeLayout.LayoutParams devicepager1_text3_params = (RelativeLayout.LayoutParams)devicepager1_text3.getLayoutParams();
        RelativeLayout.LayoutParams devicepager1_text4_params = (RelativeLayout.LayoutParams)status_text.getLayoutParams();

        // These are the default margins, 48 dp for the status title and 71 dp for the status text.
        // The near state below moves the text to 67 dp and shrinks it from 18 to 17 dp.
        devicepager1_text3_params.topMargin =(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,48,getResources().getDisplayMetrics());
        devicepager1_text4_params.topMargin =(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,71,getResources().getDisplayMetrics());
        status_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
        if(!languageToLoad.equals("ta")){
            devicename.setTypeface(Noto_font_bold);
            devicepager1_text_3.setTypeface(Noto_font);
            find_card_btn.setTypeface(Noto_font_bold);
            devicepager1_text3.setTypeface(Noto_font_bold);
            status_text.setTypeface(Noto_font_bold2);

        }
        devicepager1_text1.append(ssb);
        devicepager1_text2.append(ssb2);
        // The second hint starts hidden, which matches text_flag 1.
        devicepager1_text2.setVisibility(View.GONE);

        // device들의 사용여부를 판별해서 사용하는 기기면 Tracker on이미지와 text를 변경해주고 사용하는 않는 기기면 Tracker off 이미지와 text를 변경해준다.


        state_img = (RelativeLayout) view.findViewById(R.id.devicepager1_main_img);
        map_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) MainActivity.mainContext).map_btn_click(true);

            }
        });

        try {
            // The whole state block sits in one try, so an exception here, such as an index
            // outside device_array, silently skips the rest of the block.
            if (((MainActivity) MainActivity.mainContext).device_array.get(((MainActivity) MainActivity.mainContext).device_array_position).getUsed() == 1) {
                // 연결 상태가 2일 경우
                if (((MainActivity) MainActivity.mainContext).device_array.get(((MainActivity) MainActivity.mainContext).device_array_position).getConnect_state() == 2) {
                    state_img.setBackgroundResource(R.drawable.main_circle_blue);
                    find_card_btn.setVisibility(View.GONE);
                    status_text.setText(R.string.viewpager_device_status_connect);
                    status_text.setTextColor(Color.rgb(139, 186, 41));
                    status_text.setLetterSpacing(0);
                    // circleThread is null on a freshly created view, so the stop call is guarded.
                    try {
                        circleThread.circleThread_stop();
                    } catch (Exception e) {
                    }
                }
                // 연결 상태가 1일 경우
                else if (((MainActivity) MainActivity.mainContext).device_array.get(((MainActivity) MainActivity.mainContext).device_array_position).getConnect_state() == 1) {
                    state_img.setBackgroundResource(R.drawable.main_circle_orange);
                    find_card_btn.setText(getString(R.string.cancel_btn_text));
                    status_text.setText(R.string.viewpager_device_status_near);
                    status_text.setTextColor(Color.rgb(255, 159, 62));
                    status_text.setLetterSpacing(0);
                    RelativeLayout.LayoutParams devicepager1_text4_params2 = (RelativeLayout.LayoutParams)status_text.getLayoutParams();
                    devicepager1_text4_params2.topMargin =(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,67,getResources().getDisplayMetrics());

                    status_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);

                    // Near and enabled-Bluetooth disconnected states both start a new
                    // circleThread, whose constructor sets circle_thread_flag so the find button
                    // treats the animation as running.
                    circleThread = new circleThread();
                    circleThread.start();
                }
                // 연결 상태가 0일 경우
                else if (((MainActivity) MainActivity.mainContext).device_array.get(((MainActivity) MainActivity.mainContext).device_array_position).getConnect_state() == 0) {

                    // For connect_state 0 the result depends on Bluetooth: a missing or disabled
                    // adapter gives the gray off state with no thread, and an enabled one gives
                    // the red disconnected state with the animation.
                    bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
                    mBluetoothAdapter = bluetoothManager.getAdapter();
                    if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
                        state_img.setBackgroundResource(R.drawable.main_circle_gray);
                        find_card_btn.setVisibility(View.INVISIBLE);
                        status_text.setText(R.string.viewpager_device_status_bluetooth_off);
                        status_text.setTextColor(Color.rgb(102, 102, 102));
                    }

                    if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                        state_img.setBackgroundResource(R.drawable.main_circle_red);
                        find_card_btn.setText(getString(R.string.cancel_btn_text));
                        status_text.setText(R.string.viewpager_device_status_disconnect);
                        status_text.setTextColor(Color.rgb(234, 84, 49));
                        status_text.setLetterSpacing(0);

                        circleThread = new circleThread();
                        circleThread.start();
                    }
                }


                // Reached for any connect_state of a used device, including values other than 0, 1
                // and 2, which keep the layout's default circle and text.
                main_state_img.setImageResource(R.drawable.main_line_tag_on);

            } else {
                // A device whose used value is anything other than 1 gets the gray disabled look
                // and the off tag image.
                state_img.setBackgroundResource(R.drawable.main_circle_gray);
                find_card_btn.setVisibility(View.INVISIBLE);
                status_text.setText(R.string.viewpager_device_status_disable);
                status_text.setTextColor(Color.rgb(102, 102, 102));
                status_text.setLetterSpacing(0);
                main_state_img.setImageResource(R.drawable.main_line_tag_omm);
            }
        } catch (Exception e){}
        try {
            // The device name label shows the same fixed two-line text whichever device is
            // selected.
            devicename.setText("Wallet Tracker\nSettings");
        }catch (Exception e){}


        // With no circle animation running, a press sets the button to cancel and refreshes the
        // status for states 0 and 1. Otherwise a used device toggles the label between connect and
        // cancel, and an unused one hides the button and shows the disabled text.
        find_card_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 찾기버튼을 눌렀을 때와 연결 버튼을 눌렀을 때 실행되는다.
                if (circle_thread_flag == false) {
                    find_card_btn.setText(getString(R.string.cancel_btn_text));
                    if (((MainActivity) MainActivity.mainContext).device_array.get(((MainActivity) MainActivity.mainContext).device_array_position).getConnect_state() == 0)
                        status_text.setText(R.string.viewpager_device_status_disconnect);
                    else if (((MainActivity) MainActivity.mainContext).device_array.get(((MainActivity) MainActivity.mainContext).device_array_position).getConnect_state() == 1)
                        status_text.setText(R.string.viewpager_device_status_near);
                } else {
                    if (((MainActivity) MainActivity.mainContext).device_array.get(((MainActivity) MainActivity.mainContext).device_array_position).getUsed() == 1) {
                        // The toggle compares the button's current text with the localized connect
                        // string, so the label itself holds this state.
                        if (find_card_btn.getText().equals(getString(R.string.connect_device_btn)))
                            find_card_btn.setText(getString(R.string.cancel_btn_text));
                        else
                            find_card_btn.setText(getString(R.string.connect_device_btn));

                        if (((MainActivity) MainActivity.mainContext).device_array.get(((MainActivity) MainActivity.mainContext).device_array_position).getConnect_state() == 0)
                            status_text.setText(R.string.viewpager_device_status_disconnect);
                        else if (((MainActivity) MainActivity.mainContext).device_array.get(((MainActivity) MainActivity.mainContext).device_array_position).getConnect_state() == 1)
                            status_text.setText(R.string.viewpager_device_status_near);

                    } else {
                        find_card_btn.setVisibility(View.GONE);
                        status_text.setText(R.string.viewpager_device_status_disable);
                    }
                }
            }
        });

        devicepager1_setting_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) MainActivity.mainContext).detail_setting();
            }
        });


        return view;
    }

    /**
     * Ends the text1-to-text2 swap by removing text1 from the layout once its fade-out finishes.
     */
    private final class AnimationListener1 implements Animation.AnimationListener{
        @Override
        public void onAnimationStart(Animation animation){}
        @Override
        public void onAnimationEnd(Animation animation){devicepager1_text1.setVisibility(View.GONE);}
        @Override
        public void onAnimationRepeat(Animation animation){}
    }
    /**
     * Ends the reverse swap by hiding text2 and the map button after they fade out.
     */
    private final class AnimationListener2 implements Animation.AnimationListener{
        @Override
        public void onAnimationStart(Animation animation){}
        @Override
        public void onAnimationEnd(Animation animation){
            devicepager1_text2.setVisibility(View.GONE);
            map_btn.setVisibility(View.GONE);
        }
        @Override
        public void onAnimationRepeat(Animation animation){}
    }

    @Override
    public void onDestroyView() {
        // Stopping the thread and then nulling the field ends its loop either way, since run also
        // checks that circleThread is still that thread. The stop also posts a what 2 message,
        // which the handler here does not act on.
        if (circleThread != null) {
            circleThread.circleThread_stop();
            circleThread = null;
        }
        super.onDestroyView();
    }

    public void state_change(int state_flag, boolean location_flag) {
    }

    /**
     * Created with the looper of the thread that constructs the fragment, so thread messages are
     * handled there. Only what 1 is acted on, and what 2 messages from circleThread pass through
     * with no effect.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {

                // On a change from text_flag 1 to 2, text1 fades out and AnimationListener1 hides
                // it at the end. Starting animation2 on text2 and the map button replaces
                // animation1 on those views, so they fade in rather than out.
                if (text_flag == 1) {
                    text_flag = 2;

                    AlphaAnimation animation1 = new AlphaAnimation(1.0f, 0.0f);// 1에서 0까지 변화를 줌
                    animation1.setDuration(500); // 시간지정
                    animation1.setRepeatCount(0); // 애니매이션 반복 횟수
                    devicepager1_text1.startAnimation(animation1); // 해당뷰에 애니매이션 적용
                    devicepager1_text2.startAnimation(animation1);
                    map_btn.startAnimation(animation1);

                    animation1.setAnimationListener(new AnimationListener1());


                    AlphaAnimation animation2 = new AlphaAnimation(0.0f, 1.0f);
                    animation2.setDuration(500);
                    animation2.setRepeatCount(0);
                    devicepager1_text2.startAnimation(animation2);
                    map_btn.startAnimation(animation2);
                    map_btn.setVisibility(View.VISIBLE);
                    devicepager1_text2.setVisibility(View.VISIBLE);


                } else if (text_flag == 2) {
                    // On a change from text_flag 2 to 1, text2 and the map button fade out and
                    // AnimationListener2 hides them, while text1 becomes visible and fades in.
                    text_flag = 1;


                    AlphaAnimation animation1 = new AlphaAnimation(1.0f, 0.0f);// 1에서 0까지 변화를 줌
                    animation1.setDuration(500); // 시간지정
                    animation1.setRepeatCount(0); // 애니매이션 반복 횟수
                    devicepager1_text2.startAnimation(animation1); // 해당뷰에 애니매이션 적용
                    map_btn.startAnimation(animation1);

                    animation1.setAnimationListener(new AnimationListener2());


                    AlphaAnimation animation2 = new AlphaAnimation(0.0f, 1.0f);
                    animation2.setDuration(500); // 시간지정
                    animation2.setRepeatCount(0); // 애니매이션 반복 횟수
                    devicepager1_text1.startAnimation(animation2); // 해당뷰에 애니매이션 적용
                    devicepager1_text1.setVisibility(View.VISIBLE);


                }


            }


        }
    };


    /**
     * thread_time counts one-second sleeps and is reset when it reaches 5 and a message is sent,
     * so the first swap comes after five sleeps and each later one five sleeps after that.
     */
    private class textThread extends Thread {
        private int thread_time = 0;

        public textThread() {
            // 생성자
            text_thread_flag = true;
        }

        public void textThread_stop() {
            text_thread_flag = false;
        }

        public void run() {
            // 5초마다 텍스트 전환 메시지를 보내는 스레드
            while (text_thread_flag) {
                try {
                    if (thread_time == 5) {
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                        thread_time = 0;

                    }

                    Thread.sleep(1000);
                    thread_time++;

                } catch (Exception e) {
                }
            }
        }
    }

    private class circleThread extends Thread {
        private int thread_time = 0;

        public circleThread() {
            // 생성자
            circle_thread_flag = true;
        }

        /**
         * Clears the shared flag, which ends any circleThread loop of this fragment, and posts
         * what 2 with arg1 4 before resetting the counter.
         */
        public void circleThread_stop() {
            circle_thread_flag = false;

            Message msg = new Message();
            msg.what = 2;
            msg.arg1 = 4;
            handler.sendMessage(msg);

            thread_time = 0;
        }

        /**
         * Sends what 2 with arg1 1, 2 and 3 at ticks 5, 10 and 15 and resets at 15, so steps come
         * 0.5 s apart in a 1.5 s cycle, for example step 1 at 0.5 s, 2.0 s and 3.5 s. The identity
         * check lets a newer circleThread, or nulling the field, end this loop even though the
         * flag is shared.
         */
        public void run() {
            // 0.1초 단위로 시간을 세어 원 애니메이션 단계 메시지를 보내는 스레드
            while (circle_thread_flag && circleThread == this) {
                try {
                    if (thread_time == 5) {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.arg1 = 1;
                        handler.sendMessage(msg);

                    } else if (thread_time == 10) {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.arg1 = 2;
                        handler.sendMessage(msg);
                    } else if (thread_time == 15) {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.arg1 = 3;
                        handler.sendMessage(msg);
                        thread_time = 0;
                    }

                    Thread.sleep(100);
                    thread_time++;

                } catch (Exception e) {
                }
            }
        }
    }


}
