package com.zallavio.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.zallavio.host.server.StandInServer;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stands in for the phone around the app: the part of a phone that Robolectric leaves out, and no
 * more. It launches the manifest's LAUNCHER activity, answers the system's permission prompts by
 * granting them, shows each Activity the app starts the way a phone would (a back stack: the new
 * one covers the one below, finishing one resumes the one below and hands back its result), lets
 * time pass while the app's background work runs (AsyncTasks on real threads), relaunches the app
 * when it calls System.exit, and prints what each screen shows, screen after screen.
 * Runs inside a Robolectric test (RobolectricTestRunner); see Start for the start command.
 */
public final class Phone {

    /** Steps run at every settle iteration (stand-in devices, services, servers). */
    public static final List<Runnable> hooks = new CopyOnWriteArrayList<>();

    /** Where the screens are printed; null prints nothing. */
    public static PrintStream out = System.out;

    /** Longest real time one settle() waits for the app's background work. */
    public static long settleLimitMillis = 60000;

    private static final long STEP_MILLIS = 20;
    private static final String EXTRA_PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String EXTRA_PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    private static final class Screen {
        ActivityController<? extends Activity> controller;
        Activity activity;
        Intent intent;
        int requestCode;
        Activity caller;
        boolean paused, stopped;
        String printed;
    }

    private static final List<Screen> stack = new ArrayList<>();
    private static final List<Intent> started = new ArrayList<>();
    private static Application application;

    private Phone() {
    }

    /** Launches the app as the phone's launcher does (the manifest's MAIN/LAUNCHER activity). */
    public static Activity launch() {
        ensure();
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        return start(intent);
    }

    /** Starts an Activity by intent from outside the app (a screen nothing in the app starts). */
    public static Activity start(Intent intent) {
        ensure();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open(intent, -1, null);
        settle();
        return current();
    }

    /** The Activity on top, the one the user sees; null when none is shown. */
    public static Activity current() {
        ensure();
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity;
    }

    /** The activities shown, bottom first. */
    public static List<Activity> screens() {
        ensure();
        List<Activity> list = new ArrayList<>();
        for (Screen s : stack) {
            list.add(s.activity);
        }
        return list;
    }

    /** Taps the view with this id on the current screen, then settles. */
    public static void click(int viewId) {
        View v = view(viewId);
        if (!v.isEnabled()) {
            throw new AssertionError(name(viewId) + " is disabled on " + describe(current()));
        }
        ExitGuard.run(() -> v.performClick());
        settle();
    }

    /** Taps the view with this id name (R.id.&lt;name&gt;) on the current screen, then settles. */
    public static void click(String idName) {
        click(id(idName));
    }

    /** Types text into the text field with this id (replacing what it held), then settles. */
    public static void type(int viewId, String text) {
        View v = view(viewId);
        ExitGuard.run(() -> {
            v.requestFocus();
            ((TextView) v).setText(text);
        });
        settle();
    }

    public static void type(String idName, String text) {
        type(id(idName), text);
    }

    /** Presses the back key on the current screen, then settles. */
    public static void back() {
        Activity activity = current();
        ExitGuard.run(() -> activity.onBackPressed());
        settle();
    }

    /** The view with this id on the current screen; fails when the screen has none. */
    public static View view(int viewId) {
        Activity activity = current();
        View v = activity == null ? null : activity.findViewById(viewId);
        if (v == null) {
            throw new AssertionError("no view " + name(viewId) + " on " + describe(activity));
        }
        return v;
    }

    public static View view(String idName) {
        return view(id(idName));
    }

    /** The text a TextView (or Button, EditText) of the current screen shows. */
    public static String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    /** R.id.&lt;name&gt; of the app, looked up by name. */
    public static int id(String idName) {
        ensure();
        int id = application.getResources().getIdentifier(idName, "id", application.getPackageName());
        if (id == 0) {
            throw new AssertionError("the app has no id " + idName);
        }
        return id;
    }

    /** Every intent the app started so far (activities), oldest first. */
    public static List<Intent> startedActivities() {
        ensure();
        return new ArrayList<>(started);
    }

    /** The last intent the app started for this activity (simple or full class name), or null. */
    public static Intent startedActivity(String className) {
        ensure();
        for (int i = started.size() - 1; i >= 0; i--) {
            ComponentName c = started.get(i).getComponent();
            if (c != null && (c.getClassName().equals(className) || c.getClassName().endsWith("." + className))) {
                return started.get(i);
            }
        }
        return null;
    }

