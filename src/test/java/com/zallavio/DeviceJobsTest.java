/*
 * Robolectric tests drive the registration, settings and deletion screens by tapping through Phone
 * against StandInServer and StandInTracker. Each test then checks three places: the local DBHelper
 * rows, the Member's device maps on the server, and the main screen's list. Every test starts from
 * phone(), which resets the server, enables the network location provider, grants permissions and
 * seeds one member, and most tests then call signIn() before tapping. screen() and openSettings()
 * poll by passing simulated time, because screens and pager buttons appear only after delays.
 * stored(), device() and zones() open their database anew on each call, so they see what the app
 * wrote since the last read.
 */
package com.zallavio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.SeekBar;

import com.zallavio.host.Phone;
import com.zallavio.host.server.Member;
import com.zallavio.host.server.StandInServer;
import com.zallavio.host.tracker.StandInTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 19 to 21: registering, setting up and deleting trackers. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    /**
     * phone() seeds the member with these credentials and signIn() types them, so the login always
     * matches the seeded account.
     */
    static final String EMAIL = "ann@example.com", PASSWORD = "secret123";
    /**
     * Tests add devices to this member before signing in so that login pulls them down, and read
     * its devices list afterwards to see what reached the server.
     */
    Member member;

    @Before
    public void setUp() {
        member = phone();
    }

    /** A member on the server, and a phone whose location is on in high-accuracy mode (GPS and network). */
    static Member phone() {
        StandInServer.reset();
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Phone.grantAll();
        // The returned Member is the live server record, so changes made to it later are what the
        // app reads at login.
        return StandInServer.seedMember(EMAIL, PASSWORD, "821012345678", "Ann");
    }

    static void signIn() {
        Phone.launch();
        Phone.type("login_email", EMAIL);
        Phone.type("login_password", PASSWORD);
        Phone.click("login_btn");
        screen("MainActivity");
    }

    static void screen(String name) {
        // Polls at most 100 times with 200 ms of simulated time each, so it waits up to 20 s for
        // the top activity's simple class name; the assert below then reports the name actually on
        // top if it never matched.
        for (int i = 0; i < 100 && !Phone.current().getClass().getSimpleName().equals(name); i++) Phone.pass(200);
        assertEquals(name, Phone.current().getClass().getSimpleName());
    }

    static String message() {
        // Popups carry their text key in the "Message" extra, so tests compare keys such as
        // "registration_scan_success" rather than shown text; this returns null when the top
        // screen has no such extra.
        return Phone.current().getIntent().getStringExtra("Message");
    }

    /** From the main screen: Add, the kind's option, Search, OK on "found". */
    static void register(String option, String advertised, String mac) {
        // The tracker must exist before Search is tapped, or the scan has nothing to find.
        StandInTracker.add(mac, advertised, "3");
        Phone.click("main_registration_btn");
        Phone.click(option);
        Phone.click("registration_scan_btn");
        // The popup is checked straight after the tap, so the scan must have put it on top by the
        // time the click returns.
        assertEquals("registration_scan_success", message());
        Phone.click("popup_onebtn_ok");
    }

    static List<String> stored() {
        List<String> names = new ArrayList<>();
        // Each row becomes "kind macname-mac devicename"; the tag registered in job19 reads "1
        // EHITAG-AA:BB:CC:DD:EE:01 Tag".
        for (Device d : new DBHelper(RuntimeEnvironment.getApplication(), "db", null, 2).getAllDeviceData())
            names.add(d.getKind() + " " + d.getMacname() + "-" + d.getMac() + " " + d.getDevicename());
        return names;
    }

    @Test
    public void job19_registerEachKind() {
        signIn();
        // Each register call ends on Registration_success, and its button must bring back the main
        // screen before the next call taps Add.
        register("registration_select_tag", "EHITAG", "AA:BB:CC:DD:EE:01");
        screen("Registration_success");
        Phone.click("registration_success_btn");
        register("registration_select_card", "EHICARD", "AA:BB:CC:DD:EE:02");
        screen("Registration_success");
        Phone.click("registration_success_btn");
        register("registration_select_nfc", "EHICOPS", "AA:BB:CC:DD:EE:04");
        screen("Registration_success");
        Phone.click("registration_success_btn");
        screen("MainActivity");

        // The local rows are listed in registration order, while the server list checked below has
        // the newest device at index 0.
        assertEquals(List.of("1 EHITAG-AA:BB:CC:DD:EE:01 Tag", "2 EHICARD-AA:BB:CC:DD:EE:02 Wallet Tracker",
                "4 EHICOPS-AA:BB:CC:DD:EE:04 " + Phone.current().getString(R.string.registration_krunk)), stored());
        assertEquals(3, member.devices.size());
        // The server keys each device by advertised name plus address, which is the form later
        // matched in onServer().
        assertEquals("EHICOPS-AA:BB:CC:DD:EE:04", member.devices.get(0).get("mac"));
        // The main list shows the newest first (Krunk row 1, Card row 2, Tag row 3), so the Tag is
        // on row 3.
        assertEquals("Tag", Phone.text("device3_listview_nickname"));
        assertEquals("Connected", Phone.text("device3_listview_state"));
        // the Krunk is On and linked, as deviceadd.php has it
        assertEquals(1, device("AA:BB:CC:DD:EE:04").getUsed());
        assertEquals("Connected", Phone.text("device1_listview_state"));
        // the Tag's setting reaches the server's device under the key it was registered with
        openSettings(3, "devicepager1_setting_btn");
        Phone.click("alarm_from_tracker_switch");
        Phone.click("detail_tag_setting_back_btn");
        screen("MainActivity");
        // The server list runs newest first ([Krunk, Card, Tag]), so index 2 is the Tag, and
        // turning its switch off is sent as "0".
        assertEquals("0", member.devices.get(2).get("alarm_from_tracker"));
        // the Krunk takes the SOS device's place
        Phone.click("main_registration_btn");
        // No SOS device was registered, yet the kind is refused, because the Krunk fills the
        // single SOS place.
        Phone.click("registration_select_sos");
        assertEquals("registration_sos_count", message());
    }

    @Test
    public void job19_nicknameByIntentThenEmptyAndTakenNames() {
        signIn();
        // Starting Registration_nickname directly with device_kind 2 skips the kind choice;
        // confirming leads on to the scan screen that the next tap uses.
        Intent nickname = new Intent(RuntimeEnvironment.getApplication(), Registration_nickname.class).putExtra("device_kind", 2);
        Phone.start(nickname);
        Phone.type("registration_nickname_edittext", "Tom's");
        Phone.click("registration_nickname_confirm_btn");
        // The tracker appears after the nickname step but before Search, which is all the scan
        // needs.
        StandInTracker.add("AA:BB:CC:DD:EE:02", "EHICARD", "3");
        Phone.click("registration_scan_btn");
        Phone.click("popup_onebtn_ok");
        screen("Registration_success");
        assertEquals("Tom's", Phone.text("registration_success_name_text"));
        assertEquals(List.of("2 EHICARD-AA:BB:CC:DD:EE:02 Tom's"), stored());
        assertEquals("Tom's", member.devices.get(0).get("devicename"));

        Phone.start(nickname);
        // A name of spaces only is refused as empty.
        Phone.type("registration_nickname_edittext", "  ");
        Phone.click("registration_nickname_confirm_btn");
        assertEquals("registration_empty_nickname", message());
        Phone.click("popup_onebtn_ok");
        // The same name is refused the second time because the first registration already stored
        // it.
        Phone.type("registration_nickname_edittext", "Tom's");
        Phone.click("registration_nickname_confirm_btn");
        assertEquals("registration_duplicate_name", message());
    }

    @Test
    public void selectRefusesAFifthTrackerAndASecondSosDevice() {
        // Odd i gives an EHITAG of kind 2-1=1 and even i an EHICARD of kind 2-0=2; for example i=2
        // gives "EHICARD-AA:BB:CC:DD:EE:02", nickname "bag2", kind 2.
        for (int i = 1; i <= 4; i++) member.addDevice((i % 2 == 0 ? "EHICARD" : "EHITAG") + "-AA:BB:CC:DD:EE:0" + i, "bag" + i, 2 - i % 2);
        signIn();
        // Four trackers are already held, yet an SOS device is still accepted.
        register("registration_select_sos", "SOS", "AA:BB:CC:DD:EE:05");
        screen("Registration_success");
        Phone.click("registration_success_btn");
        // After an SOS registration the success button raises an extra two-button popup, dismissed
        // here with deny.
        assertEquals("registration_sos_popup", message());
        Phone.click("popup_two_deny");
        // Index 4 is the fifth row, after the four seeded devices, and it carries the default name
        // "mybuddy".
        assertEquals("3 SOS-AA:BB:CC:DD:EE:05 mybuddy", stored().get(4));
        Phone.click("main_registration_btn");
        Phone.click("registration_select_tag");
        // With five devices a further tracker is refused; the SOS and NFC options below are both
        // refused with the SOS count message.
        assertEquals("registration_tracker_count", message());
        Phone.click("popup_onebtn_ok");
        Phone.click("registration_select_sos");
        assertEquals("registration_sos_count", message());
        Phone.click("popup_onebtn_ok");
        Phone.click("registration_select_nfc");
        assertEquals("registration_sos_count", message());
    }

    @Test
    public void aTrackerOfAnotherAccountFailsAsExistingAndRetryScansAgain() {
        // Another account already owns this address on the server, so the registration must fail.
        StandInServer.seedMember("bob@example.com", PASSWORD, "821099999999", "Bob").addDevice("EHITAG-AA:BB:CC:DD:EE:01", "keys", 1);
        signIn();
        register("registration_select_tag", "EHITAG", "AA:BB:CC:DD:EE:01");
        screen("Registration_fail");
        // Registration_fail gets its reason as the "error" extra, and picks its text from it.
        assertEquals("exist", Phone.current().getIntent().getStringExtra("error"));
        assertEquals(Phone.current().getString(R.string.registration_fail_exist), Phone.text("registration_fail_text"));
        // A failed registration leaves no local row.
        assertEquals(List.of(), stored());
        Phone.click("registration_fail_retry_btn");
        assertEquals("Registration_scan", Phone.current().getClass().getSimpleName());
        // Retry reopens the scan screen for the same kind, 1 for the tag.
        assertEquals(1, Phone.current().getIntent().getIntExtra("device_kind", 0));
    }

    @Test
    public void noTrackerInReachFailsTheScanAndOneLostBeforeConnectingTimesOut() {
        signIn();
        Phone.click("main_registration_btn");
        Phone.click("registration_select_card");
        Phone.click("registration_scan_btn");
        // No tracker has been added, so 11 s of simulated time must be enough for the scan to give
        // up and report failure.
        Phone.pass(11000);
        assertEquals("registration_scan_fail", message());
        Phone.click("popup_onebtn_ok");

        StandInTracker card = StandInTracker.add("AA:BB:CC:DD:EE:02", "EHICARD", "3");
        Phone.click("registration_scan_btn");
        assertEquals("registration_scan_success", message());
        // The card goes out of range after being found but before OK starts connecting, so the
        // link times out with error "timeout".
        card.outOfRange();
        Phone.click("popup_onebtn_ok");
        screen("Registration_fail");
        assertEquals("timeout", Phone.current().getIntent().getStringExtra("error"));
        assertEquals(List.of(), stored());
    }

    /** The four kinds as the server lists them; the main screen shows the newest (Krunk) first. */
    void fourDevices() {
        // Seeded in kind order 1 to 4; since the list is newest first, the rows become Krunk 1,
        // SOS 2, Card 3, Tag 4.
        member.addDevice("EHITAG-AA:BB:CC:DD:EE:01", "Tom's", 1);
        member.addDevice("EHICARD-AA:BB:CC:DD:EE:02", "wallet", 2);
        member.addDevice("SOS-AA:BB:CC:DD:EE:03", "Mum's", 3);
        member.addDevice("EHICOPS-AA:BB:CC:DD:EE:04", "krunk", 4);
    }

    /** Taps the device's row on the main screen, then its settings button. */
    static void openSettings(int row, String button) {
        Phone.click("device" + row + "_listview");
        // Waits up to 20 polls of 200 ms for the pager to build the button; the click below then
        // fails if it never appeared.
        for (int i = 0; i < 20 && Phone.current().findViewById(Phone.id(button)) == null; i++) Phone.pass(200);
        Phone.click(button);
    }

    static Device device(String mac) {
        for (Device d : new DBHelper(RuntimeEnvironment.getApplication(), "db", null, 2).getAllDeviceData())
            if (d.getMac().equals(mac)) return d;
        return null;
    }

    Map<String, String> onServer(String mac) {
        // Server keys carry the kind prefix, so the bare address is matched with endsWith.
        for (Map<String, String> d : member.devices) if (d.get("mac").endsWith(mac)) return d;
        return null;
    }

    @Test
    public void job20_settingsOfEachKindAreSavedAndSent() {
        fourDevices();
        signIn();
        // Row 4 is the Tag here.
        openSettings(4, "devicepager1_setting_btn");
        Phone.click("alarm_from_tracker_switch");
        SeekBar volume = (SeekBar) Phone.view("alarm_from_phone_seekbar");
        // Setting the progress from code and then settling runs the app's listener, which raises
        // the volume popup.
        volume.setProgress(40);
        Phone.settle();
        assertEquals("sound_volume_popup", message());
        Phone.click("popup_onebtn_ok");
        Phone.click("detail_tag_setting_back_btn");
        openSettings(3, "devicepager1_setting_btn");
        Phone.click("phone_finding_alarm_switch");
        Phone.click("detail_card_setting_back_btn");
        openSettings(2, "devicepager1_setting_btn");
        Phone.click("sos_device_sound_switch");
        Phone.click("detail_sos_setting_back_btn");
        // The Krunk's page has its own settings button instead of devicepager1_setting_btn.
        openSettings(1, "krunk_main_sos_setting_btn");
        Phone.click("sos_recording_switch");
        Phone.click("detail_krunk_setting_back_btn");
        screen("MainActivity");

        Device tag = device("AA:BB:CC:DD:EE:01");
        assertEquals("Tom's", tag.getDevicename());
        assertEquals(0, tag.getAlarm_from_tracker());
        assertEquals(40, tag.getAlarm_from_phone_volume());
        assertEquals(0, device("AA:BB:CC:DD:EE:02").getPhone_finding_alarm());
        assertEquals(0, device("AA:BB:CC:DD:EE:03").getSos_device_sound());
        assertEquals("Mum's", device("AA:BB:CC:DD:EE:03").getDevicename());
        assertEquals(1, device("AA:BB:CC:DD:EE:04").getSos_recording());
        assertEquals("Tom's", onServer("AA:BB:CC:DD:EE:01").get("devicename"));
        assertEquals("0", onServer("AA:BB:CC:DD:EE:01").get("alarm_from_tracker"));
        assertEquals("40", onServer("AA:BB:CC:DD:EE:01").get("alarm_from_phone_volume"));
        assertEquals("0", onServer("AA:BB:CC:DD:EE:02").get("phone_finding_alarm"));
        // The server names differ from the local ones: local sos_device_sound maps to
        // sos_device_alarm, and sos_recording maps to sos_record_check.
        assertEquals("0", onServer("AA:BB:CC:DD:EE:03").get("sos_device_alarm"));
        assertEquals("1", onServer("AA:BB:CC:DD:EE:04").get("sos_record_check"));
    }

    @Test
    public void job21_deleteEachKindWithItsSafeZones() {
        fourDevices();
        // Index 0 of the array is never used, so i=1..3 gives zones for the EHITAG, EHICARD and
        // SOS addresses 01 to 03; the Krunk has none.
        for (int i = 1; i <= 3; i++) member.safezones.add(new Member.Zone("home", "37.5", "127.0", new String[] {"", "EHITAG", "EHICARD", "SOS"}[i] + "-AA:BB:CC:DD:EE:0" + i));
        // Only the tag is in range, so the test can watch its link drop when it is deleted.
        StandInTracker tag = StandInTracker.add("AA:BB:CC:DD:EE:01", "EHITAG", "3");
        signIn();
        assertEquals(3, zones());
        assertEquals(true, tag.isConnected());
        // Each deletion moves the rest up, so row 1 is in turn the Krunk, SOS, Card and Tag; each
        // pair holds that kind's settings button and delete button.
        String[][] screens = {{"krunk_main_sos_setting_btn", "detail_krunk_setting_delete_btn1"}, {"devicepager1_setting_btn", "detail_sos_setting_delete_btn1"},
                {"devicepager1_setting_btn", "detail_card_setting_delete_btn"}, {"devicepager1_setting_btn", "detail_tag_setting_delete_btn"}};
        for (String[] s : screens) {
            openSettings(1, s[0]);
            Phone.click(s[1]);
            Phone.click("popup_two_ok");
            screen("MainActivity");
        }
        assertEquals(List.of(), stored());
        assertEquals(0, zones());
        assertEquals(List.of(), member.devices);
        assertEquals(false, tag.isConnected());
        // With no devices left, the main screen shows its empty-list text.
        assertEquals(View.VISIBLE, Phone.view("main_null_textview").getVisibility());
    }

    static int zones() {
        // Safe zones live in their own database, "db_safezone.db" at version 2, separate from the
        // device rows.
        return new DBHelper_safezone(RuntimeEnvironment.getApplication(), "db_safezone.db", null, 2).getAllSafezone().size();
    }
}
