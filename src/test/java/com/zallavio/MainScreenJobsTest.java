/*
 * Robolectric tests sign in through Login and then exercise the main screen: launch extras,
 * logout, the device list and its pagers, the used and find buttons, resync with the server list,
 * and the side menu. signIn() seeds the member's server devices and matching in-range
 * StandInTracker objects, then clears the popups that follow login. Results are read from several
 * places: the top activity and its intent extras, the pager fragment shown, the DBHelper rows,
 * StandInServer's recorded requests, and each tracker's state. The trackers list keeps signIn's
 * order, so trackers.get(i) is the i-th device given to it.
 */
package com.zallavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zallavio.host.Phone;
import com.zallavio.host.server.Member;
import com.zallavio.host.server.StandInServer;
import com.zallavio.host.tracker.StandInTracker;

import ehi.ehiapp_library.BLEservice;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen's jobs (jobs.md 1's launch extras, 9, 14 to 18), signed in through Login. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
    /**
     * Tests use these tracker addresses, each paired with the kind whose number matches its last
     * digit.
     */
    static final String TAG = "AA:BB:CC:DD:EE:01", CARD = "AA:BB:CC:DD:EE:02", SOS = "AA:BB:CC:DD:EE:03", KRUNK = "AA:BB:CC:DD:EE:04";

    Member member;
    /**
     * Holds only the trackers made by signIn, in argument order; a tracker added directly with
     * StandInTracker.add is not in it.
     */
    final List<StandInTracker> trackers = new ArrayList<>();
    final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void seed() {
        Phone.grantAll();
        StandInServer.reset();
        member = StandInServer.seedMember("ann@example.com", "secret123", "+821012345678", "Ann");
    }

    /** Gives the member these trackers (address, nickname, kind), each in range, and logs in. */
    MainActivity signIn(Object... devices) {
        // Arguments come in triples of address, nickname and kind, with the kind indexing
        // KIND_NAMES; signIn(TAG, "bag", 1) puts KIND_NAMES[1] + "-" + TAG on the server and adds
        // one tracker.
        for (int i = 0; i < devices.length; i += 3) {
            String kind = BLEservice.KIND_NAMES[(Integer) devices[i + 2]];
            member.addDevice(kind + "-" + devices[i], (String) devices[i + 1], (Integer) devices[i + 2]);
            trackers.add(StandInTracker.add((String) devices[i], kind, "1"));
        }
        Phone.launch();
        Phone.type("login_email", "ann@example.com");
        Phone.type("login_password", "secret123");
        Phone.click("login_btn");
        // The location popup is answered only if shown, but the app-delete and tutorial buttons
        // are tapped without a check, so both popups must follow login.
        locationModePopup();
        Phone.click("app_delete_popup_confirm_btn");
        Phone.click("app_tutorial_popup_x_btn");
        return (MainActivity) Phone.current();
    }

    /** The location mode popup MainActivity raises at each start on this phone: OK. */
    static void locationModePopup() {
        Activity top = Phone.current();
        // The click happens only when this exact popup is on top, so the helper can be called
        // whether or not it appeared.
        if (top instanceof PopupActivity_twobtn && "location_mode_check".equals(top.getIntent().getStringExtra("Message"))) {
            Phone.click("popup_two_ok");
        }
    }

    /** Taps row n (1-based) and lets its pager grow in. */
    static void select(int row) {
        Phone.click("device" + row + "_listview");
        // Gives 1.5 s of simulated time for the pager to build.
        Phone.pass(1500);
    }

    /** The page the device pager shows. */
    static String page() {
        ViewPager pager = (ViewPager) Phone.view("main_device_pager");
        for (Fragment f : ((MainActivity) Phone.current()).getSupportFragmentManager().getFragments()) {
            // A fragment counts as shown when its view sits directly in the pager and its
            // user-visible hint is set; the first match is returned, or null when none match.
            if (f.getView() != null && f.getView().getParent() == pager && f.getUserVisibleHint()) {
                return f.getClass().getSimpleName();
            }
        }
        return null;
    }

    static String screen() {
        return Phone.current().getClass().getSimpleName();
    }

    ArrayList<Device> stored() {
        return new DBHelper(app, "db", null, 2).getAllDeviceData();
    }

    @Test
    public void job1_launchExtrasOpenTheScreenTheyName() throws Exception {
        signIn(TAG, "bag", 1);
        // a point of the tracker's location history
        try (OutputStream out = app.openFileOutput(TAG + ".dat", Context.MODE_PRIVATE)) {
            // One slash-separated history point goes in a private file named after the address
            // plus ".dat", so the map screen has data for position 0.
            out.write("37.5665/126.978/05. 17. 09:30\n".getBytes());
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

        // Each start copies the launcher intent and adds one extra, and the location popup may
        // come first.
        Phone.start(new Intent(launch).putExtra("mapstart", true).putExtra("position", 0));
        locationModePopup();
        assertEquals("MapActivity", screen());
        List<Activity> screens = Phone.screens();
        // MainActivity sits just below MapActivity, so the map was opened from the main screen.
        assertEquals("MainActivity", screens.get(screens.size() - 2).getClass().getSimpleName());
        Intent map = Phone.startedActivity("MapActivity");
        // The "position" extra is passed on to the map as "device_position", together with
        // popup_flag true.
        assertEquals(0, map.getIntExtra("device_position", -1));
        assertTrue(map.getBooleanExtra("popup_flag", false));

        Phone.start(new Intent(launch).putExtra("emergency_popup", true));
        locationModePopup();
        assertEquals("Medical_popup", screen());

        Phone.start(new Intent(launch).putExtra("logout", true));
        assertEquals("Login", screen());
    }

    @Test
    public void job9_logoutFromTheSideMenu() {
        signIn(TAG, "bag", 1);
        assertTrue(trackers.get(0).isConnected());

        Phone.click("main_sidemenu_btn");
        Phone.click("side_menu_logout");
        Phone.click("popup_two_ok");

        // The server's last logout request names the account by its email in "id".
        assertEquals("ann@example.com", StandInServer.lastRequest("logout_android.php").get("id"));
        assertNull(member.token);
        assertTrue(new DBHelper(app, "db", null, 2).getAllUserData().isEmpty());
        assertTrue(stored().isEmpty());
        // Up to ten running services are checked, and none may remain.
        assertTrue(((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(10).isEmpty());
        assertFalse(trackers.get(0).isConnected());
        // Logout goes through Luncher with logout true before Login comes up.
        assertTrue(Phone.startedActivity("Luncher").getBooleanExtra("logout", false));
        assertEquals("Login", screen());
    }

    @Test
    public void job14_deviceListShowsEachTrackersStateAndItsKindsPager() {
        member.contacts.add(new Member.Contact("+821011112222", "Bo"));
        member.contacts.add(new Member.Contact("+821033334444", "Cy"));
        member.emergencyContacts.add(new Member.EmergencyContact("Bo", "+821011112222", null));
        member.emergencyContacts.add(new Member.EmergencyContact("Cy", "+821033334444", null));
        // the SOS is at the edge of range: heard, but gone before a link is made; the Card is away
        Runnable heard = () -> trackers.get(1).backInRange(), gone = () -> trackers.get(1).outOfRange();
        Phone.hooks.add(0, heard);
        Phone.hooks.add(gone);
        StandInTracker.add(CARD, "EHICARD", "1").outOfRange();
        // The card reaches the server before signIn adds the rest, so it is the oldest device and
        // lands on the last row.
        member.addDevice("EHICARD-" + CARD, "wallet", 2);
        signIn(TAG, "bag", 1, SOS, "dad", 3, KRUNK, "kid", 4);

        // rows: newest registered first
        String[] names = {"kid", "dad", "bag", "wallet"}, states = {"Connected", "Nearby", "Connected", "Disconnected"};
        for (int row = 1; row <= 4; row++) {
            assertEquals(names[row - 1], Phone.text("device" + row + "_listview_nickname"));
            assertEquals(states[row - 1], Phone.text("device" + row + "_listview_state"));
        }
        Phone.hooks.remove(heard);
        Phone.hooks.remove(gone);
        String[] pages = {"KrunkDevicepager_1", "SOSDevicepager_1", "TagDevicepager_1", "CardDevicepager_1"};
        // Rows are walked from the bottom up, and status_text is checked only for rows 4 to 2.
        for (int row = 4; row >= 1; row--) {
            select(row);
            assertEquals(pages[row - 1], page());
            if (row > 1) assertEquals(states[row - 1], Phone.text("status_text"));
        }
        // each refresh replaces the pager view
        assertEquals(1, ((ViewGroup) Phone.view("main_frame_layout")).getChildCount());
        // the Krunk's second page
        Phone.click("krunk_main_setting_preview_btn");
        Phone.pass(500);
        assertEquals("KrunkDevicepager_2", page());
        // the SOS contacts were copied once into the emergency contacts
        assertEquals(2, new DBHelper_medical(app, "db_medical", null, 1).getAllMedical_contact().size());
    }

    @Test
    public void job15_usedButtonTurnsTheTrackerOffAndOn() {
        signIn(TAG, "bag", 1);
        select(1);

        // the row is written on the service's answer, not on the tap
        Phone.view("main_used_btn").performClick();
        assertEquals(1, stored().get(0).getUsed());
        Phone.settle();
        assertEquals(0, stored().get(0).getUsed());
        assertFalse(trackers.get(0).isConnected());
        assertEquals("Disabled", Phone.text("status_text"));
        assertEquals(View.VISIBLE, Phone.view("device1_listview_used_false").getVisibility());

        Phone.click("main_used_btn");
        // Switching back on needs 1.5 s of simulated time for the link to come back.
        Phone.pass(1500);
        assertEquals(1, stored().get(0).getUsed());
        assertTrue(trackers.get(0).isConnected());
        assertEquals("Connected", Phone.text("status_text"));
    }

    @Test
    public void job16_findMakesTheTagBeepUntilStopped() {
        signIn(TAG, "bag", 1);
        select(1);

        Phone.click("find_btn");
        assertTrue(trackers.get(0).isBeeping());
        assertEquals("Stop", Phone.text("find_btn"));
        // Two seconds on, the tag is still beeping, so beeping lasts until the second tap.
        Phone.pass(2000);
        assertTrue(trackers.get(0).isBeeping());

        Phone.click("find_btn");
        assertFalse(trackers.get(0).isBeeping());
        assertEquals("Find", Phone.text("find_btn"));
    }

    @Test
    public void findOnADisconnectedTrackerOnlySwapsItsLabel() {
        signIn(SOS, "dad", 3);
        trackers.get(0).outOfRange();
        // 200 ms lets the disconnect alarm popup appear so that it can be denied.
        Phone.pass(200);
        Phone.click("popup_two_deny"); // the disconnect alarm, silenced
        select(1);
        assertEquals("Disconnected", Phone.text("status_text"));
        assertEquals("Cancel", Phone.text("find_btn"));

        // On a disconnected tracker the tap only changes Cancel to Connect; the status stays
        // Disconnected and no beep starts.
        Phone.click("find_btn");
        assertEquals("Connect", Phone.text("find_btn"));
        assertEquals("Disconnected", Phone.text("status_text"));
    }

    @Test
    public void job17_deviceListResyncsWhenTheServersDiffers() {
        signIn(TAG, "bag", 1);
        // This device reaches the server after login, so the local list no longer matches; its
        // sos_device_alarm is set to "0".
        Map<String, String> sos = member.addDevice("SOS-" + SOS, "mum", 3);
        sos.put("sos_device_alarm", "0");
        StandInTracker added = StandInTracker.add(SOS, "SOS", "1");
        select(1);

        // Opening settings makes the app ask getdevice.php for the list, and the mismatch brings
        // up the "device_list_update" popup instead of settings.
        Phone.click("devicepager1_setting_btn");
        assertEquals("PopupActivity_onebtn", screen());
        assertEquals("device_list_update", Phone.current().getIntent().getStringExtra("Message"));
        assertEquals("ann@example.com", StandInServer.lastRequest("getdevice.php").get("unique_id"));

        Phone.click("popup_onebtn_ok");
        locationModePopup();
        assertEquals("MainActivity", screen());
        assertEquals("mum", Phone.text("device1_listview_nickname"));
        assertEquals("bag", Phone.text("device2_listview_nickname"));
        ArrayList<Device> rows = stored();
        assertEquals(2, rows.size());
        // The local row order is not relied on, so the SOS row is found by its name.
        Device mum = rows.get(0).getDevicename().equals("mum") ? rows.get(0) : rows.get(1);
        // The phone-sound flag stays 1, while the device-sound flag takes the server's
        // sos_device_alarm of "0".
        assertEquals(1, mum.getSos_phone_sound());
        assertEquals(0, mum.getSos_device_sound());
        assertTrue(added.isConnected());
    }

    @Test
    public void job18_sideMenuOpensEachEntry() {
        signIn(TAG, "bag", 1);
        String[][] web = {{"side_menu_install_guide", "https://www.tracker-vendor.example/installation-guide.php"},
                {"side_menu_customer", "https://www.tracker-vendor.example/support.html"},
                {"side_menu_question", "https://www.tracker-vendor.example/faq.html"}};
        for (String[] entry : web) {
            menu(entry[0]);
            List<Intent> started = Phone.startedActivities();
            // Web entries are checked by the data string of the last activity started, not by a
            // screen in the app.
            assertEquals(entry[1], started.get(started.size() - 1).getDataString());
        }
        menu("side_menu_usemethod");
        assertEquals("User_Guide", screen());
        Phone.back();
        menu("side_menu_personal_terms");
        assertEquals("AgreementDetail", screen());
        assertEquals("http://www.tracker-vendor.example/terms-conditions.html", Phone.current().getIntent().getStringExtra("link"));
        Phone.back();
        menu("side_menu_emergency");
        assertEquals("EmergencyInformation", screen());
        Phone.back();

        menu("side_menu_battery_replace");
        assertEquals("Battery_replace", screen());
        String[][] guides = {{"battery_replace_tag_layout", "Battery_replace_tag"}, {"battery_replace_card_layout", "Battery_replace_card"},
                {"battery_replace_sos_layout", "Battery_replace_sos"}};
        for (String[] guide : guides) {
            Phone.click(guide[0]);
            assertEquals(guide[1], screen());
            Phone.back();
        }
        Phone.click("battery_replace_nfc_layout");
        // The Krunk's battery entry shows a popup with the "user_guide_krunk" key instead of
        // opening a guide screen.
        assertEquals("user_guide_krunk", Phone.current().getIntent().getStringExtra("Message"));
    }

    /** Opens the side menu (unless open) and taps an entry. */
    static void menu(String entry) {
        // An entry view that can be found means the side menu is already open.
        if (Phone.current().findViewById(Phone.id(entry)) == null) {
            Phone.click("main_sidemenu_btn");
        }
        Phone.click(entry);
    }
}
