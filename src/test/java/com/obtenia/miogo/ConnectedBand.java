package com.obtenia.miogo;

import android.content.Intent;

import com.obtenia.libs.base.DBModel;
import com.obtenia.miogo.data.DeviceData;
import com.obtenia.miogo.launcher.Phone;
import com.renvolix.android.ble.sdk.MioDeviceConnection;
import com.renvolix.android.ble.sdk.MioDeviceManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The way to the band settings screens: from the start through the profile and the dashboard to
 * the band list, a band connected there, then its settings screen opened by the intent the band
 * list builds. The band list's own scan and connect are another part's work, so the band is
 * connected as its linkDevice connects one, followed by what its connected callback does: the
 * connection published on the application, the band named as the scan names it, its firmware
 * recorded, the band stored as a known band, bike notifications on.
 */
final class ConnectedBand {

    static final String LINK_UID = "0A4C0001", LINK_MAC = "C4:7C:8D:6A:00:01";
    static final String VELO_UID = "0A4C0002", VELO_MAC = "C4:7C:8D:6A:00:02";

    private ConnectedBand() {
    }

    /** Completes the first-run profile and opens the band list from the dashboard. */
    static Phone toBandList() throws Exception {
        Phone phone = new Phone().startApp().waitFor(2);
        phone.tap("goBtn").type("firstNameEdt", "Ann").type("lastNameEdt", "Lee").tap("gender_layout");
        phone.tap("birthday_layout").dialog("positive").tap("height_layout").dialog("positive");
        enterNumber(phone.tap("weight_layout"), "150");
        // Terms accepted, workouts kept on the phone only.
        phone.tap("cloudSyncTermsCheck").tap("cloudSyncConsentCheck").tap("saveBtn").tap("setupLayout");
        return phone;
    }

    /** Types into the open number picker, focused first as a touch focuses it (it takes the text on losing focus), then OK. */
    static Phone enterNumber(Phone phone, String value) throws Exception {
        phone.find("numberpicker_input").requestFocus();
        return phone.type("numberpicker_input", value).dialog("positive");
    }

    static MioDeviceConnection connect(Phone phone, String listName, String uid, String mac) throws Exception {
        MiogoApplication app = MiogoApplication.getIntence();
        MioDeviceConnection c = MioDeviceManager.GetMioDeviceManager_MIO().GetMioDeviceConnection_MIO(listName, mac);
        c.setDeviceUID(uid);
        c.setIsEnterDFUMode(c.IsDFUMode(listName));
        c.Connect_MIO(phone.top());
        phone.waitFor(1);
        DeviceData dd = new DeviceData(listName, uid, mac);
        dd.setCurType(listName);
        dd.setCurVersion(c.GetMioDeviceInformation_MIO().GetDeviceUIFirmwareRevision_MIO());
        dd.setLinking(true);
        app.deviceConnection = c;
        app.dModel.linkDevice(dd);
        app.dModel.insertData(app, dd);
        c.EnableNotificationBikeSensor_MIO(true);
        return c;
    }

    /** The Link of the bands file, connected, and its settings screen opened as the band list opens it. */
    static MioDeviceConnection link(Phone phone) throws Exception {
        MioDeviceConnection c = connect(phone, "MIO LINK", LINK_UID, LINK_MAC);
        phone.start(new Intent(MiogoApplication.getIntence(), LinkSetupActivity.class).putExtra("sysc", "0"));
        return c;
    }

    /**
     * The Velo (bike 1) of the bands file, connected, and its settings screen opened as the band list
     * opens it, once the sync that opening starts is over.
     */
    static MioDeviceConnection velo(Phone phone) throws Exception {
        MioDeviceConnection c = connect(phone, "VELO 1", VELO_UID, VELO_MAC);
        phone.start(new Intent(MiogoApplication.getIntence(), VeloSetupActivity.class).putExtra("sysc", "0"));
        phone.waitFor(1);
        return c;
    }

    /** Uses a bands file holding this one band (JSON, SimBand's format) from now on. */
    static void useBand(File dir, String band) throws Exception {
        File file = new File(dir, "bands.json");
        Files.write(file.toPath(), ("{\"bands\": [" + band + "]}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("miogo.bands", file.getPath());
    }

    /** A value of the profile as SQLite holds it. */
    static String stored(String key) {
        DBModel db = new DBModel(MiogoApplication.getIntence());
        String value = db.getValueByKey(key);
        db.close();
        return value;
    }
}
