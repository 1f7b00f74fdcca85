/*
 * Covers SOS contacts, the SOS text message and the medical information, through their screens,
 * the local databases and requests to StandInServer. seed starts and resets the server, seeds a
 * member with an SOS device and its tracker, and seeds a second member whose phone number matches
 * one contact, so app-id lookups have a match. Tests reach the contacts screen through signIn and
 * openSosFriend, then check the screen, the local DBHelper and DBHelper_medical rows, the server
 * member and the recorded requests. sosPressed presses the SOS button and returns the text the
 * service sent, tying each setting to what a real SOS would send.
 */
package com.zallavio;

import static com.zallavio.MainScreenJobsTest.locationModePopup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.TextView;

import com.zallavio.host.Phone;
import com.zallavio.host.server.Member;
import com.zallavio.host.server.StandInServer;
import com.zallavio.host.tracker.StandInTracker;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

/** Jobs 25 to 28: SOS contacts, their message, and the medical information. */
@RunWith(RobolectricTestRunner.class)
public class SosJobsTest {
    /**
     * BOB's number belongs to a seeded member with an app id; CARL's belongs to no member.
     */
    private static final String BOB = "+919876500001", CARL = "+919876500002";
    private static final String SOS_MAC = "AA:BB:CC:DD:EE:03", KRUNK_MAC = "AA:BB:CC:DD:EE:04";
    private Member ann;
    private StandInTracker sosTracker;

    @Before
    public void seed() {
        StandInServer.start();
        StandInServer.reset();
        ann = StandInServer.seedMember("ann@example.com", "secret123", "+919876543210", "Ann");
        ann.addDevice("SOS-" + SOS_MAC, "panic", 3);
        sosTracker = StandInTracker.add(SOS_MAC, "SOS", "1.0.3");
        // Seeding a member with BOB's number gives the app-id lookup a match, so BOB's contact
        // gets an app id and CARL's stays empty.
        StandInServer.seedMember("bob@example.com", "secret123", BOB, "Bob");
    }

    @Test
    public void job25_listContactsWithAppIdsAndDeleteThem() {
        ann.contacts.add(new Member.Contact(CARL, "Carl"));
        ann.contacts.add(new Member.Contact(BOB, "Bob"));
        ann.emergencyContacts.add(new Member.EmergencyContact("Bob", BOB, null));
        openSosFriend();

        assertEquals("Carl", Phone.text("nomal_list1_text"));
        assertEquals("Bob", Phone.text("nomal_list2_text"));
        // The lookup sends the number without its leading plus.
        assertTrue(StandInServer.requests().contains(new StandInServer.Request("get_appid.php", Map.of("phonenumber", "919876500001"))));
        assertEquals("", sos().get(0).getApp_id());
        assertEquals(StandInServer.member("bob@example.com").appId, sos().get(1).getApp_id());

        // Each SOS contact is an emergency contact too: it goes with it, here and on the server,
        // whichever row it is on, the last one too.
        Phone.click("sos_friend_edit_btn");
        Phone.click("nomal_list2_delete_btn");
        assertEquals("sos_friend_delete2", Phone.current().getIntent().getStringExtra("Message"));
        Phone.click("popup_two_ok");

        assertEquals(1, sos().size());
        assertEquals("Carl", sos().get(0).getName());
        assertEquals(1, ann.contacts.size());
        assertEquals(BOB, StandInServer.lastRequest("remove_sms_address.php").get("phone_number"));
        assertEquals(BOB, StandInServer.lastRequest("emergency_delete.php").get("phone_number"));
        assertTrue(ann.emergencyContacts.isEmpty());
        // The local medical store is left with CARL as its only contact.
        assertEquals(CARL, medical().getAllMedical_contact().get(0).getPhone());
        assertFalse(Phone.view("nomal_list2").isShown());
        // After the deletion a pressed SOS texts only CARL.
        assertEquals(CARL, sosPressed().getDestinationAddress());
        Phone.click("popup_one_ok");

        Phone.click("sos_friend_edit_btn");
        Phone.click("nomal_list1_delete_btn");
        Phone.click("popup_two_ok");
        assertTrue(sos().isEmpty());
        assertTrue(medical().getAllMedical_contact().isEmpty());
        assertEquals(CARL, StandInServer.lastRequest("emergency_delete.php").get("phone_number"));
        // Deleting the last row as well leaves both stores empty and shows the empty layout.
        assertTrue(Phone.view("sos_friend_null_layout").isShown());
    }

