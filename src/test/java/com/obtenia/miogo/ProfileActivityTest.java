package com.obtenia.miogo;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.couchbase.lite.replicator.Replication;
import com.obtenia.miogo.CbModel.CbManager;
import com.obtenia.miogo.CbModel.CbProfile;
import com.obtenia.miogo.data.DeviceData;
import com.obtenia.miogo.launcher.Phone;
import com.obtenia.miogo.model.ProfileModel;
import com.renvolix.android.ble.sdk.MioDeviceConnection;
import com.renvolix.android.ble.sdk.MioDeviceManager;
import com.renvolix.android.ble.sdk.MioUserSetting;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class ProfileActivityTest {

    private static final String FUSE_MAC = "C4:7C:8D:6A:00:03";

    /** From the start, through the first-run set-up panel, to the profile screen. */
    public static Phone openProfile() throws Exception {
        Phone phone = new Phone().startApp().waitFor(1.7);
        return phone.tap("goBtn");
    }

    /** Anna Smith, metric, male, born in 1980, 170 cm, 65 kg. */
    private static void fillProfile(Phone phone) throws Exception {
        phone.type("firstNameEdt", "Anna").type("lastNameEdt", "Smith").tap("unitLayout").tap("gender_layout");
        phone.tap("birthday_layout").type("year", "1980").dialog("positive");
        phone.tap("height_layout").type("numberpicker_input", "170").dialog("positive");
        phone.tap("weight_layout").type("numberpicker_input", "65").dialog("positive");
    }

    public static String message(Phone phone) {
        return shadowOf((AlertDialog) phone.openDialog()).getMessage().toString();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(MiogoApplication.getIntence());
    }

    private static Replication pushReplication() {
        Replication[] push = new Replication[1];
        CbManager.getInstance().getPushReplicationChangeEventObservable().first().subscribe(e -> push[0] = e.getSource());
        return push[0];
    }

    /** What the simulated band keeps of the user info the app sent it. */
    private static MioUserSetting.UserInfo userInfoOn(MioDeviceConnection connection) throws Exception {
        Field band = MioDeviceConnection.class.getDeclaredField("band");
        band.setAccessible(true);
        Object sim = band.get(connection);
        Field userInfo = sim.getClass().getDeclaredField("userInfo");
        userInfo.setAccessible(true);
        return (MioUserSetting.UserInfo) userInfo.get(sim);
    }

    @Test
    public void savedProfileLandsInSqliteCouchbaseAndTheBand() throws Exception {
        Phone phone = openProfile();
        // A connected Fuse, as the band list leaves it: the app's connection and its linked band.
        MiogoApplication app = MiogoApplication.getIntence();
        MioDeviceConnection band = MioDeviceManager.GetMioDeviceManager_MIO().GetMioDeviceConnection_MIO("MIO FUSE", FUSE_MAC);
        band.Connect_MIO(phone.top());
        phone.waitFor(0.5);
        app.deviceConnection = band;
        app.dModel.linkDevice(new DeviceData("MIO FUSE", "0A4C0003", FUSE_MAC));

        fillProfile(phone);
        assertEquals("170 cm", ((TextView) phone.find("heightTxt")).getText().toString());
        assertEquals("65 kg", ((TextView) phone.find("weightTxt")).getText().toString());
        phone.tap("cloudSyncTermsCheck").tap("saveBtn").waitFor(1);
        assertTrue(phone.top() instanceof DeviceDataActivity);

        ProfileModel stored = new ProfileModel();
        stored.initData(app);
        assertEquals("Anna", stored.profileData.firstName);
        assertEquals("Smith", stored.profileData.lastName);
        assertEquals("170", stored.profileData.height);
        assertEquals("65", stored.profileData.weight);
        assertTrue(stored.profileData.birthday.startsWith("1980-"));
        assertEquals("Male", stored.profileData.gender);
        assertEquals(1, stored.profileData.unit);

        // With cloud consent and no account, the profile document belongs to the anonymous user.
        CbProfile document = CbManager.getInstance().getProfileModelForEmail(prefs().getString("username", null));
        assertEquals(CbManager.CB_PROFILE, document.docType);
        assertEquals("Anna", document.givenName);
        assertEquals(170, document.heightCm);
        assertEquals(65.0, document.weightKg, 0.001);
        assertEquals("metric", document.preferences.displayUnits);
        assertTrue(document.preferences.acceptTerms);

        MioUserSetting.UserInfo onBand = userInfoOn(band);
        assertEquals(1, onBand.genderType);
        assertEquals(170, onBand.bodyHeight);
        assertEquals(65, onBand.bodyWeight);
        assertEquals(80, onBand.birthYear);
    }

    @Test
    public void cancelClosesTheScreenWithoutSaving() throws Exception {
        Phone phone = openProfile();
        phone.type("firstNameEdt", "Bob").tap("cancelBtn");
        assertNull(phone.top());
        ProfileModel stored = new ProfileModel();
        stored.initData(MiogoApplication.getIntence());
        assertEquals("", stored.profileData.firstName);
    }

    @Test
    public void termsAndConsentBoxesDriveTheReplicatorsConsentSignsInAnonymouslyAndTheNextStartGoesToTheDashboard() throws Exception {
        Phone phone = openProfile();
        CheckBox consent = (CheckBox) phone.find("cloudSyncConsentCheck");
        assertFalse(consent.isEnabled());

        phone.tap("cloudSyncTermsCheck");
        assertTrue(prefs().getBoolean("key_tc_agreed", false));
        assertTrue(consent.isEnabled() && consent.isChecked());
        assertTrue(prefs().getBoolean("key_cloud_consent", false));
        assertTrue(pushReplication().isRunning());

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
        phone.tap("saveBtn").waitFor(1);
        assertTrue(phone.top() instanceof DeviceDataActivity);
        assertFalse(prefs().getString("userId", "").isEmpty());
        assertEquals(prefs().getString("username", null), MiogoApplication.getIntence().pModel.profileData.eMail);

        phone.startApp().waitFor(2);
        assertTrue(phone.screen().startsWith("== DeviceDataActivity  (below: DrivceSetupActivity)"));
    }

    @Test
    public void saveRefusesABadFormWithItsMessageAndUnitsConvertTheShownValues() throws Exception {
        Phone phone = openProfile();
        phone.type("firstNameEdt", "Anna1").tap("saveBtn");
        assertEquals("Please enter a first name using letters only.", message(phone));
        phone.dialog("positive").type("firstNameEdt", "Anna").tap("saveBtn");
        assertEquals("Please enter a last name using letters only.", message(phone));
        phone.dialog("positive").type("lastNameEdt", "Smith").tap("newsletterSignUpOfferCheck").type("emailEdt", "anna@").tap("saveBtn");
        assertEquals("Please enter a valid email address.", message(phone));
        phone.dialog("positive").tap("newsletterSignUpOfferCheck").tap("saveBtn");
        assertEquals("Please complete all of your personal information.", phone.lastToast());

        fillProfile(phone);
        phone.tap("saveBtn");
        assertEquals("Please accept the Terms and Conditions.", phone.lastToast());
        phone.tap("unitLayout");
        assertEquals("5'7\"", ((TextView) phone.find("heightTxt")).getText().toString());
        assertEquals("143 lbs", ((TextView) phone.find("weightTxt")).getText().toString());
        // 1'7" is under 69 cm: refused, the height stays.
        phone.tap("height_layout").type("numberpicker_input", "1").dialog("positive");
        assertEquals("Height must be between 2'3\" and 7'7\".", phone.lastToast());
        assertEquals("170", MiogoApplication.getIntence().pModel.profileData.height);
        assertTrue(phone.top() instanceof ProfileActivity);
        assertEquals("", MiogoApplication.getIntence().pModel.profileData.eMail);
    }
}
