/*
 * Runs a chain of steps at launch without blocking the UI. faq_load refreshes the FAQ table, and
 * then permission_check walks permission_keys from permission_step, stopping at the first missing
 * permission to show a popup. The popup calls back through luncher_context into a request method.
 * The system's answer returns in onRequestPermissionsResult or onActivityResult, which advance
 * permission_step and re-enter permission_check. After the last key, an AsyncTask posts the app
 * version. onPostExecute then shows the update popup or calls version_check_success, which chooses
 * the next screen and finishes.
 */
package com.zallavio;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.message.BasicNameValuePair;

/**
 * The launcher. It asks for each permission the app lacks (PopupActivity_twobtn explains it first;
 * OK asks, deny closes the app), checks the version with the server ("update1" when a newer one is
 * out), then opens MainActivity when a user is stored, else Login, and hands on the launch extras.
 */
public class Luncher extends AppCompatActivity {

    /**
     * The live instance. PopupActivity_twobtn calls back through it.
     */
    static Context luncher_context;

    /**
     * One request code is shared by every runtime prompt. The result handler uses it only to learn
     * that a prompt was answered, since permission_step already says which one.
     */
    static final int PERMISSION_REQUEST = 1;
    /**
     * The request code for the settings page opened by overlay_permission_ok.
     */
    static final int OVERLAY_REQUEST = 2;

    /**
     * The popup keys, in the order they are asked. permission_step is the next one to check.
     */
    private static final String[] permission_keys = {"location_permission", "storage_permission", "sms_permission",
            "audio_permission", "camera_permission", "phone_state_permission", "overlay_permission"};
    /**
     * Advanced after every answer, granted or not, so a denied permission is not asked for again
     * during this launch. It starts again at 0 whenever the activity is created anew.
     */
    private int permission_step = 0;

    /**
     * Stays "" if the package info cannot be read. In that case newer() fails to parse "" and
     * returns false, so no update popup appears.
     */
    private String version = "";
    private DBHelper dbHelper;

