package com.zallavio.host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): runs the app on the Phone under Robolectric. It launches the
 * app and, as its user, allows each permission the app explains before asking (OK on its
 * permission popups), printing screen after screen until the app waits for the user.
 * Its name keeps it out of `mvn test` (surefire's default patterns); -Dtest=Start runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        run();
    }

    /** Launches the app and allows its permissions; returns the screen that waits for the user. */
    public static Activity run() {
        Phone.launch();
        while (permissionPopup(Phone.current())) {
            Phone.click("popup_two_ok");
        }
        return Phone.current();
    }

    private static boolean permissionPopup(Activity activity) {
        if (activity == null || !activity.getClass().getSimpleName().equals("PopupActivity_twobtn")) {
            return false;
        }
        String message = activity.getIntent().getStringExtra("Message");
        return message != null && message.endsWith("_permission");
    }
}
