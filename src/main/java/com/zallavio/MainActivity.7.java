package com.zallavio;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ehi.ehiapp_library.SmartTracker;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Static so the logout task can pass a context to smartTracker.unbind.
     */
    static Context mainContext;

    /**
     * Posts id and social_login to the logout endpoint. Device state is cleared only on an exact
     * "success" body; anything else shows the internet_disable popup.
     */
    class HttpTask_logout extends AsyncTask<Void, Void, String> {

        String response = "";
        String urlString = "https://service.example/logout_android.php";

        @Override
        protected String doInBackground(Void... unused) {
            try {
                URL url = new URL(urlString);
                final HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                // The session is accepted only if its certificate matches the fixed host
                // service.example, whatever hostname is passed in.
                urlConnection.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify("service.example", session);
                    }
                });

                // encode_id is read after encDes() returns or throws. The request carries whatever
                // value the field holds at that point.
                try {
                    encDes();
                } catch (Exception e) {
                }
                urlConnection.setRequestMethod("POST");

                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                // The 1 is only an initial capacity. The list grows to hold both pairs.
                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(1);
                nameValuePairs.add(new BasicNameValuePair("id", encode_id));
                // Needs at least one row in user_array. An empty list throws
                // IndexOutOfBoundsException, which the IOException handlers below do not catch.
                nameValuePairs.add(new BasicNameValuePair("social_login", user_array.get(0).getSocial_login()));

                OutputStream outs = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outs, "UTF-8"));
                writer.write(getURLQuery(nameValuePairs));

                writer.flush();
                writer.close();
                outs.close();

                // getOutputStream() has already opened the connection, so this call adds nothing
                // to the request.
                urlConnection.connect();
                StringBuilder output = new StringBuilder();
                if (urlConnection.getResponseCode() == 200) {

                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        output.append(line + "\n");
                    }

                    reader.close();

                }

                urlConnection.disconnect();
                // trim() removes the "\n" the read loop adds after every line, so a body of
                // "success\n" matches. A non-200 reply leaves output empty and lands in the
                // failure branch.
                if (output.toString().trim().equals("success")) {// 로그아웃했어요
                    // Each tracker call has its own try, so a failure in logout() still lets
                    // unbind and the local deletes run.
                    try {
                        smartTracker.logout();
                    } catch (Exception e_unsubscribe) {
                    }
                    try {
                        smartTracker.unbind(MainActivity.mainContext);
                    } catch (Exception e_unbind) {
                    }
                    // Local user, device and sos rows are deleted only after the server has
                    // answered "success".
                    dbHelper.user_delete();
                    dbHelper.device_all_delete();
                    dbHelper.sos_all_delete();
                    logout_success();
                } else {// 로그아웃 실패
                    Bundle bundle = new Bundle();
                    bundle.putString("Message", "internet_disable");

                    Intent intent1 = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                    intent1.putExtras(bundle);
                    // Request code 0 with FLAG_ONE_SHOT means the popup intent can be sent only
                    // once.
                    PendingIntent pending1 = PendingIntent.getActivity(getApplicationContext(), 0, intent1, PendingIntent.FLAG_ONE_SHOT);
                    try {
                        pending1.send();
                    } catch (PendingIntent.CanceledException exception) {
                    }
                    // Only the failure branch clears logout_flag. The success path leaves it as it
                    // is.
                    logout_flag = false;
                }
                // response is never assigned in this task, so success and server failure both
                // return the empty string.
                return response;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Bundle bundle = new Bundle();
                bundle.putString("Message", "internet_disable");


                Intent intent1 = new Intent(getApplicationContext(), PopupActivity_onebtn.class);

                intent1.putExtras(bundle);
                PendingIntent pending1 = PendingIntent.getActivity(getApplicationContext(), 0, intent1, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pending1.send();
                } catch (PendingIntent.CanceledException exception) {
                }
            } catch (IOException e) {
                e.printStackTrace();
                Bundle bundle = new Bundle();
                bundle.putString("Message", "internet_disable");

                Intent intent1 = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent1.putExtras(bundle);
                PendingIntent pending1 = PendingIntent.getActivity(getApplicationContext(), 0, intent1, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pending1.send();
                } catch (PendingIntent.CanceledException exception) {
                }
            }

            // Reached only after an encoding or I/O exception, once the popup has been sent.
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
        }
    }

    /**
     * Shared across runs of HttpTask_getdevice. Each run overwrites them only when parsing
     * succeeds.
     */
    private JSONObject jsonObject = new JSONObject();
    private JSONArray jarray = new JSONArray();

    /**
     * Fetches the server's device list and checks it against device_array by count, mac and name.
     * Any difference stops loading, shows device_list_update and returns "false". A full match
     * continues into registration or detail setting.
     */
    class HttpTask_getdevice extends AsyncTask<Void, Void, String> {
        String response = "";
        String urlString = "https://service.example/getdevice.php";

        @Override
        protected String doInBackground(Void... unused) {
            try {
                URL url = new URL(urlString);
                final HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                urlConnection.setHostnameVerifier(new HostnameVerifier() {

                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify("service.example", session);
                    }
                });

                urlConnection.setRequestMethod("POST");

                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                // The id sent depends on the login type. "local" accounts use the email, every
                // other social_login uses unique_id. It is set before encDes() runs.
                if (user_array.get(0).getSocial_login().equals("local")) {
                    user_id = user_array.get(0).getEmail();
                } else {
                    user_id = user_array.get(0).getUnique_id();
                }

                try {
                    encDes();
                } catch (Exception e) {
                }

                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(1);
                nameValuePairs.add(new BasicNameValuePair("unique_id", encode_id));
                nameValuePairs.add(new BasicNameValuePair("social_login", user_array.get(0).getSocial_login()));
                nameValuePairs.add(new BasicNameValuePair("os", "android"));

                OutputStream outs = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outs, "UTF-8"));
                writer.write(getURLQuery(nameValuePairs));
                writer.flush();
                writer.close();
                outs.close();

                urlConnection.connect();
                StringBuilder output = new StringBuilder();
                if (urlConnection.getResponseCode() == 200) {

                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        output.append(line + "\n");
                    }

                    reader.close();

                }

                urlConnection.disconnect();
                try {
                    // If the body does not parse, the assignment never happens. The previous
                    // jsonObject then stays in place and is read again below.
                    jsonObject = new JSONObject(output.toString().trim());

                } catch (Exception e) {
                }

                List<String> mac_address_sub_list = new ArrayList<String>();
                List<String> devicename_sub_list = new ArrayList<String>();
                try {

                    jarray = new JSONArray(jsonObject.getString("device"));
                    for (int i = 0; i < jarray.length(); i++) {
                        // split("-")[1] keeps only the text between the first and second hyphen,
                        // so "AB-1234" becomes "1234" and "A-B-C" becomes "B". A mac value with no
                        // hyphen throws ArrayIndexOutOfBoundsException, and the catch-all below
                        // turns that into a plain return.
                        mac_address_sub_list.add(jarray.getJSONObject(i).getString("mac").split("-")[1]);
                        devicename_sub_list.add(jarray.getJSONObject(i).getString("devicename"));
                    }

/////////////////////////////////////////////////////////////////////////////////////////
//서버에서 받은 mac address 및 장치 이름과 개체 내부의 arraylist와 비교
/////////////////////////////////////////////////////////////////////////////////////////
                    if (device_array.size() != mac_address_sub_list.size()) {// 서버에서 받은 장치 개수와 장치정보링스트의 장치개수가 다름 팝업띄움
                        try{
                                loading_thread.loadingThread_stop();
                        }catch (Exception loading_ex){
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("Message", "device_list_update");

                        Intent intent1 = new Intent(getApplicationContext(), PopupActivity_onebtn.class);

                        intent1.putExtras(bundle);
                        PendingIntent pending1 = PendingIntent.getActivity(getApplicationContext(), 0, intent1, PendingIntent.FLAG_ONE_SHOT);
                        try {
                            pending1.send();
                        } catch (PendingIntent.CanceledException exception) {
                        }
                        button_flag = false;
                        return "false";


                    } else {

                        // The comparison is by position. The same devices in a different order
                        // from the server still count as a mismatch and raise the update popup.
                        for (int i = 0; i < device_array.size(); i++) {
                            if (device_array.get(i).getMac().equals(mac_address_sub_list.get(i))) {// 장치 리스트의 mac주소를 비교하여 동일한지 확인

                            } else {// mac주소가 다름


                                try {
                                    loading_thread.loadingThread_stop();
                                }catch (Exception e){

                                }
                                Bundle bundle = new Bundle();
                                bundle.putString("Message", "device_list_update");

                                Intent intent1 = new Intent(getApplicationContext(), PopupActivity_onebtn.class);

                                intent1.putExtras(bundle);
                                PendingIntent pending1 = PendingIntent.getActivity(getApplicationContext(), 0, intent1, PendingIntent.FLAG_ONE_SHOT);
                                try {
                                    pending1.send();
                                } catch (PendingIntent.CanceledException exception) {
                                }
                                button_flag = false;
                                return "false";
                            }

                            if (device_array.get(i).getDevicename().equals(devicename_sub_list.get(i))) {// 장치 리스트의 장치이름을 비교하여 동일한지 확인

                            } else {// 장치이름이 다름


                                try {
                                    loading_thread.loadingThread_stop();
                                } catch (Exception e) {

                                }
                                Bundle bundle = new Bundle();
                                bundle.putString("Message", "device_list_update");

                                Intent intent1 = new Intent(getApplicationContext(), PopupActivity_onebtn.class);

                                intent1.putExtras(bundle);
                                PendingIntent pending1 = PendingIntent.getActivity(getApplicationContext(), 0, intent1, PendingIntent.FLAG_ONE_SHOT);
                                try {
                                    pending1.send();
                                } catch (PendingIntent.CanceledException exception) {
                                }
                                button_flag = false;
                                return "false";
                            }

                        }
                    }

                    // This step is in its own try, so a failure while unregistering still reaches
                    // the branch below.
                    try {
                        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
                    } catch (Exception ex) {
                    }

                    // "adddevice" opens Registration_select, unbinds the tracker and closes this
                    // activity. Any other value opens the detail setting at index 0.
                    if (macupdate_flag.equals("adddevice")) {
                        try {
                            loading_thread.loadingThread_stop();
                        }catch (Exception e){

                        }
                        Intent intent2 = new Intent(getApplicationContext(), Registration_select.class);
                        startActivity(intent2);
                        smartTracker.unbind(mainContext);
                        finish();
                        button_flag = false;
                        return "true";
                    } else {

                        try {
                            loading_thread.loadingThread_stop();
                        }catch (Exception e){

                        }
                        detail_setting_start(0);
                        button_flag = false;
                        return "true";
                    }
                } catch (Exception anything_in_preference) {
                    button_flag = false;
                    return response;
                }


            } catch (UnsupportedEncodingException e) {
                // These two paths return null and leave button_flag unchanged.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
        }
    }

    LinearLayout setting_expandable_layout;
    FrameLayout frame;


    /**
     * Builds the device page from the kind of the selected device. Kind 4 also switches the frame
     * to the krunk background.
     */
    private class adapter_device extends FragmentStatePagerAdapter {
        public adapter_device(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            try {
                // Positions outside 0..1 yield null.
                if (0 <= arg0 && 2 > arg0) {
                    switch (arg0) {
                        case 0:
                            try {
                                if (device_array.get(device_array_position).getKind() == 1) {
                                    cur_fragment = new TagDevicepager_1();
                                } else if (device_array.get(device_array_position).getKind() == 2) {
                                    cur_fragment = new CardDevicepager_1();
                                } else if (device_array.get(device_array_position).getKind() == 3) {
                                    cur_fragment = new SOSDevicepager_1();
                                } else if (device_array.get(device_array_position).getKind() == 4) {
                                    cur_fragment = new KrunkDevicepager_1();
                                    frame.setBackgroundResource(R.drawable.main_background_krunk);
                                }
                            } catch (Exception e_main_fragment) {

                            }
                            break;

                        case 1:
                            try {
                                // For kinds 1 to 3, and any unknown kind, cur_fragment is not
                                // replaced, so the previous fragment is returned again.
                                if (device_array.get(device_array_position).getKind() == 1) {

                                } else if (device_array.get(device_array_position).getKind() == 2) {

                                } else if (device_array.get(device_array_position).getKind() == 3) {

                                } else if (device_array.get(device_array_position).getKind() == 4) {
                                    cur_fragment = new KrunkDevicepager_2();
                                    frame.setBackgroundResource(R.drawable.main_background_krunk);
                                }
                            } catch (Exception main_fragment) {

                            }
                            break;
                    }
                    return cur_fragment;
                } else
                    return null;
            } catch (Exception e_internal) {
                return null;
            }
        }

        @Override
        public int getCount() {
            // Every path returns 1, so the pager only ever asks getItem for position 0.
            int device_value = 0;
            if (device_value < 2) {
                try {
                    if (device_array.get(device_array_position).getKind() == 4) {
                        device_value = 1;
                    } else {
                        device_value = 1;
                    }
                    return device_value;
                } catch (Exception e_internal) {
                    device_value = 1;
                    return device_value;
                }
            } else {
                return device_value;
            }
        }


        //////////////////////////////////////////////////////////////////////////////////////
        //새로고침하게되면 해당프레그먼트 다시생성
        //////////////////////////////////////////////////////////////////////////////////////
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged(),
            // so a refresh shows the current device.
            return POSITION_NONE;
        }
    }

    Fragment cur_fragment = new Fragment();
    private String user_id = "";
    private String encode_id = "";
    private ArrayList<User> user_array;
    public ArrayList<Device> device_array;
    private DBHelper dbHelper;


    private boolean side_menu_flag = false;


    LinearLayout side_menu_layout;

    /**
     * Stays -1 until a device is picked. get(-1) throws, and getItem and getCount catch that.
     */
    public int device_array_position = -1;
    private boolean button_flag = false;
    private String macupdate_flag = "";


    private boolean logout_flag = false;


    private final class AnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {
            // Detaches blank_layout once its animation finishes. This assumes it still has a
            // parent.
            ViewManager viewManager = (ViewManager) blank_layout.getParent();
            viewManager.removeView(blank_layout);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

    }

    LinearLayout blank_layout;

    private final class AnimationListener2 implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {
            LinearLayout main_activity_layout = (LinearLayout) findViewById(R.id.main_activity_layout);
            // Alpha 0 hides the layout but keeps it in place, so it still takes up its space.
            main_activity_layout.setAlpha((float) 0);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    private final class AnimationListener3 implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {
            // Removes the expandable settings panel from its parent at the end of the animation.
            ViewManager viewManager = (ViewManager) setting_expandable_layout.getParent();
            viewManager.removeView(setting_expandable_layout);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    private final class AnimationListener_first_click implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {
            // The pager is refreshed only after the first-click animation has finished.
            viewpager_refresh();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * Closes the side menu on a single tap or on a leftward fling faster than 100 px/s. A
     * rightward fling does nothing.
     */
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            try {
                Animation animation_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.side_menu_output);
                side_menu_layout.startAnimation(animation_out);
                ViewManager viewManager = (ViewManager) side_menu_layout.getParent();
                viewManager.removeView(side_menu_layout);
                // The listener removes blank_layout when the close animation ends.
                // side_menu_layout itself is already removed above.
                animation_out.setAnimationListener(new AnimationListener());
                side_menu_flag = false;
            } catch (Exception e_center_click) {

            }
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            if (velocityX > 100) {
            } else if (velocityX < -100) {
                try {
                    Animation animation_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.side_menu_output);
                    side_menu_layout.startAnimation(animation_out);
                    ViewManager viewManager = (ViewManager) side_menu_layout.getParent();
                    viewManager.removeView(side_menu_layout);
                    animation_out.setAnimationListener(new AnimationListener());
                    side_menu_flag = false;
                } catch (Exception e_create_view) {

                }
            }
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true claims the gesture, so the detector goes on to report tap-up and
            // fling.
            return true;
        }
    }

    SmartTracker smartTracker;


    loadingThread loading_thread;
}
