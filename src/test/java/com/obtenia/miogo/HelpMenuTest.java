/*
 * Opens the help menu after a normal start with a complete profile, then checks the groups built
 * from the cached help menu document and where each group leads: web pages, the firmware scan,
 * workout export and a feedback email. openHelp decides whether the start has a network, and so
 * whether the menu is fetched and cached under helpListItems before the screen opens. groups reads
 * the group names from the list adapter, and cached reads the stored document.
 * StubServer.OUT_OF_SERVICE is static and shared between tests, so the test that fills it clears
 * it in a finally block.
 */
package com.obtenia.miogo;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obtenia.miogo.data.DeviceData;
import com.obtenia.miogo.launcher.Phone;
import com.obtenia.miogo.server.StubServer;
import com.renvolix.android.miogo.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The help menu (HelpMenuActivity), reached as the app reaches it: a start with a complete profile
 * opens the dashboard, whose menu's Help item opens it.
 */
@RunWith(AppTestRunner.class)
public class HelpMenuTest {

    /**
     * The groups in the order an online start shows them; Software Update comes last and needs the
     * OTA information fetched at start.
     */
    private static final List<String> MENU = Arrays.asList("Getting Started", "Heart Rate Training",
            "Frequently Asked Questions", "Terms and Conditions", "Send Feedback", "Export Workouts", "Software Update");

