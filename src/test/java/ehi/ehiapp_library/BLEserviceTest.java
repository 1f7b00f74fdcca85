/*
 * Robolectric tests of the tracker library, driven through SmartTracker and BLEservice against
 * trackers added with StandInTracker, that check the local broadcasts the service sends at each
 * step. listen() installs ServiceHost and records every intent whose action is in its filter.
 * settle() alternates host steps with draining the main looper so queued work and broadcasts
 * complete. actions() returns the recorded action names and clears them, so assertions made one
 * after another each see one phase. The tests cover registration by kind, its timeout, find
 * beeping, range loss and recovery, and the used and delete commands.
 */
package ehi.ehiapp_library;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import com.zallavio.host.ServiceHost;
import com.zallavio.host.tracker.StandInTracker;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BLEserviceTest {
    /**
     * One address is shared by the tracker added in each test and by the SmartTracker lists, so
     * state lookups and broadcast extras refer to the same tracker.
     */
    static final String MAC = "AA:BB:CC:DD:EE:01";
    /**
     * Tests copy or clear this list between phases, so each assertion sees only the broadcasts of
     * the step it checks.
     */
    final List<Intent> received = new ArrayList<>();
    Context app;

    @Before
    public void listen() {
        app = RuntimeEnvironment.getApplication();
        ServiceHost.install();
        IntentFilter filter = new IntentFilter();
        for (String action : new String[] {"mBroadcastBind", "mBroadcastSearchresult", "mBroadcastaddmactimeout", "mBroadcastaddtracker",
                "mBroadcastcharacter", "mBroadcast01", "mBroadcasta1", "mBroadcastf0", "mBroadcastmConnectionState", "mBroadcastSearchState",
                "mBroadcastbeepingexit", "mBroadcast_setting_change", "mBroadcastDelete"})
            filter.addAction(action);
        // Only the actions added to the filter are recorded; any other broadcast is invisible to
        // these assertions.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter);
    }

    void settle() {
        // The work is repeated for several rounds, so that work queued during one round can run in
        // a later one.
        for (int i = 0; i < 5; i++) {
            ServiceHost.step();
            shadowOf(getMainLooper()).idle();
        }
    }

    List<String> actions() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : received) actions.add(intent.getAction());
        // Clearing here means that consecutive calls return disjoint sets of actions.
        received.clear();
        return actions;
    }

    @SafeVarargs
    static <T> ArrayList<T> list(T... values) {
        // The values are copied into a new ArrayList because the list from Arrays.asList has a
        // fixed size and cannot grow or shrink.
        return new ArrayList<>(Arrays.asList(values));
    }

    /** As MainActivity builds it for one stored Tag. */
    SmartTracker mainActivityTracker() {
        // Each list holds one entry for the single tracker at MAC. The argument order must match
        // the SmartTracker constructor, because swapping two lists of the same type would still
        // compile.
        return new SmartTracker(app, list(MAC), list("EHITAG"), list("bag"), list(1), list(true), list(true), list(true), list(true), list(true),
                list(true), list(false), list(70), list(70), list(70), list(false), list(false), list(-1), list(false), list(false), list(false),
                "user@example.com", "local", list(false), new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>());
    }

    @Test
    public void registrationAnswersEachStep() {
        StandInTracker.add(MAC, "EHICARD", "1.0.3");
        SmartTracker tracker = new SmartTracker(app, "user@example.com", "local");
        settle();
        tracker.add_tracker("bag", 2);
        settle();
        tracker.tracker_registration();
        settle();

        // received is copied before actions() clears it, so each step's extras can still be read
        // by index. Index 2 is the added tracker, and indexes 3 to 6 are the characteristic, 01,
        // a1 and f0 answers.
        List<Intent> steps = new ArrayList<>(received);
        assertEquals(Arrays.asList("mBroadcastBind", "mBroadcastSearchresult", "mBroadcastaddtracker", "mBroadcastcharacter", "mBroadcast01",
                "mBroadcasta1", "mBroadcastf0", "mBroadcastmConnectionState"), actions());
        Intent added = steps.get(2);
        assertEquals(MAC, added.getStringExtra("new_macaddress"));
        assertEquals("EHICARD", added.getStringExtra("new_macname"));
        assertEquals("bag", added.getStringExtra("new_trackername"));
        assertEquals(2, added.getIntExtra("new_kind", 0));
        assertTrue(steps.get(3).getBooleanExtra("characteristic", false));
        assertTrue(steps.get(4).getBooleanExtra("01", false));
        assertTrue(steps.get(5).getBooleanExtra("a1", false));
        assertEquals("1.0.3", steps.get(6).getStringExtra("f0"));
        assertEquals(2, tracker.getTrackers_state(MAC));
        assertEquals(1, tracker.getTrackers_count());
    }

    @Test
    public void registrationTimesOutWithoutATrackerOfThatKind() {
        StandInTracker.add(MAC, "EHICARD", "1.0.3");
        SmartTracker tracker = new SmartTracker(app, "user@example.com", "local");
        settle();
        // Kind 1 is used here, while the registration test used 2 for the same EHICARD. No
        // registration follows, and only the timeout broadcast comes after Bind.
        tracker.add_tracker("bag", 1);
        settle();
        // This advances the main looper's clock by the service's add-scan time, so the timeout
        // fires without waiting in real time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(BLEservice.ADD_SCAN_TIME));

        assertEquals(Arrays.asList("mBroadcastBind", "mBroadcastaddmactimeout"), actions());
    }

    @Test
    public void findBeepsUntilStopped() {
        StandInTracker tag = StandInTracker.add(MAC, "EHITAG", "1.0.3");
        SmartTracker tracker = mainActivityTracker();
        settle();
        assertEquals(2, tracker.getTrackers_state(MAC));

        tracker.send_dd(MAC);
        settle();
        assertTrue(tag.isBeeping());
        // Broadcasts from connecting and from the find command are dropped, so only the answer to
        // stopping is checked.
        received.clear();
        tracker.send_ee(MAC);
        settle();
        assertFalse(tag.isBeeping());
        assertEquals(Arrays.asList("mBroadcastbeepingexit"), actions());
    }

    @Test
    public void trackerOutOfRangeIsLostAndFoundAgain() {
        StandInTracker tag = StandInTracker.add(MAC, "EHITAG", "1.0.3");
        SmartTracker tracker = mainActivityTracker();
        settle();
        // A tracker built from stored lists connects without any registration step: Bind, then
        // search state, then connection state.
        assertEquals(Arrays.asList("mBroadcastBind", "mBroadcastSearchState", "mBroadcastmConnectionState"), actions());

        tag.outOfRange();
        settle();
        assertEquals(0, tracker.getTrackers_state(MAC));
        assertEquals(Arrays.asList("mBroadcastmConnectionState"), actions());

        tag.backInRange();
        settle();
        assertEquals(2, tracker.getTrackers_state(MAC));
        // This is read before actions() clears received; the first broadcast after the tracker
        // comes back names its address.
        assertEquals(MAC, received.get(0).getStringExtra("macaddress"));
        assertEquals(Arrays.asList("mBroadcastSearchState", "mBroadcastmConnectionState"), actions());
    }

    @Test
    public void usedAndDeleteAreAnswered() {
        StandInTracker tag = StandInTracker.add(MAC, "EHITAG", "1.0.3");
        SmartTracker tracker = mainActivityTracker();
        settle();
        received.clear();

        tracker.setTrackers_used(MAC, false);
        settle();
        assertFalse(tag.isConnected());
        // The answer to the used change is the last broadcast, and its flag extra must be true.
        assertTrue(received.get(received.size() - 1).getBooleanExtra("flag", false));
        received.clear();
        tracker.Trackers_delete(MAC);
        settle();
        assertEquals("mBroadcastDelete", received.get(0).getAction());
        assertTrue(received.get(0).getBooleanExtra("flag", false));
        assertEquals(0, tracker.getTrackers_count());
    }
}