    @Test
    public void job26_addAndEditContactsTheServerKeepsThem() {
        // from the Krunk's settings, back to its pages
        ann.addDevice("EHICOPS-" + KRUNK_MAC, "kid", 4);
        StandInTracker.add(KRUNK_MAC, "EHICOPS", "1.0.3");
        signIn();
        Phone.click("device1_listview");
        // A second for the device page to open before its settings button is clicked.
        Phone.pass(1000);
        Phone.click("krunk_main_sos_setting_btn");
        Phone.click("sos_call_btn");
        Phone.click("sos_friend_registration_btn1");
        Phone.type("sos_friend_registration_name_edit", "Bob");
        Phone.type("sos_friend_registration_phone_edit", "9876500001");
        Phone.click("sos_friend_registration_confirm_btn");
        assertEquals("sos_registration_sms", Phone.current().getIntent().getStringExtra("Message"));
        Phone.click("popup_two_ok");

        Phone.click("sos_friend_registration_btn2");
        Phone.type("sos_friend_registration_name_edit", "Dana");
        Phone.click("sos_friend_registration_country_text");
        // The first country row's code is read so the saved number can be checked against it.
        String code = ((TextView) Phone.view("country_list_number")).getText().toString();
        Phone.click("country_listview_layout");
        assertEquals(code, Phone.text("sos_friend_registration_country_text"));
        Phone.type("sos_friend_registration_phone_edit", "0701234567");
        Phone.click("sos_friend_registration_confirm_btn");
        Phone.click("popup_two_ok");
        assertEquals("SOS_Friend", Phone.current().getClass().getSimpleName());
        assertEquals("Dana", Phone.text("nomal_list2_text"));
        // The leading 0 is dropped and the chosen code put in front: code + "701234567".
        assertEquals(code + "701234567", sos().get(1).getPhone_number());
        assertEquals("ann@example.com", sos().get(1).getUnique_id());

        Phone.click("sos_friend_edit_btn");
        Phone.click("nomal_list2_edit_btn");
        // Editing shows the number without the country code.
        assertEquals("701234567", Phone.text("sos_friend_registration_phone_edit"));
        Phone.type("sos_friend_registration_name_edit", "Dana B");
        Phone.type("sos_friend_registration_phone_edit", "701234568");
        Phone.click("sos_friend_registration_confirm_btn");
        assertEquals("Dana B", Phone.text("nomal_list2_text"));
        assertEquals(2, sos().size());
        Phone.back();
        Phone.back();
        assertEquals("KrunkDevicepager_1", MainScreenJobsTest.page());
        // The edited number is the one the SOS now texts.
        assertEquals(code + "701234568", sosPressed().getDestinationAddress());
        Phone.click("popup_one_ok");

        Phone.click("main_sidemenu_btn");
        Phone.click("side_menu_logout");
        Phone.click("popup_two_ok");
        // After logout and a fresh sign-in both contacts come back from the server, the first with
        // its app id.
        signIn();
        assertEquals("Bob", sos().get(0).getName());
        assertEquals(StandInServer.member("bob@example.com").appId, sos().get(0).getApp_id());
        assertEquals("Dana B", sos().get(1).getName());
        assertEquals(code + "701234568", sos().get(1).getPhone_number());
    }

