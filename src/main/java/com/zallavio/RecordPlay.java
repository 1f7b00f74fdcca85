/*
 * Plays one saved .m4a recording chosen by the launching intent, showing its name, elapsed and
 * total time and a circular seek bar. onCreate applies the saved or device language, prepares a
 * MediaPlayer on the file, and wires the play/pause, share and back buttons. While playing, a
 * background playThread polls the player every 50 ms and posts messages to handler, which updates
 * the seek bar and label on the UI thread; at the end of the track it posts a second kind of
 * message that resets the screen and re-prepares the player. play_flag, the shared thread_status
 * and each thread's own running flag keep the button, the seek bar listener and the poller in
 * step. onPause finishes this and several other screens when another app's task is on top.
 */
package com.zallavio;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jesusm.holocircleseekbar.lib.HoloCircleSeekBar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

public class RecordPlay extends AppCompatActivity {

    /**
     * Created and prepared in onCreate, released and set to null in onDestroy; every listener and
     * the poller call it in between.
     */
    private MediaPlayer player;
    /**
     * True from the moment playback starts until pause, end of track or destroy; it decides
     * whether a press pauses or plays and whether releasing the seek bar must start a new poller.
     */
    private boolean play_flag=false;

    private String name;
    private String link;

    private TextView play_name;
    private TextView play_time;

    private int total_minutes=0;
    private int total_seconds=0;
    private int thread_time=0;

    /**
     * Only the most recently started poller is kept, and stop calls always go to it.
     */
    playThread playthread;
    /**
     * Shared by every playThread; set by each constructor and cleared by playThreadstop.
     */
    private boolean thread_status;

    /**
     * Built once in onCreate and used both as the player's data source and as the file to share.
     */
    private String RECORDED_FILE="";

    HoloCircleSeekBar seekBar;

    String languageToLoad = "";
    static final String FILE_LANGUAGE = "trackerlanguage.dat";

    RelativeLayout loading_layout;
    Window win;
    loadingThread loading_thread;
    /**
     * Loop condition of loadingThread: its constructor sets it and loadingThread_stop clears it.
     */
    private boolean loading_thread_flag=false;
    private boolean loading_btn_flag =false;

    /**
     * Finishing leads to onDestroy, which stops and releases the player.
     */
    View.OnClickListener back_btn_click=new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the first line of the app-private language file is read; a missing file or any read
        // error is swallowed and leaves languageToLoad empty.
        try {
            FileInputStream fileInputStream = openFileInput(FILE_LANGUAGE);
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String lines = bufferedReader.readLine();
            if(lines!=null)languageToLoad=lines;
            fileInputStream.close();
        } catch (Exception e) { }
        if(languageToLoad.equals(""))
        {
            Locale locale = getResources().getConfiguration().locale;
            languageToLoad = locale.getLanguage();
        }
        // Any code outside the five supported ones falls back to English, so a device set to "fr"
        // loads "en".
        if(!languageToLoad.equals("en")&&!languageToLoad.equals("hi")&&!languageToLoad.equals("bn")&&!languageToLoad.equals("ta")&&!languageToLoad.equals("th"))languageToLoad="en";
        // The locale is applied before the layout is set, so strings inflated from here on use the
        // chosen language.
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
        // The window is kept so loading_start can later add an overlay above this content.
        win = getWindow();
        win.setContentView(R.layout.activity_record_play);

        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        // link is the file's base name; if the extra is absent, string concatenation gives a path
        // ending in null.m4a.
        link = intent.getStringExtra("link");

        String root= Environment.getExternalStorageDirectory().getAbsoluteFile()+"/ZALLAVIO/";
        // The recording is looked up by name as ZALLAVIO/<link>.m4a under external storage.
        RECORDED_FILE = root+link+".m4a";

        // If the file can't be opened or prepared, the activity finishes and returns before any
        // view or listener is set up.
        try {
            player = new MediaPlayer();
            player.setDataSource(RECORDED_FILE);
            player.prepare();
        }
        catch(Exception e){
            Log.d("play error : ", ""+e);
            finish();
            return;
        }

        // Duration is in milliseconds, so 125000 becomes 125 s, shown as 2m 5s. Hours count as
        // minutes, so 3725 s shows as 62m 5s.
        int total_time=player.getDuration()/1000;
        total_seconds=total_time%60;
        total_minutes=total_time/60;

        play_name=(TextView)findViewById(R.id.record_play_name);
        play_time=(TextView)findViewById(R.id.record_play_time);

