package com.obtenia.miogo;

import android.os.Looper;

import com.obtenia.miogo.data.DeviceData;
import com.obtenia.miogo.data.ProfileData;
import com.obtenia.miogo.model.ProfileModel;
import com.renvolix.android.ble.sdk.MioDeviceConnection;
import com.renvolix.android.ble.sdk.MioDeviceManager;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The state the settings screens open in: a complete profile, saved as the profile screen saves it,
 * and a band connected and linked as the band list does it (DrivceSetupActivity's connect and its
 * connection callback).
 */
final class ConnectedBandSetUp {

    private ConnectedBandSetUp() {
    }

    /** A complete profile with max heart rate 190 and the zones derived from it. */
    static ProfileData profile(String email) {
        MiogoApplication app = MiogoApplication.getIntence();
        ProfileData p = app.pModel.profileData;
        p.setFirstName("Ann");
        p.setLastName("Lee");
        p.seteMail(email);
        p.setGender("Female");
        p.setBirthday("1986-12-17");
        p.setHeight("170");
        p.setWeight("68");
        p.mhr = 190;
        p.checkLimit();
        app.pModel.saveData(app, false);
        return p;
    }

    /** Connects the band at address, then publishes it and its firmware as the app's linked band. */
    static MioDeviceConnection connect(String name, String address) {
        MiogoApplication app = MiogoApplication.getIntence();
        MioDeviceConnection connection = MioDeviceManager.GetMioDeviceManager_MIO()
                .GetMioDeviceConnection_MIO(name, address);
        connection.Connect_MIO(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(connection.isConnected());
        DeviceData band = new DeviceData(name, null, address);
        band.setCurType(name);
        band.setCurVersion(connection.GetMioDeviceInformation_MIO().GetDeviceUIFirmwareRevision_MIO());
        band.setLinking(true);
        app.deviceConnection = connection;
        app.dModel.linkDevice = band;
        return connection;
    }

    /** The profile as stored in SQLite. */
    static ProfileData stored() {
        ProfileModel model = new ProfileModel();
        model.initData(MiogoApplication.getIntence());
        return model.profileData;
    }
}
