/*
 * Robolectric tests that drive the app's account screens through the Phone helper against
 * StandInServer, then check the result on both sides: the server's Member records and the app's
 * local databases opened through DBHelper, DBHelper_User and DBHelper_faq. setUp runs before every
 * test and resets the server, so each test seeds exactly the members it needs. The helpers at the
 * end chain into flows: login launches the app and submits the Login form, signIn builds on it to
 * reach the main screen, and userInfo must follow signIn because it starts from the main screen's
 * side menu. tapRow finds a list row by its exact text through the recursive list and holds
 * searches, and clicks a child view of that row.
 */
package com.zallavio;

import static com.zallavio.DeviceJobsTest.message;
import static com.zallavio.MainScreenJobsTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zallavio.host.Phone;
import com.zallavio.host.server.Member;
import com.zallavio.host.server.StandInServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account jobs 2 to 8 and 10 to 13 of shared/jobs.md, each from its start, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Application context from Robolectric, set in setUp; used to open the local databases, read
     * assets and files, and look up string resources that expected texts are compared with.
     */
    private Context app;

    @Before
    public void setUp() {
        // Runs before the context is used, so members, mails, SMS codes and recorded requests from
        // an earlier test cannot affect this one.
        StandInServer.reset();
        app = RuntimeEnvironment.getApplication();
        Phone.grantAll();
        // the phone's location mode is high accuracy, so the main screen asks nothing about it
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    /**
     * Logs in with a national number that starts with 0. The server receives "9876543210" in the
     * email field, with the leading 0 dropped, yet matches the member stored as "919876543210".
     * The login also copies the member's device and contact from the server into the local tables.
     */
    @Test
    public void job2_localLoginByPhone() {
        Member ann = StandInServer.seedMember("ann@example.com", "secret123", "919876543210", "Ann");
        ann.addDevice("ZT-AA:BB:CC:DD:EE:01", "bag", 1);
        ann.contacts.add(new Member.Contact("919800000001", "Raj"));
        login("09876543210", "secret123");

        assertEquals("MainActivity", screen());
        User user = users().get(0);
        assertEquals("ann@example.com", user.getEmail());
        assertEquals(ann.appId, user.getApp_id());
        assertEquals("Ann", user.getName());
        // Opened with the same name and version that users() uses, so it reads the database that
        // login just filled.
        DBHelper db = new DBHelper(app, "db", null, 2);
        assertEquals("bag", db.getAllDeviceData().get(0).getDevicename());
        assertEquals("Raj", db.getAllSOS().get(0).getName());
        assertEquals("919876543210", new DBHelper_User(app, "db_user", null, 1).getAlluserinfo().get(0).getPhone());
        assertEquals("9876543210", StandInServer.lastRequest("login.php").get("email"));
        assertNotNull(ann.token);
    }

    /**
     * Three refusals in a row on one Login screen. A wrong password keeps the typed address and
     * empties only the password field. An unknown number gets its own message. Then the button
     * stays disabled with an empty id, and also with the 7-character "secret1", although the
     * 9-character "secret123" was accepted above.
     */
    @Test
    public void wrongPasswordUnknownPhoneAndEmptyFieldKeepLogin() {
        StandInServer.seedMember("ann@example.com", "secret123", "919876543210", "Ann");
        login("ann@example.com", "wrongpass1");
        assertEquals("login_password_wrong", message());
        Phone.click("popup_onebtn_ok");
        assertEquals("ann@example.com", Phone.text("login_email"));
        assertEquals("", Phone.text("login_password"));

        Phone.type("login_email", "0123456789");
        Phone.type("login_password", "secret123");
        Phone.click("login_btn");
        assertEquals("login_phone_nonexist", message());
        Phone.click("popup_onebtn_ok");

        Phone.type("login_email", "");
        Phone.type("login_password", "secret123");
        assertFalse(Phone.view("login_btn").isEnabled());
        Phone.type("login_email", "ann@example.com");
        Phone.type("login_password", "secret1");
        assertFalse(Phone.view("login_btn").isEnabled());
        // None of the failed attempts wrote a user row.
        assertTrue(users().isEmpty());
    }

    /**
     * With maintenance on, the server's answer is one the app does not handle as a login result,
     * so it falls back to the network popup and stays on Login without storing anyone.
     */
    @Test
    public void aReplyTheAppDoesNotExpectShowsTheNetworkPopup() {
        StandInServer.seedMember("ann@example.com", "secret123", "919876543210", "Ann");
        StandInServer.maintenance(true);
        login("ann@example.com", "secret123");
        assertEquals("internet_disable", message());
        Phone.click("popup_onebtn_ok");
        assertEquals("Login", screen());
        assertTrue(users().isEmpty());
    }

    /**
     * A non-null token on the seeded member counts as a session on another phone. The app warns
     * with login_duplicate, and pressing OK still completes the sign-in here.
     */
    @Test
    public void accountSignedInElsewhereSignsInHereOnOk() {
        StandInServer.seedMember("ann@example.com", "secret123", "919876543210", "Ann").token = "other-phone";
        login("ann@example.com", "secret123");
        assertEquals("login_duplicate", message());
        Phone.click("popup_onebtn_ok");
        assertEquals("MainActivity", screen());
        assertEquals("ann@example.com", users().get(0).getEmail());
    }

    /**
     * Choosing Thailand sets the prefix to +66, and the local number "0812345678" becomes
     * "66812345678": the leading 0 is dropped and 66 is put in front. The two ticked agreements
     * reach the server as "1 2".
     */
    @Test
    public void job3_signUp() {
        Phone.launch();
        Phone.click("login_text2");
        Phone.click("memberjoin_country_text");
        tapRow("Thailand", "country_listview_layout");
        assertEquals("+66", Phone.text("memberjoin_country_text"));
        fillSignUp("bo@example.com", "secret123", "secret123");
        verifyPhone("0812345678", "66812345678", false);
        for (String box : new String[] {"Terms and Conditions", "Privacy Policy"}) tapRow(box, "agreement_listview_check");
        Phone.click("memberjoin_btn");

        assertEquals("Registration", screen());
        Member bo = StandInServer.member("bo@example.com");
        assertEquals("66812345678", bo.phone);
        assertEquals("1 2", bo.checked);
        assertEquals(bo.appId, users().get(0).getApp_id());
        assertEquals("66812345678", new DBHelper_User(app, "db_user", null, 1).getAlluserinfo().get(0).getPhone());
        assertNotNull(bo.token);
    }

    /**
     * Asks for a code for one number, then edits the number and asks again. The code that counts
     * is the one texted to the edited number "919811122233". No country is picked, so 91 is put in
     * front of the number typed.
     */
    @Test
    public void signUpRejectsWrongCodeBadFormatsTakenEmailAndBadPasswords() {
        StandInServer.seedMember("ann@example.com", "secret123", "919876543210", "Ann");
        Phone.launch();
        Phone.click("login_text2");
        // a code asked again after the number is edited goes to the edited number
        Phone.type("memberjoin_phone_number", "9811122200");
        Phone.click("memberjoin_verify_btn");
        Phone.click("popup_onebtn_ok");
        verifyPhone("9811122233", "919811122233", true);
        assertEquals("memberjoin_verify_invalid", message());
        Phone.click("popup_onebtn_ok");
        // A rejected code clears the code field, so the next attempt starts empty.
        assertEquals("", Phone.text("memberjoin_verify_edittext"));
        // null reuses the code already sent to the edited number instead of asking for a new one.
        verifyPhone(null, "919811122233", false);
        for (String box : new String[] {"Terms and Conditions", "Privacy Policy"}) tapRow(box, "agreement_listview_check");

        // Each row holds the email, the password, the repeated password and the expected message.
        // Each row breaks one rule only: an address without a dot in the domain, an address
        // already taken, 7 characters against the 9 accepted elsewhere, and two passwords that
        // differ in the last character.
        String[][] cases = {{"bo@example", "secret123", "secret123", "email_format_fail"},
                {"ann@example.com", "secret123", "secret123", "email_exist"},
                {"bo@example.com", "secret1", "secret1", "email_password_length"},
                {"bo@example.com", "secret123", "secret124", "email_equal_fail"}};
        for (String[] c : cases) {
            fillSignUp(c[0], c[1], c[2]);
            Phone.click("memberjoin_btn");
            assertEquals(c[3], message());
            Phone.click("popup_onebtn_ok");
            assertEquals("MemberJoin", screen());
        }
        // Only the seeded member exists, so none of the refused forms created an account.
        assertEquals(1, StandInServer.members().size());
        // the try after the refused ones sends each ticked agreement once
        fillSignUp("bo@example.com", "secret123", "secret123");
        Phone.click("memberjoin_btn");
        // "1 2" rather than a repeated list shows that the earlier refused submits did not stack
        // the agreement ticks.
        assertEquals("1 2", StandInServer.member("bo@example.com").checked);
    }

    /**
     * A Google callback for an unknown account leads to SocialAgreement. Confirming it there
     * creates a member that keeps the provider and the unique id, and the app moves on to
     * Registration with the new app id stored locally.
     */
    @Test
    public void job4_socialSignUp() {
        Phone.launch();
        social("cy@example.com", "g-42");
        assertEquals("SocialAgreement", screen());
        Phone.click("social_agreement_allcheck_btn");
        Phone.click("social_agreement_btn");

        assertEquals("Registration", screen());
        Member cy = StandInServer.member("cy@example.com");
        assertEquals("google", cy.socialLogin);
        assertEquals("g-42", cy.uniqueId);
        assertEquals(cy.appId, users().get(0).getApp_id());
        assertNotNull(cy.token);
    }

    /**
     * A member whose provider and unique id match the callback skips the agreements and reaches
     * the main screen directly.
     */
    @Test
    public void knownSocialAccountSignsInToTheMainScreen() {
        Member cy = socialMember();
        Phone.launch();
        social("cy@example.com", "g-42");
        assertEquals("MainActivity", screen());
        assertEquals(cy.appId, users().get(0).getApp_id());
        assertEquals("google", users().get(0).getSocial_login());
    }

    /**
     * The account appears on the server between the callback and the confirm, so the sign-up finds
     * the email taken. The app then signs in that account and loads its devices by unique id.
     */
    @Test
    public void socialSignUpWhoseEmailGotTakenSignsInTheAccountMadeMeanwhile() {
        Phone.launch();
        social("cy@example.com", "g-42");
        Member cy = socialMember();   // made on another phone while the agreements were shown
        Map<String, String> sos = cy.addDevice("ZS-AA:BB:CC:DD:EE:03", "sos", 3);
        sos.put("sos_device_alarm", "0");
        Phone.click("social_agreement_allcheck_btn");
        Phone.click("social_agreement_btn");

        // Checked through the started activity rather than screen().
        assertNotNull(Phone.startedActivity("MainActivity"));
        assertEquals("g-42", StandInServer.lastRequest("getdevice.php").get("unique_id"));
        Device d = new DBHelper(app, "db", null, 2).getAllDeviceData().get(0);
        // The phone sound is 1, while the device sound follows the server's sos_device_alarm value
        // "0".
        assertEquals(1, d.getSos_phone_sound());
        assertEquals(0, d.getSos_device_sound());
    }

    /**
     * Finding a password makes the server set a new password and mail it. The mail text ends with
     * that new value, which differs from the old one.
     */
    @Test
    public void job5_passwordFind() {
        Member ann = StandInServer.seedMember("ann@example.com", "secret123", "919876543210", "Ann");
        Phone.launch();
        Phone.click("find_password_btn");
        Phone.type("password_find_email_edit", "ann@example.com");
        Phone.click("password_find_btn");
        assertEquals("password_find_success", message());
        StandInServer.Mail mail = StandInServer.mails().get(0);
        assertEquals("ann@example.com", mail.to());
        assertTrue(mail.text().endsWith(ann.password));
        assertFalse(ann.password.equals("secret123"));
    }

    @Test
    public void passwordFindRejectsBadFormatAndUnknownAddress() {
        Phone.launch();
        Phone.click("find_password_btn");
        Phone.type("password_find_email_edit", "ann@example");
        Phone.click("password_find_btn");
        assertEquals("password_find_format", message());
        Phone.click("popup_onebtn_ok");
        // A malformed address is cleared from the field after OK, so the next address is typed
        // into an empty field.
        assertEquals("", Phone.text("password_find_email_edit"));
        Phone.type("password_find_email_edit", "nobody@example.com");
        Phone.click("password_find_btn");
        assertEquals("password_find_nonexist", message());
        // Neither refusal sent a mail.
        assertTrue(StandInServer.mails().isEmpty());
    }

    /**
     * After the success popup the app returns to User_Info. The new password is stored both on the
     * server and in the local user row.
     */
    @Test
    public void job6_passwordChange() {
        Member ann = signIn();
        userInfo();
        Phone.click("user_info_password_change_layout");
        changePassword("secret123", "newsecret9", "newsecret9");
        assertEquals("password_change_success", message());
        Phone.click("popup_onebtn_ok");
        assertEquals("User_Info", screen());
        assertEquals("newsecret9", ann.password);
        assertEquals("newsecret9", users().get(0).getPassword());
    }

    /**
     * Each row holds the current password, the new one, the repeat and the expected message. The
     * cases are a wrong current password, a 7-character new password and a repeat that differs.
     * Each refusal stays on Password_change, and the server password never changes.
     */
    @Test
    public void passwordChangeRejectsWrongCurrentShortAndDifferingPasswords() {
        Member ann = signIn();
        userInfo();
        Phone.click("user_info_password_change_layout");
        String[][] cases = {{"secret124", "newsecret9", "newsecret9", "password_change_current"},
                {"secret123", "short12", "short12", "password_change_password_length"},
                {"secret123", "newsecret9", "newsecret8", "password_change_re_error"}};
        for (String[] c : cases) {
            changePassword(c[0], c[1], c[2]);
            assertEquals(c[3], message());
            Phone.click("popup_onebtn_ok");
            assertEquals("Password_change", screen());
        }
        assertEquals("secret123", ann.password);
    }

    /**
     * Going back to the main screen shows the new address in the side menu, so the menu reads the
     * updated value and not one captured at sign-in.
     */
    @Test
    public void job7_emailChange() {
        Member ann = signIn();
        userInfo();
        Phone.click("user_info_email_change_layout");
        changeEmail("ann.new@example.com", "secret123");
        assertEquals("User_Info", screen());
        assertEquals("ann.new@example.com", ann.email);
        assertEquals("ann.new@example.com", users().get(0).getEmail());
        Phone.back();
        assertEquals("ann.new@example.com", Phone.text("side_menu_email_text"));
    }

    @Test
    public void emailChangeRejectsBadFormatTakenAddressAndWrongPassword() {
        // Seeding Bo lets the second case hit a taken address. The wrong-password case reports
        // login_password_change_wrong, and the server address stays unchanged after all three
        // cases.
        Member ann = signIn();
        StandInServer.seedMember("bo@example.com", "secret123", "66812345678", "Bo");
        userInfo();
        Phone.click("user_info_email_change_layout");
        String[][] cases = {{"ann.new@example", "secret123", "email_change_format_fail"},
                {"bo@example.com", "secret123", "email_change_exist"},
                {"ann.new@example.com", "secret124", "login_password_change_wrong"}};
        for (String[] c : cases) {
            changeEmail(c[0], c[1]);
            assertEquals(c[2], message());
            Phone.click("popup_onebtn_ok");
            assertEquals("Email_change", screen());
        }
        assertEquals("ann@example.com", ann.email);
    }

    @Test
    public void job8_accountInfoAndLeaving() {
        signIn();
        userInfo();
        assertEquals("ann@example.com", Phone.text("user_info_email_text"));
        // The stored "919876543210" is shown with a leading plus.
        assertEquals("+919876543210", Phone.text("user_info_phone"));
        Phone.click("user_info_memberleave_btn");
        assertEquals("memberleave_popup", message());
        // Confirming the leave removes the member on the server, then the local user, device and
        // user-info rows, and returns to Login.
        Phone.click("popup_two_ok");

        assertNull(StandInServer.member("ann@example.com"));
        assertTrue(users().isEmpty());
        assertTrue(new DBHelper(app, "db", null, 2).getAllDeviceData().isEmpty());
        assertTrue(new DBHelper_User(app, "db_user", null, 1).getAlluserinfo().isEmpty());
        assertEquals("Login", screen());
    }

    /**
     * Choosing Hindi and confirming writes "hi" to trackerlanguage.dat in the files directory. The
     * main screen then runs with a Hindi locale, and the side menu shows the Hindi language label.
     */
    @Test
    public void job10_languageChange() throws Exception {
        signIn();
        Phone.click("main_sidemenu_btn");
        Phone.click("side_menu_setting");
        Phone.click("hindi_layout");
        assertEquals("hindi_language_popup", message());
        Phone.click("popup_two_ok");

        assertEquals("hi", new String(Files.readAllBytes(new File(app.getFilesDir(), "trackerlanguage.dat").toPath())));
        assertEquals("MainActivity", screen());
        assertEquals("hi", Phone.current().getResources().getConfiguration().locale.getLanguage());
        Phone.click("main_sidemenu_btn");
        assertEquals(app.getString(R.string.setting_language_hindi), Phone.text("side_menu_setting_text2"));
    }

    @Test
    public void currentLanguagePickedAgainOnlyClosesTheList() {
        // Setting is started directly, with no one signed in. English is what it shows when no
        // language file exists.
        Phone.start(new Intent(app, Setting.class));
        assertEquals(app.getString(R.string.setting_language_english), Phone.text("setting_language_small_text"));
        Phone.click("setting_language_layout");
        Phone.click("english_layout");
        Phone.click("popup_two_ok");
        assertEquals("Setting", screen());
        // Picking the language already in use writes no language file and stays on Setting.
        assertFalse(new File(app.getFilesDir(), "trackerlanguage.dat").exists());
    }

    /**
     * From sign-up, the Privacy Policy row's more-button opens AgreementDetail with the policy
     * page loaded in its WebView. Two backs return to Login. After a sign-in, the side menu opens
     * the same detail screen with the personal-terms title.
     */
    @Test
    public void job11_agreementDetail() {
        Phone.launch();
        Phone.click("login_text2");
        tapRow("Privacy Policy", "agreement_listview_more");
        assertEquals("AgreementDetail", screen());
        assertEquals("Privacy Policy", Phone.text("agreement_detail_title_text"));
        assertEquals("https://www.tracker-vendor.example/privacy-policy.html",
                shadowOf((android.webkit.WebView) Phone.view("agreement_detail_webview")).getLastLoadedUrl());
        Phone.click("agreement_detail_back_btn");
        Phone.click("memberjoin_back_btn");

        StandInServer.seedMember("ann@example.com", "secret123", "919876543210", "Ann");
        Phone.type("login_email", "ann@example.com");
        Phone.type("login_password", "secret123");
        Phone.click("login_btn");
        Phone.click("main_sidemenu_btn");
        Phone.click("side_menu_personal_terms");
        assertEquals("AgreementDetail", screen());
        assertEquals(app.getString(R.string.sidemenu_personal_terms_link), Phone.text("agreement_detail_title_text"));
    }

    @Test
    public void job12_customerCenterDials() {
        Phone.start(new Intent(app, CustomerCenter.class));
        Phone.click("customer_center_call_btn");
        Intent dial = Phone.startedActivities().get(Phone.startedActivities().size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the customer number from the string resource with its hyphens
        // removed.
        assertEquals("tel:" + app.getString(R.string.customer_call_1).replace("-", ""), dial.getDataString());
    }

    /**
     * Choosing the card kind lists the card FAQ: three English groups. Expanding the first group
     * and settling lays out its answer so holds can find the exact text.
     */
    @Test
    public void job13_faqByKindAndLanguage() {
        Phone.launch();
        Phone.start(new Intent(app, FAQ_Select.class));
        Phone.click("faq_select_card_layout");

        assertEquals("FAQ", screen());
        android.widget.ExpandableListView list = (android.widget.ExpandableListView) Phone.view("elv_list");
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertEquals("How do I register a Card?", list.getExpandableListAdapter().getGroup(0));
        list.expandGroup(0);
        Phone.settle();
        assertTrue(holds(list, "On the main screen, add a tracker, choose Card and keep the Card next to the phone until it is found, then press OK."));
    }

    /**
     * A row written before the first launch must be replaced by the shipped faq.txt. Launching
     * twice checks that the second start neither loads the file again nor keeps the old row.
     */
    @Test
    public void shippedFaqReplacesAnOlderVersionOnceAcrossStarts() throws Exception {
        DBHelper_faq faq = new DBHelper_faq(app, "db_faq.db", null, 1);
        faq.addFAQ(0, 1, "en", "An old question", "An old answer.");
        Phone.launch();
        Phone.launch();

        List<FAQ_class> rows = faq.getAllFAQ();
        String shipped = new String(app.getAssets().open("faq.txt").readAllBytes(), "UTF-8");
        // trim drops the trailing newline before splitting, so a file "a\nb\n" counts as 2 rows
        // and not 3.
        assertEquals(shipped.trim().split("\n").length, rows.size());
        // The first row's question is the fourth tab-separated field of the file's first line.
        assertEquals(shipped.substring(0, shipped.indexOf('\n')).split("\t")[3], rows.get(0).getQuestion());
    }

    // ---- shared steps ----

    private List<User> users() {
        // Opens a fresh helper on each call, so it sees rows written since the last call.
        return new DBHelper(app, "db", null, 2).getAllUserData();
    }

    /**
     * Launches the app first, so every login starts from a fresh Login screen.
     */
    private static void login(String id, String password) {
        Phone.launch();
        Phone.type("login_email", id);
        Phone.type("login_password", password);
        Phone.click("login_btn");
    }

    /** A member signed in through Login, on the main screen. */
    private static Member signIn() {
        Member ann = StandInServer.seedMember("ann@example.com", "secret123", "919876543210", "Ann");
        login("ann@example.com", "secret123");
        assertEquals("MainActivity", screen());
        return ann;
    }

    /** Side menu -> User_Info. */
    private static void userInfo() {
        Phone.click("main_sidemenu_btn");
        Phone.click("side_menu_info_change");
        assertEquals("User_Info", screen());
    }

    private static Member socialMember() {
        // Empty password and phone, as for an account made through a provider. The caller sets the
        // provider and unique id afterwards.
        Member cy = StandInServer.seedMember("cy@example.com", "", "", "Cy");
        cy.socialLogin = "google";
        cy.uniqueId = "g-42";
        return cy;
    }

    /** What a sign-in SDK's callback hands Login for a Google account. */
    private static void social(String email, String uniqueId) {
        ((Login) Phone.current()).setSocial_memberjoin(email, "", "Cy", uniqueId, "google", "1.0", "phone");
        Phone.settle();
    }

    private static void fillSignUp(String email, String password, String again) {
        // The name is always "Bo"; only the email and the two passwords vary between calls.
        Phone.type("memberjoin_name_edit", "Bo");
        Phone.type("memberjoin_email_edit", email);
        Phone.type("memberjoin_password_edit", password);
        Phone.type("memberjoin_password_re_edit", again);
    }

    /** Asks for a code for this number (null: the one asked before), then types the code texted to full, or another. */
    private static void verifyPhone(String number, String full, boolean wrong) {
        // With a number, the code is requested and its popup confirmed first; with null, the
        // request step is skipped.
        if (number != null) {
            Phone.type("memberjoin_phone_number", number);
            Phone.click("memberjoin_verify_btn");
            assertEquals("memberjoin_verify_request", message());
            Phone.click("popup_onebtn_ok");
        }
        String code = StandInServer.lastSmsCode(full);
        // A wrong code is chosen so that it can never equal the real one: "1111" if the real code
        // is "0000", otherwise "0000".
        Phone.type("memberjoin_verify_edittext", !wrong ? code : code.equals("0000") ? "1111" : "0000");
        // No verify button is pressed after typing; letting this time pass is what lets the screen
        // act on the typed code before the caller continues.
        Phone.pass(2500);
    }

    private static void changePassword(String current, String password, String again) {
        Phone.type("password_change_current_password_edittext", current);
        Phone.type("password_change_new_password_edittext", password);
        Phone.type("password_change_re_password_edittext", again);
        Phone.click("password_change_confirm_btn");
    }

    private static void changeEmail(String email, String password) {
        Phone.type("email_change_email_edittext", email);
        Phone.type("email_change_password_edittext", password);
        Phone.click("email_change_confirm_btn");
    }

    /** Taps the view with this id in the list row of the current screen that shows this text. */
    private static void tapRow(String text, String idName) {
        // getView builds a detached row for any position, so rows off screen can be matched too.
        // setSelection then scrolls that position into view, and the click goes to the laid-out
        // child, because a detached view is not part of the window.
        ListView list = list(Phone.current().getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (holds(list.getAdapter().getView(i, null, list), text)) {
                list.setSelection(i);
                Phone.settle();
                for (int c = 0; c < list.getChildCount(); c++) {
                    View row = list.getChildAt(c);
                    if (holds(row, text)) {
                        row.findViewById(Phone.id(idName)).performClick();
                        Phone.settle();
                        return;
                    }
                }
            }
        }
        // Reached when no row of the first shown list has exactly this text.
        throw new AssertionError("no row " + text + " on " + screen());
    }

    private static ListView list(View v) {
        // Depth-first search that returns the first ListView that is shown, or null if none is
        // found.
        if (v instanceof ListView && v.isShown()) return (ListView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = list(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        return null;
    }

    private static boolean holds(View v, String text) {
        // Matches the whole text exactly, at any depth. A label that only contains the text, such
        // as "Privacy Policy (required)" for "Privacy Policy", does not match.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (holds(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
