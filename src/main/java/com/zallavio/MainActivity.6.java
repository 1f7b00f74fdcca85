package com.zallavio;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewManager;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ehi.ehiapp_library.SmartTracker;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.message.BasicNameValuePair;

//메인 page
public class MainActivity extends AppCompatActivity {
    //context
    static Context mainContext;
    private DBHelper dbHelper;
    private DBHelper_medical dbHelper_medical;
    private DBHelper_safezone dbHelper_safezone;
    private DBHelper_User dbHelper_user;
    public ArrayList<Device> device_array;
    //loading
    RelativeLayout loading_layout;
    loadingThread loading_thread;
    private IntentFilter mIntentFilter;
    private ArrayList<Medical_contact> medical_contact_array;
    LinearLayout side_menu_layout;
    SmartTracker smartTracker;
    Window win;
    private String user_id = "";
    private String encode_id = "";
    private boolean side_menu_flag = false;
    /**
     * The value -1 means no device is selected. Refreshes and onResume skip the view pager while
     * it is -1.
     */
    public int device_array_position = -1;
    public boolean expandable_flag = false;
    public boolean viewpager_reload = false;
    public boolean listview_reload = false;
    private String setting_reload_kind = "";
    private boolean logout_flag = false;
    private boolean side_menu_first_flag = false;

    private boolean nearby_thread_flag = false;

    private boolean device1_start = false;
    private boolean device2_start = false;
    private boolean device3_start = false;
    private boolean device4_start = false;
    private boolean device5_start = false;

