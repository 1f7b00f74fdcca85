/*
 * Shows up to five locally stored safe zones for one tracked device, opens a map screen to add or
 * edit one, and deletes one through a server request. onCreate applies the saved language, wires
 * the buttons and builds a SmartTracker from the first stored user. onResume reloads the zone
 * table, keeps only rows for the device chosen by the "device_pos" extra, and posts their count to
 * the handler, which shows that many rows. Every button first checks loading_btn_flag and calls
 * loading_start, which adds a spinner overlay and a watchdog thread; message 15 removes the
 * overlay again. A delete runs HttpTask_delete_safe_zone in the background, and only a "success"
 * reply posts message 10, after which the handler removes the zone from the tracker and database,
 * filters the list again and redraws it.
 */
package com.zallavio;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ehi.ehiapp_library.SmartTracker;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.message.BasicNameValuePair;

public class SafeZoneActivity extends AppCompatActivity {
    private DBHelper dbHelper;
    private DBHelper_safezone dbHelper_safezone;
    Window win;
    /**
     * safezone_array holds every row of the safe-zone table; device_safezone_array holds only rows
     * whose mac address matches the current device, and its index order is the slot order 0 to 4
     * used by the row buttons and the handler.
     */
    private ArrayList<SafeZone> safezone_array = new ArrayList<>();
    private ArrayList<SafeZone> device_safezone_array = new ArrayList<>();
    SmartTracker smartTracker;

    /**
     * Private app file whose first line, when present, holds the saved language code.
     */
    static final String FILE_LANGUAGE = "trackerlanguage.dat";
    String languageToLoad = "";
    private ArrayList<User> user_array = new ArrayList<>();
    private ArrayList<Device> device_array = new ArrayList<>();
    /**
     * device_pos indexes device_array after onResume reverses it, and is -1 when the intent has no
     * extra. delete_position is set by delete_safe_zone and read later by both the background task
     * and handler message 10, so it must not change while a delete is in flight.
     */
    private int device_pos, delete_position;
    RelativeLayout loading_layout;
    loadingThread loading_thread;
    /**
     * Volatile because loadingThread_stop clears it on the UI thread while the watchdog's run loop
     * reads it on its own thread.
     */
    private volatile boolean loading_thread_flag = false;
    /**
     * True from loading_start until message 15 is handled; while it is set every button click is
     * ignored, which keeps a second delete or navigation from starting. Only the UI thread touches
     * it.
     */
    private boolean loading_btn_flag = false;
    /**
     * The second text of each row shows the zone name and is filled by the handler, so these are
     * kept as fields rather than locals.
     */
    private TextView safe_one_text2, safe_two_text2, safe_three_text2, safe_four_text2, safe_five_text2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any failure here, such as the file not existing yet, is swallowed and leaves
        // languageToLoad empty, which falls through to the system language below.
        try {
            FileInputStream fis = openFileInput(FILE_LANGUAGE);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            String line = reader.readLine();
            if (line != null) {
                languageToLoad = line;
            }
            fis.close();
        } catch (Exception e) {

        }

        if (languageToLoad.equals("")) {
            languageToLoad = getResources().getConfiguration().locale.getLanguage();
        }

        // Only the five listed codes are kept; anything else, for example "fr" from the system
        // locale, becomes "en".
        if (languageToLoad.equals("en") || languageToLoad.equals("hi")
                || languageToLoad.equals("bn") || languageToLoad.equals("ta") || languageToLoad.equals("th")) {
        } else {
            languageToLoad = "en";
        }

        // The locale is applied before the layout is inflated so the layout's string resources
        // resolve in the chosen language.
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        // The content is set through the window so that loading_start can later stack the overlay
        // on top with win.addContentView.
        win = this.getWindow();
        win.setContentView(R.layout.activity_safe_zone);