    @Test
    public void newContactsNoEditsItsMessageAndLeavingAsksFirst() {
        openSosFriend();
        Phone.click("sos_friend_registration_btn1");
        Phone.back();
        // Leaving an empty new-contact form asks first; confirming goes back to the contacts list.
        assertEquals("sos_registration_new_cancel", Phone.current().getIntent().getStringExtra("Message"));
        Phone.click("popup_two_ok");
        assertEquals("SOS_Friend", Phone.current().getClass().getSimpleName());

        Phone.click("sos_friend_registration_btn1");
        Phone.type("sos_friend_registration_name_edit", "Dana");
        Phone.type("sos_friend_registration_phone_edit", "9876500004");
        Phone.click("sos_friend_registration_confirm_btn");
        // Denying the SMS popup stays on the registration screen, whose kind extra is
        // "registration".
        Phone.click("popup_two_deny");
        assertEquals("registration", Phone.current().getIntent().getStringExtra("kind"));
        Phone.back();
        assertEquals("sos_registration_sms_cancel", Phone.current().getIntent().getStringExtra("Message"));
        Phone.click("popup_two_ok");
        assertEquals("Dana", Phone.text("nomal_list1_text"));
        // Leaving after the deny asks again, and confirming saves the contact with the "+91"
        // prefix.
        assertEquals("+919876500004", sos().get(0).getPhone_number());
    }

    @Test
    public void job27_sosMessageIsSavedAndSentAsTyped() {
        ann.contacts.add(new Member.Contact(BOB, "Bob"));
        openSosFriend();
        Phone.click("sos_friend_edit_btn");
        Phone.click("sos_friend_sms_edit_btn");
        Phone.type("sos_friend_sms_edittext", "It's Ann: help!");
        Phone.click("sos_friend_sms_confirm_btn");

        assertEquals("SOS_Friend", Phone.current().getClass().getSimpleName());
        assertEquals("It's Ann: help!", Phone.text("sos_friend_sms_text_box"));
        assertEquals("It's Ann: help!", db().getAllUserData().get(0).getSms_message());
        assertEquals("It's Ann: help!", ann.smsContent);
        // The message is saved in the local user row, on the server member, and sent keyed by the
        // account's unique_id.
        assertEquals("ann@example.com", StandInServer.lastRequest("update_sms_content.php").get("unique_id"));
        assertEquals("It's Ann: help!", sosPressed().getText());
    }

    @Test
    public void job28_medicalInfoSavedSentAndShownOnTheCard() {
        ann.emergencyContacts.add(new Member.EmergencyContact("Bob", BOB, null));
        ann.emergencyContacts.add(new Member.EmergencyContact("Carl", CARL, null));
        signIn();
        Phone.click("main_sidemenu_btn");
        Phone.click("side_menu_emergency");
        assertEquals("Bob", Phone.text("emergency_information_listview_name_text"));
        Phone.click("emergency_information_edit_btn");
        // The name label and address label must share one Typeface object.
        assertSame(((TextView) Phone.view("medical_information_name1")).getTypeface(),
                ((TextView) Phone.view("medical_information_address1")).getTypeface());
        Phone.type("medical_information_name2", "Ann Lee");
        Phone.type("medical_information_blood2", "O+");
        Phone.type("medical_information_allergies2", "Penicillin");
        Phone.click("medical_information_confirm_btn");

        assertEquals("EmergencyInformation", Phone.current().getClass().getSimpleName());
        assertEquals("O+", Phone.text("emergency_information_blood"));
        assertEquals("Penicillin", medical().getAllMedical().get(0).getAllergies());
        assertEquals("Penicillin", ann.medical.get("allergies"));
        // The medical info is saved locally, on the server member, and sent keyed by the account's
        // unique_id.
        assertEquals("ann@example.com", StandInServer.lastRequest("emergencysetting.php").get("unique_id"));

        Phone.click("emergency_information_listview_delete_btn");
        // Deleting the first emergency contact removes it on the server, leaving CARL, who then
        // shows on the card.
        assertEquals(BOB, StandInServer.lastRequest("emergency_delete.php").get("phone_number"));
        assertEquals(1, ann.emergencyContacts.size());
        assertEquals("Carl", Phone.text("emergency_information_listview_name_text"));

        Intent card = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zallavio").putExtra("emergency_popup", true);
        Phone.start(card);
        locationModePopup();
        assertEquals("Medical_popup", Phone.current().getClass().getSimpleName());
        assertEquals("Ann Lee", Phone.text("medical_popup_name"));
        assertEquals("O+", Phone.text("medical_popup_blood2"));
        assertEquals("Carl", Phone.text("medical_popup_contact1_name_text"));
    }