    public void logout_success() {
        dbHelper.user_delete();
        dbHelper.device_all_delete();
        dbHelper.sos_all_delete();
        try {
            dbHelper_user = new DBHelper_User(getApplicationContext(), "db_user", null, 1);
            dbHelper_user.getDB();
            dbHelper_user.userinfo_all_delete();
        } catch (Exception e) {
            Log.d("db error", ":" + e);
        }
        try {
            dbHelper_medical = new DBHelper_medical(getApplicationContext(), "db_medical", null, 1);
            dbHelper_medical.getDB();
            medical_contact_array = dbHelper_medical.getAllMedical_contact();
        } catch (Exception e) {
            Log.d("db error", ":" + e);
        }
        // The contact images are named after phone numbers. They must be deleted using the list
        // read above, before medical_contact_all_delete removes those numbers.
        if (medical_contact_array.size() != 0) {
            for (int i = 0; i < medical_contact_array.size(); i++) {
                try {
                    String dir = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/ZALLAVIO/contact_img/" + medical_contact_array.get(i).getPhone() + ".png";
                    new File(dir).delete();
                } catch (Exception e) {
                    Log.e("파일 삭제", ":" + e);
                }
            }
        }
        try {
            dbHelper_medical.medical_all_delete();
            dbHelper_medical.medical_contact_all_delete();
        } catch (Exception e) {
        }
        try {
            dbHelper_safezone = new DBHelper_safezone(getApplicationContext(), "db_safezone.db", null, 2);
            dbHelper_safezone.getDB();
            dbHelper_safezone.safezone_all_delete();
        } catch (Exception e) {
            Log.d("db error", ":" + e);
        }
        // The receiver is unregistered before the restart so no broadcasts reach this instance
        // while the process exits.
        try {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }
        // This relaunches the app's launch activity as a fresh task and marks it with the "logout"
        // extra. System.exit then ends this process, so static fields and running threads do not
        // outlive the logout.
        Intent intent = Intent.makeRestartActivityTask(getApplicationContext().getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName()).getComponent());
        intent.putExtra("logout", true);
        getApplicationContext().startActivity(intent);
        System.exit(0);
    }

    public void setting_reload(String kind) {
        // The device list is read from the database again and reversed, so its order is the
        // opposite of getAllDeviceData.
        device_array = dbHelper.getAllDeviceData();
        Collections.reverse(device_array);
        viewpager_reload = true;
        listview_reload = true;
        setting_reload_kind = kind;
        // The receiver is unregistered first so the registration below never leaves it registered
        // twice.
        try {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("mBroadcastmConnectionState");
        mIntentFilter.addAction("mBroadcastBind");
        mIntentFilter.addAction("mBroadcast_setting_change");
        mIntentFilter.addAction("mBroadcastUpdate");
        mIntentFilter.addAction("mBroadcastbeepingexit");
        mIntentFilter.addAction("mBroadcastSearchState");
        mIntentFilter.addAction("mBroadcastBluetoothOn");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mReceiver, mIntentFilter);
        if (setting_reload_kind.equals("delete")) {
        } else if (!setting_reload_kind.equals("delete")) {
        }
        // After a delete, the first remaining device becomes selected. With none left, the
        // position goes back to -1 and this activity finishes. For any other kind, the handler is
        // given the new device count.
        if (setting_reload_kind.equals("delete")) {
            if (device_array.size() > 0) {
                device_array_position = 0;
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = 1;
                handler.sendMessage(msg);
            } else {
                device_array_position = -1;
                ((MainActivity) mainContext).finish();
                Message msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);
            }
        } else {
            Message msg = new Message();
            msg.what = 4;
            msg.arg1 = device_array.size();
            handler.sendMessage(msg);
        }
    }

    // builds "name=value&name=value" with URL-encoded names and values
    private String getURLQuery(List<BasicNameValuePair> params) {
        // An empty list gives an empty string. The first flag keeps a '&' from leading the result.
        // For example, ("a", "x y") and ("b", "1") give "a=x+y&b=1", since URLEncoder turns a
        // space into '+'.
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (BasicNameValuePair pair : params) {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            try {
                result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result.toString();
    }

    public void encDes() throws InvalidKeyException, UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        // The result replaces encode_id, so user_id must already hold the id to encode.
        AESCrypto.getInstance();
        encode_id = AESCrypto.AES_Encode(user_id);
    }

    private void loading_start() {
        // The thread is started before the overlay is added. Its 15 second count begins before the
        // layout is visible.
        loading_thread = new loadingThread();
        loading_thread.start();
        loading_btn_flag = true;
        LayoutInflater inflate = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        loading_layout = (RelativeLayout) inflate.inflate(R.layout.loading_layout, null);
        LinearLayout.LayoutParams paramlinear = new LinearLayout.LayoutParams(-1, -1);
        win.addContentView(loading_layout, paramlinear);
        // This lookup finds loading_img only because the overlay was just added to the window.
        ImageView loading_img = (ImageView) findViewById(R.id.loading_img);
        loading_img.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.loading_rotate));
    }

    private class loadingThread extends Thread {
        private int thread_time = 0;

        public loadingThread() {
            loading_thread_flag = true;
        }

        /**
         * Clearing the shared flag ends run on its next pass. Message 15 is sent here too, so
         * stopping early gives the same handler message as the timeout.
         */
        public void loadingThread_stop() {
            loading_thread_flag = false;
            Message msg = new Message();
            msg.what = 15;
            handler.sendMessage(msg);
        }

        @Override
        public void run() {
            // The 100 ms sleep means thread_time reaches 150 after about 15 seconds (150 × 100
            // ms). Message 15 is sent exactly once at that point. The loop keeps sleeping until
            // loading_thread_flag is cleared.
            while (loading_thread_flag) {
                try {
                    if (thread_time == 150) {
                        Message msg = new Message();
                        msg.what = 15;
                        handler.sendMessage(msg);
                    }
                    Thread.sleep(100);
                    thread_time++;
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * This flag is shared by every loadingThread. Starting a new one sets it true, and stopping
     * any of them clears it for all.
     */
    private boolean loading_thread_flag = false;
    private boolean loading_btn_flag = false;

    public boolean isServiceRunningCheck(Context c) {
        ActivityManager manager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        // The match is on the exact class name. Integer.MAX_VALUE keeps the returned list from
        // being cut short.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("ehi.ehiapp_library.BLEservice".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pager is refreshed only when a device is selected, the last reload was not a delete,
        // and no logout is under way.
        if (device_array_position != -1 && !setting_reload_kind.equals("delete")) {
            if (!logout_flag) {
                viewpager_refresh();
            }
        }
    }

    private final class AnimationListener implements Animation.AnimationListener {
        AnimationListener() {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // blank_layout is removed only once the animation ends, so it stays in place while the
            // animation runs.
            final ViewManager parent = (ViewManager) blank_layout.getParent();
            parent.removeView(blank_layout);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    @Override
    public void onBackPressed() {
        if (side_menu_first_flag) {
            //side menu
            ViewManager parent = (ViewManager) side_menu_layout.getParent();
            if (parent != null) {
                try {
                    Animation loadAnimation = null;
                    loadAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.side_menu_output);
                    side_menu_layout.startAnimation(loadAnimation);
                    ((ViewManager) side_menu_layout.getParent()).removeView(side_menu_layout);
                    loadAnimation.setAnimationListener(new AnimationListener());
                    side_menu_flag = false;
                } catch (Exception e) {
                }
            } else {
                MainActivity.super.onBackPressed();
            }
        } else {
            try {
                // While expandable_flag is set and the side menu has never been shown, back is
                // ignored.
                if (!expandable_flag) {
                    MainActivity.super.onBackPressed();
                }
            } catch (Exception e) {
                MainActivity.super.onBackPressed();
            }
        }
    }

    @Override
    public void onPause() {
        // The activity finishes when another package's activity is on top as this one pauses.
        if (isApplicationSentToBackground(this)) {
            finish();
        }
        super.onPause();
    }

    public boolean isApplicationSentToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is checked. If the list is empty, the app is treated as still in
        // front.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each teardown step has its own try, so a failure in one does not skip the others.
        try {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }
        try {
            smartTracker.scan_stop();
        } catch (Exception e) {
        }
        try {
            smartTracker.unbind(this);
        } catch (Exception e) {
        }
    }

    class nearbyThread extends Thread {
        private boolean isPlay = false;
        private int time1 = 0;
        private int time2 = 0;
        private int time3 = 0;
        private int time4 = 0;
        private int time5 = 0;

        /**
         * Positions outside 0..4 start nothing and leave nearby_thread_flag unchanged. If it is
         * false, run exits on its first check. A device already in state 2 keeps it; any other
         * state becomes 1 while its counter runs.
         */
        public nearbyThread(int position) {
            if (position == 0) {
                time1 = 30;
                if (device_array.get(0).getConnect_state() != 2) {
                    device_array.get(0).setConnect_state(1);
                }
                device1_start = true;
                nearby_thread_flag = true;
            } else if (position == 1) {
                time2 = 30;
                if (device_array.get(1).getConnect_state() != 2) {
                    device_array.get(1).setConnect_state(1);
                }
                device2_start = true;
                nearby_thread_flag = true;
            } else if (position == 2) {
                time3 = 30;
                if (device_array.get(2).getConnect_state() != 2) {
                    device_array.get(2).setConnect_state(1);
                }
                device3_start = true;
                nearby_thread_flag = true;
            } else if (position == 3) {
                time4 = 30;
                if (device_array.get(3).getConnect_state() != 2) {
                    device_array.get(3).setConnect_state(1);
                }
                device4_start = true;
                nearby_thread_flag = true;
            } else if (position == 4) {
                time5 = 30;
                if (device_array.get(4).getConnect_state() != 2) {
                    device_array.get(4).setConnect_state(1);
                }
                device5_start = true;
                nearby_thread_flag = true;
            }
            if (device_array_position != -1) {
                viewpager_refresh();
            }

        }

        /**
         * This restarts slot 0's 30-tick window. The same rules as the constructor apply, and it
         * only takes effect while run is still looping.
         */
        public void reset1() {
            nearby_thread_flag = true;
            time1 = 30;
            if (device_array.get(0).getConnect_state() != 2) {
                device_array.get(0).setConnect_state(1);
            }
            device1_start = true;
            if (device_array_position != -1) {
                viewpager_refresh();
            }
        }

        public void reset2() {
            nearby_thread_flag = true;
            time2 = 30;
            if (device_array.get(1).getConnect_state() != 2) {
                device_array.get(1).setConnect_state(1);
            }
            device2_start = true;
            if (device_array_position != -1) {
                viewpager_refresh();
            }
        }

        public void reset3() {
            nearby_thread_flag = true;
            time3 = 30;
            if (device_array.get(2).getConnect_state() != 2) {
                device_array.get(2).setConnect_state(1);
            }
            device3_start = true;
            if (device_array_position != -1) {
                viewpager_refresh();
            }
        }

        public void reset4() {
            nearby_thread_flag = true;
            time4 = 30;
            if (device_array.get(3).getConnect_state() != 2) {
                device_array.get(3).setConnect_state(1);
            }
            device4_start = true;
            if (device_array_position != -1) {
                viewpager_refresh();
            }
        }

        public void reset5() {
            nearby_thread_flag = true;
            time5 = 30;
            if (device_array.get(4).getConnect_state() != 2) {
                device_array.get(4).setConnect_state(1);
            }
            device5_start = true;
            if (device_array_position != -1) {
                viewpager_refresh();
            }
        }

        /**
         * Only the counter is zeroed. The start flag stays set, so on the next tick a device in
         * state 1 is reverted to 0 and its flag cleared.
         */
        public void stop1() {
            time1 = 0;
        }

        public void stop2() {
            time2 = 0;
        }

        public void stop3() {
            time3 = 0;
        }

        public void stop4() {
            time4 = 0;
        }

        public void stop5() {
            time5 = 0;
        }

        /**
         * This clears the start flags without reverting states, so a device left at state 1 stays
         * at 1.
         */
        public void stopThread() {
            nearby_thread_flag = false;
            time1 = 0;
            time2 = 0;
            time3 = 0;
            time4 = 0;
            time5 = 0;
            device1_start = false;
            device2_start = false;
            device3_start = false;
            device4_start = false;
            device5_start = false;
        }

        @Override
        public void run() {
            super.run();
            // Each pass is one tick of about a second, because of the 1000 ms sleep. A counter of
            // 30 therefore gives a device roughly 30 seconds to reach state 2 before it is dropped
            // back from 1 to 0. The loop runs until every start flag is false. After that, resetN
            // only sets the flag again and does not revive this thread.
            while (nearby_thread_flag) {
                try {
                    //근처에 존재 타임아웃 체크
                    if (time1 != 0) {
                        // State 2 ends the countdown at once. The start flag is then cleared below
                        // without touching the state, so state 2 is kept.
                        if (device_array.get(0).getConnect_state() == 2) {
                            time1 = 0;
                        } else {
                            time1 = time1 - 1;
                        }
                    }
                    if (time2 != 0) {
                        if (device_array.get(1).getConnect_state() == 2) {
                            time2 = 0;
                        } else {
                            time2 = time2 - 1;
                        }
                    }
                    if (time3 != 0) {
                        if (device_array.get(2).getConnect_state() == 2) {
                            time3 = 0;
                        } else {
                            time3 = time3 - 1;
                        }
                    }
                    if (time4 != 0) {
                        if (device_array.get(3).getConnect_state() == 2) {
                            time4 = 0;
                        } else {
                            time4 = time4 - 1;
                        }
                    }
                    if (time5 != 0) {
                        if (device_array.get(4).getConnect_state() == 2) {
                            time5 = 0;
                        } else {
                            time5 = time5 - 1;
                        }
                    }
                    // Only a device still in state 1 is reverted to 0. For example, time1 counts
                    // 30, 29, … 0 while the device stays at 1, and on the tick it hits 0 the
                    // device goes to 0.
                    if (time1 == 0 && device1_start) {
                        device1_start = false;
                        if (device_array.get(0).getConnect_state() == 1) {
                            device_array.get(0).setConnect_state(0);
                        }
                    }
                    if (time2 == 0 && device2_start) {
                        device2_start = false;
                        if (device_array.get(1).getConnect_state() == 1) {
                            device_array.get(1).setConnect_state(0);
                        }
                    }
                    if (time3 == 0 && device3_start) {
                        device3_start = false;
                        if (device_array.get(2).getConnect_state() == 1) {
                            device_array.get(2).setConnect_state(0);
                        }
                    }
                    if (time4 == 0 && device4_start) {
                        device4_start = false;
                        if (device_array.get(3).getConnect_state() == 1) {
                            device_array.get(3).setConnect_state(0);
                        }
                    }
                    if (time5 == 0 && device5_start) {
                        device5_start = false;
                        if (device_array.get(4).getConnect_state() == 1) {
                            device_array.get(4).setConnect_state(0);
                        }
                    }
                    // Once all five flags are false the loop ends. The message below is still
                    // sent, so the handler also sees the last change.
                    if (!device1_start && !device2_start && !device3_start && !device4_start && !device5_start) {
                        nearby_thread_flag = false;
                    }
                    // This message goes out every tick, even when nothing changed.
                    Message msg = new Message();
                    msg.what = 6;
                    msg.arg1 = 2;
                    handler.sendMessage(msg);
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
            }
        }
    }

}
