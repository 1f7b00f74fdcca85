/*
 * Shows an alert popup for one event named by the Intent extra "notiMessage", which decides the
 * volume change, the sound or vibration, the title and text, and what the OK button does. onCreate
 * picks a display language from a stored file or the device locale and wakes the screen if it is
 * off. It saves and changes the music stream volume, then either vibrates or starts one of three
 * MediaPlayer sounds, fills the text views and binds to BLEservice so mBind can be used later. The
 * OK listener stops sound and vibration, unbinds, unregisters the headset receiver and finishes.
 * onDestroy repeats that cleanup and puts back the saved volume, and Back presses are ignored, so
 * Back cannot close the popup.
 */
package ehi.ehiapp_library;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

public class PopupActivity_one extends Activity {

    /**
     * Static reference to the most recently created popup; onCreate sets it before using it as the
     * context of the Intent that binds to BLEservice.
     */
    public static Context alertcontext;  //alert context
    /**
     * Event key taken from the "notiMessage" extra; every sound, text and button branch compares
     * against it, case-sensitively except "disconnect_safezone" and the two "safe_zone_" keys,
     * which use equalsIgnoreCase.
     */
    private String notiMessage;
    private String packagename;
    private String devicename;
    /**
     * When true, onCreate runs the vibration pattern and starts no sound at all; when false, only
     * the sound chosen by notiMessage plays.
     */
    private boolean vibration_mode;
    /**
     * The three players are created in onCreate and released by the OK listener, sound_stop or
     * onDestroy; once released they cannot be started or stopped again without throwing, which the
     * surrounding catch blocks absorb.
     */
    private MediaPlayer find_find_phone_sound = null;  // Media find phone sound
    private MediaPlayer connect_sound = null;  // Media ring sound
    private MediaPlayer disconnect_sound = null;  // Media ring sound
    private Vibrator vibe;
    /**
     * Music stream volume read before onCreate changes it; onDestroy writes it back under the same
     * notiMessage condition that allowed the change.
     */
    int current_volume;
    /**
     * Vibrator timings in milliseconds: a leading 0 wait, then 48 entries alternating 500 ms on
     * and 500 ms off, giving 24 pulses over 48 × 500 = 24000 ms; it is played once because vibrate
     * is called with repeat index -1.
     */
    private long[] vibe_pattern = {0,
            500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500,
            500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500,
            500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500,
            500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500};
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    private TextView mPopupView;
    private String current_activity = "";
    private boolean current_activity_check = true;
    Window win;

    /**
     * Private app file whose first line, when present, holds the language code onCreate uses for
     * the popup text.
     */
    static final String FILE_LANGUAGE = "trackerlanguage.dat";
    static final String FILE_MAC = "trackermac.dat";

    /**
     * Starts empty so onCreate can tell whether the file supplied a code; after onCreate it always
     * holds one of "en", "hi", "bn", "ta" or "th".
     */
    String languageToLoad = "";

    /**
     * Read from the "volume" extra; onCreate scales it by 0.15 into the music stream volume, and
     * for "battery20" a value of 2 selects the card wording instead of the tracker wording.
     */
    private int volume = 0;

    public int position = 0;
    /**
     * Stays null until srvConn.onServiceConnected runs, which happens asynchronously some time
     * after bindService at the end of onCreate.
     */
    Bind mBind;

    /**
     * Matches the system headset plug action; shared by all instances because it never changes.
     */
    private static IntentFilter plugIntentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
    boolean isPlugged;
    /**
     * Static so each new popup can unregister the receiver left by the previous instance before
     * registering its own, keeping one registration at a time.
     */
    private static BroadcastReceiver plugStateChangeReceiver;

