/*
 * Shows a full-screen alert popup for one of three notification kinds passed in the launching
 * intent: "disconnect", "sos_playing_disconnect" or "sos_playing_siren_stop". onCreate picks the
 * UI language, wakes the screen, plays a sound or vibrates, fills the texts, and binds to
 * BLEservice. The two button listeners then release the sound, report the user's choice through
 * the Bind interface, unbind and finish. Music volume is lowered while the popup is shown and
 * restored in onDestroy. The static alert_two_context points at the live instance and is cleared
 * only by that same instance.
 */
package ehi.ehiapp_library;

import android.app.Activity;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class PopupActivity_two extends Activity {
    /**
     * Set asynchronously by srvConn once the service binding completes, so it is null until then
     * and after a disconnect.
     */
    Bind mBind;
    /**
     * Filled from the saved language file or the device locale, then forced to one of en, hi, bn,
     * ta or th.
     */
    String languageToLoad = "";
    private String packagename;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    private TextView mPopupView;
    /**
     * Static handle to the popup currently shown; it holds this activity until onDestroy clears
     * it.
     */
    public static Context alert_two_context;
    private boolean current_activity_check = true;
    /**
     * Forwarded unchanged as the "position" extra when OK launches the map screen for a
     * disconnect.
     */
    public int position = 0;
    private String devicename;
    private String notiMessage;
    /**
     * Caller-supplied level that is scaled by 0.15 before being applied to the music stream.
     */
    private int volume;
    /**
     * Private app file whose first line, if present, holds the user's chosen language code.
     */
    static final String FILE_LANGUAGE = "trackerlanguage.dat";

    private MediaPlayer disconnect_sound;
    private MediaPlayer siren_sound;
    private MediaPlayer connect_sound;
    private MediaPlayer find_phone_sound;

    /**
     * Android vibration patterns start with a delay and then alternate on and off durations, so
     * this starts at once and pulses in 500 ms steps.
     */
    private long[] vibe_pattern = {0, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500
            , 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500
            , 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500};
    private Vibrator vibe;
    private boolean vibration_mode;
    private String notimacaddress;
    /**
     * Music stream volume saved before it is lowered, so onDestroy can put it back.
     */
    int current_volume;
    boolean isPlugged;

    /**
     * Registered with LocalBroadcastManager, so only matching intents sent through that app-local
     * manager are delivered.
     */
    private static IntentFilter plugIntentFilter = new IntentFilter("android.intent.action.HEADSET_PLUG");
    private static BroadcastReceiver plugStateChangeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing or unreadable language file throws, and the empty catch leaves languageToLoad
        // empty so the device locale is used instead.
        try {
            FileInputStream fis = openFileInput(FILE_LANGUAGE);
            BufferedReader reader1 = new BufferedReader(new InputStreamReader(fis));
            String str = reader1.readLine();

            if (str != null) {
                languageToLoad = str;
            }

            fis.close();
        } catch (Exception e) {

        }

        if (languageToLoad.equals("")) {
            languageToLoad = getResources().getConfiguration().locale.getLanguage();
        }

        // Fall back to English for unsupported languages
        if (!languageToLoad.equals("en") && !languageToLoad.equals("hi") && !languageToLoad.equals("bn")
                && !languageToLoad.equals("ta") && !languageToLoad.equals("th")) {
            languageToLoad = "en";
        }

        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // Applies the chosen locale to the base context's resources, so later getString calls
        // resolve in that language.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        Typeface regular = Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf");
        Typeface medium = Typeface.createFromAsset(getAssets(), "NotoSans-Medium.ttf");

        // This must run before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(getWindow().FEATURE_NO_TITLE);
        if (!isScreenOn(getApplicationContext())) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // The wake lock turns the screen on, and acquire(3000) releases it by itself after 3
            // seconds, so no explicit release is needed.
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
            wl.acquire(3000);
        }
        // Lets the popup appear above the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        alert_two_context = this;

        Intent intent = getIntent();
        // The intent must carry extras with a notiMessage value, because getExtras and the later
        // equals calls are used without null checks.
        Bundle bundle = intent.getExtras();

        notiMessage = bundle.getString("notiMessage");
        packagename = bundle.getString("pakagename");
        vibration_mode = bundle.getBoolean("vibration_mode");
        current_activity_check = bundle.getBoolean("current_activity_check");

        position = bundle.getInt("position");
        devicename = bundle.getString("devicename");
        volume = bundle.getInt("volume");

        setContentView(R.layout.activity_popup_two);

        disconnect_sound = MediaPlayer.create(this, R.raw.disconnect_bfirst);
        siren_sound = MediaPlayer.create(this, R.raw.siren_bfirst);
        vibe = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // Registered here and unregistered in each button branch, all inside try blocks.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(plugStateChangeReceiver, plugIntentFilter);

        TextView title = (TextView) findViewById(R.id.popup_two_title);
        TextView text = (TextView) findViewById(R.id.popup_two_text);
        Button btn = (Button) findViewById(R.id.popup_two_deny);
        Button ok = (Button) findViewById(R.id.popup_two_ok);

        title.setTypeface(medium);
        text.setTypeface(regular);
        btn.setTypeface(medium);
        ok.setTypeface(medium);

        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        current_volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // For example, a volume of 100 sets the music stream to 15, and a volume of 6 gives 0.9,
        // which truncates to 0.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (volume * 0.15), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

        // The player was created just above; if it is already playing, it is stopped, released and
        // recreated as a non-looping player.
        if (disconnect_sound.isPlaying()) {
            try {
                disconnect_sound.stop();
                disconnect_sound.release();
                disconnect_sound = MediaPlayer.create(getApplicationContext(), R.raw.disconnect_bfirst);
                disconnect_sound.setLooping(false);
            } catch (Exception e) {
            }
        }
        if (siren_sound.isPlaying()) {
            try {
                siren_sound.stop();
                siren_sound.release();
                siren_sound = MediaPlayer.create(getApplicationContext(), R.raw.siren_bfirst);
                siren_sound.setLooping(false);
            } catch (Exception e) {
            }
        }
        // connect_sound is never created before this point, so this branch runs only when it is
        // non-null.
        if (connect_sound != null && connect_sound.isPlaying()) {
            try {
                connect_sound.stop();
                connect_sound.release();
                connect_sound = MediaPlayer.create(getApplicationContext(), R.raw.disconnect_bfirst);
                connect_sound.setLooping(false);
            } catch (Exception e) {
            }
        }

        // Vibration mode replaces sound: a repeat index of -1 plays the pattern once, and no sound
        // is started. Otherwise, "sos_playing_disconnect" starts neither sound.
        if (vibration_mode == true) {
            vibe.cancel();
            vibe.vibrate(vibe_pattern, -1);
        } else {
            if (notiMessage.equals("disconnect")) {
                disconnect_sound.start();
            }
            else if (notiMessage.equalsIgnoreCase("sos_playing_siren_stop")) {
                siren_sound.start();
            }
        }

        WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        w.getDefaultDisplay();

        // For a disconnect, the device name is placed between two localized fragments. A device
        // named "Tag1" gives text1 + " [Tag1] " + text2.
        if (notiMessage.equals("disconnect")) {
            if (languageToLoad.equals("bn")) {
                title.setText(getString(R.string.disconnect_popup_title_bn));
                text.setText(getString(R.string.disconnect_popup_text1_bn) +
                        " [" + devicename + "] " + getString(R.string.disconnect_popup_text2_bn));
            }
            else if (languageToLoad.equals("hi")) {
                title.setText(getString(R.string.disconnect_popup_title_hi));
                text.setText(getString(R.string.disconnect_popup_text1_hi) +
                        " [" + devicename + "] " + getString(R.string.disconnect_popup_text2_hi));
            }
            else if (languageToLoad.equals("ta")) {
                title.setText(getString(R.string.disconnect_popup_title_ta));
                text.setText(getString(R.string.disconnect_popup_text1_ta) +
                        " [" + devicename + "] " + getString(R.string.disconnect_popup_text2_ta));
            }
            else if (languageToLoad.equals("th")) {
                title.setText(getString(R.string.disconnect_popup_title_th));
                text.setText(getString(R.string.disconnect_popup_text1_th) +
                        " [" + devicename + "] " + getString(R.string.disconnect_popup_text2_th));
            }
            else {
                title.setText(getString(R.string.disconnect_popup_title));
                text.setText(getString(R.string.disconnect_popup_text1) +
                        " [" + devicename + "] " + getString(R.string.disconnect_popup_text2));
            }

        }
        else if (notiMessage.equals("sos_playing_disconnect")) {
            if (languageToLoad.equals("bn")) {
                title.setText(getString(R.string.sos_playing_disconnect_title_bn));
                text.setText(getString(R.string.sos_playing_disconnect_bn));
                btn.setText(getString(R.string.sos_popup_continue_bn));
                ok.setText(getString(R.string.sos_popup_stop_bn));
            }
            else if (languageToLoad.equals("hi")) {
                title.setText(getString(R.string.sos_playing_disconnect_title_hi));
                text.setText(getString(R.string.sos_playing_disconnect_hi));
                btn.setText(getString(R.string.sos_popup_continue_hi));
                ok.setText(getString(R.string.sos_popup_stop_hi));
            }
            else if (languageToLoad.equals("ta")) {
                title.setText(getString(R.string.sos_playing_disconnect_title_ta));
                text.setText(getString(R.string.sos_playing_disconnect_ta));
                btn.setText(getString(R.string.sos_popup_continue_ta));
                ok.setText(getString(R.string.sos_popup_stop_ta));
            }
            else if (languageToLoad.equals("th")) {
                title.setText(getString(R.string.sos_playing_disconnect_title_th));
                text.setText(getString(R.string.sos_playing_disconnect_th));
                btn.setText(getString(R.string.sos_popup_continue_th));
                ok.setText(getString(R.string.sos_popup_stop_th));
            }
            else {
                title.setText(getString(R.string.sos_playing_disconnect_title));
                text.setText(getString(R.string.sos_playing_disconnect));
                btn.setText(getString(R.string.sos_popup_continue));
                ok.setText(getString(R.string.sos_popup_stop));
            }

        }
        else if(notiMessage.equals("sos_playing_siren_stop")){
            if (languageToLoad.equals("bn")) {
                title.setText(getString(R.string.sos_playing_siren_stop_title_bn));
                text.setText(getString(R.string.sos_playing_siren_stop_bn));
            }
            else if (languageToLoad.equals("hi")) {
                title.setText(getString(R.string.sos_playing_siren_stop_title_hi));
                text.setText(getString(R.string.sos_playing_siren_stop_hi));
            }
            else if (languageToLoad.equals("ta")) {
                title.setText(getString(R.string.sos_playing_siren_stop_title_ta));
                text.setText(getString(R.string.sos_playing_siren_stop_ta));
            }
            else if (languageToLoad.equals("th")) {
                title.setText(getString(R.string.sos_playing_siren_stop_title_th));
                text.setText(getString(R.string.sos_playing_siren_stop_th));
            }
            else {
                title.setText(getString(R.string.sos_playing_siren_stop_title));
                text.setText(getString(R.string.sos_playing_siren_stop));
            }
        }

        findViewById(R.id.popup_two_ok).setOnClickListener(popup_ok);
        findViewById(R.id.popup_two_deny).setOnClickListener(popup_deny);

        // Binding is asynchronous, so mBind stays null until onServiceConnected runs. A button
        // tapped earlier reaches a null mBind, and its try block absorbs the exception.
        Intent intent2 = new Intent(alert_two_context, BLEservice.class);
        alert_two_context.bindService(intent2, srvConn, BIND_AUTO_CREATE);
    }

    /**
     * Returns whether the display is currently on; onCreate uses this to decide whether a wake
     * lock is needed.
     */
    public static boolean isScreenOn(Context context) {
        return ((PowerManager) context
                .getSystemService(Context.POWER_SERVICE)).isScreenOn();
    }

    /**
     * Gives mBind the service's Bind proxy on connect and drops it on disconnect; the listeners
     * call sos_popup_exit through it.
     */
    ServiceConnection srvConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            //Binding ok
            mBind = Bind.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBind = null;
        }
    };

    /**
     * The OK button acts according to the notification kind, then always finishes. A disconnect
     * opens another app's launch intent with mapstart and position extras. SOS disconnect tells
     * the service "stop". The siren kind opens that app with emergency_popup after stopping the
     * siren.
     */
    View.OnClickListener popup_ok = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent intent2 = null;
            // Each step sits in its own try block, so a missing target package or an unbound
            // service does not stop the later cleanup or finish.
            if (notiMessage.equals("disconnect")) {
                try { //잃어버렸을 때
                    intent2 = getPackageManager().getLaunchIntentForPackage("com.zallavio").putExtra("mapstart", true).putExtra("position", position);
                    startActivity(intent2);
                } catch (Exception e) {

                }
                try {
                    disconnect_sound.stop();
                    disconnect_sound.release();
                    vibe.cancel();
                } catch (Exception e) {

                }
                try {
                    // onDestroy unbinds again later; that second unbind throws
                    // IllegalArgumentException, which its catch absorbs.
                    unbindService(srvConn);
                    LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(plugStateChangeReceiver);
                } catch (Exception e) {

                }
            }
            else if (notiMessage.equals("sos_playing_disconnect")) {
                try {
                    mBind.sos_popup_exit("stop");
                } catch (Exception e) {

                }
                try {
                    unbindService(srvConn);
                    LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(plugStateChangeReceiver);
                } catch (Exception e) {

                }
            }
            else if (notiMessage.equals("sos_playing_siren_stop")) {
                try {
                    intent2 = getPackageManager().getLaunchIntentForPackage("com.zallavio").putExtra("emergency_popup", true);
                    startActivity(intent2);
                } catch (Exception e) {

                }
                try {
                    siren_sound.stop();
                    siren_sound.release();
                    vibe.cancel();
                } catch (Exception e) {

                }
                try {
                    unbindService(srvConn);
                    LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(plugStateChangeReceiver);
                } catch (Exception e) {

                }
            }

            finish();
            // Zero animation resources suppress the close transition.
            overridePendingTransition(0, 0);
        }
    };

    /**
     * The deny button stops local sound for the disconnect and siren kinds. It reports "continue"
     * for SOS disconnect, or "sound_stop" after silencing the siren, then finishes.
     */
    View.OnClickListener popup_deny = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (notiMessage.equals("disconnect")) {
                try {
                    disconnect_sound.stop();
                    disconnect_sound.release();
                    vibe.cancel();
                } catch (Exception e) {

                }
                try {
                    unbindService(srvConn);
                    LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(plugStateChangeReceiver);
                } catch (Exception e) {

                }
            }
            else if (notiMessage.equals("sos_playing_disconnect")) {
                try {
                    mBind.sos_popup_exit("continue");
                } catch (Exception e) {

                }
                try {
                    unbindService(srvConn);
                    LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(plugStateChangeReceiver);
                } catch (Exception e) {

                }
            }
            else if(notiMessage.equals("sos_playing_siren_stop")){
                try {
                    siren_sound.stop();
                    siren_sound.release();
                    vibe.cancel();
                } catch (Exception e) {

                }
                try {
                    mBind.sos_popup_exit("sound_stop");
                } catch (Exception e) {

                }
                try {
                    unbindService(srvConn);
                    LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(plugStateChangeReceiver);
                } catch (Exception e) {

                }
            }

            finish();
            overridePendingTransition(0, 0);
        }
    };

    /**
     * Stops and releases both players and drops the service binding and receiver, each guarded so
     * that an earlier failure does not skip the rest.
     */
    public void sound_stop() {

        try {
            disconnect_sound.stop();
            disconnect_sound.release();
        } catch (Exception e) {

        }
        try {
            siren_sound.stop();
            siren_sound.release();
        } catch (Exception e) {

        }
        try {
            unbindService(srvConn);
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(plugStateChangeReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touches unconsumed at the activity level, so only the views' own
        // listeners react.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A newer popup may already have replaced the static reference, so it is cleared only if
        // it still points here.
        if (alert_two_context == this) {
            alert_two_context = null;
        }
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Restores the music volume saved in onCreate.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current_volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        try {
            // The button handlers may already have released these players; stopping a released
            // player throws, and each catch absorbs that.
            siren_sound.stop();
            siren_sound.release();
        } catch (Exception e) {

        }
        try {
            unbindService(srvConn);
        } catch (Exception e) {

        }
        try {
            disconnect_sound.stop();
            disconnect_sound.release();
            vibe.cancel();
        } catch (Exception e) {

        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {

    }
}
