package com.obtenia.miogo;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obtenia.miogo.data.ProfileData;
import com.obtenia.miogo.launcher.Phone;
import com.obtenia.miogo.model.DataModel;
import com.renvolix.android.miogo.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The dashboard's resumed record download (ResumeDownloadTask) and the band's end of sync (EndSyncTask). */
@RunWith(AppTestRunner.class)
public class DashboardResumeAndEndSyncTest {

    /**
     * A complete profile, the app started (the dashboard over the band list), the band of that
     * name picked from the band list's scan and connected there, its settings screen closed.
     */
    private static Phone connected(String name) throws Exception {
        ProfileData profile = MiogoApplication.getIntence().pModel.profileData;
        profile.setFirstName("Ann");
        profile.setBirthday("1986-12-17");
        profile.setHeight("170");
        profile.setWeight("65");
        profile.setGender("Female");
        MiogoApplication.getIntence().pModel.saveData(MiogoApplication.getIntence(), false);
        Phone phone = new Phone().startApp().waitFor(2).dialog("negative");
        phone.tap("setupLayout").pull("swiperefresh").answerPermissions(true).waitFor(1.6);
        ListView found = (ListView) phone.find("unknowDeviceList");
        for (int i = 0; i < found.getAdapter().getCount(); i++) {
            View row = found.getAdapter().getView(i, null, found);
            if (((TextView) row.findViewById(R.id.txt1)).getText().toString().equals(name)) {
                phone.pick("unknowDeviceList", i);
            }
        }
        return phone.waitFor(1.5).back().waitFor(4);
    }

    /** The dashboard as the band list opens it when the band asks to resume its download. */
    private static DeviceDataActivity resumed(Phone phone) throws Exception {
        phone.start(new Intent(phone.top(), DeviceDataActivity.class).putExtra("download", "0"));
        assertNotNull(phone.openDialog());
        return (DeviceDataActivity) phone.top();
    }

    @Test
    public void aResumedDownloadSyncsTheBandsRecords() throws Exception {
        Phone phone = connected("FUSE");
        resumed(phone);
        DataModel daily = new DataModel();
        for (int i = 0; i < 20 && daily.DatasCount() == 0; i++) {
            phone.waitFor(0.5);
            daily.initDailyData(phone.top());
        }
        assertTrue(daily.DatasCount() > 0);
    }

    @Test
    public void theBandsEndOfSyncClosesTheProgress() throws Exception {
        Phone phone = connected("MIO LINK");
        DeviceDataActivity dashboard = resumed(phone);
        // A Link's status answer starts no sync pass: the progress waits for the band's end of sync.
        phone.waitFor(5);
        assertNotNull(phone.openDialog());
        // The band's callback, as the SDK delivers it.
        dashboard.DidEndSYNC((byte) 0);
        phone.waitFor(2.2);
        assertNull(phone.openDialog());
    }
}
