/*
 * Shows a single-message dialog chosen by a key and, on OK, hands control back to the screen that
 * raised it. onCreate first settles the display language from the saved file. It then wakes a dark
 * screen, inflates the layout and maps the "Message" key to a title and body string. The key is
 * kept in a field because the OK listener reads it again to pick which waiting screen to call.
 * Those screens are reached only through their static context fields, so each must have set its
 * field before sending the popup.
 */
package com.zallavio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * One-button popup driven by the "Message" extra, the counterpart of PopupActivity_twobtn. The
 * back key and outside touches are ignored. OK closes the popup and, for the keys whose sender
 * waits for it, calls that screen back through its static context.
 */
public class PopupActivity_onebtn extends Activity {
    /**
     * Key taken from the launching intent; read in onCreate and again in ok_click, so both chains
     * must spell each key the same way.
     */
    private String Message;

    /**
     * Private app file whose first line holds the chosen language code; the registration screens
     * below read the same file name.
     */
    static final String FILE_LANGUAGE = "trackerlanguage.dat";
    /**
     * Empty means no saved choice yet; onCreate then falls back to the system language.
     */
    String languageToLoad = "";

    /**
     * Asks PowerManager whether the screen is on; onCreate uses the answer to decide whether to
     * wake the device. Being static, it needs only a context, not a running popup.
     */
    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    /**
     * Left empty so the back key cannot dismiss the dialog; OK is the only way out, which keeps
     * the waiting screen's callback from being skipped.
     */
    @Override
    public void onBackPressed(){
    }

