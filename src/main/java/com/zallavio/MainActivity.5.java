package com.zallavio;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ehi.ehiapp_library.SmartTracker;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Main screen holding the device list, the side menu and the device settings entry points. Many
 * methods read user_array.get(0), so they need at least one user loaded.
 */
public class MainActivity extends AppCompatActivity {

    static Context mainContext;
    private DBHelper dbHelper;
    private ArrayList<User> user_array;
    public ArrayList<Device> device_array;
    loadingThread loading_thread;
    private String user_id = "";
    private boolean side_menu_flag = false;
    private boolean loading_btn_flag = false;
    /**
     * -1 means no device is selected. detail_setting_start indexes device_array with this value,
     * so it must be a valid index before that call.
     */
    public int device_array_position = -1;
    SmartTracker smartTracker;
    ViewPager sos_viewPager;
    public boolean listview_reload = false;
    /**
     * Set to true while a device fetch started by detail_setting is pending; detail_setting does
     * nothing while it is set.
     */
    private boolean button_flag = false;
    private String macupdate_flag = "";

    private JSONObject jsonObject = new JSONObject();
    private JSONArray jarray = new JSONArray();

    private boolean logout_flag = false;

    LinearLayout side_menu_layout, blank_layout;
    Window win;
    private boolean side_menu_first_flag = false;
    TextView side_menu_email_text;
    TextView side_menu_app_id_text;
    public String languageToLoad = "";
    private boolean setting_tab_change = false;

