/*
 * Fills in and saves the profile screen, then checks the result in the local SQLite profile, the
 * Couchbase profile document, the band's user info and the shared preferences that hold consent
 * and sign-in state. fillProfile enters a full metric profile by tapping the unit and gender rows
 * once each, so it depends on the screen starting in the other unit and gender. pushReplication
 * captures the push replicator from its first change event. The validation test steps through the
 * form's checks in the order the save applies them, dismissing each message before the next.
 */
package com.obtenia.miogo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import com.couchbase.lite.replicator.Replication;
import com.obtenia.miogo.CbModel.CbManager;
import com.obtenia.miogo.CbModel.CbProfile;
import com.obtenia.miogo.data.ProfileData;
import com.obtenia.miogo.launcher.Phone;
import com.obtenia.miogo.server.StubServer;
import com.renvolix.android.ble.sdk.BandReadback;
import com.renvolix.android.ble.sdk.MioUserSetting;

import org.junit.Test;
import org.junit.runner.RunWith;

import static com.obtenia.miogo.Dashboard.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class ProfileActivityTest {

    /** Anna Smith, metric, male, born in 1980, 170 cm, 65 kg. */
    private static void fillProfile(Phone phone) throws Exception {
        // Each tap toggles a setting: the unit row to metric and the gender row to Male.
        phone.type("firstNameEdt", "Anna").type("lastNameEdt", "Smith").tap("unitLayout").tap("gender_layout");
        // The year is typed into the date dialog's year field and confirmed with the positive
        // button.
        phone.tap("birthday_layout").type("year", "1980").dialog("positive");
        phone.tap("height_layout").type("numberpicker_input", "170").dialog("positive");
        phone.tap("weight_layout").type("numberpicker_input", "65").dialog("positive");
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(MiogoApplication.getIntence());
    }

    private static Replication pushReplication() {
        Replication[] push = new Replication[1];
        // first() takes a single event; if nothing is emitted before subscribe returns, push[0]
        // stays null.
        CbManager.getInstance().getPushReplicationChangeEventObservable().first().subscribe(e -> push[0] = e.getSource());
        return push[0];
    }

    @Test
    public void savedProfileLandsInSqliteAndCouchbase() throws Exception {
        Phone phone = Dashboard.profileScreen();
        fillProfile(phone);
        assertEquals("170 cm", text(phone, "heightTxt"));
        assertEquals("65 kg", text(phone, "weightTxt"));
        // The email typed here is only for the newsletter.
        phone.tap("newsletterSignUpOfferCheck").type("emailEdt", "kofi.mensah@example.org");
        phone.tap("cloudSyncTermsCheck").tap("saveBtn");
        // The save finishes asynchronously, so the test polls until the dashboard is on top.
        Dashboard.until(phone, () -> phone.top() instanceof DeviceDataActivity);

        ProfileData stored = Dashboard.storedProfile();
        assertEquals("Anna", stored.firstName);
        assertEquals("Smith", stored.lastName);
        assertEquals("170", stored.height);
        assertEquals("65", stored.weight);
        assertTrue(stored.birthday.startsWith("1980-"));
        assertEquals("Male", stored.gender);
        // Unit 1 is metric and offerCheck 1 is the ticked newsletter box.
        assertEquals(1, stored.unit);
        assertEquals(1, stored.offerCheck);
        // The newsletter email is not the account's: the local profile keeps its empty one.
        assertEquals("", stored.eMail);

        // With cloud consent and no account, the profile document belongs to the anonymous user.
        CbProfile document = CbManager.getInstance().getProfileModelForEmail(prefs().getString("username", null));
        assertEquals(CbManager.CB_PROFILE, document.docType);
        assertEquals("Anna", document.givenName);
        assertEquals(170, document.heightCm);
        // The weight is a double in the document, so it is compared within a tolerance.
        assertEquals(65.0, document.weightKg, 0.001);
        assertEquals("metric", document.preferences.displayUnits);
        assertTrue(document.preferences.acceptTerms);
        assertTrue(document.preferences.receiveOfferConsent);
    }

    @Test
    public void signedInTheNewsletterBoxSavesWithTheAccountsEmail() throws Exception {
        Phone phone = Dashboard.logIn(StubServer.KNOWN_EMAIL, StubServer.KNOWN_PASSWORD);
        fillProfile(phone);
        phone.tap("newsletterSignUpOfferCheck").tap("cloudSyncTermsCheck").tap("saveBtn");
        Dashboard.until(phone, () -> phone.top() instanceof DeviceDataActivity);

        ProfileData stored = Dashboard.storedProfile();
        assertEquals(1, stored.offerCheck);
        // When signed in, the account's email replaces the empty local one.
        assertEquals(StubServer.KNOWN_EMAIL, stored.eMail);
    }

    @Test
    public void aSaveRefusedForTheBirthdayStillGivesZonesFromTheRealMaxHeartRate() throws Exception {
        Phone phone = Dashboard.profileScreen();
        phone.type("firstNameEdt", "Kofi").type("lastNameEdt", "Mensah").tap("unitLayout").tap("gender_layout");
        phone.tap("height_layout").type("numberpicker_input", "183").dialog("positive");
        phone.tap("weight_layout").type("numberpicker_input", "80").dialog("positive");
        // The birthday is still missing, so the save is refused.
        phone.tap("cloudSyncTermsCheck").tap("saveBtn");
        assertEquals("Please complete all of your personal information.", phone.lastToast());
        phone.tap("birthday_layout").type("year", "1980").dialog("positive").tap("saveBtn");
        Dashboard.until(phone, () -> phone.top() instanceof DeviceDataActivity);

        ProfileData stored = Dashboard.storedProfile();
        // The stored max comes from the model's getMHR once the birthday is known.
        assertEquals(MiogoApplication.getIntence().pModel.profileData.getMHR(), stored.mhr);
        assertTrue(stored.mhr < 220);
        // Integer division: a max of 190 gives limit1 95 and limit5 171.
        assertEquals(stored.mhr * 5 / 10, stored.limit1);
        assertEquals(stored.mhr * 9 / 10, stored.limit5);
    }

    @Test
    public void aProfileSavedWithABandConnectedGoesToTheBand() throws Exception {
        // Menu item 1 opens the profile from a dashboard that has a Velo band connected.
        Phone phone = Dashboard.menu(Dashboard.dashboardWith("VELO 1"), 1);
        fillProfile(phone);
        phone.tap("cloudSyncTermsCheck").tap("saveBtn");
        Dashboard.until(phone, () -> phone.top() instanceof DeviceDataActivity);

        MioUserSetting.UserInfo onBand = BandReadback.userInfo(Dashboard.VELO);
        assertEquals(1, onBand.genderType);
        assertEquals(170, onBand.bodyHeight);
        assertEquals(65, onBand.bodyWeight);
        // The band stores the birth year as 80 for 1980, the year minus 1900.
        assertEquals(80, onBand.birthYear);
    }

    @Test
    public void cancelDropsTheEditsAndKeepsTheSavedProfile() throws Exception {
        // The stored profile is metric at 183 cm and shows Female.
        Dashboard.profile(p -> { p.setUnit(1); p.setHeight("183"); });
        Phone phone = Dashboard.menu(Dashboard.start(), 1);
        // These edits, 150 cm and a gender toggle to Male, are never saved.
        phone.tap("height_layout").type("numberpicker_input", "150").dialog("positive").tap("gender_layout");
        assertEquals("Male", text(phone, "genderTxt"));
        phone.tap("cancelBtn");
        assertTrue(phone.top() instanceof DeviceDataActivity);

        Dashboard.menu(phone, 1);
        assertEquals("183 cm", text(phone, "heightTxt"));
        assertEquals("Female", text(phone, "genderTxt"));
        // Both the in-memory model and SQLite still hold 183.
        assertEquals("183", MiogoApplication.getIntence().pModel.profileData.height);
        assertEquals("183", Dashboard.stored("height"));
    }

    @Test
    public void termsAndConsentBoxesDriveTheReplicatorsConsentSignsInAnonymouslyAndTheNextStartGoesToTheDashboard() throws Exception {
        Phone phone = Dashboard.profileScreen();
        CheckBox consent = (CheckBox) phone.find("cloudSyncConsentCheck");
        // The consent box stays disabled until the terms are accepted.
        assertFalse(consent.isEnabled());

        // Accepting the terms also ticks consent, stores both preferences and starts push
        // replication.
        phone.tap("cloudSyncTermsCheck");
        assertTrue(prefs().getBoolean("key_tc_agreed", false));
        assertTrue(consent.isEnabled() && consent.isChecked());
        assertTrue(prefs().getBoolean("key_cloud_consent", false));
        assertTrue(pushReplication().isRunning());

        // Unticking consent stops the push replicator, and ticking it again restarts it.
        phone.tap("cloudSyncConsentCheck");
        assertFalse(prefs().getBoolean("key_cloud_consent", true));
        assertFalse(pushReplication().isRunning());
        phone.tap("cloudSyncConsentCheck");
        assertTrue(pushReplication().isRunning());

        phone.tap("cloudSyncTermsText");
        assertTrue(phone.top() instanceof HelpWebViewActivity);
        Intent terms = phone.top().getIntent();
        assertEquals(System.getProperty("miogo.server") + "terms/go", terms.getStringExtra("url"));
        phone.back();

        fillProfile(phone);
        phone.tap("saveBtn");
        Dashboard.until(phone, () -> phone.top() instanceof DeviceDataActivity);
        // A save with consent and no account signs in anonymously, which sets userId and uses the
        // username as the profile email.
        assertFalse(prefs().getString("userId", "").isEmpty());
        assertEquals(prefs().getString("username", null), MiogoApplication.getIntence().pModel.profileData.eMail);

        // After a restart with a saved profile, the app opens the dashboard with the band list
        // beneath it.
        phone.startApp().waitFor(1.6);
        assertTrue(phone.screen().startsWith("== DeviceDataActivity  (below: DrivceSetupActivity)"));
    }

    @Test
    public void saveRefusesABadFormWithItsMessageAndUnitsConvertTheShownValues() throws Exception {
        Phone phone = Dashboard.profileScreen();
        phone.type("firstNameEdt", "Anna1").tap("saveBtn");
        // Each message dialog must be dismissed with the positive button before the next check can
        // run.
        assertEquals("Please enter a first name using letters only.", Dashboard.message(phone));
        phone.dialog("positive").type("firstNameEdt", "Anna").tap("saveBtn");
        assertEquals("Please enter a last name using letters only.", Dashboard.message(phone));
        phone.dialog("positive").type("lastNameEdt", "Smith").tap("newsletterSignUpOfferCheck").type("emailEdt", "anna@").tap("saveBtn");
        assertEquals("Please enter a valid email address.", Dashboard.message(phone));
        // Unticking the newsletter removes the email check, so the save falls through to the
        // missing fields.
        phone.dialog("positive").tap("newsletterSignUpOfferCheck").tap("saveBtn");
        assertEquals("Please complete all of your personal information.", phone.lastToast());

        fillProfile(phone);
        phone.tap("saveBtn");
        // The terms are checked last, after every other field passes.
        assertEquals("Please accept the Terms and Conditions.", phone.lastToast());
        phone.tap("unitLayout");
        // Switching back to imperial converts the shown values: 170 cm is about 66.9 in, shown as
        // 5'7", and 65 kg is about 143.3 lb, shown as 143.
        assertEquals("5'7\"", text(phone, "heightTxt"));
        assertEquals("143 lbs", text(phone, "weightTxt"));
        // 1'7" is under 69 cm: refused, the height stays.
        phone.tap("height_layout").type("numberpicker_input", "1").dialog("positive");
        assertEquals("Height must be between 2'3\" and 7'7\".", phone.lastToast());
        // The refused height leaves the stored value in centimetres unchanged.
        assertEquals("170", MiogoApplication.getIntence().pModel.profileData.height);
        assertTrue(phone.top() instanceof ProfileActivity);
        // With the newsletter unticked, the profile email stays empty.
        assertEquals("", MiogoApplication.getIntence().pModel.profileData.eMail);
    }
}
