/*
 * Drives the app through the location-history map, safe zones, and SOS audio and video recordings,
 * checking what each screen shows and what reaches the server member and the running service. Each
 * test seeds devices on the member returned by DeviceJobsTest.phone(), signs in, and walks screens
 * through Phone clicks and settles. The map pages are read through their MapPage shadows, which
 * record the page and fields posted to them. Location fixes are fed to the shadow LocationManager.
 * Recordings are empty files whose lengths come from ShadowMediaMetadataRetriever, so the list and
 * player read durations without real audio.
 */
package com.zallavio;

import static android.os.Looper.getMainLooper;
import static com.zallavio.DeviceJobsTest.message;
import static com.zallavio.DeviceJobsTest.openSettings;
import static com.zallavio.DeviceJobsTest.screen;
import static com.zallavio.DeviceJobsTest.signIn;
import static com.zallavio.DeviceJobsTest.zones;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zallavio.host.MapPage;
import com.zallavio.host.Phone;
import com.zallavio.host.ServiceHost;
import com.zallavio.host.server.Member;
import com.zallavio.host.tracker.StandInTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 22 to 24: the location history map, safe zones, SOS recordings and videos. */
@RunWith(RobolectricTestRunner.class)
public class MapZoneRecordJobsTest {
    /**
     * MAC of the tag tracker; it also names the history file read by the map, as TAG + ".dat".
     */
    static final String TAG = "AA:BB:CC:DD:EE:01";
    Member member;
    Context app;

    @Before
    public void setUp() {
        // Each test starts from the phone member that DeviceJobsTest sets up, so devices and zones
        // added here land on the record the app reads after sign-in.
        member = DeviceJobsTest.phone();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The MapPage shadow of the named web view, which records the page URL and the fields posted
     * to it.
     */
    static MapPage page(String webView) {
        return Shadow.extract(Phone.view(webView));
    }

    /**
     * getChildAt counts only rows the ListView has laid out, so i is a visible row index, and
     * clickable names a view inside that row.
     */
    static View row(String list, int i, String clickable) {
        return ((ListView) Phone.view(list)).getChildAt(i).findViewById(Phone.id(clickable));
    }

    /**
     * performClick runs the listener directly, and settle lets the screen it starts or changes
     * come up before the next assertion.
     */
    static void tap(View v) {
        v.performClick();
        Phone.settle();
    }

    @Test
    public void job22_historyListedAndShownOrNonePopup() throws Exception {
        // The wallet takes device slot 2 and the keys slot 1, so openSettings(1, ...) opens the
        // keys, which have a history file, and openSettings(2, ...) opens the wallet, which has
        // none.
        member.addDevice("EHICARD-AA:BB:CC:DD:EE:02", "wallet", 2);
        member.addDevice("EHITAG-" + TAG, "keys", 1);
        StandInTracker.add(TAG, "EHITAG", "1.0.3");
        // the history so far, newest first
        try (FileOutputStream out = app.openFileOutput(TAG + ".dat", Context.MODE_PRIVATE)) {
            out.write("37.57/126.99/05월 22일 09:05\n37.5665/126.978/05월 17일 14:30\n".getBytes("UTF-8"));
        }
        signIn();
        // The current fix, 37.6, is what the map first posts, before any history row is picked.
        fix(37.6, 127.0);
        openSettings(1, "location_map_btn");
        screen("MapActivity");
        MapPage map = page("map_webview");
        assertEquals("https://maps.example/mapview.php", map.postedPage());
        assertEquals("keys", map.posted("nickname"));
        assertEquals("37.6", map.posted("latitude"));

        Phone.click("map_more_btn");
        // Row 1, not row 0, holds the file's first line, and its stored date text comes out as
        // "May / 22nd /  09:05".
        assertEquals("May / 22nd /  09:05", ((TextView) row("map_list_listview", 1, "map_listview_date_text")).getText().toString());
        // Tapping a history row posts that row's coordinates again to the same web view, so the
        // map moves to 37.57, 126.99.
        tap(row("map_list_listview", 1, "map_listview_layout"));
        assertEquals("37.57", map.posted("latitude"));
        assertEquals("126.99", map.posted("longitude"));

        Phone.click("map_back_btn");
        // The wallet has no history file, so the map button shows a popup instead of the map.
        openSettings(2, "location_map_btn");
        assertEquals("location_null_popup", message());
    }

    /** The safe-zone list of the device at this place of the list, started by its intent. */
    void zonesOf(int devicePos) {
        // device_pos picks which device's zones the screen lists; 0 here is the first device in
        // the list.
        Phone.start(new Intent(app, SafeZoneActivity.class).putExtra("device_pos", devicePos));
    }

    /** Confirms the point on the map page and names the zone. */
    static void name(String zone) {
        // The zone takes the point the map holds when confirmed, so a fix must come before this
        // call; the final screen check makes sure the popup closed.
        Phone.click("safezone_map_confirm_btn");
        Phone.type("safezone_popup_edittext", zone);
        Phone.click("safezone_popup_ok");
        screen("SafeZoneActivity");
    }

    static void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Setting the time to now gives the fix a current time rather than zero.
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        Phone.settle();
    }