    /**
     * The same connection object is given to bindService in onCreate and to every unbindService
     * call; unbinding needs that identical instance.
     */
    ServiceConnection srvConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the binder through the AIDL stub so the sos branch of the OK listener can call
            // sos_popup_exit on the service.
            mBind = Bind.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service's process goes away; clearing mBind makes later calls throw,
            // and the OK listener's catch absorbs that.
            mBind = null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Any failure here, such as the file not existing yet, is swallowed and leaves
        // languageToLoad empty so the locale fallback below applies.
        try {
            FileInputStream fis = openFileInput(FILE_LANGUAGE);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis));
            // Only the first line is read; an empty file yields null and leaves languageToLoad
            // unchanged.
            String second_line = bufferedReader.readLine();
            if (second_line != null) {
                languageToLoad = second_line;
            }
            fis.close();
        } catch (Exception e) {
        }

        // Falls back to the device's current language code when the file gave nothing.
        if (languageToLoad.equals("")) {
            languageToLoad = getResources().getConfiguration().locale.getLanguage();
        }

        // Restricts the code to the five supported languages; for example a stored "fr" or a
        // device language "ko" becomes "en", so the final else branches below always mean English.
        if (!languageToLoad.equals("en") && !languageToLoad.equals("hi") && !languageToLoad.equals("bn") && !languageToLoad.equals("ta") && !languageToLoad.equals("th")) {
            languageToLoad = "en";
        }

        // Makes the chosen language the process default and pushes it into the base context's
        // resources, so resource lookups without an explicit language suffix follow it too.
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        // Both fonts are loaded from the app assets and applied to the title, text and button
        // below.
        Typeface normal_font = Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf");
        Typeface bold_font = Typeface.createFromAsset(getAssets(), "NotoSans-Medium.ttf");

        // Must run before setContentView; Android throws if a window feature is requested after
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // wake the screen briefly when it is off
        if (!isScreenOn(getApplicationContext())) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, and the 3000 ms
            // timeout releases the lock by itself, so no release call is needed.
            pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG").acquire(3000);
        }

        // Lets the popup appear on top of the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        alertcontext = this;
        Intent intent = getIntent();
        // The caller must supply extras; with a null bundle the reads below throw and the popup
        // cannot start.
        Bundle bundle = intent.getExtras();

        // Missing keys give null for strings, false for booleans and 0 for ints; the "pakagename"
        // key is read exactly as spelled.
        notiMessage = bundle.getString("notiMessage");
        packagename = bundle.getString("pakagename");
        vibration_mode = bundle.getBoolean("vibration_mode");
        current_activity_check = bundle.getBoolean("current_activity_check");
        devicename = bundle.getString("devicename");
        volume = bundle.getInt("volume");

        setContentView(R.layout.activity_popup_one);
        // MediaPlayer.create returns prepared players that are not yet playing; each is started
        // below only when notiMessage calls for it.
        find_find_phone_sound = MediaPlayer.create(PopupActivity_one.this, R.raw.find_phone_bfirst);
        connect_sound = MediaPlayer.create(PopupActivity_one.this, R.raw.connect_bfirst);
        disconnect_sound = MediaPlayer.create(PopupActivity_one.this, R.raw.disconnect_bfirst);
        vibe = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

        // A receiver left by an earlier instance is removed first, because the static field is
        // about to be overwritten and could no longer be unregistered.
        if (plugStateChangeReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(plugStateChangeReceiver);
        }
        plugStateChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The "state" extra is greater than 0 when a headset is plugged in; a missing
                // extra defaults to 0 and counts as unplugged.
                isPlugged = intent.getIntExtra("state", 0) > 0;
            }
        };

        // Registered through LocalBroadcastManager, so the unregister calls elsewhere must also go
        // through LocalBroadcastManager to remove it.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(plugStateChangeReceiver, plugIntentFilter);

        TextView mTextStatus = (TextView) findViewById(R.id.popup_one_text);
        TextView mTextTitle = (TextView) findViewById(R.id.popup_one_title);
        Button mSubmitButton = (Button) findViewById(R.id.popup_one_ok);

        mTextTitle.setTypeface(bold_font);
        mTextStatus.setTypeface(normal_font);
        mSubmitButton.setTypeface(bold_font);

        final AudioManager amanager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Saved before any change so onDestroy can restore the user's own music volume.
        current_volume = amanager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // Scales the caller's volume by 0.15 and truncates: volume 40 gives 6, volume 10 gives 1
        // and volume 2 gives 0; FLAG_REMOVE_SOUND_AND_VIBRATE keeps the change itself silent.
        if (!notiMessage.equals("sos_playing_siren_stop") && !notiMessage.equals("battery20")) {
            amanager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (volume * 0.15), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
        if (notiMessage.equals("bluetoothx_service") || notiMessage.equals("gps_popup")) {
            // Both ifs run for these two keys, so this fixed level of 10 replaces the scaled value
            // set just above.
            amanager.setStreamVolume(AudioManager.STREAM_MUSIC, 10, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }

        // set sound loop
        if (find_find_phone_sound.isPlaying()) {
            try {
                find_find_phone_sound.stop();
                find_find_phone_sound.release();
                find_find_phone_sound = MediaPlayer.create(getApplicationContext(), R.raw.find_phone_bfirst);
                find_find_phone_sound.setLooping(false);
            } catch (Exception e) {
            }
        }

        if (disconnect_sound.isPlaying()) {
            try {
                disconnect_sound.stop();
                disconnect_sound.release();
                disconnect_sound = MediaPlayer.create(getApplicationContext(), R.raw.disconnect_bfirst);
                disconnect_sound.setLooping(false);
            } catch (Exception e) {
            }
        }
        if (connect_sound.isPlaying()) {
            try {
                connect_sound.stop();
                connect_sound.release();
                connect_sound = MediaPlayer.create(getApplicationContext(), R.raw.disconnect_bfirst);
                connect_sound.setLooping(false);
            } catch (Exception e) {
            }
        }
        // set vibrator
        if (vibration_mode) {
            // Any vibration already running is cancelled first so the 24-pulse pattern starts from
            // its beginning.
            vibe.cancel();
            vibe.vibrate(vibe_pattern, -1); // no repeat
        } else {
            // Picks the sound: "connect" uses the connect sound, "find_phone" the find-phone
            // sound, and "disconnect", "bluetoothx_service", "gps_popup" and "disconnect_safezone"
            // all use the disconnect sound; other keys stay silent.
            if (notiMessage.equals("connect")) {
                connect_sound.start();
            } else if (notiMessage.equals("find_phone")) {
                find_find_phone_sound.start();
            } else if (notiMessage.equals("disconnect")) {
                disconnect_sound.start();
            } else if (notiMessage.equals("bluetoothx_service")) {
                disconnect_sound.start();
            } else if (notiMessage.equals("gps_popup")) {
                disconnect_sound.start();
            } else if (notiMessage.equalsIgnoreCase("disconnect_safezone")) {
                disconnect_sound.start();
            }
        }
        // For "bluetoothx" the whole text block is skipped, leaving whatever title and text the
        // layout itself defines.
        if (!notiMessage.equals("bluetoothx")) {
            if (notiMessage.equals("find_phone")) {
                // Each event picks its language-suffixed string resources explicitly;
                // languageToLoad was already limited to five codes, so the else branch is English.
                if (languageToLoad.equals("bn")) {
                    mTextTitle.setText(getString(R.string.phone_finding_popup_title_bn));
                    // The device name is shown in brackets before the message, for example
                    // "[Tag1]" followed by the find-phone text.
                    mTextStatus.setText("[" + devicename + "]" + getString(R.string.phone_finding_popup_text_bn));
                } else if (languageToLoad.equals("hi")) {
                    mTextTitle.setText(getString(R.string.phone_finding_popup_title_hi));
                    mTextStatus.setText("[" + devicename + "]" + getString(R.string.phone_finding_popup_text_hi));
                } else if (languageToLoad.equals("ta")) {
                    mTextTitle.setText(getString(R.string.phone_finding_popup_title_ta));
                    mTextStatus.setText("[" + devicename + "]" + getString(R.string.phone_finding_popup_text_ta));
                } else if (languageToLoad.equals("th")) {
                    mTextTitle.setText(getString(R.string.phone_finding_popup_title_th));
                    mTextStatus.setText("[" + devicename + "]" + getString(R.string.phone_finding_popup_text_th));
                } else {
                    mTextTitle.setText(getString(R.string.phone_finding_popup_title));
                    mTextStatus.setText("[" + devicename + "]" + getString(R.string.phone_finding_popup_text));
                }
            } else if (notiMessage.equals("bluetoothx_service")) {
                if (languageToLoad.equals("bn")) {
                    mTextTitle.setText(getString(R.string.bluetoothx_popup_title_bn));
                    mTextStatus.setText(getString(R.string.bluetoothx_popup_text_bn));
                } else if (languageToLoad.equals("hi")) {
                    mTextTitle.setText(getString(R.string.bluetoothx_popup_title_hi));
                    mTextStatus.setText(getString(R.string.bluetoothx_popup_text_hi));
                } else if (languageToLoad.equals("ta")) {
                    mTextTitle.setText(getString(R.string.bluetoothx_popup_title_ta));
                    mTextStatus.setText(getString(R.string.bluetoothx_popup_text_ta));
                } else if (languageToLoad.equals("th")) {
                    mTextTitle.setText(getString(R.string.bluetoothx_popup_title_th));
                    mTextStatus.setText(getString(R.string.bluetoothx_popup_text_th));
                } else {
                    mTextTitle.setText(getString(R.string.bluetoothx_popup_title));
                    mTextStatus.setText(getString(R.string.bluetoothx_popup_text));
                }
            } else if (notiMessage.equals("connect")) {
                if (languageToLoad.equals("bn")) {
                    mTextTitle.setText(getString(R.string.connect_popup_title_bn));
                    // The device name sits between two string parts, for example text1 + " [Tag1]
                    // " + text2 when devicename is "Tag1".
                    mTextStatus.setText(getString(R.string.connect_popup_text1_bn) + " [" + devicename + "] " + getString(R.string.connect_popup_text2_bn));
                } else if (languageToLoad.equals("hi")) {
                    mTextTitle.setText(getString(R.string.connect_popup_title_hi));
                    mTextStatus.setText(getString(R.string.connect_popup_text1_hi) + " [" + devicename + "] " + getString(R.string.connect_popup_text2_hi));
                } else if (languageToLoad.equals("ta")) {
                    mTextTitle.setText(getString(R.string.connect_popup_title_ta));
                    mTextStatus.setText(getString(R.string.connect_popup_text1_ta) + " [" + devicename + "] " + getString(R.string.connect_popup_text2_ta));
                } else if (languageToLoad.equals("th")) {
                    mTextTitle.setText(getString(R.string.connect_popup_title_th));
                    mTextStatus.setText(getString(R.string.connect_popup_text1_th) + " [" + devicename + "] " + getString(R.string.connect_popup_text2_th));
                } else {
                    mTextTitle.setText(getString(R.string.connect_popup_title));
                    mTextStatus.setText(getString(R.string.connect_popup_text1) + " [" + devicename + "] " + getString(R.string.connect_popup_text2));
                }
            } else if (notiMessage.equals("disconnect")) {
                if (languageToLoad.equals("bn")) {
                    mTextTitle.setText(getString(R.string.disconnect_popup_title_bn));
                    mTextStatus.setText(getString(R.string.disconnect_popup_text1_bn) + " [" + devicename + "] " + getString(R.string.disconnect_popup_text2_bn));
                } else if (languageToLoad.equals("hi")) {
                    mTextTitle.setText(getString(R.string.disconnect_popup_title_hi));
                    mTextStatus.setText(getString(R.string.disconnect_popup_text1_hi) + " [" + devicename + "] " + getString(R.string.disconnect_popup_text2_hi));
                } else if (languageToLoad.equals("ta")) {
                    mTextTitle.setText(getString(R.string.disconnect_popup_title_ta));
                    mTextStatus.setText(getString(R.string.disconnect_popup_text1_ta) + " [" + devicename + "] " + getString(R.string.disconnect_popup_text2_ta));
                } else if (languageToLoad.equals("th")) {
                    mTextTitle.setText(getString(R.string.disconnect_popup_title_th));
                    mTextStatus.setText(getString(R.string.disconnect_popup_text1_th) + " [" + devicename + "] " + getString(R.string.disconnect_popup_text2_th));
                } else {
                    mTextTitle.setText(getString(R.string.disconnect_popup_title));
                    mTextStatus.setText(getString(R.string.disconnect_popup_text1) + " [" + devicename + "] " + getString(R.string.disconnect_popup_text2));
                }
            } else if (notiMessage.equalsIgnoreCase("disconnect_safezone")) {
                // Only the title is localized here; the status line uses the same
                // disconnect_safezone resource in every language.
                if (languageToLoad.equals("bn")) {
                    mTextTitle.setText(getString(R.string.disconnect_popup_title_bn));
                    mTextStatus.setText(getString(R.string.disconnect_safezone));
                } else if (languageToLoad.equals("hi")) {
                    mTextTitle.setText(getString(R.string.disconnect_popup_title_hi));
                    mTextStatus.setText(getString(R.string.disconnect_safezone));
                } else if (languageToLoad.equals("ta")) {
                    mTextTitle.setText(getString(R.string.disconnect_popup_title_ta));
                    mTextStatus.setText(getString(R.string.disconnect_safezone));
                } else if (languageToLoad.equals("th")) {
                    mTextTitle.setText(getString(R.string.disconnect_popup_title_th));
                    mTextStatus.setText(getString(R.string.disconnect_safezone));
                } else {
                    mTextTitle.setText(getString(R.string.disconnect_popup_title));
                    mTextStatus.setText(getString(R.string.disconnect_safezone));
                }
            } else if (notiMessage.equals("airplane_popup")) {
                if (languageToLoad.equals("bn")) {
                    mTextTitle.setText(getString(R.string.airplane_popup_title_bn));
                    mTextStatus.setText(getString(R.string.airplane_popup_bn));
                } else if (languageToLoad.equals("hi")) {
                    mTextTitle.setText(getString(R.string.airplane_popup_title_hi));
                    mTextStatus.setText(getString(R.string.airplane_popup_hi));
                } else if (languageToLoad.equals("ta")) {
                    mTextTitle.setText(getString(R.string.airplane_popup_title_ta));
                    mTextStatus.setText(getString(R.string.airplane_popup_ta));
                } else if (languageToLoad.equals("th")) {
                    mTextTitle.setText(getString(R.string.airplane_popup_title_th));
                    mTextStatus.setText(getString(R.string.airplane_popup_th));
                } else {
                    mTextTitle.setText(getString(R.string.airplane_popup_title));
                    mTextStatus.setText(getString(R.string.airplane_popup));
                }
            } else if (notiMessage.equals("sos_playing_siren_stop")) {
                if (languageToLoad.equals("bn")) {
                    mTextTitle.setText(getString(R.string.sos_playing_siren_stop_title_bn));
                    mTextStatus.setText(getString(R.string.sos_playing_siren_stop_bn));
                } else if (languageToLoad.equals("hi")) {
                    mTextTitle.setText(getString(R.string.sos_playing_siren_stop_title_hi));
                    mTextStatus.setText(getString(R.string.sos_playing_siren_stop_hi));
                } else if (languageToLoad.equals("ta")) {
                    mTextTitle.setText(getString(R.string.sos_playing_siren_stop_title_ta));
                    mTextStatus.setText(getString(R.string.sos_playing_siren_stop_ta));
                } else if (languageToLoad.equals("th")) {
                    mTextTitle.setText(getString(R.string.sos_playing_siren_stop_title_th));
                    mTextStatus.setText(getString(R.string.sos_playing_siren_stop_th));
                } else {
                    mTextTitle.setText(getString(R.string.sos_playing_siren_stop_title));
                    mTextStatus.setText(getString(R.string.sos_playing_siren_stop));
                }
            } else if (notiMessage.equals("battery20")) {
                if (languageToLoad.equals("bn")) {
                    mTextTitle.setText(getString(R.string.low_battery_popup_title_bn));
                    // The volume extra doubles as a device-type switch for this event: 2 picks the
                    // card text, any other value picks the tracker text, both prefixed with the
                    // device name.
                    if (volume == 2) {
                        mTextStatus.setText(devicename + getString(R.string.low_battery_popup_card_bn));
                    } else {
                        mTextStatus.setText(devicename + getString(R.string.low_battery_popup_tracker_bn));
                    }
                } else if (languageToLoad.equals("hi")) {
                    mTextTitle.setText(getString(R.string.low_battery_popup_title_hi));
                    if (volume == 2) {
                        mTextStatus.setText(devicename + getString(R.string.low_battery_popup_card_hi));
                    } else {
                        mTextStatus.setText(devicename + getString(R.string.low_battery_popup_tracker_hi));
                    }
                } else if (languageToLoad.equals("ta")) {
                    mTextTitle.setText(getString(R.string.low_battery_popup_title_ta));
                    if (volume == 2) {
                        mTextStatus.setText(devicename + getString(R.string.low_battery_popup_card_ta));
                    } else {
                        mTextStatus.setText(devicename + getString(R.string.low_battery_popup_tracker_ta));
                    }
                } else if (languageToLoad.equals("th")) {
                    mTextTitle.setText(getString(R.string.low_battery_popup_title_th));
                    if (volume == 2) {
                        mTextStatus.setText(devicename + getString(R.string.low_battery_popup_card_th));
                    } else {
                        mTextStatus.setText(devicename + getString(R.string.low_battery_popup_tracker_th));
                    }
                } else {
                    mTextTitle.setText(getString(R.string.low_battery_popup_title));
                    if (volume == 2) {
                        mTextStatus.setText(devicename + getString(R.string.low_battery_popup_card));
                    } else {
                        mTextStatus.setText(devicename + getString(R.string.low_battery_popup_tracker));
                    }
                }
            } else if (notiMessage.equals("gps_popup")) {
                if (languageToLoad.equals("bn")) {
                    mTextTitle.setText(getString(R.string.gps_popup_title_bn));
                    mTextStatus.setText(getString(R.string.gps_popup_bn));
                } else if (languageToLoad.equals("hi")) {
                    mTextTitle.setText(getString(R.string.gps_popup_title_hi));
                    mTextStatus.setText(getString(R.string.gps_popup_hi));
                } else if (languageToLoad.equals("ta")) {
                    mTextTitle.setText(getString(R.string.gps_popup_title_ta));
                    mTextStatus.setText(getString(R.string.gps_popup_ta));
                } else if (languageToLoad.equals("th")) {
                    mTextTitle.setText(getString(R.string.gps_popup_title_th));
                    mTextStatus.setText(getString(R.string.gps_popup_th));
                } else {
                    mTextTitle.setText(getString(R.string.gps_popup_title));
                    mTextStatus.setText(getString(R.string.gps_popup));
                }
            }else if (notiMessage.equalsIgnoreCase("safe_zone_true")) {
                // The two safe-zone events use fixed literal texts instead of string resources, so
                // they appear the same whatever languageToLoad holds.
                mTextTitle.setText("safe zone");
                mTextStatus.setText("영역내 들어옴");
            }else if (notiMessage.equalsIgnoreCase("safe_zone_false")) {
                mTextTitle.setText("safe zone");
                mTextStatus.setText("영역 밖으로 나감");
            }
        }
        // Submit Button (버튼 이벤트 확인)
        Button mSubmit = (Button) findViewById(R.id.popup_one_ok);
        // Same view as mSubmitButton above, since both come from R.id.popup_one_ok; its listener
        // decides the cleanup by notiMessage.
        mSubmit.setOnClickListener(new SubmitOnClickListener());

        Intent up_intent = new Intent(alertcontext, BLEservice.class);
        // BIND_AUTO_CREATE starts BLEservice if it is not running; mBind arrives later through
        // srvConn, not by the time this call returns.
        bindService(up_intent, srvConn, BIND_AUTO_CREATE);
    }

    /**
     * Asks PowerManager whether the screen is on; onCreate uses the result to decide whether to
     * take the short wake lock.
     */
    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    /**
     * Each player is stopped and released in its own try so a failure on one does not skip the
     * others; vibration is not cancelled and the activity is not finished here.
     */
    public void sound_stop() {
        // release all sounds
        try {
            find_find_phone_sound.stop();
            find_find_phone_sound.release();
        } catch (Exception e) {
        }
        try {
            connect_sound.stop();
            connect_sound.release();
        } catch (Exception e) {
        }
        try {
            disconnect_sound.stop();
            disconnect_sound.release();
        } catch (Exception e) {
        }
        try {
            unbindService(srvConn);
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(plugStateChangeReceiver);
        } catch (Exception e) {
        }
    }




    /**
     * 현재 앱이 실행중인지 아닌지를 알려준다.
     *
     * @param context
     * @return true 실행중, false 실행중 No..
     */
    private boolean isAppRunning(final Context context) {

        // Scans the running process list and returns true on the first process whose name equals
        // this app's package name, otherwise false.
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        final List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();

        for (int i = 0; i < procInfos.size(); i++) {

            if (procInfos.get(i).processName.equals(context.getPackageName())) {

                return true;

            }

        }

        return false;

    }

    @Override
    public void onDestroy() {
        // Repeats the cleanup for every exit path; after the OK button has already released the
        // players, the first stop throws and the shared catch skips the rest, which that branch
        // had already done, while for "battery20" this is where the players are released.
        super.onDestroy();


        try {
            find_find_phone_sound.stop();
            connect_sound.stop();
            disconnect_sound.stop();
            vibe.cancel();
            find_find_phone_sound.release();
            connect_sound.release();
            disconnect_sound.release();
        } catch (Exception e) {

        }
        try {
            // unbindService throws when the connection was already unbound by the OK listener; the
            // exception is swallowed so onDestroy can continue.
            unbindService(srvConn);
        } catch (Exception e) {
        }
        try {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(plugStateChangeReceiver);
        } catch (Exception e) {
        }
        // Restores the saved volume under the same condition that allowed onCreate to change it;
        // the null check lets this run even when notiMessage was never set.
        if (notiMessage != null && !notiMessage.equals("sos_playing_siren_stop") && !notiMessage.equals("battery20")) {
            AudioManager amanager = (AudioManager) getSystemService(AUDIO_SERVICE);
            amanager.setStreamVolume(AudioManager.STREAM_MUSIC, current_volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }

    @Override
    public void onStop() {
        // No extra work on stop; sounds keep playing until the OK button or onDestroy stops them.
        super.onStop();

    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reports every touch that reaches the activity as unhandled, so touches outside the views
        // trigger nothing.
        return false;
    }

    /**
     * Chooses the cleanup by notiMessage; a key matching none of the branches leaves the button
     * doing nothing, so the popup stays open.
     */
    private class SubmitOnClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            // The common sequence is: stop all three players, cancel vibration, release the
            // players, unbind, unregister the headset receiver, then finish; one shared try means
            // a throw from any stop or release skips the calls after it.
            if (notiMessage.equals("bluetoothx")) {
                try {
                    find_find_phone_sound.stop();
                    connect_sound.stop();
                    disconnect_sound.stop();
                    vibe.cancel();
                    find_find_phone_sound.release();
                    connect_sound.release();
                    disconnect_sound.release();
                } catch (Exception e) {
                }

                try {
                    unbindService(srvConn);
                    LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(plugStateChangeReceiver);
                } catch (Exception e) {
                }

                finish();
                // Called right after finish so the popup closes without an exit animation.
                overridePendingTransition(0, 0);
            } else if (notiMessage.equals("find_phone")) {
                try {
                    find_find_phone_sound.stop();
                    connect_sound.stop();
                    disconnect_sound.stop();
                    vibe.cancel();
                    find_find_phone_sound.release();
                    connect_sound.release();
                    disconnect_sound.release();
                } catch (Exception e) {
                }

                try {
                    unbindService(srvConn);
                    LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(plugStateChangeReceiver);
                } catch (Exception e) {
                }

                finish();
                overridePendingTransition(0, 0);
            } else if (notiMessage.equals("bluetoothx_service")) {
                try {
                    find_find_phone_sound.stop();
                    connect_sound.stop();
                    disconnect_sound.stop();
                    vibe.cancel();
                    find_find_phone_sound.release();
                    connect_sound.release();
                    disconnect_sound.release();
                } catch (Exception e) {
                }

                try {
                    unbindService(srvConn);
                    LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(plugStateChangeReceiver);
                } catch (Exception e) {
                }

                finish();
                overridePendingTransition(0, 0);
            } else if (notiMessage.equals("connect")) {
                try {
                    find_find_phone_sound.stop();
                    connect_sound.stop();
                    disconnect_sound.stop();
                    vibe.cancel();
                    find_find_phone_sound.release();
                    connect_sound.release();
                    disconnect_sound.release();
                } catch (Exception e) {
                }

                try {
                    unbindService(srvConn);
                    LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(plugStateChangeReceiver);
                } catch (Exception e) {
                }

                finish();
                overridePendingTransition(0, 0);
            } else if (notiMessage.equals("disconnect")) {
                try {
                    find_find_phone_sound.stop();
                    connect_sound.stop();
                    disconnect_sound.stop();
                    vibe.cancel();
                    find_find_phone_sound.release();
                    connect_sound.release();
                    disconnect_sound.release();
                } catch (Exception e) {
                }

                try {
                    unbindService(srvConn);
                    LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(plugStateChangeReceiver);
                } catch (Exception e) {
                }

                finish();
                overridePendingTransition(0, 0);
            } else if (notiMessage.equalsIgnoreCase("disconnect_safezone")) {
                try {
                    find_find_phone_sound.stop();
                    connect_sound.stop();
                    disconnect_sound.stop();
                    vibe.cancel();
                    find_find_phone_sound.release();
                    connect_sound.release();
                    disconnect_sound.release();
                } catch (Exception e) {
                }

                try {
                    unbindService(srvConn);
                    LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(plugStateChangeReceiver);
                } catch (Exception e) {
                }

                finish();
                overridePendingTransition(0, 0);
            } else if (notiMessage.equals("airplane_popup")) {
                try {
                    find_find_phone_sound.stop();
                    connect_sound.stop();
                    disconnect_sound.stop();
                    vibe.cancel();
                    find_find_phone_sound.release();
                    connect_sound.release();
                    disconnect_sound.release();
                } catch (Exception e) {
                }

                try {
                    unbindService(srvConn);
                    LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(plugStateChangeReceiver);
                } catch (Exception e) {
                }

                finish();
                overridePendingTransition(0, 0);
            } else if (notiMessage.equals("sos_playing_siren_stop")) {
                try {
                    // Asks the bound service to stop the siren instead of touching local players;
                    // if the service has not connected yet, mBind is null, the call throws, and
                    // the catch lets the popup close anyway.
                    mBind.sos_popup_exit("sound_stop");
                } catch (Exception e) {

                }

                try {
                    unbindService(srvConn);
                    LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(plugStateChangeReceiver);
                } catch (Exception e) {
                }

                finish();
                overridePendingTransition(0, 0);
            } else if (notiMessage.equals("battery20")) {
                // Only unbinds and unregisters; the players and any vibration are left for
                // onDestroy to stop and release.
                try {
                    unbindService(srvConn);
                    LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(plugStateChangeReceiver);
                } catch (Exception e) {
                }

                finish();
                overridePendingTransition(0, 0);
            } else if (notiMessage.equals("gps_popup")) {
                try {
                    find_find_phone_sound.stop();
                    connect_sound.stop();
                    disconnect_sound.stop();
                    vibe.cancel();
                    find_find_phone_sound.release();
                    connect_sound.release();
                    disconnect_sound.release();
                } catch (Exception e) {
                }

                try {
                    unbindService(srvConn);
                    LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(plugStateChangeReceiver);
                } catch (Exception e) {
                }

                finish();
                overridePendingTransition(0, 0);
            }else if(notiMessage.equalsIgnoreCase("safe_zone_true") || notiMessage.equalsIgnoreCase("safe_zone_false")){
                try {
                    find_find_phone_sound.stop();
                    connect_sound.stop();
                    disconnect_sound.stop();
                    vibe.cancel();
                    find_find_phone_sound.release();
                    connect_sound.release();
                    disconnect_sound.release();
                } catch (Exception e) {
                }
                try {
                    unbindService(srvConn);
                    LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(plugStateChangeReceiver);
                } catch (Exception e) {
                }

                finish();
                overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * Runs the full cleanup and close sequence for any message, without checking notiMessage.
     */
    private class SubmitOnClickListener_x implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            try {
                find_find_phone_sound.stop();
                connect_sound.stop();
                disconnect_sound.stop();
                vibe.cancel();
                find_find_phone_sound.release();
                connect_sound.release();
                disconnect_sound.release();
            } catch (Exception e) {
            }

            try {
                unbindService(srvConn);
                LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(plugStateChangeReceiver);
            } catch (Exception e) {
            }

            finish();
            overridePendingTransition(0, 0);
        }
    }
}
