package com.obtenia.miogo;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obtenia.libs.base.DBModel;
import com.obtenia.miogo.data.ProfileData;
import com.obtenia.miogo.launcher.Phone;
import com.obtenia.miogo.model.ProfileModel;
import com.renvolix.android.ble.sdk.MioDeviceConnection;
import com.renvolix.android.miogo.R;

import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The set-up states the tests share, reached as the app reaches them: a complete profile saved as
 * the profile screen saves it, the app started to its dashboard, the band list ("My bands") opened
 * from there, and a band picked among the bands it finds, which links, stores and connects the
 * band and opens its settings screen.
 */
final class Dashboard {

    /** The addresses of the default bands file's bands (stubs/data/bands.json). */
    static final String LINK = "C4:7C:8D:6A:00:01", VELO = "C4:7C:8D:6A:00:02", FUSE = "C4:7C:8D:6A:00:03",
            ALPHA2 = "C4:7C:8D:6A:00:05";

    private static int profiles;

    private Dashboard() {
    }

    /** A test's bands file: the default one with changes; the default comes back after the test. */
    static class Bands extends TemporaryFolder {

        /** Changes the bands of that kind (LINK, VELO, FUSE, ALPHA, ALPHA2; null: all) for the bands the phone finds from now on. */
        void change(String kind, Consumer<JsonObject> change) throws Exception {
            File file = new File(getRoot(), "bands.json");
            String from = file.exists() ? file.getPath() : "stubs/data/bands.json";
            JsonObject all = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(from)),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement band : all.getAsJsonArray("bands")) {
                if (kind == null || kind.equals(band.getAsJsonObject().get("kind").getAsString())) {
                    change.accept(band.getAsJsonObject());
                }
            }
            use(all.toString());
        }

        /** Only these bands (JSON objects, comma-separated) for the bands the phone finds from now on. */
        void only(String bands) throws Exception {
            use("{\"bands\": [" + bands + "]}");
        }

        private void use(String json) throws Exception {
            File file = new File(getRoot(), "bands.json");
            Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
            System.setProperty("miogo.bands", file.getPath());
        }

        @Override
        protected void after() {
            System.clearProperty("miogo.bands");
            super.after();
        }
    }

    /**
     * A complete profile, saved through the profile model as the profile screen saves it: Ann Lee,
     * female, born 28 years ago (so max heart rate 190, five zones from 95/114/133/152/171, three
     * zones 133-152), 170 cm, 68 kg, imperial units, an email of its own; change, if any, first.
     */
    static ProfileData profile(Consumer<ProfileData> change) {
        MiogoApplication app = MiogoApplication.getIntence();
        ProfileData p = app.pModel.profileData;
        p.setFirstName("Ann");
        p.setLastName("Lee");
        p.seteMail("ann" + System.currentTimeMillis() + "-" + ++profiles + "@example.com");
        p.setGender("Female");
        p.setBirthday((Calendar.getInstance().get(Calendar.YEAR) - 28) + "-06-15");
        p.setHeight("170");
        p.setWeight("68");
        if (change != null) {
            change.accept(p);
        }
        app.pModel.saveData(app, false);
        return p;
    }

    static ProfileData profile() {
        return profile(null);
    }

    /** The first start, with no profile: its set-up panel leads to the profile screen. */
    static Phone profileScreen() throws Exception {
        return new Phone().startApp().waitFor(1.6).tap("goBtn");
    }

    /** From the profile screen's account row; the login waits 5 s for the replicators to idle. */
    static Phone logIn(String email, String password) throws Exception {
        Phone phone = profileScreen().tap("mioAccountLayout");
        phone.type("emailEdt", email).type("passwordEdt", password).tap("loginAccountBtn");
        return until(phone, () -> phone.top() instanceof ProfileActivity);
    }

    /** Starts the app with the profile saved: its dashboard, with the first visit's cloud-sync question. */
    static Phone startAtConsent() throws Exception {
        Phone phone = new Phone().startApp().waitFor(1.6);
        assertTrue(phone.top() instanceof DeviceDataActivity);
        return phone;
    }

    /** Starts the app with the profile saved: its dashboard, the cloud-sync question answered "Not now". */
    static Phone start() throws Exception {
        return startAtConsent().dialog("negative");
    }

    /** Opens the dashboard's (or help screen's) menu and picks its item: 0 dashboard, 1 profile, 2 help. */
    static Phone menu(Phone phone, int item) throws Exception {
        return phone.tap("toggleBtn").waitFor(0.3).pick("left_drawer", item);
    }

    /** From the dashboard to the band list, pulled to scan for bands (location allowed). */
    static Phone bandList(Phone phone) throws Exception {
        phone.tap("setupLayout").pull("swiperefresh");
        if (shadowOf(phone.top()).getLastRequestedPermission() != null) {
            phone.answerPermissions(true);
        }
        return phone;
    }

    /** The row of the band list's found bands that shows this name, once the scan has found it. */
    static int found(Phone phone, String name) throws Exception {
        for (int step = 0; step < 20; step++) {
            ListView list = (ListView) phone.find("unknowDeviceList");
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (((TextView) row.findViewById(R.id.txt1)).getText().toString().equals(name)) {
                    return i;
                }
            }
            run(phone, 0.3);
        }
        throw new AssertionError("the band list found no " + name);
    }

    /**
     * Picks the found band of that name in the band list, which links, stores and connects it and
     * opens its settings screen ("sysc" 0); returns when that screen has sent the band its settings.
     */
    static Phone pick(Phone phone, String name) throws Exception {
        int toasts = ShadowToast.shownToastCount();
        phone.pick("unknowDeviceList", found(phone, name));
        until(phone, () -> !(phone.top() instanceof DrivceSetupActivity) && phone.openDialog() == null
                && ShadowToast.shownToastCount() > toasts);
        // the screen sends its settings in steps 0.2 s apart, each may end with a toast
        for (int quiet = 0, seen = ShadowToast.shownToastCount(); quiet < 4; quiet++) {
            phone.waitFor(0.1);
            if (ShadowToast.shownToastCount() != seen || phone.openDialog() != null) {
                seen = ShadowToast.shownToastCount();
                quiet = -1;
            }
        }
        return phone;
    }

    /** The profile (with the change, if any), the app started, and the band of that name picked in its band list. */
    static Phone connected(String name, Consumer<ProfileData> change) throws Exception {
        profile(change);
        return pick(bandList(start()), name);
    }

    static Phone connected(String name) throws Exception {
        return connected(name, null);
    }

    /** As connected, then Done on the band's settings screen: the dashboard, with the band connected. */
    static Phone dashboardWith(String name, Consumer<ProfileData> change) throws Exception {
        Phone phone = connected(name, change).tap("doneBtn");
        assertTrue(phone.top() instanceof DeviceDataActivity);
        return phone;
    }

    static Phone dashboardWith(String name) throws Exception {
        return dashboardWith(name, null);
    }

    /** The connected band, as the app holds it. */
    static MioDeviceConnection band() {
        return MiogoApplication.getIntence().deviceConnection;
    }

    /** Ends the connected band's link, as the app asks it to, and lets the app hear its DISCONNECTED event. */
    static Phone disconnect(Phone phone) throws Exception {
        band().Disconnect_MIO();
        phone.pump();
        return phone;
    }

    /** Runs the main looper's clock on by that many seconds, without waiting in real time. */
    static Phone run(Phone phone, double seconds) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.round(seconds * 1000)));
        phone.pump();
        return phone;
    }

    /** Waits, a tenth of a second at a time, until done holds (at most 20 s). */
    static Phone until(Phone phone, BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            phone.waitFor(0.1);
        }
        assertTrue("still waiting after 20 s", done.getAsBoolean());
        return phone;
    }

    /** A value of the profile as SQLite holds it. */
    static String stored(String key) {
        DBModel db = new DBModel(MiogoApplication.getIntence());
        String value = db.getValueByKey(key);
        db.close();
        return value;
    }

    /** The profile as SQLite holds it. */
    static ProfileData storedProfile() {
        ProfileModel model = new ProfileModel();
        model.initData(MiogoApplication.getIntence());
        return model.profileData;
    }

    static String text(Phone phone, String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    /** The message of the open dialog. */
    static String message(Phone phone) {
        return shadowOf((AlertDialog) phone.openDialog()).getMessage().toString();
    }
}