    @Test
    public void job23_safeZonesAddedRenamedAndDeleted() {
        member.addDevice("EHITAG-" + TAG, "keys", 1);
        signIn();
        zonesOf(0);
        Phone.click("safe_zone_add_layout");
        // The fix goes to the map opened by the add click; name then saves it as "home" at
        // 37.5665, 126.978.
        fix(37.5665, 126.978);
        name("home");
        Phone.click("safe_zone_add_layout");
        fix(37.51, 127.1);
        name("park");
        assertEquals("park", Phone.text("safe_zone_two_text2"));
        assertEquals(2, member.safezones.size());
        // The server keeps a zone's owner as the full "EHITAG-" + MAC and its coordinates as
        // strings.
        assertEquals("EHITAG-" + TAG, member.safezones.get(1).mac);
        assertEquals("37.51", member.safezones.get(1).lat);
        // The running service's list follows the saved zones, so a new zone also reaches the
        // watcher.
        assertEquals(2, serviceZones());

        Phone.click("safe_zone_two_layout_btn");
        // Editing opens the map centred on the zone's stored point, not on the phone's fix.
        assertEquals("37.51", page("safezone_map_webview").posted("latitude"));
        name("lake");
        assertEquals("lake", Phone.text("safe_zone_two_text2"));
        assertEquals("lake", member.safezones.get(1).name);
        // Renaming goes through the map's confirm without a new fix, so the longitude stays 127.1.
        assertEquals("127.1", member.safezones.get(1).lng);

        // Deleting the first zone moves "lake" up into slot one and hides slot two, and the
        // member, local store and service each drop to one zone.
        Phone.click("safe_zone_one_delete_btn");
        assertEquals("lake", Phone.text("safe_zone_one_text2"));
        assertEquals(View.GONE, Phone.view("safe_zone_two_layout").getVisibility());
        assertEquals(1, member.safezones.size());
        assertEquals(1, zones());
        assertEquals(1, serviceZones());
    }

    /** The zones BLEservice watches, read from the running service. */
    static int serviceZones() {
        // Reads the private static field "service" of ServiceHost and then the service's
        // "safe_zones" list by reflection, so both field names must stay as written.
        ServiceController<?> service = ReflectionHelpers.getStaticField(ServiceHost.class, "service");
        return ((List<?>) ReflectionHelpers.getField(service.get(), "safe_zones")).size();
    }

    @Test
    public void editingAZoneCentresTheMapOnThatZoneNotOnAnotherDevicesOne() {
        member.addDevice("EHICARD-AA:BB:CC:DD:EE:02", "wallet", 2);
        member.addDevice("EHITAG-" + TAG, "keys", 1);
        // The gym zone belongs to the wallet and comes first in the member's list, so a screen
        // showing the keys' zones must skip it.
        member.safezones.add(new Member.Zone("gym", "35.1", "129.0", "EHICARD-AA:BB:CC:DD:EE:02"));
        member.safezones.add(new Member.Zone("home", "37.5665", "126.978", "EHITAG-" + TAG));
        signIn();
        zonesOf(0);
        // Slot one shows "home", so the list is filtered by device; the map then centres on home's
        // 37.5665, not on the gym's 35.1.
        assertEquals("home", Phone.text("safe_zone_one_text2"));
        Phone.click("safe_zone_one_layout_btn");
        assertEquals("37.5665", page("safezone_map_webview").posted("latitude"));
    }