        TextView safe_zone_title_text = (TextView) findViewById(R.id.safe_zone_title_text);
        TextView safe_zone_text = (TextView) findViewById(R.id.safe_zone_text);
        TextView safe_zone_sub_title = (TextView) findViewById(R.id.safe_zone_sub_title);
        TextView safe_zone_one_text1 = (TextView) findViewById(R.id.safe_zone_one_text1);
        TextView safe_zone_two_text1 = (TextView) findViewById(R.id.safe_zone_two_text1);
        TextView safe_zone_three_text1 = (TextView) findViewById(R.id.safe_zone_three_text1);
        TextView safe_zone_four_text1 = (TextView) findViewById(R.id.safe_zone_four_text1);
        TextView safe_zone_five_text1 = (TextView) findViewById(R.id.safe_zone_five_text1);
        safe_one_text2 = (TextView) findViewById(R.id.safe_zone_one_text2);
        safe_two_text2 = (TextView) findViewById(R.id.safe_zone_two_text2);
        safe_three_text2 = (TextView) findViewById(R.id.safe_zone_three_text2);
        safe_four_text2 = (TextView) findViewById(R.id.safe_zone_four_text2);
        safe_five_text2 = (TextView) findViewById(R.id.safe_zone_five_text2);
        TextView safe_zone_add_text = (TextView) findViewById(R.id.safe_zone_add_text);
        // The title uses the medium weight; every other label uses the regular font.
        Typeface regular_font = Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf");
        safe_zone_title_text.setTypeface(Typeface.createFromAsset(getAssets(), "NotoSans-Medium.ttf"));
        safe_zone_text.setTypeface(regular_font);
        safe_zone_sub_title.setTypeface(regular_font);
        safe_zone_one_text1.setTypeface(regular_font);
        safe_zone_two_text1.setTypeface(regular_font);
        safe_zone_three_text1.setTypeface(regular_font);
        safe_zone_four_text1.setTypeface(regular_font);
        safe_zone_five_text1.setTypeface(regular_font);
        safe_one_text2.setTypeface(regular_font);
        safe_two_text2.setTypeface(regular_font);
        safe_three_text2.setTypeface(regular_font);
        safe_four_text2.setTypeface(regular_font);
        safe_five_text2.setTypeface(regular_font);
        safe_zone_add_text.setTypeface(regular_font);

        findViewById(R.id.safe_zone_add_layout).setOnClickListener(add_btn_click);
        findViewById(R.id.safe_zone_back_btn).setOnClickListener(back_btn_click);
        findViewById(R.id.safe_zone_one_delete_btn).setOnClickListener(delete_one_btn);
        findViewById(R.id.safe_zone_two_delete_btn).setOnClickListener(delete_two_btn);
        findViewById(R.id.safe_zone_three_delete_btn).setOnClickListener(delete_three_btn);
        findViewById(R.id.safe_zone_four_delete_btn).setOnClickListener(delete_four_btn);
        findViewById(R.id.safe_zone_five_delete_btn).setOnClickListener(delete_five_btn);
        findViewById(R.id.safe_zone_one_layout_btn).setOnClickListener(layout_one_click);
        findViewById(R.id.safe_zone_two_layout_btn).setOnClickListener(layout_two_click);
        findViewById(R.id.safe_zone_three_layout_btn).setOnClickListener(layout_three_click);
        findViewById(R.id.safe_zone_four_layout_btn).setOnClickListener(layout_four_click);
        findViewById(R.id.safe_zone_five_layout_btn).setOnClickListener(layout_five_click);

        // Defaults to -1 when the starting intent carries no "device_pos" extra.
        device_pos = getIntent().getIntExtra("device_pos", -1);

        // If opening or reading the user database fails, user_array stays the empty list it was
        // initialised with.
        try {
            dbHelper = new DBHelper(getApplicationContext(), "db", null, 2);
            dbHelper.getDB();
            user_array = dbHelper.getAllUserData();
        } catch (Exception e) {

        }

