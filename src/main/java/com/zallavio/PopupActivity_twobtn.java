/*
 * Shows a popup with a title, up to two lines of text and two buttons, where both the wording and
 * the button actions depend on the string extra "Message" of the starting intent. onCreate picks
 * the UI language from a stored code or the device locale. It then wakes the screen briefly if it
 * is off, fills the views for the given key and attaches both click listeners. Each listener
 * matches the same key again. It closes the popup and calls a method on another screen, reached
 * through that screen's static context field cast to its class.
 */
package com.zallavio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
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
 * Both buttons close the popup, and back presses and stray touches do not, so one of the two
 * button handlers always runs before it goes away.
 */
public class PopupActivity_twobtn extends Activity {
    /**
     * Set once in onCreate from the intent extras and read again by both click listeners, so the
     * same key decides the text shown and the action taken. A key added to the text chain only
     * closes the popup unless a matching branch is added to the listeners as well.
     */
    private String Message;

    /**
     * Name of a file in the app's private storage, opened with openFileInput; only its first line
     * is read, as the language code.
     */
    static final String FILE_LANGUAGE = "trackerlanguage.dat";
    /**
     * Empty means no stored choice yet; onCreate replaces it with the device language and then
     * limits it to the supported codes.
     */
    String languageToLoad = "";