        play_name.setText(name);
        // Elapsed time is shown in plain seconds and total in minutes and seconds, so 65 s into a
        // 125 s track reads 65s / 2m 5s.
        play_time.setText("0s / "+total_minutes+"m "+total_seconds+"s");

        seekBar = (HoloCircleSeekBar) findViewById(R.id.record_seekbar);
        seekBar.setInitPosition(0);
        // The maximum is in whole seconds, so each seek bar step is one second of audio.
        seekBar.setMax(total_time);
        seekBar.setOnSeekBarChangeListener(new HoloCircleSeekBar.OnCircleSeekBarChangeListener() {

            @Override
            public void onProgressChanged(HoloCircleSeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked; progress is in seconds, so 30 seeks to 30000 ms.
                player.seekTo(progress*1000);
            }

            @Override
            public void onStartTrackingTouch(HoloCircleSeekBar seekBar) {
                // Pausing while the thumb is dragged keeps the audio from running on under the
                // finger.
                player.pause();
            }

            @Override
            public void onStopTrackingTouch(HoloCircleSeekBar seekBar) {
                // Release always resumes playback; if it was paused, the flag, icon and a new
                // poller are set too, so the label keeps updating.
                player.start();
                if(!play_flag)
                {
                    play_flag=true;
                    findViewById(R.id.record_play_btn).setBackgroundResource(R.drawable.music_pause);
                    playthread = new playThread();
                    playthread.start();
                }
            }
        });

