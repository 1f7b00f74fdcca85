package com.zallavio;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import com.zallavio.host.Phone;
import com.zallavio.host.ServiceHost;
import com.zallavio.host.server.Member;
import com.zallavio.host.server.StandInServer;
import com.zallavio.host.tracker.StandInTracker;
import ehi.ehiapp_library.SmartTracker;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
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
    static final String TAG = "AA:BB:CC:DD:EE:01", KRUNK = "AA:BB:CC:DD:EE:04";
    static final double LAT = 37.5665, LON = 126.978;
    final List<MediaPlayer> players = new ArrayList<>();
    Context app;
    Member ann;

    @Before
    public void seed() {
        app = RuntimeEnvironment.getApplication();
        StandInServer.reset();
        ann = StandInServer.seedMember("ann@example.com", "secret123", "+821012345678", "Ann");
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** Ann signs in with her trackers around; they connect. */
    void signIn() {
        Phone.grantAll();
        Phone.launch();
        Phone.type("login_email", "ann@example.com");
        Phone.type("login_password", "secret123");
        Phone.click("login_btn");
        Phone.pass(300);
    }

    /** A fix of the phone's place at this time, a minute after the last one. */
    void at(double lat, double lon, long time) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(1));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(time);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        Phone.settle();
    }

    /** The alarm popup on top, of this class and notiMessage; its extras. */
    Bundle popup(String popup, String message) {
        Activity shown = Phone.current();
        assertEquals(popup, shown.getClass().getSimpleName());
        assertEquals(message, shown.getIntent().getStringExtra("notiMessage"));
        assertEquals("com.zallavio", shown.getIntent().getStringExtra("pakagename"));
        return shown.getIntent().getExtras();
    }

    /** The screen of this class among those shown (a popup may cover it). */
    <T extends Activity> T shown(Class<T> screen) {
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
        ann.addDevice("Tag-" + TAG, "bag", 1).put("safezone", "1");
        ann.safezones.add(new Member.Zone("home", "" + LAT, "" + LON, "Tag-" + TAG));
        StandInTracker tag = StandInTracker.add(TAG, "Tag", "1.0.3");
        signIn();

        tag.outOfRange();
        Phone.settle();
        Bundle disconnect = popup("PopupActivity_two", "disconnect");
        assertEquals("bag", disconnect.getString("devicename"));
        assertEquals(70, disconnect.getInt("volume"));
        assertEquals(0, disconnect.getInt("position"));
        Phone.click("popup_two_deny");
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
        assertEquals(1, popup("PopupActivity_one", "battery20").getInt("volume"));
        Phone.click("popup_one_ok");

        at(LAT, LON, 0);
        popup("PopupActivity_one", "safe_zone_true");
        Phone.click("popup_one_ok");
        at(LAT + 0.01, LON, 0);
        popup("PopupActivity_one", "safe_zone_false");
    }

    @Test
    public void job30_sosPressTextsSoundsAndRecords() {
        ann.addDevice("Krunk-" + KRUNK, "keys", 4).put("sos_record_check", "1");
        ann.contacts.add(new Member.Contact("+821099998888", "Bob"));
        StandInTracker krunk = StandInTracker.add(KRUNK, "Krunk", "1.0.3");
        signIn();

        krunk.pressSos();
        Phone.settle();
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("+821099998888", sms.getDestinationAddress());
        assertEquals(app.getString(R.string.sos_message_defalut1) + "Ann " + app.getString(R.string.sos_message_defalut2), sms.getText());
        assertEquals(100, popup("PopupActivity_one", "sos_playing_siren_stop").getInt("volume"));
        assertTrue(sirenPlaying());
        assertEquals(15, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        Phone.click("popup_one_ok");
        assertFalse(sirenPlaying());

        Phone.start(new Intent(app, RecordList.class));
        RecordList records = shown(RecordList.class);
        assertEquals(1, records.record_array_list.size());
        assertEquals("0m 30s", records.record_array_list.get(0).getPlay_time());
    }

    @Test
    public void job31_locationHistoryShownOnTheMap() {
        ann.addDevice("Tag-" + TAG, "bag", 1);
        StandInTracker tag = StandInTracker.add(TAG, "Tag", "1.0.3");
        signIn();
        at(LAT, LON, new GregorianCalendar(2024, 0, 5, 12, 35).getTimeInMillis());
        at(LAT + 0.001, LON, new GregorianCalendar(2024, 0, 5, 12, 36).getTimeInMillis());

        tag.outOfRange();
        Phone.settle();
        popup("PopupActivity_two", "disconnect");
        Phone.click("popup_two_ok");
        MapActivity map = shown(MapActivity.class);
        assertEquals(2, map.map_array_list.size());
        assertEquals(LAT, map.map_array_list.get(0).getLat(), 1e-9);
        assertEquals("January / 5th /  12:35", map.map_array_list.get(0).getDate());
    }

    @Test
    public void job32_pushRaisesTheSosPopupAndSiren() {
        new DBHelper(app, "db", null, 2).addUser("ann@example.com", "secret123", "Ann", "", "local", 1, "1.0", "", "", "7");
        Phone.grantAll();
        Phone.launch();

        ServiceHost.push(Collections.singletonMap("msg", "SOS"));
        Phone.settle();
        assertEquals("sos_ap_popup", Phone.current().getIntent().getStringExtra("Message"));
        assertTrue(sirenPlaying());
        Phone.click("popup_onebtn_ok");
        assertFalse(sirenPlaying());
    }
}