    @Test
    public void medicalInfoOfASocialAccountIsKeyedByItsUniqueId() {
        Member sue = StandInServer.seedMember("sue@example.com", "", "", "Sue");
        sue.socialLogin = "google";
        sue.uniqueId = "g-77";
        // A local row for the social account lets the launch go in without login, with g-77 as its
        // unique id.
        db().addUser("sue@example.com", "", "Sue", "g-77", "google", 1, "1.0", "", "", sue.appId);
        Phone.grantAll();
        Phone.launch();
        locationModePopup();
        Phone.click("main_sidemenu_btn");
        Phone.click("side_menu_emergency");
        Phone.click("emergency_information_edit_btn");
        Phone.type("medical_information_blood2", "A-");
        Phone.click("medical_information_confirm_btn");
        // For a social account the medical info is keyed by its unique id, g-77, not by the email.
        assertEquals("g-77", StandInServer.lastRequest("emergencysetting.php").get("unique_id"));
        assertEquals("A-", sue.medical.get("blood"));
    }

    @Test
    public void atMostThreeContacts() {
        ann.contacts.add(new Member.Contact(BOB, "Bob"));
        ann.contacts.add(new Member.Contact(CARL, "Carl"));
        ann.contacts.add(new Member.Contact("+919876500003", "Dee"));
        openSosFriend();
        Phone.click("sos_friend_registration_btn2");
        assertEquals("sos_friend_registration_count", Phone.current().getIntent().getStringExtra("Message"));
        // With three contacts the add button shows a count popup and starts no registration
        // screen.
        assertNull(Phone.startedActivity("SOS_Friend_Registration"));
    }

    @Test
    public void sosMessageStaysWithin90Bytes() {
        openSosFriend();
        Phone.click("sos_friend_sms_edit_btn");
        String a89 = "a".repeat(89);
        // 89 one-byte letters and "YZ" make 91 bytes; the field keeps 90, dropping the Z.
        Phone.type("sos_friend_sms_edittext", a89 + "YZ");
        assertEquals(a89 + "Y", Phone.text("sos_friend_sms_edittext"));
        // two bytes a Hangul syllable: 45 fill the 90
        Phone.type("sos_friend_sms_edittext", "가".repeat(45) + "b");
        assertEquals("가".repeat(45), Phone.text("sos_friend_sms_edittext"));
        Phone.type("sos_friend_sms_edittext", "");
        // An empty message disables the confirm button.
        assertFalse(Phone.view("sos_friend_sms_confirm_btn").isEnabled());
    }

    /** Signs Ann in through Login, to the main screen. */
    private void signIn() {
        Phone.grantAll();
        Phone.launch();
        Phone.type("login_email", "ann@example.com");
        Phone.type("login_password", "secret123");
        Phone.click("login_btn");
        // Clears the location-mode popup so the main screen is on top when sign-in returns.
        locationModePopup();
    }

    /** Main screen, the SOS device's settings, its SOS contacts. */
    private void openSosFriend() {
        signIn();
        Phone.click("device1_listview");
        Phone.pass(1000);
        Phone.click("devicepager1_setting_btn");
        Phone.click("sos_call_btn");
        assertEquals("SOS_Friend", Phone.current().getClass().getSimpleName());
    }

    /** The SOS device's button is pressed; the last text the service sent. */
    private ShadowSmsManager.TextSmsParams sosPressed() {
        sosTracker.pressSos();
        Phone.settle();
        // Null when the service sent no text.
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    private static DBHelper db() {
        // Opens the app's "db" database at version 2 on each call.
        return new DBHelper(RuntimeEnvironment.getApplication(), "db", null, 2);
    }

    private static ArrayList<SOS> sos() {
        return db().getAllSOS();
    }

    private static DBHelper_medical medical() {
        // Opens the medical database "db_medical" at version 1.
        return new DBHelper_medical(RuntimeEnvironment.getApplication(), "db_medical", null, 1);
    }
}
