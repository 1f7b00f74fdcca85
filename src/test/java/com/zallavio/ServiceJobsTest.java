/*
 * Checks the popups, siren, texts, recordings, location history and push handling that the
 * background service produces from tracker events, phone state changes and fixes. Each test seeds
 * one member on StandInServer, adds devices and trackers, signs in through the login screen, then
 * fires tracker events or feeds fixes. Popups are checked by activity class and the notiMessage
 * extra; the siren is checked through every MediaPlayer created, which the create listener
 * collects. The at helper moves the main looper a minute before each fix, so successive fixes are
 * a minute apart in service time.
 */
package com.zallavio;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telephony.SmsManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.zallavio.host.Phone;
import com.zallavio.host.ServiceHost;
import com.zallavio.host.server.Member;
import com.zallavio.host.server.StandInServer;
import com.zallavio.host.tracker.StandInTracker;
import ehi.ehiapp_library.SmartTracker;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;

/** Jobs 29-32: what BLEservice raises from tracker and phone events, SOS, location history, push. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
    /**
     * MACs of the tag, card and Krunk trackers; device names on the server prefix them with the
     * type, as in "EHITAG-" + TAG.
     */
    static final String TAG = "AA:BB:CC:DD:EE:01", CARD = "AA:BB:CC:DD:EE:02", KRUNK = "AA:BB:CC:DD:EE:04";
    static final double LAT = 37.5665, LON = 126.978;
    /**
     * Every MediaPlayer the app creates during a test, filled by the create listener set in seed,
     * so sirenPlaying can look at each one.
     */
    final List<MediaPlayer> players = new ArrayList<>();
    Context app;
    Member ann;

    @Before
    public void seed() {
        app = RuntimeEnvironment.getApplication();
        // Reset first, so members and requests from an earlier test do not carry over.
        StandInServer.reset();
        ann = StandInServer.seedMember("ann@example.com", "secret123", "+821012345678", "Ann");
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Clearing the last sent text lets a test assert null when an SOS sends no SMS.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    /** Ann signs in with her trackers around; they connect. */
    void signIn() {
        Phone.grantAll();
        Phone.launch();
        Phone.type("login_email", "ann@example.com");
        Phone.type("login_password", "secret123");
        Phone.click("login_btn");
        // 300 ms lets the registered trackers connect after login.
        Phone.pass(300);
    }

    /** A fix of the phone's place at this time, a minute after the last one. */
    void at(double lat, double lon, long time) {
        // The one-minute idle comes before the fix, so the service sees fixes a minute apart even
        // when the fix time passed in is the same.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(1));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(time);
        // The elapsed-realtime stamp is taken from the clock after the idle, so it moves forward
        // with each call.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        Phone.settle();
    }

    /** The alarm popup on top, of this class and notiMessage; its extras. */
    Bundle popup(String popup, String message) {
        Activity shown = Phone.current();
        assertEquals(popup, shown.getClass().getSimpleName());
        assertEquals(message, shown.getIntent().getStringExtra("notiMessage"));
        // Each popup also carries the app's package name under the key "pakagename".
        assertEquals("com.zallavio", shown.getIntent().getStringExtra("pakagename"));
        return shown.getIntent().getExtras();
    }

    /** The screen of this class among those shown (a popup may cover it). */
    <T extends Activity> T shown(Class<T> screen) {
        // Scans every shown screen and returns the first of the class, so a popup on top does not
        // hide it; with none, the test fails.
        for (Activity a : Phone.screens()) if (screen.isInstance(a)) return screen.cast(a);
        throw new AssertionError(screen.getSimpleName() + " is not shown");
    }

    boolean sirenPlaying() {
        for (MediaPlayer p : players)
            if (shadowOf(p).getSourceResId() == R.raw.siren_bfirst && shadowOf(p).getState() == ShadowMediaPlayer.State.STARTED) return true;
        return false;
    }

    @Test
    public void job29_trackerAlarms() {
        // Turning safezone on for the tag makes the service compare each fix with the tag's home
        // zone.
        ann.addDevice("EHITAG-" + TAG, "bag", 1).put("safezone", "1");
        ann.safezones.add(new Member.Zone("home", "" + LAT, "" + LON, "EHITAG-" + TAG));
        StandInTracker tag = StandInTracker.add(TAG, "EHITAG", "1.0.3");
        signIn();

        at(LAT, LON, 0);
        // A fix at the zone's centre raises safe_zone_true at volume 70.
        assertEquals(70, popup("PopupActivity_one", "safe_zone_true").getInt("volume"));
        Phone.click("popup_one_ok");
        tag.outOfRange();
        Phone.settle();
        // Losing the tag while inside the zone raises disconnect_safezone rather than the plain
        // disconnect.
        popup("PopupActivity_one", "disconnect_safezone");
        Phone.click("popup_one_ok");
        tag.backInRange();
        Phone.pass(200);
        popup("PopupActivity_one", "connect");
        Phone.click("popup_one_ok");

        tag.pressButton();
        Phone.settle();
        assertEquals("[bag]" + app.getString(R.string.phone_finding_popup_text), Phone.text("popup_one_text"));
        popup("PopupActivity_one", "find_phone");
        Phone.click("popup_one_ok");
        tag.battery(15);
        Phone.settle();
        // A battery of 15 raises the battery20 popup, with volume 1.
        assertEquals(1, popup("PopupActivity_one", "battery20").getInt("volume"));
        Phone.click("popup_one_ok");

        // 0.01 degrees of latitude puts the phone outside the zone, which raises safe_zone_false.
        at(LAT + 0.01, LON, 0);
        popup("PopupActivity_one", "safe_zone_false");
        Phone.click("popup_one_ok");
        tag.outOfRange();
        Phone.settle();
        // Outside the zone the same loss raises the two-button disconnect popup, carrying the
        // device name, volume 70 and its list position 0.
        Bundle disconnect = popup("PopupActivity_two", "disconnect");
        assertEquals("bag", disconnect.getString("devicename"));
        assertEquals(70, disconnect.getInt("volume"));
        assertEquals(0, disconnect.getInt("position"));
    }

    @Test
    public void job30_sosPressTextsSoundsAndRecords() {
        krunk();
        ann.contacts.add(new Member.Contact("+821099998888", "Bob"));
        StandInTracker krunk = StandInTracker.add(KRUNK, "EHICOPS", "1.0.3");
        signIn();
        MainScreenJobsTest.locationModePopup();
        DeviceJobsTest.openSettings(1, "krunk_main_sos_setting_btn"); // sound on, video off
        // Both switches are clicked, flipping sound and video to the state named in the comment
        // above.
        Phone.click("sos_recording_switch");
        Phone.click("sos_video_recording_switch");
        Phone.click("detail_krunk_setting_back_btn");

        krunk.pressSos();
        Phone.settle();
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("+821099998888", sms.getDestinationAddress());
        // The text is the two default message strings around the member's name, sent to the single
        // contact.
        assertEquals(app.getString(R.string.sos_message_defalut1) + "Ann " + app.getString(R.string.sos_message_defalut2), sms.getText());
        assertEquals(100, popup("PopupActivity_one", "sos_playing_siren_stop").getInt("volume"));
        assertTrue(sirenPlaying());
        // During the SOS the service sets the music stream to 15 and keeps it there after the
        // Krunk disconnects.
        assertEquals(15, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        krunk.outOfRange(); // the popup asks whether to go on; the siren keeps sounding
        Phone.settle();
        popup("PopupActivity_two", "sos_playing_disconnect");
        assertTrue(sirenPlaying());
        assertEquals(15, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        Phone.click("popup_two_deny");
        // Denying lets the siren and recording go on; 30 s of looper time gives the recording its
        // length before the popup is closed.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        Phone.click("popup_one_ok");
        assertFalse(sirenPlaying());

        Phone.start(new Intent(app, RecordList.class));
        RecordList records = shown(RecordList.class);
        assertEquals(1, records.record_array_list.size());
        // One sound recording of 30 s is listed, matching the looper time that passed.
        assertEquals("0m 30s", records.record_array_list.get(0).getPlay_time());
    }

    @Test
    public void job31_locationHistoryShownOnTheMap() {
        ann.addDevice("EHITAG-" + TAG, "bag", 1);
        StandInTracker tag = StandInTracker.add(TAG, "EHITAG", "1.0.3");
        signIn();
        // Two fixes one minute apart; the second is 0.001 degrees further north.
        at(LAT, LON, new GregorianCalendar(2024, 0, 5, 12, 35).getTimeInMillis());
        at(LAT + 0.001, LON, new GregorianCalendar(2024, 0, 5, 12, 36).getTimeInMillis());

        tag.outOfRange();
        Phone.settle();
        popup("PopupActivity_two", "disconnect");
        // Confirming the disconnect popup opens the map with the device's history.
        Phone.click("popup_two_ok");
        MapActivity map = shown(MapActivity.class);
        assertEquals(2, map.map_array_list.size());
        // The newest fix, the northern one, is first in the list, with its minute in the date
        // text.
        assertEquals(LAT + 0.001, map.map_array_list.get(0).getLat(), 1e-9);
        assertEquals("January / 5th /  12:36", map.map_array_list.get(0).getDate());
    }

    /** A Krunk as the app stores one: no tracker alarms. */
    void krunk() {
        Map<String, String> d = ann.addDevice("EHICOPS-" + KRUNK, "keys", 4);
        // Setting the four alarm keys to "-1" keeps the tracker alarms off for the Krunk, so only
        // SOS events raise popups.
        for (String k : new String[] {"alarm_from_phone", "alarm_from_tracker", "range_entry_alarm", "phone_finding_alarm"}) d.put(k, "-1");
    }

    @Test
    public void alarmsFollowEachTrackersSettingsAndThePopupFlags() {
        Map<String, String> card = ann.addDevice("EHICARD-" + CARD, "wallet", 2);
        // With location_check 0 and vibration_mode 1, the card's disconnect still raises a popup
        // and vibrates.
        card.put("location_check", "0");
        card.put("vibration_mode", "1");
        Map<String, String> tag = ann.addDevice("EHITAG-" + TAG, "bag", 1);
        // With alarm_from_phone and phone_finding_alarm at 0, the bag's button press and
        // disconnect raise no popup; battery 50 raises none either.
        tag.put("alarm_from_phone", "0");
        tag.put("phone_finding_alarm", "0");
        StandInTracker wallet = StandInTracker.add(CARD, "EHICARD", "1.0.3");
        StandInTracker bag = StandInTracker.add(TAG, "EHITAG", "1.0.3");
        signIn();
        Activity main = Phone.current();

        bag.pressButton();
        bag.battery(50);
        bag.outOfRange();
        Phone.settle();
        // The main screen still being on top shows that none of the three bag events opened a
        // popup.
        assertEquals(main, Phone.current());

        wallet.outOfRange();
        Phone.settle();
        popup("PopupActivity_one", "disconnect");
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        Phone.click("popup_one_ok");

        SmartTracker tracker = new SmartTracker(app, "ann@example.com", "local");
        Phone.settle();
        // All nine flags false switch the popups off, so the card's reconnect and battery of 10
        // leave the main screen on top.
        tracker.Popup_used(false, false, false, false, false, false, false, false, false);
        wallet.backInRange();
        Phone.pass(200);
        wallet.battery(10);
        Phone.settle();
        assertEquals(main, Phone.current());
    }

    @Test
    public void phoneAlarms() {
        ann.addDevice("EHITAG-" + TAG, "bag", 1);
        StandInTracker.add(TAG, "EHITAG", "1.0.3");
        signIn();

        // Turning Bluetooth off, then airplane mode on, then the GPS provider off each raises its
        // own popup in turn.
        ServiceHost.bluetooth(false);
        Phone.settle();
        popup("PopupActivity_one", "bluetoothx_service");
        Phone.click("popup_one_ok");
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", true));
        Phone.settle();
        popup("PopupActivity_one", "airplane_popup");
        Phone.click("popup_one_ok");
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Phone.settle();
        popup("PopupActivity_one", "gps_popup");
    }

    @Test
    public void sosGoesOnAwayFromItsDeviceUntilStopped() throws Exception {
        krunk();
        Member.Contact bob = new Member.Contact("+821099998888", "Bob");
        // With smsFlag 0 the contact gets no text on SOS, which the assertNull below checks.
        bob.smsFlag = 0;
        ann.contacts.add(bob);
        StandInTracker keys = StandInTracker.add(KRUNK, "EHICOPS", "1.0.3");
        signIn();

        keys.pressSos();
        Phone.settle();
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        Phone.click("popup_one_ok");
        keys.outOfRange();
        Phone.settle();
        popup("PopupActivity_two", "sos_playing_disconnect");
        // One fix while the disconnect popup is open and one after confirming; a single line ends
        // up in the Krunk's history file.
        at(LAT, LON, 0);
        Phone.click("popup_two_ok");
        at(LAT, LON, 0);
        assertEquals(1, new String(Files.readAllBytes(app.getFileStreamPath(KRUNK + ".dat").toPath()), "UTF-8").split("\n").length);
    }

    @Test
    public void sosWithMedicalDataOffersTheMedicalCard() {
        krunk();
        ann.medical = new HashMap<>();
        // All medical fields but blood are empty; having blood set is enough for the SOS popup to
        // offer the medical card.
        for (String k : new String[] {"name", "address", "allergies", "medications", "organ", "notes"}) ann.medical.put(k, "");
        ann.medical.put("blood", "A+");
        StandInTracker keys = StandInTracker.add(KRUNK, "EHICOPS", "1.0.3");
        signIn();

        keys.pressSos();
        Phone.settle();
        popup("PopupActivity_two", "sos_playing_siren_stop");
        assertTrue(sirenPlaying());
        // Confirming stops the siren and opens the medical card.
        Phone.click("popup_two_ok");
        assertFalse(sirenPlaying());
        shown(Medical_popup.class);
    }

    @Test
    public void job32_pushRaisesTheSosPopupAndSiren() {
        // A local user row lets the launch go past login without server sign-in.
        new DBHelper(app, "db", null, 2).addUser("ann@example.com", "secret123", "Ann", "", "local", 1, "1.0", "", "", "7");
        Phone.grantAll();
        Phone.launch();

        ServiceHost.push(Collections.singletonMap("msg", "SOS"));
        Phone.settle();
        // An "SOS" push raises the sos_ap_popup popup and starts the siren; its OK stops the
        // siren.
        assertEquals("sos_ap_popup", Phone.current().getIntent().getStringExtra("Message"));
        assertTrue(sirenPlaying());
        Phone.click("popup_onebtn_ok");
        assertFalse(sirenPlaying());

        // Firebase gives the phone a new token: the signed-in account's server record gets it
        FirebaseInstanceId.getInstance().newToken();
        Phone.settle();
        // The new token is sent to the server and stored on the signed-in member.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), ann.token);
    }
}