    /** A recording as the phone's recorder leaves it: the file and, once stopped (millis > 0), its length. */
    static File recording(File folder, String name, int millis) throws Exception {
        File file = new File(folder, name);
        // An empty file is enough, since the duration comes only from the metadata added below.
        new FileOutputStream(file).close();
        if (millis > 0) {
            // The duration is stored as a millisecond string under the file's path; with millis 0
            // no duration is set, as for a recording still running.
            ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + millis);
        }
        return file;
    }

    @Test
    public void job24_recordingsListedPlayedSeekedSharedAndVideosListed() throws Exception {
        member.addDevice("SOS-AA:BB:CC:DD:EE:03", "mybuddy", 3);
        member.addDevice("EHICOPS-AA:BB:CC:DD:EE:04", "krunk", 4);
        File folder = new File(Environment.getExternalStorageDirectory(), "ZALLAVIO");
        folder.mkdirs();
        // today is yyyyMMdd for file names, and day rewrites it as yyyy-MM-dd, the form the list
        // shows with the time.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        String day = today.substring(0, 4) + "-" + today.substring(4, 6) + "-" + today.substring(6);
        // 3725000 ms is 3725 s, which is 62 min 5 s, so the list shows "62m 5s".
        recording(folder, "record_" + today + "_070000.m4a", 3725000);
        recording(folder, "record_" + today + "_080000.m4a", 3000);
        File played = recording(folder, "record_" + today + "_093000.m4a", 6000);
        // This file has no duration, so it is left out and the list holds 3 of the 4 audio files.
        recording(folder, "record_" + today + "_101500.m4a", 0); // still being recorded
        StandInTracker sos = StandInTracker.add("AA:BB:CC:DD:EE:03", "SOS", "1.0.3");
        signIn();
        sos.pressSos(); // the SOS device has video recording on: a 30 s video
        Phone.settle();
        Phone.click("popup_one_ok");
        // Thirty seconds of main-looper time let the SOS video recording finish and be written to
        // the folder.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));

        openSettings(1, "krunk_main_sos_setting_btn");
        Phone.click("sos_record_list_btn");
        assertEquals("record_popup", message());
        Phone.click("popup_onebtn_ok");
        ListView list = (ListView) Phone.view("record_list_listview");
        assertEquals(3, list.getAdapter().getCount());
        // Rows come newest first: 09:30 is item 0 and 07:00 is item 2, with 08:00 between them.
        assertEquals("62m 5s", ((Record_list_item) list.getAdapter().getItem(2)).getPlay_time());
        assertEquals(day + " 09:30:00", ((Record_list_item) list.getAdapter().getItem(0)).getRecord_date());
        assertEquals("0m 6s", ((Record_list_item) list.getAdapter().getItem(0)).getPlay_time());
        tap(row("record_list_listview", 0, "record_listview_layout"));
        screen("RecordPlay");
        assertEquals(day + " 09:30:00", Phone.text("record_play_name"));

        Phone.click("record_play_btn");
        // After 1.2 s of playing, the time reads "1s / 0m 6s".
        Phone.pass(1200);
        assertTrue(Phone.text("record_play_time"), Phone.text("record_play_time").matches("1s / 0m 6s"));
        View bar = Phone.view("record_seekbar");
        long now = SystemClock.uptimeMillis();
        // The touch lands at half the bar's width, one pixel above its bottom edge, so it falls
        // inside the bar.
        float x = bar.getWidth() / 2f, bottom = bar.getHeight() - 1;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bottom, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, bottom, 0));
        Phone.pass(200);
        // Half of a 6 s recording is 3 s, so after the seek the time starts with "3s /".
        assertTrue(Phone.text("record_play_time"), Phone.text("record_play_time").startsWith("3s /"));

        Phone.click("record_output_btn");
        // Sharing starts a chooser, so the send intent sits inside its EXTRA_INTENT, with the file
        // as a content URI under the record path.
        Intent chooser = Phone.startedActivities().get(Phone.startedActivities().size() - 1);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.zallavio/record/" + played.getName(), shared.toString());

        Phone.back();
        tap(row("record_list_listview", 2, "record_listview_layout"));
        screen("RecordPlay");
        // The 07:00 recording opens paused at zero against its 62m 5s length.
        assertEquals("0s / 62m 5s", Phone.text("record_play_time"));
        Phone.back();
        Phone.click("record_list_back_btn");
        Phone.click("detail_krunk_setting_back_btn");
        openSettings(2, "devicepager1_setting_btn");
        Phone.click("sos_video_record_list_btn");
        // The 30 s SOS video is listed in the video list; the audio list count above did not
        // include it.
        assertEquals("0m 30s", Phone.text("record_listview_play_time_text"));
        // Video files start with "video_", which is how the one the SOS press wrote is found.
        File video = folder.listFiles((dir, name) -> name.startsWith("video_"))[0];
        Phone.click("record_listview_layout");
        Intent view = Phone.startedActivities().get(Phone.startedActivities().size() - 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.zallavio/record/" + video.getName(), view.getData().toString());
    }
}