    /**
     * The asset name of the FAQ data file.
     */
    static final String FILE_FAQ = "faq.txt";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so any popup started later can call back into this instance.
        luncher_context = this;

        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Runs on the main thread before the first permission popup.
        faq_load();
        permission_check();
    }

    /**
     * Loads the FAQ that ships in assets (tab-separated rows of version, kind, language, question
     * and answer) into db_faq.db when its version differs from the stored rows' or none are stored.
     */
    private void faq_load() {
        try {
            ArrayList<String[]> rows = new ArrayList<>();
            // Each row needs five tab-separated fields with numbers in the first two, since only
            // IOException is caught here.
            BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open(FILE_FAQ), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.isEmpty()) {
                    rows.add(line.split("\t"));
                }
            }
            reader.close();

            DBHelper_faq dbHelper_faq = new DBHelper_faq(getApplicationContext(), "db_faq.db", null, 1);
            ArrayList<FAQ_class> stored = dbHelper_faq.getAllFAQ();
            // Only the first asset row's version is compared with the first stored row's. For
            // example, stored 3 with an asset starting "3" keeps the table, while "4" replaces it.
            // An empty asset leaves the table untouched.
            if (rows.isEmpty() || (!stored.isEmpty() && stored.get(0).getVersion() == Integer.parseInt(rows.get(0)[0]))) {
                return;
            }
            // All rows are deleted and then rewritten, so the table ends up matching the asset
            // exactly.
            dbHelper_faq.faq_all_delete();
            for (String[] row : rows) {
                dbHelper_faq.addFAQ(Integer.parseInt(row[0]), Integer.parseInt(row[1]), row[2], row[3], row[4]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the popup of the next permission that is not granted; when every one has been asked,
     * goes on to the version check. Before Android M permissions come with the install.
     */
    public void permission_check() {
        // Granted keys are skipped without a popup. For example, with location and storage already
        // granted, the first popup asks for sms.
        while (permission_step < permission_keys.length) {
            String key = permission_keys[permission_step];
            // Below M the check is false for every key, so all seven steps pass and the version
            // check starts at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permission_granted(key)) {
                popup(key);
                return;
            }
            permission_step++;
        }

        try {
            // If starting the task throws, the version check is skipped and launch goes on.
            new HttpTask_version().execute();
        } catch (Exception e) {
            version_check_success();
        }
    }

    private boolean permission_granted(String key) {
        if (key.equals("overlay_permission")) {
            // canDrawOverlays exists only from API 23, and this method is reached only when
            // SDK_INT is at least M.
            return Settings.canDrawOverlays(getApplicationContext());
        }
        // A key counts as granted only when every permission in its group is granted. Location
        // needs both fine and coarse.
        for (String permission : permissions(key)) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private String[] permissions(String key) {
        if (key.equals("location_permission")) {
            return new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION};
        } else if (key.equals("storage_permission")) {
            return new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        } else if (key.equals("sms_permission")) {
            return new String[]{android.Manifest.permission.SEND_SMS};
        } else if (key.equals("audio_permission")) {
            return new String[]{android.Manifest.permission.RECORD_AUDIO};
        } else if (key.equals("camera_permission")) {
            return new String[]{android.Manifest.permission.CAMERA};
        } else {
            // The remaining key, phone_state_permission, lands here. overlay_permission never
            // reaches this method because permission_granted returns before calling it.
            return new String[]{android.Manifest.permission.READ_PHONE_STATE};
        }
    }

    /**
     * Sends the key as the "Message" extra through a one-shot PendingIntent. The permission keys
     * and "update1" all use this same path.
     */
    private void popup(String message) {
        Bundle b = new Bundle();
        b.putString("Message", message);
        Intent intent = new Intent(getApplicationContext(), PopupActivity_twobtn.class);
        intent.putExtras(b);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException c) {
        }
    }

    // OK on the permission popups: ask the system, then go on whatever the answer.
    public void location_permission() {
        // The answer arrives in onRequestPermissionsResult under PERMISSION_REQUEST.
        ActivityCompat.requestPermissions(this, permissions("location_permission"), PERMISSION_REQUEST);
    }

    public void storage_permission() {
        ActivityCompat.requestPermissions(this, permissions("storage_permission"), PERMISSION_REQUEST);
    }

    public void sms_permission() {
        ActivityCompat.requestPermissions(this, permissions("sms_permission"), PERMISSION_REQUEST);
    }

    public void audio_permission() {
        ActivityCompat.requestPermissions(this, permissions("audio_permission"), PERMISSION_REQUEST);
    }

    public void camera_permission() {
        ActivityCompat.requestPermissions(this, permissions("camera_permission"), PERMISSION_REQUEST);
    }

    public void phone_state_permission() {
        ActivityCompat.requestPermissions(this, permissions("phone_state_permission"), PERMISSION_REQUEST);
    }

    /**
     * Overlay drawing is granted on the system settings page, not by a prompt.
     */
    public void overlay_permission_ok() {
        // The "package:" URI opens the settings page for this app directly.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, OVERLAY_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST) {
            // Advances whatever grantResults holds, so a denial also moves on to the next key.
            permission_step++;
            permission_check();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OVERLAY_REQUEST) {
            // resultCode is ignored, and the step advances whether or not drawing over other apps
            // was allowed.
            permission_step++;
            permission_check();
        }
    }

    /**
     * OK on "update1": the store page of the app; this version does not go on.
     */
    public void version_upgrade() {
        try {
            // A market: URI needs a store app. Without one, the thrown exception is caught and the
            // activity still finishes.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (Exception e) {
        }
        finish();
    }

    /**
     * Goes on after the version check: MainActivity when a user is stored (and no logout was
     * asked), with the screen a launch extra names on top of it; otherwise Login.
     */
    public void version_check_success() {
        dbHelper = new DBHelper(getApplicationContext(), "db", null, 2);
        dbHelper.getDB();
        // Only whether any user row exists matters here.
        ArrayList<User> user_array = dbHelper.getAllUserData();

        Intent launch_intent = getIntent();
        // A true "logout" extra sends the user to Login even when users are stored.
        if (user_array.size() > 0 && !launch_intent.getBooleanExtra("logout", false)) {
            // MainActivity starts first, so the map or medical popup opens on top of it and Back
            // returns to MainActivity.
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            // The disconnect alarm's OK: that device's location map.
            if (launch_intent.getBooleanExtra("mapstart", false)) {
                Intent map_intent = new Intent(getApplicationContext(), MapActivity.class);
                // When "position" is absent, it defaults to 0, the first device.
                map_intent.putExtra("device_position", launch_intent.getIntExtra("position", 0));
                map_intent.putExtra("popup_flag", true);
                startActivity(map_intent);
            } else if (launch_intent.getBooleanExtra("emergency_popup", false)) {
                startActivity(new Intent(getApplicationContext(), Medical_popup.class));
            }
        } else {
            startActivity(new Intent(getApplicationContext(), Login.class));
        }
        // Finishes in both branches, so Back never returns to this launcher.
        finish();
    }

    /**
     * A version name is newer when its first differing number is larger: "1.10" is newer than
     * "1.9". A reply that is not a version name is not newer.
     */
    private boolean newer(String latest, String current) {
        // Missing parts count as 0. "1.2" against "1.2.0" is equal, so the result is false. "2.0"
        // against "1.9.9" stops at 2 > 1, so the result is true.
        try {
            String[] l = latest.split("\\.");
            String[] c = current.split("\\.");
            for (int i = 0; i < Math.max(l.length, c.length); i++) {
                // A part that is not a number, such as an empty reply or an HTML error page,
                // throws here and ends in false, so launch goes on.
                int a = i < l.length ? Integer.parseInt(l[i]) : 0;
                int b = i < c.length ? Integer.parseInt(c[i]) : 0;
                if (a != b) {
                    return a > b;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    // 서버에 버전 확인 (reply: the newest version name; no reply goes on)
    class HttpTask_version extends AsyncTask<Void, Void, String> {
        String urlString = "https://app-server.example/android_login_version.php";

        @Override
        protected String doInBackground(Void... params) {
            try {
                URL url = new URL(urlString);
                List<BasicNameValuePair> params_get = new ArrayList<>();
                // The installed versionName, sent as the "version" form field.
                params_get.add(new BasicNameValuePair("version", version));
                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                HostnameVerifier hostnameVerifier = new HostnameVerifier() {

                    @Override
                    public boolean verify(String s, SSLSession sslSession) {
                        HostnameVerifier hv =
                                HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify("app-server.example", sslSession);
                    }
                };
                connection.setHostnameVerifier(hostnameVerifier);
                // The five-second connect and read timeouts cap how long launch waits for the
                // server.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os,
                        "UTF-8"));
                writer.write(getURLQuery(params_get));
                writer.flush();
                writer.close();
                os.close();
                connection.connect();
                StringBuilder sb = new StringBuilder();
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new
                            InputStreamReader(connection.getInputStream()));
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    br.close();
                }
                connection.disconnect();
                // A non-200 reply gives "", which newer() treats as not newer.
                return sb.toString().trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Any failure reaches this line and also gives "", so launch goes on.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the main thread. When the server's version is newer, launch stops here until
            // the popup calls back into this activity.
            if (newer(result, version)) {
                popup("update1");
            } else {
                version_check_success();
            }
        }
    }

    /**
     * The same form encoding as the emergency screen uses. For example, version 1.2 is sent as
     * "version=1.2".
     */
    private String getURLQuery(List<BasicNameValuePair> params) {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (BasicNameValuePair pair : params) {
            if (first)
                first = false;
            else result.append("&");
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
}
