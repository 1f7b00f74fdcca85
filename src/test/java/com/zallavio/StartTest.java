/*
 * Robolectric tests of app start. The first test runs Start.run with Phone.out redirected, then
 * checks that the seven permission popups appear in a fixed order before Login. The second stores
 * a user and checks that launch reaches MainActivity. The third walks the unknown-email popup and
 * its OK button back to Login.
 */
package com.zallavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zallavio.host.Phone;
import com.zallavio.host.Start;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1, app start: Luncher's permissions, its routing, and the one-button popup. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startCommandShowsThePermissionPopupsThenLogin() {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = Phone.out;
        // Phone.out is a shared static, so it is swapped for a buffer to capture the printed
        // screen names. The finally block restores it even if Start.run throws, so later tests
        // print normally.
        Phone.out = new PrintStream(printed, true);
        Activity shown;
        try {
            shown = Start.run();
        } finally {
            Phone.out = out;
        }
        String screens = printed.toString();
        int at = 0;
        for (String key : new String[]{"location", "storage", "sms", "audio", "camera", "phone_state", "overlay"}) {
            // Each search starts at the index of the previous match, so the popups must appear in
            // exactly this order. For example, if storage printed before location, the storage
            // search would begin past it, return -1 and fail.
            at = screens.indexOf("== PopupActivity_twobtn \"" + key + "_permission\" ==", at);
            assertTrue(key + " popup, in order:\n" + screens, at >= 0);
        }
        // Login must be printed after the last permission popup, not merely somewhere in the
        // output.
        assertTrue(screens, screens.indexOf("== Login ==", at) > at);
        assertEquals("Login", shown.getClass().getSimpleName());
    }

    @Test
    public void signedInUserGoesToTheMainScreen() {
        // A user is stored in the app's database before launch, and the asserts require launch to
        // open MainActivity and never Login.
        new DBHelper(RuntimeEnvironment.getApplication(), "db", null, 2)
                .addUser("ann@example.com", "secret123", "Ann", "", "local", 1, "1.0", "", "", "7");
        Phone.grantAll();
        Phone.launch();
        assertNotNull(Phone.startedActivity("MainActivity"));
        assertNull(Phone.startedActivity("Login"));
    }

    @Test
    public void unknownAccountShowsItsPopupWhoseOkClearsTheLoginForm() {
        Phone.grantAll();
        Phone.launch();
        Phone.type("login_email", "nobody@example.com");
        Phone.type("login_password", "secret123");
        Phone.click("login_btn");

        Activity popup = Phone.current();
        assertEquals("PopupActivity_onebtn", popup.getClass().getSimpleName());
        // The popup receives the key of its message as the Message extra, and the text it shows
        // must be the string resource matching that key.
        assertEquals("login_email_nonexist", popup.getIntent().getStringExtra("Message"));
        assertEquals(popup.getString(R.string.popup_onebtn_login_email_nonexist), Phone.text("popup_onebtn_text"));

        Phone.click("popup_onebtn_ok");
        assertEquals("Login", Phone.current().getClass().getSimpleName());
        assertEquals("", Phone.text("login_email"));
    }
}
