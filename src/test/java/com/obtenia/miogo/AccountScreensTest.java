/*
 * Drives the account screens on the app's Robolectric runner against StubServer: sign-in,
 * registration, password reset, sign-out and joining a group. Each test reaches its screen through
 * Dashboard helpers and taps views by id name through Phone. Where the stub answers
 * asynchronously, it waits with Dashboard.until before checking dialogs and field errors. Results
 * are then checked in the AccountManager accounts of one type, the default shared preferences and
 * the stored ProfileModel. Sign-in and sign-out must leave these stores agreeing with each other.
 */
package com.obtenia.miogo;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.obtenia.miogo.CbModel.CbManager;
import com.obtenia.miogo.CbModel.CbProfile;
import com.obtenia.miogo.launcher.Phone;
import com.obtenia.miogo.model.ProfileModel;
import com.obtenia.miogo.server.StubServer;
import com.obtenia.miogo.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

import java.util.UUID;

import static com.obtenia.miogo.Dashboard.message;
import static com.obtenia.miogo.Dashboard.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class AccountScreensTest {

    /**
     * Every account lookup filters by this type, so a length of 0 or 1 shows whether sign-in or
     * sign-out took effect.
     */
    private static final String ACCOUNT_TYPE = "com.renvolix.android.miogo.account";

    /** Waits for the answer of the stub server, shown in a dialog. */
    private static Phone answered(Phone phone) throws Exception {
        // Polling until an AlertDialog is open keeps message() from reading before the stub's
        // answer has arrived.
        return Dashboard.until(phone, () -> phone.openDialog() instanceof android.app.AlertDialog);
    }

    private static String error(Phone phone, String id) {
        // Gives the error text set on the field, or null when the field passed its check.
        CharSequence error = ((EditText) phone.find(id)).getError();
        return error == null ? null : error.toString();
    }

    private static Account[] accounts() {
        return AccountManager.get(MiogoApplication.getIntence()).getAccountsByType(ACCOUNT_TYPE);
    }

    @Test
    public void logInCreatesTheAccountAndReturnsToTheProfileFilledFromCouchbase() throws Exception {
        // The account's profile as pull replication brings it.
        CbProfile kept = CbManager.getInstance().getOrCreateProfileModelForEmail(StubServer.KNOWN_EMAIL);
        // The profile is stored for the email before logging in, so the name and height seen
        // afterwards must come from that stored profile and not from typed input.
        kept.givenName = "Runa";
        kept.heightCm = 168;
        kept.displayUnits = 1;
        kept.toDocument();

        Phone phone = Dashboard.logIn(StubServer.KNOWN_EMAIL, StubServer.KNOWN_PASSWORD);
        assertTrue(phone.top() instanceof ProfileActivity);
        assertEquals(StubServer.KNOWN_EMAIL, text(phone, "mioAccountInfo"));
        assertEquals("Sign out", text(phone, "mioAccountAction"));
        assertEquals("Runa", text(phone, "firstNameEdt"));
        assertEquals("168 cm", text(phone, "heightTxt"));
        assertEquals(StubServer.KNOWN_EMAIL, MiogoApplication.getIntence().pModel.profileData.eMail);

        AccountManager am = AccountManager.get(MiogoApplication.getIntence());
        Account account = accounts()[0];
        assertEquals(StubServer.KNOWN_EMAIL, account.name);
        // AccountManager.getUserData returns null for a key that was never set, so a missing key
        // fails here with a NullPointerException rather than an assertion message.
        for (String key : new String[] {"userId", "syncCookie", "authToken", "authTokenExp"}) {
            assertFalse(key, am.getUserData(account, key).isEmpty());
        }
        // The session kept under SyncGatewaySession in default preferences must equal the
        // account's syncCookie, so both stores hold one session.
        assertEquals(PreferenceManager.getDefaultSharedPreferences(MiogoApplication.getIntence()).getString("SyncGatewaySession", null),
                am.getUserData(account, "syncCookie"));
    }

    @Test
    public void logInNeedsBothFieldsAndAWrongPasswordShowsTheErrorDialog() throws Exception {
        // Tapping login with both fields empty sets an error on each field and sends nothing,
        // which is why no dialog opens.
        Phone phone = Dashboard.profileScreen().tap("mioAccountLayout").tap("loginAccountBtn");
        assertNotNull(error(phone, "emailEdt"));
        assertNotNull(error(phone, "passwordEdt"));
        assertNull(phone.openDialog());

        answered(phone.type("emailEdt", StubServer.KNOWN_EMAIL).type("passwordEdt", "Runner124").tap("loginAccountBtn"));
        assertEquals("The email address or password is incorrect.", message(phone));
        phone.dialog("positive");
        // After the error dialog is dismissed, the login screen stays on top and no account of the
        // type has been created.
        assertTrue(phone.top() instanceof LoginActivity);
        assertEquals(0, accounts().length);
    }

    @Test
    public void registerChecksItsRulesRefusesAKnownEmailAndLogsInWithTheNewAccount() throws Exception {
        Phone phone = Dashboard.profileScreen().tap("mioAccountLayout").tap("registerLink");
        // The create button stays disabled until the cloud-sync terms box is ticked.
        assertFalse(phone.find("createAccountBtn").isEnabled());
        phone.tap("cloudSyncTermsCheck");
        assertTrue(phone.find("createAccountBtn").isEnabled());

        // "new@example" has no top-level part, and the password and its confirmation differ, so
        // each of the three fields gets an error and nothing is sent.
        phone.type("emailEdt", "new@example").type("passwordEdt", "abc12").type("confirmPasswordEdit", "abc13");
        phone.tap("createAccountBtn");
        assertEquals("Invalid email", error(phone, "emailEdt"));
        assertNotNull(error(phone, "passwordEdt"));
        assertNotNull(error(phone, "confirmPasswordEdit"));

        // A well-formed registration for the email the stub already knows is refused by the
        // server, and the refusal is shown in a dialog.
        phone.type("emailEdt", StubServer.KNOWN_EMAIL).type("passwordEdt", "Secret1").type("confirmPasswordEdit", "Secret1");
        answered(phone.tap("createAccountBtn"));
        assertEquals("An account with this email address already exists.", message(phone));
        phone.dialog("positive");

        // A random eight-character suffix keeps the address distinct from KNOWN_EMAIL. Only the
        // email is retyped, so both password fields still hold "Secret1".
        String email = "new" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        phone.type("emailEdt", email).tap("createAccountBtn");
        Dashboard.until(phone, () -> phone.top() instanceof ProfileActivity);
        assertEquals(email, text(phone, "mioAccountInfo"));
        assertEquals(email, accounts()[0].name);
    }

    @Test
    public void forgotPasswordSendsTheRequestAndShowsTheAnswer() throws Exception {
        Phone phone = Dashboard.profileScreen().tap("mioAccountLayout").tap("forgotPasswordLink");
        // "runner@example" fails the local check, so no request goes out and no dialog opens.
        phone.type("emailEdt", "runner@example").tap("resetAccountBtn");
        assertEquals("Invalid email", error(phone, "emailEdt"));
        assertNull(phone.openDialog());

        answered(phone.type("emailEdt", StubServer.KNOWN_EMAIL).tap("resetAccountBtn"));
        assertEquals("If an account exists for that email address, we have sent it instructions to reset the password.", message(phone));
        phone.dialog("positive");
        assertTrue(phone.top() instanceof LoginActivity);
    }

    @Test
    public void signOutRemovesTheAccountAndResetsTheProfileOnlyWhenOnline() throws Exception {
        Phone phone = Dashboard.logIn(StubServer.KNOWN_EMAIL, StubServer.KNOWN_PASSWORD);
        phone.type("firstNameEdt", "Runa").tap("cloudSyncTermsCheck");
        ConnectivityManager connectivity = MiogoApplication.getIntence().getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // The live NetworkInfo is saved before being set to null, so it can be restored later.
        // With no active network, the sign-out tap is refused with a toast and the account stays.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        phone.tap("mioAccountLayout");
        assertEquals("You have to be connected to the internet to sign out", phone.lastToast());
        assertEquals(1, accounts().length);

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Sign-out completes asynchronously, so the test waits until the action label has switched
        // back to "Sign in".
        Dashboard.until(phone.tap("mioAccountLayout"), () -> "Sign in".equals(text(phone, "mioAccountAction")));
        assertEquals(0, accounts().length);
        assertEquals("", text(phone, "firstNameEdt"));
        assertFalse(((CheckBox) phone.find("cloudSyncTermsCheck")).isChecked());
        assertFalse(((CheckBox) phone.find("cloudSyncConsentCheck")).isChecked());
        // The default passed to getBoolean is true, so this passes only if key_tc_agreed was
        // actually written as false, not merely removed.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(MiogoApplication.getIntence()).getBoolean("key_tc_agreed", true));
        assertEquals("", MiogoApplication.getIntence().pModel.profileData.eMail);
        // A fresh ProfileModel is loaded from storage to show that the cleared email was saved,
        // not only cleared in the in-memory model.
        ProfileModel stored = new ProfileModel();
        stored.initData(MiogoApplication.getIntence());
        assertEquals("", stored.profileData.eMail);
    }

    @Test
    public void joinAGroupWithTheAccountsTokenAndAnUnknownGroupShowsItsDialog() throws Exception {
        Phone phone = Dashboard.logIn(StubServer.KNOWN_EMAIL, StubServer.KNOWN_PASSWORD);
        // nothing in the app opens the group screen yet: opened by its intent, as Android can
        phone.start(new Intent().setComponent(new ComponentName(MiogoApplication.getIntence(), GroupSetupActivity.class)));
        // The reference is kept because the result checks read this activity after it has finished
        // and left the top.
        Activity group = phone.top();
        assertFalse(phone.find("saveBtn").isEnabled());

        // "999" is an id the stub does not know, so its refusal arrives as a dialog and the screen
        // stays open.
        answered(phone.type("groupEdt", "999").tap("saveBtn"));
        assertEquals("No group was found with that ID.", message(phone));
        phone.dialog("positive");

        // Waiting on isFinishing shows that the screen closed itself after a successful join. Its
        // result intent carries both the id and the name the stub returns.
        Dashboard.until(phone.type("groupEdt", StubServer.GROUP_ID).tap("saveBtn"), group::isFinishing);
        ShadowActivity result = shadowOf(group);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertEquals(StubServer.GROUP_ID, result.getResultIntent().getStringExtra("groupIdAddedTo"));
        assertEquals(StubServer.GROUP_NAME, result.getResultIntent().getStringExtra("groupNameAddedTo"));
    }

}