    /**
     * Returning false without calling super skips Activity's own touch handling, which can finish
     * a dialog-styled activity that is touched outside its bounds.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The saved language, as in PopupActivity_twobtn: en, hi, bn, ta or th, else en.
        try {
            // Throws when the file was never written; the catch then leaves languageToLoad empty.
            FileInputStream fis = openFileInput(FILE_LANGUAGE);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis));
            // Only the first line counts; an empty file gives null, which keeps the empty string.
            String text = bufferedReader.readLine();

            if (text != null) {
                languageToLoad = text;
            }
            fis.close();
        } catch (Exception e) {
        }
        // Example: with no file and a device set to French this yields "fr", which the next check
        // turns into "en"; a saved "hi" passes both checks unchanged.
        if (languageToLoad.equals("")) {
            languageToLoad = getResources().getConfiguration().locale.getLanguage();
        }
        // The list must match the languages the string resources are provided in; any other code
        // ends up as English.
        if (!languageToLoad.equals("en") && !languageToLoad.equals("hi") && !languageToLoad.equals("bn") && !languageToLoad.equals("ta") && !languageToLoad.equals("th")) {
            languageToLoad = "en";
        }

        // Locale.setDefault changes the process-wide default. The base context's resources must be
        // updated before setContentView and the getString calls below, or those would resolve in
        // the old language.
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        // Android accepts window features only before content is set, so this call must stay above
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Wake the screen briefly so the popup is visible
        if (!isScreenOn(this.getApplicationContext()))
        {
            PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
            // ACQUIRE_CAUSES_WAKEUP turns the screen on at once, and the dim flag keeps it lit
            // without full brightness.
            PowerManager.WakeLock wl = pm.newWakeLock
                    (PowerManager.SCREEN_DIM_WAKE_LOCK |
                            PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
            // The timeout makes the lock release itself after 3000 ms, so nothing has to release
            // it later and the screen can go dark again as usual.
            wl.acquire(3000);
        }

        setContentView(R.layout.activity_popup_onebtn);

        // The sender must put a "Message" string in the extras. There is no default key, and every
        // branch below and in ok_click compares against this value with equals.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        Message = extras.getString("Message");

        // Both fonts are read from the app's assets each time a popup is created.
        Typeface noti_font = Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf");
        Typeface btn_font = Typeface.createFromAsset(getAssets(), "NotoSans-Medium.ttf");

        TextView title = (TextView) findViewById(R.id.popup_onebtn_title);
        TextView text = (TextView) findViewById(R.id.popup_onebtn_text);
        final Button ok = (Button) findViewById(R.id.popup_onebtn_ok);

        // Tamil keeps the system default typeface; every other language gets Noto Sans Regular for
        // the body and Medium for the title and the button.
        if (!languageToLoad.equals("ta")) {
            title.setTypeface(btn_font);
            text.setTypeface(noti_font);
            ok.setTypeface(btn_font);
        }

        // Each key picks a pair of strings named popup_onebtn_<key>_title and popup_onebtn_<key>,
        // resolved in the locale set above. A key not listed leaves the layout's own texts in
        // place. Adding a key means adding both strings and, when a screen waits for OK, a
        // matching branch in ok_click.
        if (Message.equals("internet_disable")) {
            title.setText(getString(R.string.popup_onebtn_internet_disable_title));
            text.setText(getString(R.string.popup_onebtn_internet_disable));
        } else if (Message.equals("login_duplicate")) {
            title.setText(getString(R.string.popup_onebtn_login_duplicate_title));
            text.setText(getString(R.string.popup_onebtn_login_duplicate));
        } else if (Message.equals("login_email_nonexist")) {
            title.setText(getString(R.string.popup_onebtn_login_email_nonexist_title));
            text.setText(getString(R.string.popup_onebtn_login_email_nonexist));
        } else if (Message.equals("login_phone_nonexist")) {
            title.setText(getString(R.string.popup_onebtn_login_phone_nonexist_title));
            text.setText(getString(R.string.popup_onebtn_login_phone_nonexist));
        } else if (Message.equals("login_password_wrong")) {
            title.setText(getString(R.string.popup_onebtn_login_password_wrong_title));
            text.setText(getString(R.string.popup_onebtn_login_password_wrong));
        } else if (Message.equals("name_format_fail")) {
            title.setText(getString(R.string.popup_onebtn_name_format_fail_title));
            text.setText(getString(R.string.popup_onebtn_name_format_fail));
        } else if (Message.equals("email_format_fail")) {
            title.setText(getString(R.string.popup_onebtn_email_format_fail_title));
            text.setText(getString(R.string.popup_onebtn_email_format_fail));
        } else if (Message.equals("email_exist")) {
            title.setText(getString(R.string.popup_onebtn_email_exist_title));
            text.setText(getString(R.string.popup_onebtn_email_exist));
        } else if (Message.equals("email_password_length")) {
            title.setText(getString(R.string.popup_onebtn_email_password_length_title));
            text.setText(getString(R.string.popup_onebtn_email_password_length));
        } else if (Message.equals("email_equal_fail")) {
            title.setText(getString(R.string.popup_onebtn_email_equal_fail_title));
            text.setText(getString(R.string.popup_onebtn_email_equal_fail));
        } else if (Message.equals("term_check")) {
            title.setText(getString(R.string.popup_onebtn_term_check_title));
            text.setText(getString(R.string.popup_onebtn_term_check));
        } else if (Message.equals("memberjoin_verify_request")) {
            title.setText(getString(R.string.popup_onebtn_memberjoin_verify_request_title));
            text.setText(getString(R.string.popup_onebtn_memberjoin_verify_request));
        } else if (Message.equals("memberjoin_verify_exist")) {
            title.setText(getString(R.string.popup_onebtn_memberjoin_verify_exist_title));
            text.setText(getString(R.string.popup_onebtn_memberjoin_verify_exist));
        } else if (Message.equals("memberjoin_verify_invalid")) {
            title.setText(getString(R.string.popup_onebtn_memberjoin_verify_invalid_title));
            text.setText(getString(R.string.popup_onebtn_memberjoin_verify_invalid));
        } else if (Message.equals("password_find_format")) {
            title.setText(getString(R.string.popup_onebtn_password_find_format_title));
            text.setText(getString(R.string.popup_onebtn_password_find_format));
        } else if (Message.equals("password_find_nonexist")) {
            title.setText(getString(R.string.popup_onebtn_password_find_nonexist_title));
            text.setText(getString(R.string.popup_onebtn_password_find_nonexist));
        } else if (Message.equals("password_find_success")) {
            title.setText(getString(R.string.popup_onebtn_password_find_success_title));
            text.setText(getString(R.string.popup_onebtn_password_find_success));
        } else if (Message.equals("password_change_current")) {
            title.setText(getString(R.string.popup_onebtn_password_change_current_title));
            text.setText(getString(R.string.popup_onebtn_password_change_current));
        } else if (Message.equals("password_change_password_length")) {
            title.setText(getString(R.string.popup_onebtn_password_change_password_length_title));
            text.setText(getString(R.string.popup_onebtn_password_change_password_length));
        } else if (Message.equals("password_change_re_error")) {
            title.setText(getString(R.string.popup_onebtn_password_change_re_error_title));
            text.setText(getString(R.string.popup_onebtn_password_change_re_error));
        } else if (Message.equals("password_change_success")) {
            title.setText(getString(R.string.popup_onebtn_password_change_success_title));
            text.setText(getString(R.string.popup_onebtn_password_change_success));
        } else if (Message.equals("email_change_format_fail")) {
            title.setText(getString(R.string.popup_onebtn_email_change_format_fail_title));
            text.setText(getString(R.string.popup_onebtn_email_change_format_fail));
        } else if (Message.equals("email_change_exist")) {
            title.setText(getString(R.string.popup_onebtn_email_change_exist_title));
            text.setText(getString(R.string.popup_onebtn_email_change_exist));
        } else if (Message.equals("login_password_change_wrong")) {
            title.setText(getString(R.string.popup_onebtn_login_password_change_wrong_title));
            text.setText(getString(R.string.popup_onebtn_login_password_change_wrong));
        } else if (Message.equals("social_change_popup")) {
            title.setText(getString(R.string.popup_onebtn_social_change_popup_title));
            text.setText(getString(R.string.popup_onebtn_social_change_popup));
        } else if (Message.equals("registration_tracker_count")) {
            title.setText(getString(R.string.popup_onebtn_registration_tracker_count_title));
            text.setText(getString(R.string.popup_onebtn_registration_tracker_count));
        } else if (Message.equals("registration_sos_count")) {
            title.setText(getString(R.string.popup_onebtn_registration_sos_count_title));
            text.setText(getString(R.string.popup_onebtn_registration_sos_count));
        } else if (Message.equals("registration_scan_success")) {
            title.setText(getString(R.string.popup_onebtn_registration_scan_success_title));
            text.setText(getString(R.string.popup_onebtn_registration_scan_success));
        } else if (Message.equals("registration_scan_fail")) {
            title.setText(getString(R.string.popup_onebtn_registration_scan_fail_title));
            text.setText(getString(R.string.popup_onebtn_registration_scan_fail));
        } else if (Message.equals("registration_empty_nickname")) {
            title.setText(getString(R.string.popup_onebtn_registration_empty_nickname_title));
            text.setText(getString(R.string.popup_onebtn_registration_empty_nickname));
        } else if (Message.equals("registration_duplicate_name")) {
            title.setText(getString(R.string.popup_onebtn_registration_duplicate_name_title));
            text.setText(getString(R.string.popup_onebtn_registration_duplicate_name));
        } else if (Message.equals("sound_volume_popup")) {
            title.setText(getString(R.string.popup_onebtn_sound_volume_popup_title));
            text.setText(getString(R.string.popup_onebtn_sound_volume_popup));
        } else if (Message.equals("device_list_update")) {
            title.setText(getString(R.string.popup_onebtn_device_list_update_title));
            text.setText(getString(R.string.popup_onebtn_device_list_update));
        } else if (Message.equals("app_start_gps_popup")) {
            title.setText(getString(R.string.popup_onebtn_app_start_gps_popup_title));
            text.setText(getString(R.string.popup_onebtn_app_start_gps_popup));
        } else if (Message.equals("video_recording_off")) {
            title.setText(getString(R.string.popup_onebtn_video_recording_off_title));
            text.setText(getString(R.string.popup_onebtn_video_recording_off));
        } else if (Message.equals("camera_popup")) {
            title.setText(getString(R.string.popup_onebtn_camera_popup_title));
            text.setText(getString(R.string.popup_onebtn_camera_popup));
        } else if (Message.equals("location_null_popup")) {
            title.setText(getString(R.string.popup_onebtn_location_null_popup_title));
            text.setText(getString(R.string.popup_onebtn_location_null_popup));
        } else if (Message.equals("record_popup")) {
            title.setText(getString(R.string.popup_onebtn_record_popup_title));
            text.setText(getString(R.string.popup_onebtn_record_popup));
        } else if (Message.equals("sos_friend_registration_count")) {
            title.setText(getString(R.string.popup_onebtn_sos_friend_registration_count_title));
            text.setText(getString(R.string.popup_onebtn_sos_friend_registration_count));
        } else if (Message.equals("user_guide_krunk")) {
            title.setText(getString(R.string.popup_onebtn_user_guide_krunk_title));
            text.setText(getString(R.string.popup_onebtn_user_guide_krunk));
        } else if (Message.equals("sos_ap_popup")) {
            title.setText(getString(R.string.popup_onebtn_sos_ap_popup_title));
            text.setText(getString(R.string.popup_onebtn_sos_ap_popup));
        }

        // The listener is attached after the texts are set, and it reads Message when it is
        // pressed.
        ok.setOnClickListener(new ok_click());
    }

    /**
     * Finishes the popup first and then calls the waiting screen back, so the popup closes even
     * when the callback throws; the exception is swallowed. Other keys only close the popup.
     */
    private class ok_click implements Button.OnClickListener {
        @Override
        public void onClick(View v) {
            // One try covers the finish and every callback. Because finish is already requested, a
            // callback that throws still leaves the popup closing.
            try {
                PopupActivity_onebtn.this.finish();
                // Zero for both animations closes the popup with no transition; it is called right
                // after finish, which is where Android expects it.
                PopupActivity_onebtn.this.overridePendingTransition(0, 0);

                // Login's rewrite gets 1 for either nonexistent-account key and 2 for a wrong
                // password. MemberJoin's rewrite gets 0 to 4 in the order name, email format,
                // email taken, password length, confirmation mismatch. Keys with no branch, such
                // as internet_disable or term_check, only close the popup. Each cast expects the
                // static field to hold that screen; a null or other instance throws, and the catch
                // below absorbs it.
                if (Message.equals("login_duplicate")) {
                    ((Login) Login.loginContext).login_success();
                } else if (Message.equals("login_email_nonexist")) {
                    ((Login) Login.loginContext).rewrite(1);
                } else if (Message.equals("login_phone_nonexist")) {
                    ((Login) Login.loginContext).rewrite(1);
                } else if (Message.equals("login_password_wrong")) {
                    ((Login) Login.loginContext).rewrite(2);
                } else if (Message.equals("name_format_fail")) {
                    ((MemberJoin) MemberJoin.memberjoin_context).rewrite(0);
                } else if (Message.equals("email_format_fail")) {
                    ((MemberJoin) MemberJoin.memberjoin_context).rewrite(1);
                } else if (Message.equals("email_exist")) {
                    ((MemberJoin) MemberJoin.memberjoin_context).rewrite(2);
                } else if (Message.equals("email_password_length")) {
                    ((MemberJoin) MemberJoin.memberjoin_context).rewrite(3);
                } else if (Message.equals("email_equal_fail")) {
                    ((MemberJoin) MemberJoin.memberjoin_context).rewrite(4);
                } else if (Message.equals("password_find_format")) {
                    ((Password_find) Password_find.password_find_context).rewrite();
                } else if (Message.equals("password_find_nonexist")) {
                    ((Password_find) Password_find.password_find_context).rewrite();
                } else if (Message.equals("password_change_current")) {
                    ((Password_change) Password_change.password_change_context).rewrite(1);
                } else if (Message.equals("password_change_password_length")) {
                    ((Password_change) Password_change.password_change_context).rewrite(2);
                } else if (Message.equals("password_change_re_error")) {
                    ((Password_change) Password_change.password_change_context).rewrite(3);
                } else if (Message.equals("password_change_success")) {
                    ((Password_change) Password_change.password_change_context).password_change_success();
                } else if (Message.equals("email_change_format_fail")) {
                    ((Email_change) Email_change.email_change_context).rewrite(1);
                } else if (Message.equals("email_change_exist")) {
                    ((Email_change) Email_change.email_change_context).rewrite(1);
                } else if (Message.equals("login_password_change_wrong")) {
                    ((Email_change) Email_change.email_change_context).rewrite(2);
                } else if (Message.equals("registration_scan_success")) {
                    ((Registration_scan) Registration_scan.registration_scan_context).scan_success();
                } else if (Message.equals("registration_scan_fail")) {
                    ((Registration_scan) Registration_scan.registration_scan_context).scan_fail();
                } else if (Message.equals("registration_empty_nickname")) {
                    ((Registration_nickname) Registration_nickname.registration_nickname_context).rewrite();
                } else if (Message.equals("registration_duplicate_name")) {
                    ((Registration_nickname) Registration_nickname.registration_nickname_context).rewrite();
                } else if (Message.equals("device_list_update")) {
                    ((MainActivity) MainActivity.mainContext).update_deviceinfo();
                } else if (Message.equals("sos_ap_popup")) {
                    ((CustomFirebaseMessagingService) CustomFirebaseMessagingService.messageing_context).popup_close();
                }
            } catch (Exception e) {
            }
        }
    }

}