    /**
     * Used only to decide whether the popup needs a wake lock to be seen when it opens.
     */
    public static boolean isScreenOn(Context context) {
        // The caller's application context is passed in, so this does not depend on the popup's
        // own window state.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    /**
     * Left empty so the back key does not close the popup; the user has to answer with one of the
     * two buttons.
     */
    @Override
    public void onBackPressed(){
    }

    /**
     * Does not call super, so Activity's default touch handling is skipped; for a dialog-styled
     * window that default can finish the activity on a touch outside it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reports every touch that reaches the activity itself as unhandled; touches on the
        // buttons go to their views first and still work.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The language and window setup below must happen before setContentView and the getString
        // calls, or the views would be built and labelled in the old locale.
        super.onCreate(savedInstanceState);

        //App 언어에 맞도록 필요한 부분
        try {
            // If the file has never been written, openFileInput throws, the catch below ignores
            // it, and languageToLoad stays empty.
            FileInputStream fis = openFileInput(FILE_LANGUAGE);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis));
            // readLine returns null for an empty file; the null check then leaves languageToLoad
            // empty, so the device language is used.
            String text = bufferedReader.readLine();

            if (text != null) {
                languageToLoad = text;
            }
            fis.close();
        } catch (Exception e) {
        }
        // Falls back to the language of the current resource configuration; for example a device
        // set to French yields "fr".
        if (languageToLoad.equals("")) {
            languageToLoad = getResources().getConfiguration().locale.getLanguage();
        }

        // Only five exact codes are kept; anything else, such as "fr" from the fallback or a
        // stored "EN", becomes "en". A stored "ta" passes unchanged.
        if (!languageToLoad.equals("en") && !languageToLoad.equals("hi") && !languageToLoad.equals("bn") && !languageToLoad.equals("ta") && !languageToLoad.equals("th")) {
            languageToLoad = "en";
        }

        // The Locale is built from the language code alone, so no country variant is chosen here.
        Locale locale = new Locale(languageToLoad);
        // Changes the process-wide default locale as well, not just this activity's resources.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;

        // Applies the locale to the base context's resources, which the getString calls below read
        // from; all popup strings resolve in the chosen language.
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        //--------------

        requestWindowFeature(Window.FEATURE_NO_TITLE);//타이틀바 제거

        // Wake the screen briefly so the popup is visible
        if (!isScreenOn(this.getApplicationContext()))
        {
            // Obtained only when the screen is off, so an already lit screen is left alone.
            PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wl = pm.newWakeLock
                    (PowerManager.SCREEN_DIM_WAKE_LOCK |
                            PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
            // The timeout makes the lock release itself after 3000 ms, which is why no release
            // call appears anywhere; combined with ACQUIRE_CAUSES_WAKEUP the dim lock turns the
            // screen on.
            wl.acquire(3000);
        }

        // Has to follow the requestWindowFeature call above, since window features cannot be
        // requested once content is set.
        setContentView(R.layout.activity_popup_twobtn);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The key read here selects the branch in the chain below and is kept in the field for the
        // two listeners.
        Message = extras.getString("Message");

        // Both fonts are loaded from the app's assets on every popup; they are applied only when
        // the language is not Tamil.
        Typeface noti_font = Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf");
        Typeface btn_font = Typeface.createFromAsset(getAssets(), "NotoSans-Medium.ttf");

        TextView title = (TextView) findViewById(R.id.popup_two_title);
        TextView text1 = (TextView) findViewById(R.id.popup_two_text1);
        TextView text2 = (TextView) findViewById(R.id.popup_two_text2);

        final Button deny = (Button) findViewById(R.id.popup_two_deny);
        final Button ok = (Button) findViewById(R.id.popup_two_ok);

        // For Tamil all four views keep their default typeface. text2 never gets a custom font in
        // any language.
        if (!languageToLoad.equals("ta")) {
            title.setTypeface(btn_font);
            text1.setTypeface(noti_font);
            deny.setTypeface(btn_font);
            ok.setTypeface(btn_font);
        }

        // Each branch sets the title and text1 and nearly all hide text2; a branch that sets no
        // label for a button leaves that button with its text from the layout. A key that matches
        // no branch leaves every view with its layout text, and the listeners are still attached
        // below.
        if (Message.equals("location_permission")) {
            title.setText(getString(R.string.location_permission_title));
            // The seven permission popups share one layout of text: the permission-specific
            // message, a line break, then the common permission_tail string, with the same cancel
            // and confirm labels.
            text1.setText(getString(R.string.location_permission) + "\n" + getString(R.string.permission_tail));
            deny.setText(getString(R.string.permission_cancel_btn));
            ok.setText(getString(R.string.permission_confirm_btn));
            text2.setVisibility(View.GONE);
        } else if (Message.equals("storage_permission")) {
            title.setText(getString(R.string.storage_permission_title));
            text1.setText(getString(R.string.storage_permission) + "\n" + getString(R.string.permission_tail));
            deny.setText(getString(R.string.permission_cancel_btn));
            ok.setText(getString(R.string.permission_confirm_btn));
            text2.setVisibility(View.GONE);
        } else if (Message.equals("audio_permission")) {
            title.setText(getString(R.string.audio_permission_title));
            text1.setText(getString(R.string.audio_permission) + "\n" + getString(R.string.permission_tail));
            deny.setText(getString(R.string.permission_cancel_btn));
            ok.setText(getString(R.string.permission_confirm_btn));
            text2.setVisibility(View.GONE);
        } else if (Message.equals("sms_permission")) {
            title.setText(getString(R.string.sms_permission_title));
            text1.setText(getString(R.string.sms_permission) + "\n" + getString(R.string.permission_tail));
            deny.setText(getString(R.string.permission_cancel_btn));
            ok.setText(getString(R.string.permission_confirm_btn));
            text2.setVisibility(View.GONE);
        } else if (Message.equals("camera_permission")) {
            title.setText(getString(R.string.camera_permission_title));
            text1.setText(getString(R.string.camera_permission) + "\n" + getString(R.string.permission_tail));
            deny.setText(getString(R.string.permission_cancel_btn));
            ok.setText(getString(R.string.permission_confirm_btn));
            text2.setVisibility(View.GONE);
        } else if (Message.equals("phone_state_permission")) {
            title.setText(getString(R.string.phone_state_permission_title));
            text1.setText(getString(R.string.phone_state_permission) + "\n" + getString(R.string.permission_tail));
            deny.setText(getString(R.string.permission_cancel_btn));
            ok.setText(getString(R.string.permission_confirm_btn));
            text2.setVisibility(View.GONE);
        } else if (Message.equals("overlay_permission")) {
            title.setText(getString(R.string.overlay_permission_title));
            text1.setText(getString(R.string.overlay_permission) + "\n" + getString(R.string.permission_tail));
            deny.setText(getString(R.string.permission_cancel_btn));
            ok.setText(getString(R.string.permission_confirm_btn));
            text2.setVisibility(View.GONE);
        } else if (Message.equals("registration_skip")) {
            title.setText(getString(R.string.registration_skip_title));
            text1.setText(getString(R.string.registration_skip));
            deny.setText(getString(R.string.registration_skip_next));
            text2.setVisibility(View.GONE);
        } else if (Message.equals("registration_cancel")) {
            title.setText(getString(R.string.registration_cancel_title));
            text1.setText(getString(R.string.registration_cancel));
            deny.setText(getString(R.string.cancel2_btn_text));
            ok.setText(getString(R.string.confirm2_btn_text));
            text2.setVisibility(View.GONE);
        } else if (Message.equals("registration_fail")) {
            title.setText(getString(R.string.registration_cancel_title));
            text1.setText(getString(R.string.registration_cancel));
            deny.setText(getString(R.string.cancel2_btn_text));
            ok.setText(getString(R.string.confirm2_btn_text));
            text2.setVisibility(View.GONE);
        } else if (Message.equals("memberjoin_success")) {
            title.setText(getString(R.string.memberjoin_success_title));
            text1.setText(getString(R.string.memberjoin_success));
            deny.setText(getString(R.string.memberjoin_cancel_btn));
            text2.setVisibility(View.GONE);
        } else if (Message.equals("memberjoin_change_success")) {
            title.setText(getString(R.string.memberjoin_success_title));
            text1.setText(getString(R.string.memberjoin_success));
            deny.setText(getString(R.string.memberjoin_cancel_btn));
            text2.setVisibility(View.GONE);
        } else if (Message.equals("logout_popup")) {
            title.setText(getString(R.string.logout_popup_title));
            text1.setText(getString(R.string.logout_popup));
            deny.setText(getString(R.string.cancel2_btn_text));
            ok.setText(getString(R.string.confirm2_btn_text));
            text2.setVisibility(View.GONE);
        } else if (Message.equals("memberleave_popup")) {
            title.setText(getString(R.string.memberleave_popup_title));
            text1.setText(getString(R.string.memberleave_popup));
            deny.setText(getString(R.string.cancel2_btn_text));
            ok.setText(getString(R.string.confirm2_btn_text));
            text2.setVisibility(View.GONE);
        } else if (Message.equals("device_delete_popup_tag")) {
            title.setText(getString(R.string.device_delete_popup_title));
            text1.setText(getString(R.string.device_delete_popup));
            deny.setText(getString(R.string.cancel_btn_text));
            ok.setText(getString(R.string.confirm_btn_text));
            text2.setVisibility(View.GONE);
        } else if (Message.equals("device_delete_popup_card")) {
            title.setText(getString(R.string.device_delete_popup_title));
            text1.setText(getString(R.string.device_delete_popup));
            deny.setText(getString(R.string.cancel_btn_text));
            ok.setText(getString(R.string.confirm_btn_text));
            text2.setVisibility(View.GONE);
        } else if (Message.equals("device_delete_popup_sos")) {
            title.setText(getString(R.string.device_delete_popup_title));
            text1.setText(getString(R.string.device_delete_popup));
            deny.setText(getString(R.string.cancel_btn_text));
            ok.setText(getString(R.string.confirm_btn_text));
            text2.setVisibility(View.GONE);
        } else if (Message.equals("device_delete_popup_krunk")) {
            title.setText(getString(R.string.device_delete_popup_title));
            text1.setText(getString(R.string.device_delete_popup));
            deny.setText(getString(R.string.cancel_btn_text));
            ok.setText(getString(R.string.confirm_btn_text));
            text2.setVisibility(View.GONE);
        } else if (Message.equals("social_back_btn_popup")) {
            title.setText(getString(R.string.social_back_btn_popup_title));
            text1.setText(getString(R.string.social_back_btn_popup));
            deny.setText(getString(R.string.cancel2_btn_text));
            ok.setText(getString(R.string.confirm2_btn_text));
            text2.setVisibility(View.GONE);
        } else if (Message.equals("registration_sos_popup")) {
            title.setText(getString(R.string.registration_sos_popup_title));
            // Three strings joined as first part, a blank line, then the second and third parts on
            // separate lines.
            text1.setText(getString(R.string.registration_sos_popup1) + "\n\n" + getString(R.string.registration_sos_popup2) + "\n" + getString(R.string.registration_sos_popup3));
            deny.setText(getString(R.string.cancel2_btn_text));
            ok.setText(getString(R.string.confirm2_btn_text));
            text2.setVisibility(View.GONE);
        } else if (Message.equals("sos_tracking_off_popup")) {
            // Both buttons only close this popup; neither listener calls another screen for this
            // key.
            title.setText(getString(R.string.sos_tracking_off_popup_title));
            text1.setText(getString(R.string.sos_tracking_off_popup));
            deny.setText(getString(R.string.cancel_btn_text));
            ok.setText(getString(R.string.confirm_btn_text));
            text2.setVisibility(View.GONE);
        } else if (Message.equals("sos_friend_delete1") || Message.equals("sos_friend_delete2") || Message.equals("sos_friend_delete3")) {
            title.setText(getString(R.string.sos_friend_delete_title));
            text1.setText(getString(R.string.sos_friend_delete));
            deny.setText(getString(R.string.cancel_btn_text));
            ok.setText(getString(R.string.confirm_btn_text));
            text2.setVisibility(View.GONE);
        } else if (Message.equals("sos_registration_new_cancel")) {
            title.setText(getString(R.string.sos_registration_new_cancel_title));
            text1.setText(getString(R.string.sos_registration_new_cancel));
            deny.setText(getString(R.string.cancel2_btn_text));
            ok.setText(getString(R.string.confirm2_btn_text));
            text2.setVisibility(View.GONE);
        } else if (Message.equals("sos_registration_edit_cancel")) {
            title.setText(getString(R.string.sos_registration_edit_cancel_title));
            text1.setText(getString(R.string.sos_registration_edit_cancel));
            deny.setText(getString(R.string.cancel2_btn_text));
            ok.setText(getString(R.string.confirm2_btn_text));
            text2.setVisibility(View.GONE);
        } else if (Message.equals("sos_registration_sms")) {
            title.setText(getString(R.string.sos_registration_sms_title));
            text1.setText(getString(R.string.sos_registration_sms));
            deny.setText(getString(R.string.cancel2_btn_text));
            ok.setText(getString(R.string.confirm2_btn_text));
            text2.setVisibility(View.GONE);
        } else if (Message.equals("sos_registration_sms_cancel")) {
            title.setText(getString(R.string.sos_registration_sms_cancel_title));
            text1.setText(getString(R.string.sos_registration_sms_cancel));
            deny.setText(getString(R.string.cancel2_btn_text));
            ok.setText(getString(R.string.confirm2_btn_text));
            text2.setVisibility(View.GONE);
        } else if (Message.equals("sos_registration_sms_edit_cancel")) {
            title.setText(getString(R.string.sos_registration_sms_edit_cancel_title));
            text1.setText(getString(R.string.sos_registration_sms_edit_cancel));
            deny.setText(getString(R.string.cancel2_btn_text));
            ok.setText(getString(R.string.confirm2_btn_text));
            text2.setVisibility(View.GONE);
        } else if (Message.equals("update1")) {
            title.setText(getString(R.string.update_title));
            text1.setText(getString(R.string.update1));
            deny.setText(getString(R.string.update1_deny));
            ok.setText(getString(R.string.update1_ok));
            text2.setVisibility(View.GONE);
        } else if (Message.equals("english_language_popup") ||
                Message.equals("hindi_language_popup") ||
                Message.equals("bangali_language_popup") ||
                Message.equals("tamil_language_popup") ||
                Message.equals("thai_language_popup")) {
            // The five language keys set no button labels and share one restart message; ok passes
            // "english", "hindi", "bangali", "tamil" or "thai" to language_change, and deny only
            // closes.
            title.setText(getString(R.string.app_restart_popup_title));
            text1.setText(getString(R.string.app_restart_popup));
            text2.setVisibility(View.GONE);
        } else if (Message.equals("map_location_false")) {
            // Here the settings label is put on deny, which opens detail_setting_start(1), while
            // ok calls map_btn_click(false).
            title.setText(getString(R.string.map_location_false_title));
            text1.setText(getString(R.string.map_location_false));
            deny.setText(getString(R.string.map_location_setting));
            text2.setVisibility(View.GONE);
        } else if (Message.equals("map_location_false_null")) {
            // Same buttons and deny action as map_location_false, but ok has no branch for this
            // key and only closes the popup.
            title.setText(getString(R.string.map_location_false_null_title));
            text1.setText(getString(R.string.map_location_false_null));
            deny.setText(getString(R.string.map_location_setting));
            text2.setVisibility(View.GONE);
        } else if (Message.equals("location_mode_check")) {
            // The only branch that fills text2 and leaves it visible, so this popup shows two
            // lines of body text.
            title.setText(getString(R.string.location_mode_check_title));
            text1.setText(getString(R.string.location_mode_check_1));
            text2.setText(getString(R.string.location_mode_check_2));
            // Deny opens location_mode_setting on the main screen; ok has no branch for this key
            // and only closes.
            deny.setText(getString(R.string.location_setting_btn));
        } else if (Message.equals("video_record_disable_sos")) {
            // This and the three record popups below set no button labels, and their ok branches
            // are empty, so both buttons only close the popup.
            title.setText(getString(R.string.video_record_disable_title));
            text1.setText(getString(R.string.video_record_disable));
            text2.setVisibility(View.GONE);
        } else if (Message.equals("audio_record_disable_sos")) {
            title.setText(getString(R.string.audio_record_disable_title));
            text1.setText(getString(R.string.audio_record_disable));
            text2.setVisibility(View.GONE);
        } else if (Message.equals("registration_gps_popup")) {
            title.setText(getString(R.string.registration_gps_popup_title));
            text1.setText(getString(R.string.registration_gps_popup));
            text2.setVisibility(View.GONE);
            // Unlike the map popups, the settings label goes on ok here, and ok calls gps_on on
            // the scan screen.
            ok.setText(getString(R.string.map_location_setting));
        } else if (Message.equals("video_record_enable")) {
            title.setText(getString(R.string.video_record_enable_title));
            text1.setText(getString(R.string.video_record_enable));
            text2.setVisibility(View.GONE);
        } else if (Message.equals("audio_record_enable")) {
            title.setText(getString(R.string.audio_record_enable_title));
            text1.setText(getString(R.string.audio_record_enable));
            text2.setVisibility(View.GONE);
        }

        // Attached after the text chain and for every key, including one that matched no branch.
        deny.setOnClickListener(new deny_click());
        ok.setOnClickListener(new ok_click());
    }

    /**
     * Every branch finishes the popup before any call to another screen, so it closes even if that
     * call fails; exceptions from the casts or calls are caught and dropped silently.
     */
    private class deny_click implements Button.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                // For all seven permission keys, declining closes the popup and also finishes the
                // screen reached through Luncher.luncher_context.
                if (Message.equals("location_permission") ||
                        Message.equals("storage_permission") ||
                        Message.equals("sms_permission") ||
                        Message.equals("audio_permission") ||
                        Message.equals("camera_permission") ||
                        Message.equals("phone_state_permission") ||
                        Message.equals("overlay_permission")) {
                    // Passing 0, 0 right after finish turns off the exit animation, so the popup
                    // disappears at once.
                    PopupActivity_twobtn.this.finish();
                    PopupActivity_twobtn.this.overridePendingTransition(0, 0);
                    ((Luncher) Luncher.luncher_context).finish();
                } else if (Message.equals("registration_skip")) {
                    PopupActivity_twobtn.this.finish();
                    PopupActivity_twobtn.this.overridePendingTransition(0, 0);
                    ((Registration) Registration.registration_context).registration_next();
                } else if (Message.equals("memberjoin_success")) {
                    PopupActivity_twobtn.this.finish();
                    PopupActivity_twobtn.this.overridePendingTransition(0, 0);
                    ((MemberJoin) MemberJoin.memberjoin_context).popup_rewrite();
                } else if (Message.equals("memberjoin_change_success")) {
                    PopupActivity_twobtn.this.finish();
                    PopupActivity_twobtn.this.overridePendingTransition(0, 0);
                    ((Email_change) Email_change.email_change_context).rewrite(3);
                } else if (Message.equals("registration_sos_popup")) {
                    PopupActivity_twobtn.this.finish();
                    PopupActivity_twobtn.this.overridePendingTransition(0, 0);
                    ((Registration_success) Registration_success.registration_success_context).sos_registration_deny();
                } else if (Message.equals("sos_tracking_off_popup")) {
                    // Only closes the popup; the result matches the final else branch.
                    PopupActivity_twobtn.this.finish();
                    PopupActivity_twobtn.this.overridePendingTransition(0, 0);
                } else if (Message.equals("sos_registration_sms")) {
                    PopupActivity_twobtn.this.finish();
                    PopupActivity_twobtn.this.overridePendingTransition(0, 0);
                    ((SOS_Friend_Registration) SOS_Friend_Registration.sos_friend_registration_context).go_to_sms();
                } else if (Message.equals("memberleave_popup")) {
                    // Declining the member-leave popup calls loading_stop on the user-info screen.
                    PopupActivity_twobtn.this.finish();
                    PopupActivity_twobtn.this.overridePendingTransition(0, 0);
                    ((User_Info) User_Info.user_info_context).loading_stop();
                } else if (Message.equals("update1")) {
                    // Declining the update calls version_check_success, as on the normal path
                    // where no update is offered.
                    PopupActivity_twobtn.this.finish();
                    PopupActivity_twobtn.this.overridePendingTransition(0, 0);
                   ((Luncher) Luncher.luncher_context).version_check_success();
                } else if (Message.equals("map_location_false")) {
                    // Both map keys send the user to detail_setting_start(1) on the main screen.
                    PopupActivity_twobtn.this.finish();
                    PopupActivity_twobtn.this.overridePendingTransition(0, 0);
                    ((MainActivity) MainActivity.mainContext).detail_setting_start(1);
                } else if (Message.equals("map_location_false_null")) {
                    PopupActivity_twobtn.this.finish();
                    PopupActivity_twobtn.this.overridePendingTransition(0, 0);
                    ((MainActivity) MainActivity.mainContext).detail_setting_start(1);
                } else if (Message.equals("location_mode_check")) {
                    // Declining here opens location_mode_setting on the main screen.
                    PopupActivity_twobtn.this.finish();
                    PopupActivity_twobtn.this.overridePendingTransition(0, 0);
                    ((MainActivity) MainActivity.mainContext).location_mode_setting();
                } else {
                    // Reached by every other key, for example logout_popup or registration_cancel,
                    // which only close the popup.
                    PopupActivity_twobtn.this.finish();
                    PopupActivity_twobtn.this.overridePendingTransition(0, 0);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Finishes the popup first and then dispatches on Message, so the popup closes even when the
     * callback throws; the exception is logged. Keys with an empty branch, and keys not listed
     * (map_location_false_null, location_mode_check), only close the popup.
     */
    private class ok_click implements Button.OnClickListener {
        /**
         * Exceptions are logged here, unlike the deny listener, which drops them silently.
         */
        @Override
        public void onClick(View v) {
            // The calls after finish still run within this same click, because finish only
            // schedules the activity's teardown; Message and the other screens' static fields stay
            // readable.
            try {
                PopupActivity_twobtn.this.finish();
                PopupActivity_twobtn.this.overridePendingTransition(0, 0);

                // Each permission key calls the Luncher method of the same name, except
                // overlay_permission, which calls overlay_permission_ok. The other keys map one to
                // one onto a single method of the screen that owns the matching static context.
                // For example, sos_registration_sms calls finish_function on the SOS friend
                // registration screen, while deny for the same key calls go_to_sms.
                if (Message.equals("location_permission")) {
                    ((Luncher) Luncher.luncher_context).location_permission();
                } else if (Message.equals("storage_permission")) {
                    ((Luncher) Luncher.luncher_context).storage_permission();
                } else if (Message.equals("sms_permission")) {
                    ((Luncher) Luncher.luncher_context).sms_permission();
                } else if (Message.equals("audio_permission")) {
                    ((Luncher) Luncher.luncher_context).audio_permission();
                } else if (Message.equals("camera_permission")) {
                    ((Luncher) Luncher.luncher_context).camera_permission();
                } else if (Message.equals("phone_state_permission")) {
                    ((Luncher) Luncher.luncher_context).phone_state_permission();
                } else if (Message.equals("overlay_permission")) {
                    ((Luncher) Luncher.luncher_context).overlay_permission_ok();
                } else if (Message.equals("registration_skip")) {
                    ((Registration) Registration.registration_context).registration_skip();
                } else if (Message.equals("registration_cancel")) {
                    ((Registration_select) Registration_select.registration_select_context).registration_cancel();
                } else if (Message.equals("registration_fail")) {
                    ((Registration_fail) Registration_fail.registration_fail_context).registration_cancel();
                } else if (Message.equals("memberjoin_success")) {
                    ((MemberJoin) MemberJoin.memberjoin_context).popup_memberjoin_ok();
                } else if (Message.equals("memberjoin_change_success")) {
                    ((Email_change) Email_change.email_change_context).email_change_success();
                } else if (Message.equals("logout_popup")) {
                    ((MainActivity) MainActivity.mainContext).logout_ok();
                } else if (Message.equals("memberleave_popup")) {
                    ((User_Info) User_Info.user_info_context).memberleave_ok();
                } else if (Message.equals("device_delete_popup_tag")) {
                    ((Detail_Tag_Setting) Detail_Tag_Setting.detail_tag_setting_context).device_delete();
                } else if (Message.equals("device_delete_popup_card")) {
                    ((Detail_Card_Setting) Detail_Card_Setting.detail_card_setting_context).device_delete();
                } else if (Message.equals("device_delete_popup_sos")) {
                    ((Detail_SOS_Setting) Detail_SOS_Setting.detail_sos_setting_context).device_delete();
                } else if (Message.equals("device_delete_popup_krunk")) {
                    ((Detail_Krunk_Setting) Detail_Krunk_Setting.detail_krunk_setting_context).device_delete();
                } else if (Message.equals("social_back_btn_popup")) {
                    ((SocialAgreement) SocialAgreement.socialagreement_context).social_back();
                } else if (Message.equals("registration_sos_popup")) {
                    ((Registration_success) Registration_success.registration_success_context).sos_registration_ok();
                } else if (Message.equals("sos_tracking_off_popup")) {
                } else if (Message.equals("sos_friend_delete1")) {
                    ((SOS_Friend) SOS_Friend.sos_friend_context).delete(1);
                } else if (Message.equals("sos_friend_delete2")) {
                    ((SOS_Friend) SOS_Friend.sos_friend_context).delete(2);
                } else if (Message.equals("sos_friend_delete3")) {
                    ((SOS_Friend) SOS_Friend.sos_friend_context).delete(3);
                } else if (Message.equals("sos_registration_new_cancel")) {
                    ((SOS_Friend_Registration) SOS_Friend_Registration.sos_friend_registration_context).finish_function();
                } else if (Message.equals("sos_registration_edit_cancel")) {
                    ((SOS_Friend_Registration) SOS_Friend_Registration.sos_friend_registration_context).finish_function();
                } else if (Message.equals("sos_registration_sms")) {
                    ((SOS_Friend_Registration) SOS_Friend_Registration.sos_friend_registration_context).finish_function();
                } else if (Message.equals("sos_registration_sms_cancel")) {
                    ((SOS_Friend_sms) SOS_Friend_sms.sos_friend_sms_context).finish_function();
                } else if (Message.equals("sos_registration_sms_edit_cancel")) {
                    ((SOS_Friend_sms) SOS_Friend_sms.sos_friend_sms_context).finish_function();
                } else if (Message.equals("update1")) {
                    ((Luncher) Luncher.luncher_context).version_upgrade();
                } else if (Message.equals("english_language_popup")) {
                    ((Setting_language) Setting_language.setting_language_context).language_change("english");
                } else if (Message.equals("hindi_language_popup")) {
                    ((Setting_language) Setting_language.setting_language_context).language_change("hindi");
                } else if (Message.equals("bangali_language_popup")) {
                    ((Setting_language) Setting_language.setting_language_context).language_change("bangali");
                } else if (Message.equals("tamil_language_popup")) {
                    ((Setting_language) Setting_language.setting_language_context).language_change("tamil");
                } else if (Message.equals("thai_language_popup")) {
                    ((Setting_language) Setting_language.setting_language_context).language_change("thai");
                } else if (Message.equals("map_location_false")) {
                    ((MainActivity) MainActivity.mainContext).map_btn_click(false);
                } else if (Message.equals("video_record_disable_sos")) {
                } else if (Message.equals("audio_record_disable_sos")) {
                } else if (Message.equals("registration_gps_popup")) {
                    ((Registration_scan) Registration_scan.registration_scan_context).gps_on();
                } else if (Message.equals("video_record_enable")) {
                } else if (Message.equals("audio_record_enable")) {
                }
            } catch (Exception e) {
                // The key is part of the message and the exception is passed as the third
                // argument, so the stack trace is logged under the class-name tag.
                Log.e("PopupActivity_twobtn", "Confirm action failed for " + Message, e);
            }
        }
    }

}
