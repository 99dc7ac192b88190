/*
 * Robolectric tests of the firmware update path: the help menu leads to a scan screen listing
 * updatable bands, and picking one opens the update screen for it. Each test calls openScan first,
 * which clears the band list's static instance, starts the app fresh and reaches the scan screen
 * through help menu entry 6. pick then opens the update screen, update runs the update until its
 * closing dialog appears, and firmware and fuseHasRecords read the band's state back through the
 * SDK connection. The Bands rule supplies the simulated bands, and single tests replace them with
 * a JSON list through only.
 */
package com.obtenia.miogo;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obtenia.libs.base.BaseMioDeviceCallback;
import com.obtenia.miogo.data.FirmwareUpdateDevice;
import com.obtenia.miogo.launcher.Phone;
import com.obtenia.miogo.network.response.AllowedDevicesResponse;
import com.renvolix.android.ble.sdk.MioDeviceConnection;
import com.renvolix.android.ble.sdk.MioDeviceManager;
import com.renvolix.android.ble.sdk.MioUserSetting;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.obtenia.miogo.Dashboard.ALPHA2;
import static com.obtenia.miogo.Dashboard.FUSE;
import static com.obtenia.miogo.Dashboard.LINK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Firmware update: the scan screen (FirmwareUpdateScanActivity), opened from the help menu's
 * firmware-update group, and the update screen (FirmwareUpdateActivity) for the band picked.
 */
@RunWith(AppTestRunner.class)
public class FirmwareUpdateTest {

    @Rule
    public Dashboard.Bands bands = new Dashboard.Bands();

    /**
     * Set by openScan, so every helper that reads it needs openScan to have run first.
     */
    private Phone phone;

    /**
     * From the first start (the band list is never opened in this run: a band list left by an
     * earlier test is forgotten), the help menu by the intent the dashboard's drawer builds, then
     * its firmware-update group: the scan screen once its scan has found the bands.
     */
    private void openScan() throws Exception {
        // The field is not public, hence setAccessible; set with a null target works only because
        // it is static.
        Field bandList = DrivceSetupActivity.class.getDeclaredField("deviceActivity");
        bandList.setAccessible(true);
        bandList.set(null, null);
        phone = new Phone().startApp().waitFor(2);
        // The help menu is started directly with this intent instead of through taps on the
        // drawer.
        phone.start(new Intent(MiogoApplication.getIntence(), HelpMenuActivity.class));
        // Entry 6 of the help menu list is the firmware-update group; 1.6 lets the scan it starts
        // list the bands.
        phone.pick("androidlist", 6).waitFor(1.6);
        assertTrue(phone.top() instanceof FirmwareUpdateScanActivity);
    }