    /** Starts the app with a complete profile (online unless told), then opens Help from the dashboard's menu. */
    private static Phone openHelp(boolean online) throws Exception {
        // A complete stored profile makes the start land on the dashboard instead of the set-up
        // screens.
        Dashboard.profile();
        ConnectivityManager connectivity = MiogoApplication.getIntence().getSystemService(ConnectivityManager.class);
        // The current network is kept so it can be put back after the start.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        if (!online) {
            // With no active network, the app sees itself offline during the start and fetches
            // nothing.
            shadowOf(connectivity).setActiveNetworkInfo(null);
        }
        Phone phone = Dashboard.start();
        // The network comes back right after the start, so a later refresh can reach the server.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        return help(phone);
    }

    private static Phone help(Phone phone) throws Exception {
        assertTrue(phone.top() instanceof DeviceDataActivity);
        // Item 2 of the dashboard menu is Help.
        Dashboard.menu(phone, 2);
        assertTrue(phone.top() instanceof HelpMenuActivity);
        return phone;
    }

    private static List<String> groups(Phone phone) {
        ExpandableListView list = (ExpandableListView) phone.find("androidlist");
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> names = new ArrayList<>();
        // A null adapter yields an empty list, which is how tests see a screen with no menu
        // loaded.
        for (int i = 0; adapter != null && i < adapter.getGroupCount(); i++) {
            // Each group view is built with no view to reuse, so only the group's own name is
            // read.
            names.add(((TextView) adapter.getGroupView(i, false, null, list).findViewById(R.id.textViewGroupName)).getText().toString());
        }
        return names;
    }

    private static String cached() {
        // Returns null when nothing has been cached, which tells "never fetched" apart from an
        // empty menu.
        return MiogoApplication.getIntence().getSharedPreferences("sharePrefs", 0).getString("helpListItems", null);
    }

    @Test
    public void browsesTheMenuCachedAtStart() throws Exception {
        Phone phone = openHelp(true);
        assertEquals("Help", ((TextView) phone.find("titleTxt")).getText().toString());
        assertEquals(MENU, groups(phone));
        // Picking group 0 expands Getting Started, and the screen dump then lists its child rows.
        phone.pick("androidlist", 0);
        assertTrue(phone.screen().contains("1: #textViewChildName Wearing your band\n"));
        assertTrue(phone.screen().contains("3: #textViewChildName Syncing your data\n"));
        // Only groups with pages show an arrow, also on a row the list reuses from such a group.
        ExpandableListAdapter adapter = ((ExpandableListView) phone.find("androidlist")).getExpandableListAdapter();
        View row = adapter.getGroupView(0, false, null, null);
        // Index 2 of the compound drawables is the right-hand one, where the arrow sits.
        assertNotNull(((TextView) row.findViewById(R.id.textViewGroupName)).getCompoundDrawables()[2]);
        // Group 2 has no pages, so it must clear the arrow even when it reuses a row from group 0.
        assertNull(((TextView) adapter.getGroupView(2, false, row, null).findViewById(R.id.textViewGroupName)).getCompoundDrawables()[2]);
    }

    @Test
    public void refreshFetchesTheMenuWhenNoneIsCached() throws Exception {
        Phone phone = openHelp(false);
        assertNull(cached());
        assertTrue(groups(phone).isEmpty());
        // The fetch runs in the background, so the test polls until groups appear.
        Dashboard.until(phone.tap("refrshBtn"), () -> !groups(phone).isEmpty());
        // Started offline, the app has no OTA information, so Software Update stays off the menu.
        assertEquals(MENU.subList(0, MENU.size() - 1), groups(phone));
        // The progress indicator is hidden once the fetch succeeds.
        assertEquals(View.GONE, phone.top().findViewById(R.id.refreshAsync).getVisibility());
        // The fetched document is also cached for later starts.
        assertTrue(cached().contains("<component name=\"Send Feedback\""));
    }

    @Test
    public void aPageOpensInTheWebViewWithItsUrlAndGroupName() throws Exception {
        Phone phone = openHelp(true);
        // Group 0 is expanded, and then its third row, the pairing page, is picked.
        phone.pick("androidlist", 0).pick("androidlist", 2);
        assertTrue(phone.top() instanceof HelpWebViewActivity);
        String url = System.getProperty("miogo.server") + "help/pages/en/pairing.html";
        assertEquals(url, phone.top().getIntent().getStringExtra("url"));
        assertEquals("Getting Started", ((TextView) phone.find("webTitleTxt")).getText().toString());
        // The web view loads the same URL that the intent carried.
        assertEquals(url, shadowOf((WebView) phone.find("helpWebView")).getLastLoadedUrl());
    }

    @Test
    public void firmwareUpdateGroupOpensTheScanScreen() throws Exception {
        Phone phone = openHelp(true);
        ExpandableListView list = (ExpandableListView) phone.find("androidlist");
        // Position 6 is Software Update; the started intent is read from the shadow and not from
        // phone.top().
        list.performItemClick(null, 6, 0);
        Intent started = shadowOf(phone.top()).peekNextStartedActivity();
        assertEquals(FirmwareUpdateScanActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void workoutRangeGroupOpensTheExportScreen() throws Exception {
        Phone phone = openHelp(true);
        phone.pick("androidlist", 5);
        assertTrue(phone.top() instanceof WorkoutExtractActivity);
    }

    @Test
    public void feedbackGroupComposesAnEmailWithPhoneAndAppDetails() throws Exception {
        Phone phone = openHelp(true);
        phone.pick("androidlist", 4);
        // lastOutside gives the intent handed to another app, here the email composer.
        Intent mail = phone.lastOutside();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("MIO Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body carries device model, SDK and app version lines.
        assertTrue(body.contains("Model: ROBOLECTRIC\n"));
        assertTrue(body.contains("SDK: 35\n"));
        assertTrue(body.contains("App version: 2.7.4\n"));
        // Sending feedback leaves the help screen open.
        assertTrue(phone.top() instanceof HelpMenuActivity);
    }

    @Test
    public void drawerOpensTheProfileOrClosesTheScreen() throws Exception {
        Phone phone = openHelp(true);
        // Drawer item 1 opens the profile and item 0 goes back to the dashboard.
        Dashboard.menu(phone, 1);
        assertTrue(phone.top() instanceof ProfileActivity);
        phone.back();
        Dashboard.menu(phone, 0);
        assertTrue(phone.top() instanceof DeviceDataActivity);
    }

    @Test
    public void childlessGroupsRouteByUrlNameOrElseToFeedbackAtTheFuseAddressWhenAFuseIsPaired() throws Exception {
        Phone phone = openHelp(true);
        // Frequently Asked Questions has no pages, so picking it opens its own URL at once.
        phone.pick("androidlist", 2);
        assertEquals("Frequently Asked Questions", phone.top().getIntent().getStringExtra("name"));
        assertEquals(System.getProperty("miogo.server") + "help/pages/en/faq.html", phone.top().getIntent().getStringExtra("url"));
        phone.back();

        MiogoApplication app = MiogoApplication.getIntence();
        // A stored Fuse device record switches the feedback address and adds a Type line to the
        // body.
        app.dModel.insertData(app, new DeviceData("MIO FUSE", "0A4C0003", "C4:7C:8D:6A:00:03"));
        phone.pick("androidlist", 4);
        assertArrayEquals(new String[]{"fuse-support@example.com"}, phone.lastOutside().getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(phone.lastOutside().getStringExtra(Intent.EXTRA_TEXT).contains("Type: "));
    }

    @Test
    public void refreshNeedsTheInternetAndAFailedFetchKeepsWhatWasCached() throws Exception {
        Phone phone = openHelp(false);
        ConnectivityManager connectivity = MiogoApplication.getIntence().getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no network, the refresh only shows a toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        phone.tap("refrshBtn");
        assertEquals("Please connect to the internet.", phone.lastToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // Putting the help path out of service makes the next fetch fail.
        StubServer.OUT_OF_SERVICE.add("/help/");
        try {
            Dashboard.until(phone.tap("refrshBtn"), () -> "An error occurred.".equals(phone.lastToast()));
            // A failed fetch writes nothing to the cache, and the progress indicator stays
            // visible.
            assertNull(cached());
            assertTrue(groups(phone).isEmpty());
            assertEquals(View.VISIBLE, phone.find("refreshAsync").getVisibility());

            StubServer.OUT_OF_SERVICE.clear();
            // With the service back, the refresh fills the cache.
            Dashboard.until(phone.tap("refrshBtn"), () -> cached() != null);
            String menu = cached();
            assertTrue(menu.contains("<menu>"));

            // The next start's fetch fails: the menu cached before stays and is shown.
            StubServer.OUT_OF_SERVICE.add("/help/");
            // The restart runs the launch fetch again while the service is down; 1.6 seconds
            // covers the launch screen.
            phone.startApp().waitFor(1.6);
            assertEquals(menu, cached());
            help(phone);
            assertEquals(MENU, groups(phone));
        } finally {
            // Cleared in any case, because the set is static and would break later tests.
            StubServer.OUT_OF_SERVICE.clear();
        }
    }
}
