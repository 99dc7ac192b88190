/*
 * Starts the app with no stored profile and follows the launch screen: its version label, the
 * set-up panel that appears once the launch fetches finish, and the button that opens the profile
 * screen.
 */
package com.obtenia.miogo;

import android.view.View;
import android.widget.TextView;

import com.obtenia.miogo.launcher.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstRunShowsTheSetUpPanelThatLeadsToTheProfile() throws Exception {
        Phone phone = new Phone().startApp();
        assertTrue(phone.top() instanceof MainActivity);
        assertEquals("Ver: 2.7.4", ((TextView) phone.find("verTxt")).getText().toString());

        // 1.6 seconds covers the launch screen's online fetches.
        phone.waitFor(1.6);
        assertEquals(View.VISIBLE, phone.find("twoLayout").getVisibility());
        // Online, the launch screen fetched the OTA info, the allowed devices and the help menu.
        MiogoApplication app = MiogoApplication.getIntence();
        assertEquals("1.20.0", app.fuseVersion);
        // The "*" key shows that the allowed devices list was loaded.
        assertTrue(app.allowedDevicesMap.containsKey("*"));
        assertTrue(app.getSharedPreferences("sharePrefs", 0).getString("helpListItems", "").contains("<"));

        phone.tap("goBtn");
        assertTrue(phone.top() instanceof ProfileActivity);
    }
}