    /** The names the scan screen lists. */
    private List<String> listed() {
        ListAdapter adapter = ((ListActivity) phone.top()).getListAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((FirmwareUpdateDevice) adapter.getItem(i)).name);
        }
        return names;
    }

    /** Picks a listed band and waits for its connection and firmware file. */
    private void pick(String name) throws Exception {
        // The index comes from the adapter's current names, so the name must be listed or the pick
        // gets -1.
        phone.pick("list", listed().indexOf(name)).waitFor(1);
        assertTrue(phone.top() instanceof FirmwareUpdateActivity);
    }

    private String text(String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    /** Starts the update and waits for the dialog that ends it; the highest progress shown. */
    private int update() throws Exception {
        // The bar is looked up once, before the start tap, and read again after each wait.
        ProgressBar bar = (ProgressBar) phone.find("update_progressbar");
        phone.tap("button_start_update").dialog("positive");
        int highest = 0;
        // At most 100 waits of 0.3 seconds, 30 seconds in all; the loop stops early at the first
        // open dialog, whether it reports success, failure or update mode.
        for (int i = 0; i < 100 && phone.openDialog() == null; i++) {
            phone.waitFor(0.3);
            // The peak is kept because the bar may be reset once the update ends, so a result
            // above 0 shows that progress moved at some point.
            highest = Math.max(highest, bar.getProgress());
        }
        return highest;
    }

    private String dialogTitle() {
        // Robolectric's shadow gives the title the dialog was built with.
        return shadowOf((AlertDialog) phone.openDialog()).getTitle().toString();
    }

    private static MioDeviceConnection band(String address) {
        return MioDeviceManager.GetMioDeviceManager_MIO().GetMioDeviceConnection_MIO("", address);
    }

    private static String firmware(String address) {
        return band(address).GetMioDeviceInformation_MIO().GetDeviceUIFirmwareRevision_MIO();
    }

    /** Whether the connected Fuse says it holds records (its device status). */
    private boolean fuseHasRecords() throws Exception {
        // An array so the anonymous callback can write the result; it starts true, so if no status
        // comes back the check at the end of the Fuse test fails instead of passing.
        boolean[] has = {true};
        band(FUSE).setMioDeviceCallBack(new BaseMioDeviceCallback() {
            @Override
            public void onGetDeviceStatus(byte result, MioUserSetting.FuseDeviceStatus status) {
                has[0] = status.fuseHasRecord;
            }
        });
        band(FUSE).GetDeviceStatus_MIO();
        // Gives the status callback 0.1 seconds to arrive before the value is read.
        phone.waitFor(0.1);
        return has[0];
    }

    @Test
    public void scanListsTheUpdatableBandsAndOpensTheUpdateScreenForTheOnePicked() throws Exception {
        openScan();
        // The default bands less the Alpha, which has no update.
        assertEquals(Arrays.asList("MIO LINK", "MIO VELO", "MIO FUSE", "MIO ALPHA2"), listed());

        pick("MIO VELO");
        FirmwareUpdateDevice device = (FirmwareUpdateDevice) phone.top().getIntent()
                .getSerializableExtra(FirmwareUpdateScanActivity.EXTRA_DEVICE);
        assertEquals(FirmwareUpdateDevice.Model.VELO, device.type);
        // The address and the DFU flag are read from the FirmwareUpdateDevice sent to the update
        // screen, not from the scan row.
        assertEquals("C4:7C:8D:6A:00:02", device.address);
        assertFalse(device.isInDFUMode);
        assertEquals("MIO VELO", text("textview_device_name"));
        assertEquals("1.13.0", text("textview_current_firmware"));
        assertEquals("1.14.0", text("textview_new_firmware"));
    }

    @Test
    public void linkIsUpdatedToTheVersionTheOtaFileNames() throws Exception {
        openScan();
        pick("MIO LINK");
        // Downloaded from the OTA server and unzipped.
        File files = MiogoApplication.getIntence().getFilesDir();
        assertTrue(new File(files, "link_1.14.0.zip").isFile());
        assertTrue(new File(files, "link_1.14.0.bin").isFile());
        assertEquals("Firmware 1.14.0 for your band: faster connection and steadier heart rate readings.",
                text("textview_firmware_version_info"));

        // Above 0 means the progress bar moved before the closing dialog appeared.
        assertTrue(update() > 0);
        assertEquals("Update complete", dialogTitle());
        assertEquals(MiogoApplication.getIntence().linkVersion, firmware(LINK));
        assertEquals("1.14.0", firmware(LINK));
    }

    @Test
    public void fuseRecordsAreReadAndDeletedThenItIsUpdatedInUpdateMode() throws Exception {
        openScan();
        // The default Fuse holds daily records and workouts.
        pick("MIO FUSE");
        update();
        // The Fuse drops the link to enter update mode: the user scans again and picks it.
        assertEquals("Update mode", dialogTitle());
        // The negative answer returns to the scan screen, and 1.6 lets its new scan list the
        // bands.
        phone.waitFor(0.5).dialog("negative").waitFor(1.6);
        assertTrue(listed().contains("MIO GLOBAL-FUSE"));
        pick("MIO GLOBAL-FUSE");
        assertTrue(update() > 0);

        assertEquals("Update complete", dialogTitle());
        assertEquals("1.20.0", firmware(FUSE));
        // The same Fuse that held records before the update reports none now.
        assertFalse(fuseHasRecords());
    }

    @Test
    public void bandAt30PercentBatteryIsRefused() throws Exception {
        // One band only, at 30 percent battery; the uid and firmware are given so the failure can
        // be checked against the version that was kept.
        bands.only("{\"name\": \"MIO LINK\", \"kind\": \"LINK\", \"address\": \"" + LINK + "\", \"uid\": \"0A4C0001\","
                + " \"firmware\": \"1.13.5\", \"battery\": 30}");
        openScan();
        pick("MIO LINK");

        update();
        assertEquals("Update failed", dialogTitle());
        assertEquals("1.13.5", firmware(LINK));
        // A refused update leaves the band connected, not just unchanged.
        assertTrue(band(LINK).isConnected());
        // The negative answer on the failure dialog returns to the scan screen.
        phone.dialog("negative");
        assertTrue(phone.top() instanceof FirmwareUpdateScanActivity);
    }

    @Test
    public void learnMoreAfterTheUpdateOpensTheBandsFirmwarePage() throws Exception {
        openScan();
        pick("MIO ALPHA2");
        update();
        assertEquals("1.5.0", firmware(ALPHA2));

        // On the completion dialog the positive answer opens the help web view instead of
        // returning to the scan.
        phone.dialog("positive");
        assertTrue(phone.top() instanceof HelpWebViewActivity);
        Intent page = phone.top().getIntent();
        assertEquals(MiogoApplication.getIntence().alpha2InfoUrl, page.getStringExtra("url"));
        assertTrue(page.getStringExtra("url").endsWith("miogo/ota/info/alpha2.html"));
        assertEquals("Learn more", page.getStringExtra("name"));
        phone.back();
        assertTrue(phone.top() instanceof FirmwareUpdateScanActivity);
    }

    @Test
    public void scanDropsOtbeatAndUnknownBandsAndThoseTheAllowedListLeavesOut() throws Exception {
        // Four bands, of which only the plain LINK and FUSE names may be listed.
        bands.only("{\"name\": \"MIO LINK\", \"kind\": \"LINK\", \"address\": \"" + LINK + "\", \"firmware\": \"1.13.5\"},"
                + "{\"name\": \"OTBEAT MIO LINK\", \"kind\": \"LINK\", \"address\": \"C4:7C:8D:6A:00:11\", \"firmware\": \"1.13.5\"},"
                + "{\"name\": \"HRM 42\", \"kind\": \"LINK\", \"address\": \"C4:7C:8D:6A:00:12\", \"firmware\": \"1.13.5\"},"
                + "{\"name\": \"MIO FUSE\", \"kind\": \"FUSE\", \"address\": \"" + FUSE + "\", \"firmware\": \"1.19.2\"}");
        openScan();
        assertEquals(Arrays.asList("MIO LINK", "MIO FUSE"), listed());

        // An allowed-devices list that lets only the Fuse through, then a new scan.
        MiogoApplication.getIntence().setAllowedDevices(new Gson().fromJson(
                "{\"allowedDevices\": [{\"manufacturer\": \"*\", \"models\": [\"*\"], \"mios\": [\"fuse\"]}]}",
                AllowedDevicesResponse.class));
        // Back leads to the help menu, where entry 6 scans again under the new allowed list.
        phone.back().pick("androidlist", 6).waitFor(1.6);
        assertEquals(Arrays.asList("MIO FUSE"), listed());
    }

    @Test
    public void aCachedFileThatIsNoZipLeavesNothingToUpdateWith() throws Exception {
        openScan();
        File cached = new File(MiogoApplication.getIntence().getFilesDir(), "link_1.14.0.zip");
        // Written after the scan but before the pick, so it sits in the cache under the name the
        // LINK update looks for.
        Files.write(cached.toPath(), "<html>gateway timeout</html>".getBytes(StandardCharsets.UTF_8));
        pick("MIO LINK");
        // The cached file is taken as it is (no download replaces it), and it won't unzip.
        assertEquals("<html>gateway timeout</html>", new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8));

        phone.tap("button_start_update");
        assertEquals("There is no firmware file to update with.", phone.lastToast());
        // The missing file is reported only by the toast; no confirmation dialog opens and the
        // firmware stays at its earlier version.
        assertNull(phone.openDialog());
        assertEquals("1.13.5", firmware(LINK));
    }
}
