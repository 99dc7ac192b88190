package com.obtenia.miogo;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obtenia.miogo.data.DeviceData;
import com.obtenia.miogo.data.ProfileData;
import com.obtenia.miogo.launcher.Phone;
import com.renvolix.android.ble.sdk.MioDeviceConnection;
import com.renvolix.android.ble.sdk.MioDeviceInformation;
import com.renvolix.android.ble.sdk.MioDeviceManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.Consumer;

import static org.junit.Assert.assertTrue;

/** Set-up states the dashboard tests share, reached through the app's own code. */
final class Dashboard {

    static final String FUSE = "C4:7C:8D:6A:00:03";
    static final String ALPHA2 = "C4:7C:8D:6A:00:05";

    private Dashboard() {
    }

    /** A complete metric profile, saved through the profile model as the profile screen saves it. */
    static void completeProfile() {
        MiogoApplication app = MiogoApplication.getIntence();
        ProfileData profile = app.pModel.profileData;
        profile.setFirstName("Ann");
        profile.setBirthday("1986-12-17");
        profile.setHeight("170");
        profile.setWeight("65");
        profile.setGender("Female");
        profile.setUnit(1);
        app.pModel.saveData(app, false);
    }

    /** The phone, with a complete profile saved. */
    static Phone phone() {
        completeProfile();
        return new Phone();
    }

    /**
     * Starts the app: with the complete profile, MainActivity opens the band list with the
     * dashboard on top. The cloud-consent dialog of the first visit is answered "Not now" unless
     * asked to stay.
     */
    static Phone start(Phone phone, boolean keepConsentDialog) throws Exception {
        phone.startApp();
        phone.waitFor(2);
        assertTrue(phone.top() instanceof DeviceDataActivity);
        if (!keepConsentDialog) {
            phone.dialog("negative");
        }
        return phone;
    }

    /** The default bands file with the given changes, as the bands the phone finds from now on. */
    static void bands(File folder, Consumer<JsonObject> change) throws Exception {
        JsonObject all = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/data/bands.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement band : all.getAsJsonArray("bands")) {
            change.accept(band.getAsJsonObject());
        }
        File file = new File(folder, "bands.json");
        Files.write(file.toPath(), all.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("miogo.bands", file.getPath());
    }

    /** Bands out of heart-rate monitoring (they report no heart rate), which the app can sync. */
    static void bandsNotMonitoring(File folder, Consumer<JsonObject> change) throws Exception {
        bands(folder, band -> {
            band.remove("heartRates");
            change.accept(band);
        });
    }

    /**
     * From the dashboard to the band list ("My bands"), where the band with this address is linked
     * as the band list does when one is picked (DrivceSetupActivity: the scanned band's DeviceData
     * with its type and firmware, stored as a known band and linked, the app's connection, and the
     * new-band flag its setup screen sets) and connected if asked; then back to a new dashboard.
     */
    static MioDeviceConnection link(Phone phone, String address, String name, boolean connect) throws Exception {
        phone.tap("setupLayout");
        assertTrue(phone.top() instanceof DrivceSetupActivity);
        MiogoApplication app = MiogoApplication.getIntence();
        MioDeviceConnection connection = MioDeviceManager.GetMioDeviceManager_MIO().GetMioDeviceConnection_MIO(name, address);
        MioDeviceInformation info = connection.GetMioDeviceInformation_MIO();
        DeviceData band = new DeviceData(name, "", address);
        band.setCurType(name);
        band.setCurVersion(info.GetDeviceUIFirmwareRevision_MIO());
        band.setCurDid(address);
        band.setLinking(true);
        app.dModel.insertData(app, band);
        app.dModel.linkDevice = band;
        app.deviceConnection = connection;
        if (band.getShowType() == DeviceData.TYPE_FUSE) {
            app.isFuseNew = true;
        } else if (band.getShowType() == DeviceData.TYPE_ALPHA2) {
            app.isAlphaNew = true;
        }
        if (connect) {
            connection.Connect_MIO(phone.top());
            phone.waitFor(1);
        }
        phone.tap("backBtn");
        assertTrue(phone.top() instanceof DeviceDataActivity);
        return connection;
    }
}
