/*
 * Handles incoming push messages. For each message it adds log entries to a dated text file on
 * external storage, opens the app database through DBHelper, and registers a local broadcast
 * receiver again for three actions. When the message data holds a non-empty "msg" value, it starts
 * a one-button popup activity and plays a siren at a forced music-stream volume. The siren
 * MediaPlayer is kept in a field so that a later message or popup_close can stop and release it.
 * The receiver calls send_fcm on the bind action; on the test action it unbinds the tracker and
 * unregisters itself.
 */
package com.zallavio;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import com.zallavio.BufferedReaderFactory;
import com.zallavio.BufferedWriterFactory;
import ehi.ehiapp_library.SmartTracker;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class CustomFirebaseMessagingService extends FirebaseMessagingService {
    public CustomFirebaseMessagingService() {
    }

    SmartTracker smartTracker;
    private DBHelper dbHelper;
    private ArrayList<User> user_array;
    private MediaPlayer siren_sound;
    /**
     * Timestamp pattern for each log entry; log_fileIO uses a separate day-only pattern for the
     * file name.
     */
    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
    /**
     * Gates every log_fileIO call in this class; it starts true and nothing in this class changes
     * it.
     */
    private boolean log_fileIO_flag =true;
    private Date mDate;
    String sdPath;
    /**
     * These are static, so they keep the last service instance that handled a message after the
     * call returns; onMessageReceived sets fcm_context and sendNotification sets
     * messageing_context.
     */
    static Context messageing_context;
    static Context fcm_context;
    private IntentFilter mIntentFilter;
    /**
     * Local broadcast action names; onMessageReceived adds all three to the filter, so a broadcast
     * with any other action never reaches mReceiver.
     */
    public static final String mBroadcastmConnectionState = "mBroadcastmConnectionState";

    public static final String mBroadcastBind = "mBroadcastBind";

    public static final String mBroadcastfcmtest = "mBroadcastfcmtest";

    // Handles the local broadcasts registered in onMessageReceived.
    private BroadcastReceiver mReceiver =  new BroadcastReceiver() {

        @Override

        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (action.equals(mBroadcastmConnectionState)) {
            // connection state changes need no handling here

            } else if (action.equals(mBroadcastBind)) {
                try {
                    // Any exception from send_fcm is swallowed without logging.
                    smartTracker.send_fcm();
                }
                catch (Exception err){

                }
            }

            else if (action.equals(mBroadcastfcmtest)) {

                // Unbinding and unregistering sit in separate try blocks, so a failure to unbind
                // still lets the receiver unregister itself; after that, nothing reaches it until
                // the next message registers it again.
                try {
                    smartTracker.unbind(getApplicationContext());
                } catch (Exception e) {
                    Log.d("error", ":"+ e);
                }

                try {
                    LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
                } catch (Exception e) {
                    Log.d("error", ":"+ e);
                }


            }

        }

    };

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("receiver", "fcm");
        if (log_fileIO_flag) {
            log_fileIO("CustomFirebaseMessagingService Receive");
        }
        // The message payload is key-value pairs and only the "msg" key is read; a missing key
        // gives null, which the log line below writes out as the text null.
        Map<String, String> data = remoteMessage.getData();
        if (log_fileIO_flag) {
            log_fileIO("CustomFirebaseMessagingService :"+data.get("msg"));
        }

        fcm_context = this;

        // Opening the database named "db" at version 2 runs DBHelper.onCreate or onUpgrade first
        // if needed; the user rows are then loaded into user_array on every message.
        dbHelper = new DBHelper(getApplicationContext(), "db", null, 2);
        dbHelper.getDB();
        user_array = dbHelper.getAllUserData();


        mIntentFilter = new IntentFilter();

        mIntentFilter.addAction(mBroadcastmConnectionState);
        mIntentFilter.addAction(mBroadcastBind);
        mIntentFilter.addAction(mBroadcastfcmtest);

        // Unregistering first keeps repeated messages from registering mReceiver more than once;
        // because registration happens only here, the receiver listens only after the first
        // message arrives.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mReceiver, mIntentFilter);

        // A null or empty "msg" skips the popup and the siren; the logging and receiver setup
        // above still happen.
        if(data.get("msg") != null && !data.get("msg").equals("")){
            sendNotification(data);
        }
    }

    private void sendNotification(Map<String, String> data) {
        messageing_context = this;
        if (log_fileIO_flag) {
            log_fileIO("CustomFirebaseMessaginService siren popup");
        }

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle mbundle = new Bundle();
        mbundle.putString("Message","sos_ap_popup");
        // The popup is started with a "Message" extra of sos_ap_popup in its bundle.
        Intent intent_popup = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
        intent_popup.putExtras(mbundle);
        // Wrapping the intent in a one-shot PendingIntent and sending it at once starts the popup
        // from the service; if the PendingIntent was cancelled, the error is logged and the siren
        // still plays.
        PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), 0, intent_popup, PendingIntent.FLAG_ONE_SHOT);
        try {
            pending.send();
        }
        catch (PendingIntent.CanceledException err){
            if (log_fileIO_flag) {
                log_fileIO("CustomFirebaseMessaginService siren popup err :" + err);
            }
        }

        // On the first message siren_sound is still null, so stop() and release() throw and the
        // empty catches let playback setup go on; on later messages they end the previous siren
        // before a new one starts.
        try {
            siren_sound.stop();
        }
        catch (Exception err){

        }


        try {
            siren_sound.release();
        }
        catch (Exception err){

        }
        siren_sound = MediaPlayer.create(getApplicationContext(), R.raw.siren_bfirst);
        // The music stream is set to volume index 15 before playback, and
        // FLAG_REMOVE_SOUND_AND_VIBRATE keeps the volume change itself from making a sound or
        // vibration.
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        //Sound setting
        audio.setStreamVolume(AudioManager.STREAM_MUSIC,15,AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        siren_sound.start();

    }



    /**
     * Stops and frees the siren from the last message; errors, such as no siren having been
     * created yet, are swallowed.
     */
    public void popup_close(){
        try {
            siren_sound.stop();
            siren_sound.release();
        }
        catch (Exception err){

        }
    }



    /**
     * Adds one timestamped line to today's log file by reading the whole file into memory and
     * writing it out again with the new entry at the end. The file name carries the current day,
     * so each day starts a new file. Example: a file holding the single line A becomes A, a
     * newline, then the bracketed timestamp and the new text; that last line has no newline until
     * the next call reads it back.
     */
    public void log_fileIO(String nowlog_str){
        BufferedWriter buf = null;
        BufferedReader in = null;

        sdPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZALLAVIO_LOG";
        File path = new File(sdPath);
        path.mkdirs();

        long now = System.currentTimeMillis();
        mDate = new Date(now);
        SimpleDateFormat dataWork = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String ckfile_Name = dataWork.format(mDate);

        sdPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZALLAVIO_LOG";
        sdPath = sdPath + "/zallavio_log"+ ckfile_Name + ".txt";

        // createNewFile leaves an existing file alone, so the day's earlier entries are kept; a
        // failure to create the file is ignored here.
        File checking_file = new File(sdPath);
        try {
            checking_file.createNewFile();
        }
        catch (Exception err){

        }

        sdPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZALLAVIO_LOG";
        path = new File(sdPath);
        path.mkdirs();

        now = System.currentTimeMillis();
        mDate = new Date(now);
        dataWork = new SimpleDateFormat("yyyyMMdd", Locale.US);
        ckfile_Name = dataWork.format(mDate);

        sdPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZALLAVIO_LOG";
        sdPath = sdPath + "/zallavio_log"+ ckfile_Name + ".txt";

        File file = new File(sdPath);

        try{
            in = BufferedReaderFactory.create(
                    Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZALLAVIO_LOG","zallavio_log"+ ckfile_Name +".txt");
            String str;
            StringBuilder buffer = new StringBuilder();
            // readLine strips line endings, so each line gets a newline again as it is copied.
            while((str = in.readLine()) != null) {
                buffer.append(str+"\n");
            }

            now = System.currentTimeMillis();
            mDate = new Date(now);
            str = "["+mFormat.format(mDate) + "]"+nowlog_str;
            buffer.append(str);

            // Writes the old contents followed by the new entry; any exception while reading or
            // writing is logged and the entry is dropped.
            buf = BufferedWriterFactory.create(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZALLAVIO_LOG","zallavio_log"+ dataWork.format(mDate) +".txt");
            buf.write(buffer.toString());
        } catch (Exception err) {
            Log.e("file error", ":" + err);
        }

        // buf or in stays null when its factory call failed or was never reached, so each close
        // has its own try, and a failure to close one still closes the other.
        try {
            buf.close();
        } catch (Exception err) {
            Log.e("file close", " error:" + err);
        }
        try {
            in.close();
        } catch (Exception err) {
            Log.e("file close", " error:" + err);
        }
    }

}