    /**
     * Marks every permission the manifest asks for as granted, overlay drawing included, as on a
     * phone where the user allowed them at an earlier run.
     */
    public static void grantAll() {
        ensure();
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                shadowOf(application).grantPermissions(info.requestedPermissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** Lets this much time pass (real time and the app's clock), then settles. */
    public static void pass(long millis) {
        ensure();
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
        }
        settle();
    }

    /**
     * Runs the phone until the app waits for the user: runs the hooks, the main looper (its clock
     * going on with real time) and what the app starts, finishes, asks or exits, until for a few
     * steps in a row nothing changed, no AsyncTask runs and nothing is due on the main looper.
     */
    public static void settle() {
        ensure();
        long deadline = System.currentTimeMillis() + settleLimitMillis;
        int quiet = 0;
        while (quiet < 3) {
            for (Runnable hook : hooks) {
                ExitGuard.run(hook);
            }
            idle();
            boolean changed = follow();
            boolean busy = changed || backgroundBusy() || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
            if (System.currentTimeMillis() > deadline) {
                say("[phone] the app is still busy after " + settleLimitMillis + " ms; going on");
                break;
            }
            step();
        }
        printIfChanged();
    }

    // ---- what the phone does between the user's actions ----

    /** Starts over when Robolectric gives a new application (a new test). */
    private static void ensure() {
        Application app = RuntimeEnvironment.getApplication();
        if (app != application) {
            application = app;
            // A new process: the app's LocalBroadcastManager starts without the last run's receivers.
            ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
            stack.clear();
            started.clear();
            ExitGuard.install();
            ExitGuard.takeExit();
            ServiceHost.install();
            StandInServer.start();
            hooks.clear();
            hooks.add(ServiceHost::step);
            // The display draws a frame every 16 ms, not as fast as the app asks for layouts.
            ShadowChoreographer.setPaused(true);
            ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
            // An installed app is signed.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                    new Signature[] {new Signature("5a414c4c4156494f")};
        }
    }

    private static void step() {
        try {
            Thread.sleep(STEP_MILLIS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ExitGuard.run(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS)));
    }

    private static void idle() {
        ExitGuard.run(() -> shadowOf(Looper.getMainLooper()).idle());
    }

    private static boolean backgroundBusy() {
        if (AsyncTask.THREAD_POOL_EXECUTOR instanceof ThreadPoolExecutor) {
            ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
        }
        return false;
    }

    /** Handles what the app did: started activities, exit, finished activities, permission asks. */
    private static boolean follow() {
        boolean changed = false;
        List<IntentForResult> news = takeStarted();
        if (ExitGuard.takeExit()) {
            say("[phone] the app called System.exit: its process ends, then the phone runs what it started");
            endProcess();
            while (!stack.isEmpty()) {
                close(stack.get(stack.size() - 1));
            }
            changed = true;
        }
        // The one that asks for a result is the top screen that is not closing.
        Activity caller = null;
        for (Screen s : stack) {
            if (!s.activity.isFinishing()) {
                caller = s.activity;
            }
        }
        // As on a phone, a service that stopped and lost its last client is gone before the next
        // screen comes up (the app unbinds, then starts a screen that checks for the service).
        if (!news.isEmpty()) {
            ExitGuard.run(ServiceHost::step);
        }
        for (IntentForResult r : news) {
            started.add(r.intent);
            open(r.intent, r.requestCode, caller);
            changed = true;
        }
        changed |= closeFinished();
        if (changed) {
            idle();
            printIfChanged();
        }
        return changed;
    }

    /**
     * What the ended process left on the main looper never runs, and the next one starts with a
     * fresh LocalBroadcastManager. The display's frames go on.
     */
    private static void endProcess() {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        Set<Handler> handlers = new HashSet<>();
        synchronized (queue) {
            for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                if (m.getTarget() != null && !(m.getTarget().getClass().getName().startsWith("android.view.Choreographer"))) {
                    handlers.add(m.getTarget());
                }
            }
        }
        for (Handler h : handlers) {
            h.removeCallbacksAndMessages(null);
        }
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    /** The activities the app started since the last look, oldest first. */
    private static List<IntentForResult> takeStarted() {
        List<IntentForResult> list = new ArrayList<>();
        IntentForResult r;
        while ((r = shadowOf(application).getNextStartedActivityForResult()) != null) {
            list.add(0, r);
        }
        shadowOf(application).clearNextStartedActivities();
        return list;
    }

    /**
     * Shows the activity an intent names over the current one, as the phone's task does. Only a
     * positive request code counts as started for a result: Robolectric logs an intent sent
     * through a PendingIntent with request code 0, and the app asks for results with 1 and up.
     */
    private static void open(Intent intent, int requestCode, Activity caller) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            allow(intent, caller);
            return;
        }
        Class<? extends Activity> cls = appActivity(intent);
        if (cls == null) {
            // A screen outside the app (browser, dialer, store, system settings): the phone shows
            // it, and the user comes back; overlay drawing is allowed on its settings page.
            if (intent.getComponent() == null || !application.getPackageName().equals(intent.getComponent().getPackageName())) {
                say("== outside the app: " + intent + " ==");
            }
            if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(intent.getAction())) {
                ShadowSettings.setCanDrawOverlays(true);
                say("   [phone] allows drawing over other apps");
            }
            if (requestCode > 0 && caller != null) {
                ExitGuard.run(() -> shadowOf(caller).receiveResult(intent, Activity.RESULT_CANCELED, null));
            }
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                close(stack.get(stack.size() - 1));
            }
        } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).activity.getClass() == cls) {
                    while (stack.size() > i) {
                        close(stack.get(stack.size() - 1));
                    }
                    break;
                }
            }
        }
        Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && !below.paused) {
            ExitGuard.run(() -> below.controller.pause());
            below.paused = true;
        }
        Screen s = new Screen();
        s.intent = intent;
        s.requestCode = requestCode;
        s.caller = caller;
        s.controller = Robolectric.buildActivity(cls, intent);
        s.activity = s.controller.get();
        stack.add(s);
        ExitGuard.run(() -> s.controller.setup());
        if (below != null && !below.stopped) {
            ExitGuard.run(() -> below.controller.stop());
            below.stopped = true;
        }
    }

    /** The app's Activity class an intent names; null for a screen outside the app. */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> appActivity(Intent intent) {
        ComponentName c = intent.getComponent();
        if (c == null) {
            ResolveInfo ri = application.getPackageManager().resolveActivity(intent, 0);
            if (ri != null && ri.activityInfo != null && application.getPackageName().equals(ri.activityInfo.packageName)) {
                c = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            }
        }
        if (c == null || !application.getPackageName().equals(c.getPackageName())) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(c.getClassName(), false, Phone.class.getClassLoader());
            return Activity.class.isAssignableFrom(cls) ? (Class<? extends Activity>) cls : null;
        } catch (ClassNotFoundException e) {
            say("[phone] cannot show " + c.getClassName() + ": it is not in the build");
            return null;
        }
    }

    /** Takes finished activities off the stack; the one that comes to the top gets its result and resumes. */
    private static boolean closeFinished() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen s = stack.get(i);
            if (s.activity.isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                close(s);
                if (s.requestCode > 0 && s.caller != null && !s.caller.isFinishing()) {
                    ShadowActivity finished = shadowOf(s.activity);
                    ExitGuard.run(() -> shadowOf(s.caller).receiveResult(s.intent, finished.getResultCode(), finished.getResultIntent()));
                }
                if (wasTop) {
                    say("[phone] " + describe(s.activity) + " closed");
                }
                changed = true;
            }
        }
        if (!stack.isEmpty()) {
            Screen top = stack.get(stack.size() - 1);
            if (top.stopped) {
                ExitGuard.run(() -> top.controller.restart());
                top.stopped = false;
                changed = true;
            }
            if (top.paused) {
                ExitGuard.run(() -> top.controller.resume());
                top.paused = false;
                changed = true;
            }
        }
        return changed;
    }

    /** Ends an activity's life and takes it off the stack. */
    private static void close(Screen s) {
        stack.remove(s);
        if (!s.paused) {
            ExitGuard.run(() -> s.controller.pause());
        }
        if (!s.stopped) {
            ExitGuard.run(() -> s.controller.stop());
        }
        ExitGuard.run(() -> s.controller.destroy());
    }

    /** The system's permission prompt: the phone's user allows every permission asked. */
    private static void allow(Intent request, Activity caller) {
        String[] names = request.getStringArrayExtra(EXTRA_PERMISSION_NAMES);
        say("[phone] allows " + Arrays.toString(names));
        shadowOf(application).grantPermissions(names);
        int[] results = new int[names.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        Intent answer = new Intent(request);
        answer.putExtra(EXTRA_PERMISSION_NAMES, names);
        answer.putExtra(EXTRA_PERMISSION_RESULTS, results);
        if (caller != null) {
            ExitGuard.run(() -> shadowOf(caller).receiveResult(request, Activity.RESULT_OK, answer));
        }
    }

    // ---- printing ----

    private static void printIfChanged() {
        if (stack.isEmpty()) {
            return;
        }
        Screen top = stack.get(stack.size() - 1);
        if (top.activity.isFinishing()) {
            return;
        }
        String shown = render(top.activity);
        if (!shown.equals(top.printed)) {
            top.printed = shown;
            say(shown);
        }
    }

    private static String render(Activity activity) {
        StringBuilder sb = new StringBuilder("== " + describe(activity) + " ==");
        if (activity.getWindow() != null) {
            texts(activity.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    private static String describe(Activity activity) {
        if (activity == null) {
            return "(no screen)";
        }
        String message = activity.getIntent() == null ? null : activity.getIntent().getStringExtra("Message");
        if (message == null && activity.getIntent() != null) message = activity.getIntent().getStringExtra("notiMessage");
        return activity.getClass().getSimpleName() + (message == null ? "" : " \"" + message + "\"");
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString();
            if (text.isEmpty() && v instanceof EditText && t.getHint() != null) {
                text = "(" + t.getHint() + ")";
            }
            if (!text.isEmpty() || v instanceof EditText) {
                sb.append("\n  ").append(name(v.getId())).append(": ").append(text.replace("\n", "\n    "));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), sb);
            }
        }
    }

    private static String name(int id) {
        if (id == View.NO_ID) {
            return "-";
        }
        if ((id & 0xff000000) == 0) {
            return "#" + id;
        }
        try {
            return application.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return "#" + Integer.toHexString(id);
        }
    }

    private static void say(String line) {
        if (out != null) {
            out.println(line);
        }
    }
}
