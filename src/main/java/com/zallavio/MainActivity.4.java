package com.zallavio;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import ehi.ehiapp_library.SmartTracker;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    View advertising_view;
    RelativeLayout app_delete_layout;
    RelativeLayout app_delete_small_layout;
    LinearLayout app_tutorial_layout;
    private int current_viewpager_height;
    private DBHelper_medical dbHelper_medical;
    public ArrayList<Device> device_array;
    FrameLayout frame;
    ImageView main_state_img;
    ImageView main_used_img;
    private ArrayList<Medical_contact> medical_contact_array;
    SmartTracker smartTracker;
    private ArrayList<SOS> sos_array;
    View sos_view;
    ViewPager sos_viewPager;
    Window win;
    private boolean loading_btn_flag = false;
    /**
     * -1 means no device is selected; listview_click and onStart both check for it.
     */
    public int device_array_position = -1;
    /**
     * Stays -1 until viewpager_refresh runs without detail_setting_flag.
     */
    private int viewpager_page = -1;
    Thread viewpager_thread = null;
    boolean tutorial_check_flag = false;
    public boolean detail_setting_flag = false;
    public boolean listview_reload = false;
    public String languageToLoad = "";
    private boolean nearby_flag = false;

    // 좌측 메뉴 버튼
    View.OnClickListener sidemenu_btn = new View.OnClickListener() {
        public void onClick(View v) {

            // 처리 중 클릭은 무시
            if (loading_btn_flag) {
            }
            // 정상
            else {
                side_menu_click();
            }
        }
    };

    // 사용 버튼 클릭
    View.OnClickListener used_btn_click = new View.OnClickListener() {
        public void onClick(View v) {

            // 처리 중 클릭은 무시
            if (loading_btn_flag) {
            }
            // 정상
            else {
                used_btn_click();
            }
        }
    };

    // 첫번째 list를 클릭했을 때 프레임 애니메이션
    private final class AnimationListener_first_click implements Animation.AnimationListener {
        public void onAnimationEnd(Animation animation) {

            viewpager_refresh();
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    }


    @Override
    protected void onStart() {
        super.onStart();

        // 리스트에서 다른 디바이스 선택 후 들어왔을 때
        if (device_array_position != -1) {
            // A device was already selected, so its settings are reloaded when the activity
            // becomes visible again.
            setting_reload("");
        }
    }

    // 위치설정
    public void location_mode_setting() {

        // 설정 화면으로 이동
        Intent intent_setting = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent_setting);
    }

    // 1번 리스트 클릭
    public void list1_anim() {

        // 화살표 애니메이션
        Message handler_msg = new Message();
        // what 7 is the arrow message; arg1 is the 1-based row, while listview_click takes the
        // 0-based index.
        handler_msg.what = 7;
        handler_msg.arg1 = 1;
        handler.sendMessage(handler_msg);

        // 리스트 클릭 이벤트
        listview_click(0);
    }

    // 2번 리스트 클릭
    public void list2_anim() {

        // 화살표 애니메이션
        Message handler_msg = new Message();
        handler_msg.what = 7;
        handler_msg.arg1 = 2;
        handler.sendMessage(handler_msg);

        // 리스트 클릭 이벤트
        listview_click(1);
    }

    // 3번 리스트 클릭
    public void list3_anim() {

        // 화살표 애니메이션
        Message handler_msg = new Message();
        handler_msg.what = 7;
        handler_msg.arg1 = 3;
        handler.sendMessage(handler_msg);

        // 리스트 클릭 이벤트
        listview_click(2);
    }

    // 4번 리스트 클릭
    public void list4_anim() {

        // 화살표 애니메이션
        Message handler_msg = new Message();
        handler_msg.what = 7;
        handler_msg.arg1 = 4;
        handler.sendMessage(handler_msg);

        // 리스트 클릭 이벤트
        listview_click(3);
    }

    // 5번 리스트 클릭
    public void list5_anim() {

        // 화살표 애니메이션
        Message handler_msg = new Message();
        handler_msg.what = 7;
        handler_msg.arg1 = 5;
        handler.sendMessage(handler_msg);

        // 리스트 클릭 이벤트
        listview_click(4);
    }

    // 응급 연락처 관리
    public void emergency_contact_check() {

        // 국가번호와 국내번호로 비교
        for (int i = 0; i < sos_array.size(); i++) {
            PhoneNumberUtil phone = PhoneNumberUtil.getInstance();

            String phone_compare  = "";
            // The two defaults differ (-1 and -2) so that, when neither number parses in the first
            // comparison, the country codes do not count as equal.
            int phone_int = -1;
            int medical_int = -2;

            try {
                // parse with a null region only accepts numbers in international form with a
                // leading plus; anything else throws, is logged, and leaves phone_compare empty
                // and phone_int at -1.
                Phonenumber.PhoneNumber phoneNumber = phone.parse(sos_array.get(i).getPhone_number(), null);
                String country = phone.getRegionCodeForNumber(phoneNumber);
                phone_compare = phone.getNationalSignificantNumber(phoneNumber);
                phone_int = phone.getCountryCodeForRegion(country);
            } catch (Exception e) {
                Log.e("library"," catch");
            }
            // sos 번호 비교
            if (medical_contact_array.size() == 0) {
                for (int count_2 = 0; count_2 < sos_array.size(); count_2++) {
                    dbHelper_medical.addMedical_contact(null, sos_array.get(count_2).getName(), sos_array.get(count_2).getPhone_number());
                }
                // The inner loop has already added every SOS entry, so the outer loop must stop
                // here, or each entry would be added once per outer pass.
                break;
            } else {
                String medical_comapre = "";
                // A number is compared by country code plus national significant number, so "+82
                // 10..." and "+8210..." match even when written differently.
                for (int k = 0; k < medical_contact_array.size(); k++) {
                    try {
                        Phonenumber.PhoneNumber phoneNumber = phone.parse(medical_contact_array.get(k).getPhone(), null);
                        String country = phone.getRegionCodeForNumber(phoneNumber);

                        medical_comapre = phone.getNationalSignificantNumber(phoneNumber);

                        medical_int = phone.getCountryCodeForRegion(country);
                    } catch (Exception e) {
                        Log.e("library"," catch");
                    }
                    // 마지막 연락처와 다르면 추가
                    if ((phone_int == medical_int) && (phone_compare.equalsIgnoreCase(medical_comapre))) {
                    } else if (k == (medical_contact_array.size() - 1)) {
                        dbHelper_medical.addMedical_contact(null, sos_array.get(i).getName(), sos_array.get(i).getPhone_number());
                    }
                }
            }
        }
    }

    // 어플리케이션 이용 방법
    public void app_tutorial_popup() {

        app_tutorial_layout = (LinearLayout) ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.app_tutorial_popup, null);
        LinearLayout.LayoutParams paramlinear = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // The popup must be added to the window before the findViewById calls below, or they
        // return null for its views.
        win.addContentView(app_tutorial_layout, paramlinear);

        final Typeface typeface_r    = Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf");
        final Typeface typeface_b    = Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf");
        final Typeface typeface_m    = Typeface.createFromAsset(getAssets(), "NotoSans-Medium.ttf");

        // display width height
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        if(languageToLoad.equals("ta"))
        {
            TextView middle = (TextView) findViewById(R.id.app_tutorial_middle_text);
            TextView bottom = (TextView) findViewById(R.id.app_tutorial_bottom_text);
            // This threshold is in raw pixels, not dp.
            if(width<500)
            {

                middle.setTextSize(10);
                bottom.setTextSize(10);

            }
            else {
                middle.setTextSize(12);
                bottom.setTextSize(12);
            }


        }
        else if((languageToLoad.equals("bn")) ||(languageToLoad.equals("hi"))){
            TextView middle = (TextView) findViewById(R.id.app_tutorial_middle_text);
            TextView bottom = (TextView) findViewById(R.id.app_tutorial_bottom_text);
            middle.setTextSize(13);
            bottom.setTextSize(13);
        }

        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final RelativeLayout top_layout = (RelativeLayout) findViewById(R.id.tutorial_top_layout);

        // Screen width in dp, e.g. 1080 px at 480 dpi gives 1080 / 3 = 360 dp.
        final float dpWidth = width / (dm.densityDpi / 160f);

        // 화면 너비(dp)에 비례한 상단 높이
        int dp = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                ((dpWidth * 283) / 360),
                getResources().getDisplayMetrics());

        // The top area is 283/360 of the dp width, e.g. 283 dp on a 360 dp screen, so it scales
        // with screen width.
        top_layout.getLayoutParams().height = dp;
        top_layout.requestLayout();

        // 이미지 높이
        int image_height = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                ((dpWidth * 142) / 360),
                getResources().getDisplayMetrics());

        RelativeLayout image_layout = (RelativeLayout) findViewById(R.id.app_tutorial_img_layout);
        ImageView image_view = (ImageView) findViewById(R.id.app_tutorial_img_view);
        // The image area and image are 142/360 of the dp width, e.g. 142 dp on a 360 dp screen;
        // both must get the same height.
        image_layout.getLayoutParams().height = image_height;
        image_layout.requestLayout();
        image_view.getLayoutParams().height = image_height;
        image_view.requestLayout();

        Button popup_x_btn = (Button)findViewById(R.id.app_tutorial_popup_x_btn);
        Button registration_btn = (Button)findViewById(R.id.app_tutorial_registration_btn);
        // 체크상자
        final ImageView check_box = (ImageView)findViewById(R.id.app_tutorial_checkbox);
        // 그만보기
        Button checkbox_btn = (Button)findViewById(R.id.app_tutorial_checkbox_btn);

        registration_btn.setTypeface(typeface_m);

        // x 이벤트
        popup_x_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                // If the popup has already been removed, getParent() is null and the exception is
                // swallowed, so repeated clicks are harmless.
                try {
                    ((ViewManager) app_tutorial_layout.getParent()).removeView(app_tutorial_layout);
                } catch (Exception e) {
                }
            }
        });

        // 체크 상자 클릭 이벤트
        checkbox_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // 체크상자 off
                if (tutorial_check_flag) {

                    tutorial_check_flag = false;
                    check_box.setImageResource(R.drawable.main_pop_checkbox_off);
                    // 저장
                    SharedPreferences save_file = getSharedPreferences("tutorial", MODE_PRIVATE);
                    SharedPreferences.Editor edit = save_file.edit();
                    // An empty "flag" means the tutorial is shown again after the delete popup
                    // closes.
                    edit.putString("flag", "");
                    edit.commit();
                }
                // 체크상자 on
                else {

                    tutorial_check_flag = true;
                    check_box.setImageResource(R.drawable.main_pop_checkbox_on);
                    // 저장
                    SharedPreferences save_file = getSharedPreferences("tutorial", MODE_PRIVATE);
                    SharedPreferences.Editor edit = save_file.edit();
                    // "false" is the only value that stops the tutorial from being shown; the
                    // delete popup checks for exactly this string.
                    edit.putString("flag", "false");
                    edit.commit();
                }
            }
        });
    }

    // 어플리케이션 삭제 방법
    public void app_delete_popup() {

        app_delete_layout = (RelativeLayout) ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.app_delete_popup, null);
        LinearLayout.LayoutParams paramlinear = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        win.addContentView(app_delete_layout, paramlinear);

        final ImageView popup_x_btn = (ImageView)findViewById(R.id.app_delete_popup_x_btn);
        Button confirm_btn = (Button)findViewById(R.id.app_delete_popup_confirm_btn);

        // x 이벤트
        popup_x_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    ((ViewManager) app_delete_layout.getParent()).removeView(app_delete_layout);
                } catch (Exception e) {
                }
                // This also covers the case where app_delete_small_layout was never added, or is
                // null.
                try {
                    ((ViewManager) app_delete_small_layout.getParent()).removeView(app_delete_small_layout);
                } catch (Exception e) {
                }

                SharedPreferences read = getSharedPreferences("tutorial", MODE_PRIVATE);
                String tutorial_flag = read.getString("flag", "");

                // A missing key reads as "", so the tutorial is shown until the checkbox has been
                // turned on.
                if(!tutorial_flag.equals("false")) {
                    app_tutorial_popup();
                }
            }
        });

        // 확인
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    ((ViewManager) app_delete_layout.getParent()).removeView(app_delete_layout);
                } catch (Exception e) {
                }
                try {
                    ((ViewManager) app_delete_small_layout.getParent()).removeView(app_delete_small_layout);
                } catch (Exception e) {
                }

                SharedPreferences read = getSharedPreferences("tutorial", MODE_PRIVATE);
                String tutorial_flag = read.getString("flag", "");

                if(!tutorial_flag.equals("false")) {
                    app_tutorial_popup();
                }
            }
        });
    }

    // 리스트뷰 클릭 시
    public void listview_click(int i) {

        try {
            // If no pager thread exists yet, the NullPointerException is swallowed.
            viewpager_thread.interrupt();
        } catch (Exception e) {
        }
        listview_reload = false;

        findViewById(R.id.main_sidemenu_btn).setOnClickListener(sidemenu_btn);

        // 최초의 리스트 클릭
        if (device_array_position == -1) {

            // 프레임 높이
            int frame_height = (int) (TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    375, this.getResources()
                            .getDisplayMetrics()));

            // 프레임 애니메이션 동작
            current_viewpager_height = frame.getHeight();
            // On the first selection, the frame is animated between its current height and 375 dp
            // over 500 ms. The pager is built only when the animation ends.
            ResizeAnimation a = new ResizeAnimation(frame, frame_height, current_viewpager_height);
            a.setDuration(500);
            frame.startAnimation(a);
            a.setAnimationListener(new AnimationListener_first_click());

            // The position is set before the animation ends, so viewpager_refresh sees the chosen
            // device.
            device_array_position = i;
            try {
                frame.removeView(advertising_view);
            } catch (Exception e) {
            }

        }
        // 아닌 경우
        else {
            device_array_position = i;
            viewpager_refresh();
        }

    }

    // viewpager 애니메이션 및 프래그먼트 갱신
    public void viewpager_refresh() {

        findViewById(R.id.main_null_textview).setVisibility(View.GONE);
        findViewById(R.id.main_list_view).setVisibility(View.VISIBLE);

        // viewpager를 담기 위함
        final LayoutInflater layoutinflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        frame = (FrameLayout) findViewById(R.id.main_frame_layout);
        sos_view = null;
        // This is inflated without attaching, then added explicitly after the advertising view is
        // removed.
        sos_view = layoutinflater.inflate(R.layout.main_frame_device, frame, false);

        // 광고페이지 삭제
        try {
            frame.removeView(advertising_view);
        } catch (Exception e) {
        }
        frame.addView(sos_view);
        // 페이드인 애니메이션
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.device_viewpager_fadein);
        sos_view.startAnimation(animation);

        sos_viewPager = (ViewPager) findViewById(R.id.main_device_pager);
        // A new adapter is set on each refresh, so the fragments are rebuilt for the current
        // device_array_position.
        sos_viewPager.setAdapter(new adapter_device(this.getSupportFragmentManager()));

        // setting에서 들어왔을 때는 기존 page로 이동
        if (detail_setting_flag) {
            // Returning from settings restores the page recorded by the page-change listener.
            sos_viewPager.setCurrentItem(viewpager_page, true);
        }
        // 초기값으로 돌려놓기
        else {
            // Any other entry starts on the first page.
            viewpager_page = 0;
        }
        findViewById(R.id.main_used_btn).setVisibility(View.VISIBLE);
        main_used_img.setVisibility(View.VISIBLE);
        main_state_img.setVisibility(View.VISIBLE);

        try {
            // The catch covers device_array_position being -1 or past the end of device_array.
            if (device_array.get(device_array_position).getUsed() == 1) {
                main_state_img.setImageResource(R.drawable.main_line_tag_on);
            } else {
                main_state_img.setImageResource(R.drawable.main_line_tag_omm);

            }
        } catch (Exception e) {
        }

        // viewpager 변경될 때 이벤트
        sos_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // 페이지가 바뀌었을 때 호출. 변경된 페이지가 현재 페이지로
            public void onPageSelected(int position) {

                // Only pages 0 and 1 are recorded; any other page leaves viewpager_page unchanged.
                switch (position) {
                    case 0:

                        viewpager_page = position;

                        break;
                    case 1:

                        viewpager_page = position;

                        break;
                }
            }

            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int pagerOffsetPixels) {
            }
        });

        // The flag is cleared so that only one refresh restores the old page.
        detail_setting_flag = false;

    }

    // 해당 디바이스의 state
    public int getTrackersstate(String mac) {

        return smartTracker.getTrackers_state(mac);
    }

    // 선택된 디바이스에 dd 전송
    public void send_dd() {

        try {
            // The catch covers no selected device.
            smartTracker.send_dd(device_array.get(device_array_position).getMac());
        } catch (Exception e) {
        }
    }
    // 선택된 디바이스에 ee 전송
    public void send_ee() {

        try {
            smartTracker.send_ee(device_array.get(device_array_position).getMac());
        } catch (Exception e) {
        }
    }

    // 주변에 있는 디바이스 scan 시작
    public void scan_start() {

        try {
            // The flag is set before the call, so it stays true even if starting the scan throws.
            nearby_flag = true;
            smartTracker.scan_start();
        } catch (Exception e) {
        }
    }

    // 주변 디바이스 scan 종료
    public void scan_stop() {
        try {
            nearby_flag = false;
            smartTracker.scan_stop();
        } catch (Exception e) {
        }
    }

    // 위치 팝업
    public void map_location_popup() {

        // 팝업 띄우기
        Bundle data = new Bundle();
        data.putString("Message", "map_location_false");
        Intent intent = new Intent(getApplicationContext(), PopupActivity_twobtn.class);
        intent.putExtras(data);
        // The popup is launched by sending a one-shot PendingIntent; a cancelled intent is
        // ignored.
        PendingIntent sender = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
        try {
            sender.send();
        } catch (PendingIntent.CanceledException e) {
        }
    }

    // map 실행하기
    public void map_btn_click(boolean i) {

        if (!loading_btn_flag) {
            // 네트워크 연결 여부 확인
            ConnectivityManager mag = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network, the internet_disable popup is shown instead of the map.
            if (mag.getActiveNetworkInfo() != null) {

                try {

                    Intent intent = new Intent(getApplicationContext(), MapActivity.class);
                    intent.putExtra("device_position", device_array_position);
                    intent.putExtra("popup_flag", i);
                    startActivity(intent);

                } catch (Exception e) {

                    // 팝업 띄우기
                    Bundle data = new Bundle();
                    data.putString("Message", "internet_disable");
                    Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                    intent.putExtras(data);
                    PendingIntent sender = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                    try {
                        sender.send();
                    } catch (PendingIntent.CanceledException f) {
                    }
                }
            } else {

                // 팝업 띄우기
                Bundle data = new Bundle();
                data.putString("Message", "internet_disable");
                Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent.putExtras(data);
                PendingIntent sender = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                try {
                    sender.send();
                } catch (PendingIntent.CanceledException f) {
                }
            }
        }
    }

    // camera_btn 팝업
    public void camera_btn_click() {

        if (!loading_btn_flag) {
            // 팝업 띄우기
            Bundle data = new Bundle();
            data.putString("Message", "camera_popup");
            Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
            intent.putExtras(data);
            PendingIntent sender = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
            try {
                sender.send();
            } catch (PendingIntent.CanceledException e) {
            }
        }
    }

    // 선택된 디바이스의 사용 상태 전환
    public void used_btn_click() {

        loading_start();

        try {
            // This toggles the selected device; the catch covers no selection (-1).
            if (device_array.get(device_array_position).getUsed() == 1) {
                smartTracker.setTrackers_used(device_array.get(device_array_position).getMac(), false);
            } else {
                smartTracker.setTrackers_used(device_array.get(device_array_position).getMac(), true);
            }
        } catch (Exception e) {
        }
    }

    // listview 항목의 사용 상태 전환
    public void listview_used_btn_click(int listview_position) {

        // Only rows 0 to 4 are animated and selected; higher positions still have their used state
        // toggled below.
        switch (listview_position) {
            case 0:
                list1_anim();
                break;
            case 1:
                list2_anim();
                break;
            case 2:
                list3_anim();
                break;
            case 3:
                list4_anim();
                break;
            case 4:
                list5_anim();
                break;
        }

        try {
            // The used state is toggled: 1 becomes false, anything else becomes true.
            if (device_array.get(listview_position).getUsed() == 1) {
                smartTracker.setTrackers_used(device_array.get(listview_position).getMac(), false);
            } else {
                smartTracker.setTrackers_used(device_array.get(listview_position).getMac(), true);
            }
        } catch (Exception e) {
        }
    }

}