        findViewById(R.id.record_play_btn).setOnClickListener(play_btn_click);
        findViewById(R.id.record_output_btn).setOnClickListener(output_btn_click);
        findViewById(R.id.record_play_back_btn).setOnClickListener(back_btn_click);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        try
        {
            // The player is stopped and released before the poller is told to stop; if play was
            // never pressed, playthread is null, the stop call throws, and the catch logs it.
            player.stop();
            player.release();
            player=null;
            play_flag=false;
            playthread.playThreadstop();
        }
        catch (Exception e) {
            Log.d("play error : ", ""+e);
        }
    }

    View.OnClickListener play_btn_click=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Not playing: show pause, start audio and a fresh poller. Playing: show play, pause
            // audio and stop the current poller.
            if(!play_flag)
            {
                try
                {
                    play_flag=true;
                    findViewById(R.id.record_play_btn).setBackgroundResource(R.drawable.music_pause);
                    player.start();

                    playthread = new playThread();
                    playthread.start();
                }
                catch (Exception e2)
                {
                    Log.d("play3 error : ",""+e2);
                }
            }
            else
            {
                try
                {
                    findViewById(R.id.record_play_btn).setBackgroundResource(R.drawable.music_play);
                    player.pause();
                    play_flag=false;
                    // Clearing both flags lets the poller leave its loop after at most one 50 ms
                    // sleep.
                    playthread.playThreadstop();
                }
                catch (Exception e2)
                {
                    Log.d("play4 error : ",""+e2);
                }
            }
        }
    };

    /**
     * Built during activity construction on the main thread, so handleMessage runs on the UI
     * thread and may touch views.
     */
    final Handler handler=new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // arg1 is the position in whole seconds; 0 resets the bar with setInitPosition, any
            // other value moves it with setValue.
            if(msg.what==1)
            {
                if (msg.arg1 == 0)
                {
                    seekBar.setInitPosition(0);
                }
                else
                {
                    seekBar.setValue(msg.arg1);
                }
                play_time.setText(msg.arg1+"s / "+total_minutes+"m "+total_seconds+"s");
            }
            // End of track: reset icon, bar, label and flag, stop the poller, then stop and
            // prepare the player so the next play starts from the beginning.
            if(msg.what==2)
            {
                findViewById(R.id.record_play_btn).setBackgroundResource(R.drawable.music_play);
                seekBar = (HoloCircleSeekBar) findViewById(R.id.record_seekbar);
                seekBar.setInitPosition(0);
                play_time.setText("0s / "+total_minutes+"m "+total_seconds+"s");
                play_flag=false;
                playthread.playThreadstop();
                try {
                    player.stop();
                    player.prepare();
                } catch (Exception e2) {
                    Log.d("play2 error : ", "" + e2);
                }
            }
        }
    };

    /**
     * Sends what 15 once after 150 ticks of 100 ms, about 15 s, and then stops, or stops earlier
     * once loading_thread_flag is cleared. Its thread_time shadows the activity field.
     */
    private class loadingThread extends Thread {
        private int thread_time=0;

        /**
         * Setting the flag here means the loop runs as soon as start is called.
         */
        public loadingThread()
        {
            loading_thread_flag=true;
        }

        /**
         * Stopping early sends the same what 15 message as the timeout.
         */
        public void loadingThread_stop()
        {
            loading_thread_flag=false;
            Message msg = new Message();
            msg.what = 15;
            handler.sendMessage(msg);
        }

        public void run() {
            while(loading_thread_flag)
            {
                try{
                    if(thread_time==150)
                    {
                        Message msg = new Message();
                        msg.what = 15;
                        handler.sendMessage(msg);
                        break;
                    }
                    Thread.sleep(100);
                    thread_time++;
                }catch(Exception e){}
            }
        }
    }

    /**
     * Background poller that reads the player position and reports it to handler until the end of
     * the track or a stop.
     */
    private class playThread extends Thread {
        /**
         * Counts polls; 0 marks the first pass, where end detection is skipped so a sub-second
         * recording, with position and duration both 0 s, is reported rather than ended at once.
         */
        private int start_count=0;
        /**
         * volatile so a stop issued on the UI thread is seen by this loop.
         */
        private volatile boolean running=true;
        public playThread()
        {
            // thread_status is shared by the activity; each thread also keeps its own running
            // flag, so an older stopped thread stays stopped.
            thread_status=true;
        }

        public void playThreadstop()
        {
            running=false;
            thread_status=false;
            start_count=0;
        }
        public void run() {
            while(thread_status && running)
            {
                try{
                    // Compares whole seconds, so for a 125400 ms track the end is reported once
                    // the position reaches 125000 ms, as 125 equals 125.
                    if((player.getCurrentPosition()/1000)==(player.getDuration()/1000)&&start_count!=0)
                    {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.arg1 = player.getCurrentPosition()/1000;
                        handler.sendMessage(msg);
                        // Leaving after the end message means each poller sends at most one of
                        // them.
                        break;
                    }
                    else
                    {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1 = player.getCurrentPosition()/1000;
                        handler.sendMessage(msg);
                        start_count++;
                        // 50 ms between polls gives about 20 label updates a second.
                        Thread.sleep(50);
                    }
                }catch(Exception e){}
            }
        }

    }

    /**
     * Asks for the single top running task; true only when its top activity belongs to another
     * package, and false when the list is empty.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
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
     * The timeout thread starts first, then a full-screen loading layout is added over the window;
     * it must be added before loading_img is looked up, as that view lives in the overlay.
     */
    private void loading_start()
    {
        loading_thread = new loadingThread();
        loading_thread.start();
        loading_btn_flag =true;

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loading_layout = (RelativeLayout)inflater.inflate(R.layout.loading_layout, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        win.addContentView(loading_layout, params);

        ImageView loading_img =(ImageView)findViewById(R.id.loading_img);
        Animation myRotation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.loading_rotate);
        loading_img.startAnimation(myRotation);
    }

    View.OnClickListener output_btn_click=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String root= Environment.getExternalStorageDirectory().getAbsoluteFile()+"/ZALLAVIO/";
            String filename=RECORDED_FILE;
            File albumFile  = new File(filename);
            Uri photoURI;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                getApplicationContext().getPackageName();
                photoURI = FileProvider.getUriForFile(getApplicationContext(), "com.zallavio", albumFile);
            }
            else
            {
                photoURI = Uri.fromFile(albumFile);
            }

            Intent intent = new Intent(Intent.ACTION_SEND);
            // The read grant lets the receiving app open the content URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_STREAM, photoURI);
            try {
                // A chooser lets the user pick the target app; failure to launch is only logged.
                startActivity(Intent.createChooser(intent, "Send file..."));
            }
            catch(Exception e)
            {
                Log.d("share", ":"+e);
            }
        }
    };

    @Override
    public void onPause() {
        /* app was sent to background */
        if (isApplicationSentToBackground(this))
        {
            finish();
            try {
                ((RecordList) RecordList.recordlist_context).finish();
            }
            catch(Exception e){}
            try {
                ((Detail_Krunk_Setting) Detail_Krunk_Setting.detail_krunk_setting_context).finish();
            }
            catch(Exception e){}
            try {
                ((Detail_SOS_Setting) Detail_SOS_Setting.detail_sos_setting_context).finish();
            }
            catch(Exception e){}
            try {
                ((MainActivity) MainActivity.mainContext).finish();
            }
            catch(Exception e){}
        }
        super.onPause();
    }
}
