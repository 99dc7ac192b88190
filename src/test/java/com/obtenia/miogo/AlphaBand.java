package com.obtenia.miogo;

import android.content.Intent;
import android.widget.TextView;

import com.obtenia.libs.base.DBModel;
import com.obtenia.miogo.data.DeviceData;
import com.obtenia.miogo.launcher.Phone;
import com.renvolix.android.miogo.R;

/**
 * Brings a test to the Alpha settings screen as the app goes there: from the start through the
 * first-run profile and the dashboard to the band list, which connects the band (linkDevice) and
 * opens AlphaActivity. On this branch the band list's scan and its CONNECTED handling don't work
 * yet, so what they do (keep the picked band, link it, publish the connection) is done here, and
 * AlphaActivity is opened with the intent the band list builds.
 */
final class AlphaBand {

    /** The Alpha 2 of stubs/data/bands.json. */
    static final String MAC = "C4:7C:8D:6A:00:05";
    static final String UID = "0A4C0005";

    private AlphaBand() {
    }

    /** From the start to the band list, with a complete profile (metric, 1986, so max heart rate 182). */
    static Phone toBandList() throws Exception {
        Phone phone = new Phone().startApp();
        phone.waitFor(2).tap("goBtn")
                .type("firstNameEdt", "Ann").type("lastNameEdt", "Lee").tap("unitLayout").tap("gender_layout")
                .tap("birthday_layout").dialog("positive").tap("height_layout").dialog("positive")
                .tap("weight_layout").dialog("positive").tap("cloudSyncTermsCheck").tap("saveBtn").waitFor(1)
                .tap("setupLayout");
        return phone;
    }

    /**
     * Connects the band from the band list and opens its settings: as after connecting a band found
     * by a scan ("sysc" = "0") when sysc, else as a tap on the linked band (no extras).
     */
    static Phone open(Phone phone, String mac, String uid, boolean sysc) throws Exception {
        DrivceSetupActivity list = (DrivceSetupActivity) phone.top();
        // as the scan lists a band advertising ALPHA2
        DeviceData dd = new DeviceData(list.getString(R.string.device_alpha2), uid, mac);
        dd.isEnable = true;
        list.linkDevice(dd);
        phone.waitFor(0.5);
        // what the band list does on a pick and on CONNECTED: keep the band, link it, publish the connection
        MiogoApplication app = MiogoApplication.getIntence();
        app.dModel.insertData(list, dd);
        dd.setLinking(true);
        app.dModel.linkDevice = dd;
        app.deviceConnection = list.mMIODeviceConnection;
        Intent intent = new Intent(list, AlphaActivity.class);
        if (sysc) {
            app.isAlphaNew = true;
            intent.putExtra("sysc", "0");
        }
        return phone.start(intent);
    }

    static Phone open(boolean sysc) throws Exception {
        return open(toBandList(), MAC, UID, sysc);
    }

    /** A profile value as SQLite keeps it. */
    static String stored(String key) {
        DBModel db = new DBModel(MiogoApplication.getIntence());
        String value = db.getValueByKey(key);
        db.close();
        return value;
    }

    static String text(Phone phone, String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }
}