        // A local account identifies the tracker by email with login type "local"; any other
        // account uses its unique id and its own social login type.
        if (user_array.get(0).getSocial_login().equals("local")) {
            smartTracker = new SmartTracker(getApplicationContext(), user_array.get(0).getEmail(), "local");
        } else {
            smartTracker = new SmartTracker(getApplicationContext(), user_array.get(0).getUnique_id(), user_array.get(0).getSocial_login());
        }
    }

    /**
     * Adding passes position -1 and an empty safezone_mac, where editing passes a slot index and
     * the device mac. The loading thread is stopped right after startActivity returns, so the
     * overlay and the click block are lifted as soon as message 15 is handled.
     */
    View.OnClickListener add_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!loading_btn_flag) {
                loading_start();
                Intent intent = new Intent(getApplicationContext(), SafeZone_map.class);
                intent.putExtra("position", -1);
                intent.putExtra("device_pos", device_pos);
                intent.putExtra("safezone_mac", "");
                startActivity(intent);
                try {
                    loading_thread.loadingThread_stop();
                } catch (Exception e) {

                }
            }
        }
    };

    /**
     * Back is ignored while the loading overlay is up.
     */
    View.OnClickListener back_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!loading_btn_flag) {
                finish();
            }
        }
    };

    /**
     * Each of the five delete buttons passes its fixed slot 0 to 4, matching the row order in
     * device_safezone_array. The overlay stays until handler message 10 stops the loading thread
     * or the watchdog times out.
     */
    View.OnClickListener delete_one_btn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!loading_btn_flag) {
                loading_start();
                delete_safe_zone(0);
            }
        }
    };

    View.OnClickListener delete_two_btn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!loading_btn_flag) {
                loading_start();
                delete_safe_zone(1);
            }
        }
    };

    View.OnClickListener delete_three_btn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!loading_btn_flag) {
                loading_start();
                delete_safe_zone(2);
            }
        }
    };

    View.OnClickListener delete_four_btn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!loading_btn_flag) {
                loading_start();
                delete_safe_zone(3);
            }
        }
    };

    View.OnClickListener delete_five_btn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!loading_btn_flag) {
                loading_start();
                delete_safe_zone(4);
            }
        }
    };

    /**
     * Each row click opens the map screen for its slot; unlike delete, the overlay is lifted right
     * after the screen is started.
     */
    View.OnClickListener layout_one_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!loading_btn_flag) {
                loading_start();
                safe_zone_update(0);
            }
        }
    };

    View.OnClickListener layout_two_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!loading_btn_flag) {
                loading_start();
                safe_zone_update(1);
            }
        }
    };

    View.OnClickListener layout_three_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!loading_btn_flag) {
                loading_start();
                safe_zone_update(2);
            }
        }
    };

    View.OnClickListener layout_four_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!loading_btn_flag) {
                loading_start();
                safe_zone_update(3);
            }
        }
    };

    View.OnClickListener layout_five_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!loading_btn_flag) {
                loading_start();
                safe_zone_update(4);
            }
        }
    };

    /**
     * The slot is stored before the task starts because doInBackground and message 10 both read
     * delete_position rather than taking it as a parameter.
     */
    private void delete_safe_zone(int position) {
        delete_position = position;
        try {
            new HttpTask_delete_safe_zone().execute();
        } catch (Exception e) {

        }
    }

    // what 0..5: number of safe zones to show, 10: server confirmed a delete, 15: hide the loading overlay
    final Handler handler = new Handler() {
        // The handler was created with the activity on the main thread, so every case here runs on
        // the UI thread and may touch views and loading_btn_flag directly.
        @Override
        public void handleMessage(Message msg) {
            // Cases 0 to 5 each show the first n rows with their divider lines and hide the rest.
            // The add row stays visible below five and is hidden at five, which caps a device at
            // five zones. For example, three zones give message 3: rows one to three visible, four
            // and five gone, add visible.
            if (msg.what == 0) {
                findViewById(R.id.safe_zone_one_layout).setVisibility(View.GONE);
                findViewById(R.id.line1).setVisibility(View.GONE);
                findViewById(R.id.safe_zone_two_layout).setVisibility(View.GONE);
                findViewById(R.id.line2).setVisibility(View.GONE);
                findViewById(R.id.safe_zone_three_layout).setVisibility(View.GONE);
                findViewById(R.id.line3).setVisibility(View.GONE);
                findViewById(R.id.safe_zone_four_layout).setVisibility(View.GONE);
                findViewById(R.id.line4).setVisibility(View.GONE);
                findViewById(R.id.safe_zone_five_layout).setVisibility(View.GONE);
                findViewById(R.id.line5).setVisibility(View.GONE);
                findViewById(R.id.safe_zone_add_layout).setVisibility(View.VISIBLE);
            } else if (msg.what == 1) {
                findViewById(R.id.safe_zone_one_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.line1).setVisibility(View.VISIBLE);
                findViewById(R.id.safe_zone_two_layout).setVisibility(View.GONE);
                findViewById(R.id.line2).setVisibility(View.GONE);
                findViewById(R.id.safe_zone_three_layout).setVisibility(View.GONE);
                findViewById(R.id.line3).setVisibility(View.GONE);
                findViewById(R.id.safe_zone_four_layout).setVisibility(View.GONE);
                findViewById(R.id.line4).setVisibility(View.GONE);
                findViewById(R.id.safe_zone_five_layout).setVisibility(View.GONE);
                findViewById(R.id.line5).setVisibility(View.GONE);
                findViewById(R.id.safe_zone_add_layout).setVisibility(View.VISIBLE);
                // Row names are taken by slot from device_safezone_array, so its order decides
                // which zone each button acts on.
                safe_one_text2.setText(device_safezone_array.get(0).getName());
            } else if (msg.what == 2) {
                findViewById(R.id.safe_zone_one_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.line1).setVisibility(View.VISIBLE);
                findViewById(R.id.safe_zone_two_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.line2).setVisibility(View.VISIBLE);
                findViewById(R.id.safe_zone_three_layout).setVisibility(View.GONE);
                findViewById(R.id.line3).setVisibility(View.GONE);
                findViewById(R.id.safe_zone_four_layout).setVisibility(View.GONE);
                findViewById(R.id.line4).setVisibility(View.GONE);
                findViewById(R.id.safe_zone_five_layout).setVisibility(View.GONE);
                findViewById(R.id.line5).setVisibility(View.GONE);
                findViewById(R.id.safe_zone_add_layout).setVisibility(View.VISIBLE);
                safe_one_text2.setText(device_safezone_array.get(0).getName());
                safe_two_text2.setText(device_safezone_array.get(1).getName());
            } else if (msg.what == 3) {
                findViewById(R.id.safe_zone_one_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.line1).setVisibility(View.VISIBLE);
                findViewById(R.id.safe_zone_two_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.line2).setVisibility(View.VISIBLE);
                findViewById(R.id.safe_zone_three_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.line3).setVisibility(View.VISIBLE);
                findViewById(R.id.safe_zone_four_layout).setVisibility(View.GONE);
                findViewById(R.id.line4).setVisibility(View.GONE);
                findViewById(R.id.safe_zone_five_layout).setVisibility(View.GONE);
                findViewById(R.id.line5).setVisibility(View.GONE);
                findViewById(R.id.safe_zone_add_layout).setVisibility(View.VISIBLE);
                safe_one_text2.setText(device_safezone_array.get(0).getName());
                safe_two_text2.setText(device_safezone_array.get(1).getName());
                safe_three_text2.setText(device_safezone_array.get(2).getName());
            } else if (msg.what == 4) {
                findViewById(R.id.safe_zone_one_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.line1).setVisibility(View.VISIBLE);
                findViewById(R.id.safe_zone_two_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.line2).setVisibility(View.VISIBLE);
                findViewById(R.id.safe_zone_three_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.line3).setVisibility(View.VISIBLE);
                findViewById(R.id.safe_zone_four_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.line4).setVisibility(View.VISIBLE);
                findViewById(R.id.safe_zone_five_layout).setVisibility(View.GONE);
                findViewById(R.id.line5).setVisibility(View.GONE);
                findViewById(R.id.safe_zone_add_layout).setVisibility(View.VISIBLE);
                safe_one_text2.setText(device_safezone_array.get(0).getName());
                safe_two_text2.setText(device_safezone_array.get(1).getName());
                safe_three_text2.setText(device_safezone_array.get(2).getName());
                safe_four_text2.setText(device_safezone_array.get(3).getName());
            } else if (msg.what == 5) {
                findViewById(R.id.safe_zone_one_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.line1).setVisibility(View.VISIBLE);
                findViewById(R.id.safe_zone_two_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.line2).setVisibility(View.VISIBLE);
                findViewById(R.id.safe_zone_three_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.line3).setVisibility(View.VISIBLE);
                findViewById(R.id.safe_zone_four_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.line4).setVisibility(View.VISIBLE);
                findViewById(R.id.safe_zone_five_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.line5).setVisibility(View.VISIBLE);
                findViewById(R.id.safe_zone_add_layout).setVisibility(View.GONE);
                safe_one_text2.setText(device_safezone_array.get(0).getName());
                safe_two_text2.setText(device_safezone_array.get(1).getName());
                safe_three_text2.setText(device_safezone_array.get(2).getName());
                safe_four_text2.setText(device_safezone_array.get(3).getName());
                safe_five_text2.setText(device_safezone_array.get(4).getName());
            } else if (msg.what == 10) {
                // Reached only after the server answered "success"; the tracker is told about the
                // removal before the local row is deleted.
                Log.e("delete safezone", ":" + device_safezone_array.get(delete_position).getMacaddress());
                smartTracker.deleteTrackers_safe_zone_location(device_safezone_array.get(delete_position).getName(), device_safezone_array.
                        get(delete_position).getLatitude(), device_safezone_array.get(delete_position).getLongitude(), device_safezone_array.
                        get(delete_position).getMacaddress());
                // The local row is matched by name, latitude and longitude.
                dbHelper_safezone.safezone_delete(device_safezone_array.get(delete_position).getName(), device_safezone_array.
                        get(delete_position).getLatitude(), device_safezone_array.get(delete_position).getLongitude());
                // The whole table is reloaded and filtered the same way as in onResume, so the
                // remaining zones shift up to fill the slots. Deleting slot 1 of three zones
                // leaves two, which is posted as message 2.
                safezone_array = new ArrayList<>();
                safezone_array = dbHelper_safezone.getAllSafezone();
                device_safezone_array = new ArrayList<>();
                for (int i = 0; i < safezone_array.size(); i++) {
                    // The match key is the device's mac name, a hyphen and its mac, compared
                    // ignoring case.
                    if (safezone_array.get(i).getMacaddress().equalsIgnoreCase(device_array.get(device_pos).getMacname() + "-" + device_array.get(device_pos).getMac())) {
                        device_safezone_array.add(new SafeZone(safezone_array.get(i).getName(), safezone_array.get(i).getLatitude(), safezone_array.get(i).getLongitude(), safezone_array.get(i).getMacaddress()));
                    }
                }
                // The redraw is posted as a new message and runs after this case returns.
                Message message = new Message();
                message.what = device_safezone_array.size();
                handler.sendMessage(message);
                // Stopping the loading thread posts message 15, which removes the overlay and
                // re-enables the buttons.
                try {
                    loading_thread.loadingThread_stop();
                } catch (Exception e) {

                }
            } else if (msg.what == 15) {
                // Message 15 can arrive twice, from loadingThread_stop and from the watchdog
                // timeout. Once the overlay is detached its parent is null, so the second removal
                // throws and is swallowed here.
                try {
                    ((ViewManager) loading_layout.getParent()).removeView(loading_layout);
                } catch (Exception e) {

                }
                try {
                    loading_btn_flag = false;
                } catch (Exception e) {

                }
            }
        }
    };

    /**
     * Posts the delete request off the UI thread and reports back only through the handler; it
     * reads user_array, device_safezone_array and delete_position as they stand when
     * doInBackground runs.
     */
    class HttpTask_delete_safe_zone extends AsyncTask<Void, Void, String> {
        String urlString = "https://safezone-server.example/safezone_delete.php";
        String response = "";

        @Override
        protected String doInBackground(Void... unused) {
            try {
                URL url = new URL(urlString);
                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                connection.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify("safezone-server.example", session);
                    }
                });
                // A form-encoded POST: setDoOutput enables the request body and setDoInput the
                // reply.
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);

                // Email and login type identify the account; name, lat and lng identify the zone,
                // the same three values later used for the local delete.
                List<BasicNameValuePair> nameValuePairs = new ArrayList<>(2);
                nameValuePairs.add(new BasicNameValuePair("email", user_array.get(0).getEmail()));
                nameValuePairs.add(new BasicNameValuePair("social_login", user_array.get(0).getSocial_login()));
                nameValuePairs.add(new BasicNameValuePair("name", device_safezone_array.get(delete_position).getName()));
                nameValuePairs.add(new BasicNameValuePair("lat", device_safezone_array.get(delete_position).getLatitude()));
                nameValuePairs.add(new BasicNameValuePair("lng", device_safezone_array.get(delete_position).getLongitude()));

                // getOutputStream opens the connection itself, so the body is fully written and
                // closed before connect, which then has no further effect.
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getURLQuery(nameValuePairs));
                writer.flush();
                writer.close();
                os.close();
                connection.connect();

                StringBuilder stringBuilder = new StringBuilder();
                // The body is read only on HTTP 200; any other status leaves the builder empty, so
                // no message 10 is sent and only the watchdog timeout clears the overlay.
                int statusCode = connection.getResponseCode();
                if (statusCode == HttpsURLConnection.HTTP_OK) {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                            connection.getInputStream()));
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line + "\n");
                    }
                    bufferedReader.close();
                }
                connection.disconnect();
                // Each line was stored with an appended newline; trim removes it, so a one-line
                // "success" reply matches.
                if (stringBuilder.toString().trim().equals("success")) {
                    Message message = new Message();
                    message.what = 10;
                    handler.sendMessage(message);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        /**
         * No work here; all result handling goes through the handler message posted in
         * doInBackground.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Editing passes the slot index, device_pos and the bare device mac without its mac-name
     * prefix. The loading thread is stopped right after startActivity, so the overlay is lifted
     * once message 15 is handled.
     */
    private void safe_zone_update(int position) {
        Intent intent = new Intent(getApplicationContext(), SafeZone_map.class);
        intent.putExtra("position", position);
        intent.putExtra("device_pos", device_pos);
        intent.putExtra("safezone_mac", device_array.get(device_pos).getMac());
        startActivity(intent);
        try {
            loading_thread.loadingThread_stop();
        } catch (Exception e) {

        }
    }

    /**
     * Builds an application/x-www-form-urlencoded body: each name and value is URL-encoded as
     * UTF-8 and the pairs are joined with "&". For example, ("name", "Home Park") and ("lat",
     * "1.5") give "name=Home+Park&lat=1.5", since URLEncoder writes a space as "+".
     */
    private String getURLQuery(List<BasicNameValuePair> nameValuePairs) {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (BasicNameValuePair pair : nameValuePairs) {
            // The separator goes before every pair except the first, so the body never starts or
            // ends with "&".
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

    /**
     * Watchdog that removes the overlay after a timeout. The constructor sets the shared flag on
     * the creating thread before start, so the run loop does not see false and exit at once.
     */
    private class loadingThread extends Thread {
        private int thread_time = 0;

        public loadingThread() {
            loading_thread_flag = true;
        }

        /**
         * Called from the UI thread. Clearing the flag ends the run loop within one 100 ms sleep,
         * and message 15 removes the overlay at once instead of waiting for the loop.
         */
        public void loadingThread_stop() {
            loading_thread_flag = false;
            Message message = new Message();
            message.what = 15;
            handler.sendMessage(message);
        }

        @Override
        public void run() {
            // The flag is shared by every watchdog instance, so a stop call ends the loop of any
            // thread still running.
            while (loading_thread_flag) {
                try {
                    // At 150 ticks of 100 ms, about 15 seconds, the overlay is removed once even
                    // if no reply came. The loop ends then, or earlier once loading_thread_flag is
                    // cleared.
                    if (thread_time == 150) {
                        Message message = new Message();
                        message.what = 15;
                        handler.sendMessage(message);
                        break;
                    }
                    // An interrupted sleep is swallowed and the loop simply checks the flag again.
                    sleep(100);
                    thread_time++;
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Order: the watchdog starts, clicks are blocked, then the overlay is inflated, added over the
     * content and its spinner animated. Each call makes a new thread and overlay and replaces the
     * references held in loading_thread and loading_layout.
     */
    private void loading_start() {
        loading_thread = new loadingThread();
        loading_thread.start();
        loading_btn_flag = true;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loading_layout = (RelativeLayout) inflater.inflate(R.layout.loading_layout,
                null);
        // MATCH_PARENT in both directions makes the overlay cover the whole window content.
        LinearLayout.LayoutParams layoutParamsDescription = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        win.addContentView(loading_layout, layoutParamsDescription);
        // The spinner is found through the activity because the overlay was just added to the
        // window content.
        ImageView loading_img = (ImageView) findViewById(R.id.loading_img);
        Animation startRotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.loading_rotate);
        loading_img.startAnimation(startRotateAnimation);
    }

    /**
     * Runs on first start and again whenever the activity returns, for example from the map
     * screen, so an added or edited zone shows up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The safe-zone helper is created here rather than in onCreate; message 10 needs it,
            // and it exists before any delete click can be handled.
            dbHelper_safezone = new DBHelper_safezone(getApplicationContext(), "db_safezone.db", null, 2);
            dbHelper_safezone.getDB();
            safezone_array = dbHelper_safezone.getAllSafezone();
        } catch (Exception e) {

        }
        // The device list is reversed, so device_pos indexes it in that reversed order.
        device_array = dbHelper.getAllDeviceData();
        Collections.reverse(device_array);
        device_safezone_array = new ArrayList<>();
        for (int i = 0; i < safezone_array.size(); i++) {
            // Each row is checked in its own try. If device_pos is -1 or out of range, every row
            // throws and is skipped, leaving zero zones and message 0, which shows only the add
            // row.
            try {
                if (safezone_array.get(i).getMacaddress().equalsIgnoreCase(device_array.get(device_pos).getMacname() + "-" + device_array.get(device_pos).getMac())) {
                    device_safezone_array.add(new SafeZone(safezone_array.get(i).getName(), safezone_array.get(i).getLatitude(), safezone_array.get(i).getLongitude(), safezone_array.get(i).getMacaddress()));
                }
            } catch (Exception e) {

            }
        }
        // The count decides which of the handler's cases 0 to 5 runs.
        Message message = new Message();
        message.what = device_safezone_array.size();
        handler.sendMessage(message);
    }
}