    /**
     * Starts the device fetch that comes before the settings screen. It is ignored while loading
     * is shown or a fetch is already pending, so repeated taps start only one request.
     */
    public void detail_setting() {
        if (!loading_btn_flag && !button_flag) {
            loading_start();
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();

            // A null active network means no connection, which goes straight to the
            // "internet_disable" popup below.
            if (info != null) {
                try {
                    if (!button_flag) {
                        // Set before the task starts, so a second tap arriving meanwhile is
                        // rejected by the guard above.
                        button_flag = true;
                        // Set before execute so the value is already in place when the background
                        // task runs.
                        macupdate_flag = "settingdevice";
                        new HttpTask_getdevice().execute();
                    }

                } catch (Exception e) {
                    // loading_thread may already be stopped or unset; any failure here is ignored
                    // so the popup is still shown.
                    try {
                        loading_thread.loadingThread_stop();
                    } catch (Exception e1) {
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("Message", "internet_disable");

                    Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                    intent.putExtras(bundle);

                    // The popup is started through a one-shot PendingIntent rather than
                    // startActivity; the same pattern is used for the logout popup.
                    PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

                    try {
                        pie.send();
                    } catch (PendingIntent.CanceledException e2) {
                    }
                }
            } else {
                try {
                    loading_thread.loadingThread_stop();
                } catch (Exception e1) {
                }

                Bundle bundle = new Bundle();
                bundle.putString("Message", "internet_disable");

                Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent.putExtras(bundle);

                PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

                try {
                    pie.send();
                } catch (PendingIntent.CanceledException e2) {
                }
            }
        }
    }

    /**
     * Opens the settings screen that matches the selected device's kind. i == 1 opens it on tab 1;
     * any other value uses the screen's default tab.
     */
    public void detail_setting_start(int i) {

        if (i == 1) {
            setting_tab_change = true;
        } else {
            setting_tab_change = false;
        }

        try {
            // The tracker is unbound before leaving this screen; the call is made even if it was
            // never bound, and errors are ignored.
            smartTracker.unbind(mainContext);
        } catch (Exception e) {
        }
        // Set for every call, including a kind outside 1 to 4, where no screen is opened.
        listview_reload = true;
        // Kind 1 tag, 2 card, 3 SOS and 4 Krunk each have their own settings activity. All four
        // receive the list position, not the device itself.
        if (device_array.get(device_array_position).getKind() == 1) {
            Intent intent = new Intent(getApplicationContext(), Detail_Tag_Setting.class);
            intent.putExtra("position", device_array_position);
            if (setting_tab_change) {
                intent.putExtra("tab_position", 1);
            }
            startActivity(intent);
            // Reset after each launch, so the tab choice applies to this launch only.
            setting_tab_change = false;
        }else if (device_array.get(device_array_position).getKind() == 2) {
            Intent intent = new Intent(getApplicationContext(), Detail_Card_Setting.class);
            intent.putExtra("position", device_array_position);
            if (setting_tab_change) {
                intent.putExtra("tab_position", 1);
            }
            startActivity(intent);
            setting_tab_change = false;
        } else if (device_array.get(device_array_position).getKind() == 3) {
            Intent intent = new Intent(getApplicationContext(), Detail_SOS_Setting.class);
            intent.putExtra("position", device_array_position);
            if (setting_tab_change) {
                intent.putExtra("tab_position", 1);
            }
            startActivity(intent);
            setting_tab_change = false;
        } else if (device_array.get(device_array_position).getKind() == 4) {
            Intent intent = new Intent(getApplicationContext(), Detail_Krunk_Setting.class);
            intent.putExtra("position", device_array_position);
            if (setting_tab_change) {
                intent.putExtra("tab_position", 1);
            }
            startActivity(intent);
            setting_tab_change = false;
        }

    }

    /**
     * Rebuilds the local device table from jsonObject's "device" array, then passes the user's id
     * to the tracker.
     */
    public void update_deviceinfo() {
        // All rows are deleted before parsing. If parsing fails partway, only the devices added
        // before the failure remain.
        dbHelper.device_all_delete();
        try {
            jarray = new JSONArray(jsonObject.getString("device"));

            // Walks the array from last to first, so devices are added in reverse server order.
            for (int i = jarray.length() - 1; i >= 0; i--) {
                // "mac" is split on "-": part [1] is the first argument and part [0] the second.
                // For example, "AA-BB" gives "BB", then "AA". A value without "-" throws here and
                // ends the loop.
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
                        jarray.getJSONObject(i).getInt("sos_phone_alarm"),
                        jarray.getJSONObject(i).getInt("sos_device_alarm"),
                        jarray.getJSONObject(i).getInt("sos_location_check"),
                        jarray.getJSONObject(i).getInt("sos_record_check"),
                        jarray.getJSONObject(i).getInt("sos_video_record_check"),
                        jarray.getJSONObject(i).getInt("sos_alarm_volume"),
                        jarray.getJSONObject(i).getString("firmware"),
                        jarray.getJSONObject(i).getInt("safezone")));
            }

        } catch (Exception e) {
        }
        // Runs even when parsing failed. Local accounts are identified by email, all others by
        // unique id; logout_ok uses the same rule.
        try {
            if (user_array.get(0).getSocial_login().equals("local")) {
                smartTracker.update_deviceinfo(user_array.get(0).getEmail(), user_array.get(0).getSocial_login());
            } else {
                smartTracker.update_deviceinfo(user_array.get(0).getUnique_id(), user_array.get(0).getSocial_login());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Ignored while the loading state is active, so the pager cannot move during a request.
     */
    public void viewpager_next() {
        if (!loading_btn_flag) {
            sos_viewPager.setCurrentItem(1, true);
        }
    }

    /**
     * Builds the side menu overlay. Only calls made while side_menu_flag is false build it, so the
     * views are never added twice. side_menu_first_flag is set on every call.
     */
    public void side_menu_click() {
        side_menu_first_flag = true;
        if (!side_menu_flag) {
            side_menu_flag = true;

            LayoutInflater layout_inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The blank layout is added first so the side menu added next lies on top of it.
            // Touches on the exposed blank area reach the gesture detector.
            blank_layout = (LinearLayout) layout_inflater.inflate(R.layout.blank_layout, null);
            LinearLayout.LayoutParams paramlinear = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            win.addContentView(blank_layout, paramlinear);


            layout_inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            side_menu_layout = (LinearLayout) layout_inflater.inflate(R.layout.side_menu, null);
            LinearLayout.LayoutParams paramlinear2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            win.addContentView(side_menu_layout, paramlinear2);

            Animation ani = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.side_menu_input);
            side_menu_layout.startAnimation(ani);


            final GestureDetector gestureDetector = new GestureDetector(new MyGestureDetector());
            View.OnTouchListener side_menu_blank = new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            };

            // The views below are looked up only after both layouts have been added to the window;
            // looked up earlier, they would not be found.
            findViewById(R.id.side_menu_blankarea).setOnTouchListener(side_menu_blank);


            LinearLayout side_menu_info_change = (LinearLayout) findViewById(R.id.side_menu_info_change);
            RelativeLayout side_menu_setting = (RelativeLayout) findViewById(R.id.side_menu_setting);
            RelativeLayout side_menu_install_guide = (RelativeLayout) findViewById(R.id.side_menu_install_guide);
            RelativeLayout side_menu_usemethod = (RelativeLayout) findViewById(R.id.side_menu_usemethod);
            RelativeLayout side_menu_battery_replace = (RelativeLayout) findViewById(R.id.side_menu_battery_replace);
            RelativeLayout side_menu_customer = (RelativeLayout) findViewById(R.id.side_menu_customer);
            RelativeLayout side_menu_question = (RelativeLayout) findViewById(R.id.side_menu_question);
            RelativeLayout side_menu_personal_terms = (RelativeLayout) findViewById(R.id.side_menu_personal_terms);
            RelativeLayout side_menu_logout = (RelativeLayout) findViewById(R.id.side_menu_logout);
            RelativeLayout side_menu_emergency = (RelativeLayout) findViewById(R.id.side_menu_emergency);

            Typeface side_menu_Light = Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf");
            Typeface side_menu_Regular = Typeface.createFromAsset(getAssets(), "NotoSans-Medium.ttf");

            side_menu_email_text = (TextView) findViewById(R.id.side_menu_email_text);
            side_menu_app_id_text = (TextView) findViewById(R.id.side_menu_app_id_text);
            TextView side_menu_info_text = (TextView) findViewById(R.id.side_menu_info_text);
            TextView side_menu_setting_text1 = (TextView) findViewById(R.id.side_menu_setting_text1);
            TextView side_menu_setting_text2 = (TextView) findViewById(R.id.side_menu_setting_text2);
            TextView side_menu_install_guide_text = (TextView) findViewById(R.id.side_menu_install_guide_text);
            TextView side_menu_usemethod_text = (TextView) findViewById(R.id.side_menu_usemethod_text);
            TextView side_menu_battery_replace_text = (TextView) findViewById(R.id.side_menu_battery_replace_text);
            TextView side_menu_customer_text = (TextView) findViewById(R.id.side_menu_customer_text);
            TextView side_menu_question_text = (TextView) findViewById(R.id.side_menu_question_text);
            TextView side_menu_emergency_text = (TextView) findViewById(R.id.side_menu_emergency_text);
            TextView side_menu_personal_terms_text = (TextView) findViewById(R.id.side_menu_personal_terms_text);
            TextView side_menu_logout_text = (TextView) findViewById(R.id.side_menu_logout_text);
            TextView side_menu_version_1 = (TextView) findViewById(R.id.side_menu_version_1);
            TextView side_menu_version_2 = (TextView) findViewById(R.id.side_menu_version_2);

            // "hi", "bn" and "ta" are matched case-sensitively, "th" ignoring case. Any other
            // value, including an empty one, shows English.
            if (languageToLoad.equals("hi")) {
                side_menu_setting_text1.setText(getString(R.string.sidemenu_setting));
                side_menu_setting_text2.setText(getString(R.string.setting_language_hindi));
            } else if (languageToLoad.equals("bn")) {
                side_menu_setting_text1.setText(getString(R.string.sidemenu_setting));
                side_menu_setting_text2.setText(getString(R.string.setting_language_bangali));
            } else if (languageToLoad.equals("ta")) {
                side_menu_setting_text1.setText(getString(R.string.sidemenu_setting));
                side_menu_setting_text2.setText(getString(R.string.setting_language_tamil));
            }else if (languageToLoad.equalsIgnoreCase("th")) {

                side_menu_setting_text1.setText(getString(R.string.sidemenu_setting));
                side_menu_setting_text2.setText(getString(R.string.setting_language_thai));
            } else {
                side_menu_setting_text1.setText(getString(R.string.sidemenu_setting));
                side_menu_setting_text2.setText(getString(R.string.setting_language_english));
            }


            // Tamil keeps the system font
            if (!languageToLoad.equals("ta")) {
                side_menu_email_text.setTypeface(side_menu_Light);
                side_menu_app_id_text.setTypeface(side_menu_Light);
                side_menu_info_text.setTypeface(side_menu_Regular);
                side_menu_setting_text1.setTypeface(side_menu_Light);
                side_menu_setting_text2.setTypeface(side_menu_Light);
                side_menu_install_guide_text.setTypeface(side_menu_Light);
                side_menu_usemethod_text.setTypeface(side_menu_Light);
                side_menu_battery_replace_text.setTypeface(side_menu_Light);
                side_menu_emergency_text.setTypeface(side_menu_Light);
                side_menu_customer_text.setTypeface(side_menu_Light);
                side_menu_question_text.setTypeface(side_menu_Light);

                side_menu_personal_terms_text.setTypeface(side_menu_Light);
                side_menu_logout_text.setTypeface(side_menu_Light);
                side_menu_version_1.setTypeface(side_menu_Regular);
                side_menu_version_2.setTypeface(side_menu_Light);
            }
            ImageView side_menu_social_img = (ImageView) findViewById(R.id.side_menu_social_img);

            // Shown with a "v" prefix; for example, versionName "1.2" is shown as "v1.2".
            String version = "";
            PackageInfo pInfo = null;
            try {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            version = pInfo.versionName;

            side_menu_version_1.setText(getString(R.string.app_name));
            side_menu_version_2.setText("v" + version);
            // Each login type sets its own icon. Kakao accounts show the name where the others
            // show the email. An unknown type leaves the icon and both texts unset.
            if (user_array.get(0).getSocial_login().equals("local")) {
                side_menu_social_img.setImageResource(R.drawable.side_local);
                side_menu_email_text.setText(user_array.get(0).getEmail());
                side_menu_app_id_text.setText(user_array.get(0).getApp_id());
            } else if (user_array.get(0).getSocial_login().equals("kakao")) {
                side_menu_social_img.setImageResource(R.drawable.side_kakao);

                side_menu_email_text.setText(user_array.get(0).getName());
                side_menu_app_id_text.setText(user_array.get(0).getApp_id());

            } else if (user_array.get(0).getSocial_login().equals("facebook")) {
                side_menu_social_img.setImageResource(R.drawable.side_face);
                side_menu_email_text.setText(user_array.get(0).getEmail());
                side_menu_app_id_text.setText(user_array.get(0).getApp_id());

            } else if (user_array.get(0).getSocial_login().equals("naver")) {
                side_menu_social_img.setImageResource(R.drawable.side_naver);
                side_menu_email_text.setText(user_array.get(0).getEmail());
                side_menu_app_id_text.setText(user_array.get(0).getApp_id());
            } else if (user_array.get(0).getSocial_login().equals("google")) {
                side_menu_social_img.setImageResource(R.drawable.side_google);
                side_menu_email_text.setText(user_array.get(0).getEmail());
                side_menu_app_id_text.setText(user_array.get(0).getApp_id());
            }

            side_menu_info_change.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), User_Info.class);
                    startActivity(intent);
                }
            });
            side_menu_setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), Setting_language.class);
                    startActivity(intent);
                }
            });
            side_menu_install_guide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tracker-vendor.example/installation-guide.php"));
                    startActivity(intent);
                }
            });
            side_menu_usemethod.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), User_Guide.class);
                    startActivity(intent);
                }
            });
            side_menu_battery_replace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), Battery_replace.class);
                    startActivity(intent);
                }
            });
            side_menu_customer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent =  new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tracker-vendor.example/support.html") );
                    startActivity(intent);

                }
            });
            side_menu_question.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent =  new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tracker-vendor.example/faq.html") );
                    startActivity(intent);

                    }
            });
            side_menu_personal_terms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), AgreementDetail.class);
                    intent.putExtra("subject", getString(R.string.sidemenu_personal_terms_link));
                    intent.putExtra("link", "http://www.tracker-vendor.example/terms-conditions.html");
                    startActivity(intent);
                }
            });
            // Logout only opens a two-button confirmation popup here; the session is not changed
            // by this click.
            side_menu_logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Message", "logout_popup");

                    Intent intent = new Intent(getApplicationContext(), PopupActivity_twobtn.class);
                    intent.putExtras(bundle);

                    PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

                    try {
                        pie.send();
                    } catch (PendingIntent.CanceledException e) {
                    }

                }
            });

            side_menu_emergency.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), EmergencyInformation.class);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Goes through handler with what = 2 instead of updating the side menu texts here.
     */
    public void sidemenu_email_change() {
        Message message = new Message();
        message.what = 2;
        handler.sendMessage(message);
    }

    /**
     * Logs out the first user. user_id follows the same rule as update_deviceinfo: email for local
     * accounts, unique id for the others.
     */
    public void logout_ok() {
        // Set before the request starts, and cleared again only if starting the task throws.
        logout_flag = true;
        if (user_array.get(0).getSocial_login().equals("local")) {
            user_id = user_array.get(0).getEmail();
        } else {
            user_id = user_array.get(0).getUnique_id();
        }

        try {
            new HttpTask_logout().execute();
        } catch (Exception e) {
            logout_flag = false;
        }

    }
}
