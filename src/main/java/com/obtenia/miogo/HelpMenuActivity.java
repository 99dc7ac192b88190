/*
 * Shows a help screen whose expandable list is built from an XML document of components and items,
 * cached in shared preferences and fetched again from the network on demand. onCreate binds the
 * views and parses the cached XML if it exists, otherwise it shows the refresh panel, and then
 * installs the click handlers. refresh fetches new XML and rebuilds the adapter. Both paths run
 * parseComponent and may append a firmware-update entry into the shared componentList, which the
 * click handlers index by group position. Childless groups open a web page, a firmware or workout
 * screen, or a feedback email filled by getEmailTemplate.
 */
package com.obtenia.miogo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renvolix.android.miogo.BuildConfig;
import com.renvolix.android.miogo.R;
import com.obtenia.libs.base.utils.LoggingHelper;
import com.obtenia.libs.base.utils.Utils;
import com.obtenia.miogo.data.DeviceData;
import com.obtenia.miogo.utils.ServerUrlResolver;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import timber.log.Timber;

public class HelpMenuActivity extends Activity {

    @BindView(R.id.left_drawer) ListView mListView;
    @BindView(R.id.drawer_layout) DrawerLayout mDrawerLayout;
    @BindView(R.id.list_layout) RelativeLayout mRelativeLayoutContainer;
    @BindView(R.id.ver_text) TextView mTextViewVersion;
    @BindView(R.id.serverApiUrl) TextView mServerApiUrl;
    @BindView(R.id.dbSyncUrl) TextView mDbSyncUrl;

    @BindString(R.string.firmware_update_dialog_title) String mFirmwareUpdateDialogTitle;
    @BindString(R.string.firmware_update_already_updated_dialog_message) String mFirmwareUpdateAlreadyUpdatedDialogMessage;
    @BindString(R.string.ok) String ok;
    @BindString(R.string.dialog_option_yes) String mYes;
    @BindString(R.string.dialog_option_no) String mNo;
    @BindView(R.id.titleTxt) TextView mTextViewTitle;
    @BindView(R.id.androidlist) ExpandableListView mExpandableListView;
    @BindView(R.id.refreshAsync) View mViewRefreshLayout;
    private String[] action_navs;
    private ActionBarDrawerToggle DrawerListener;
    /**
     * Backs the expandable list. The group and child click handlers look entries up here by
     * position, so its order must match what the adapter was given.
     */
    private ArrayList<Component> componentList = new ArrayList<>();
    public static final String KEY_HELP_ITEMS = "helpListItems";
    public static final String MyPREFERENCES = "sharePrefs";
    private String prefValues;
    /**
     * One top-level help group read from a component tag. Any attribute missing from the XML is
     * left null, and items holds the child rows from the item tags that follow it.
     */
    public class Component {
        public String name;
        public String url;
        public String emailId;
        public String fuseEmailId;
        public List<Item> items = new ArrayList<Item>();
        public class Item {
            public String title;
            public String url;
        }
    }

    @OnClick(R.id.list_layout)
    void closeDrawer() {
        mDrawerLayout.closeDrawer(mRelativeLayoutContainer);
    }

    @OnClick(R.id.toggleBtn)
    void openDrawer() {
        mDrawerLayout.openDrawer(mRelativeLayoutContainer);
    }

    @OnClick(R.id.refrshBtn)
    void refresh(){
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
        // Without a connection the fetch is not started, and the current list stays as it is.
        if(!haveInternet()){
            Toast.makeText(this, getString(R.string.toast_msg_please_connect_to_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        HelpMenuItemsFetcher fetcherNew = new HelpMenuItemsFetcher(HelpMenuActivity.this);
        fetcherNew.setShowLoader(true);
        fetcherNew.setHelpMenyItemFetchCallBack(new HelpMenuItemsFetcher.HelpMenyItemFetchCallBack() {
            @Override
            public void itemsFetchedSuccess(String result) {
                // The fetched XML replaces prefValues and is parsed into componentList, which is
                // then wrapped in a new adapter. Parsed entries are appended to whatever the list
                // already holds.
                prefValues = result;
                parseComponent(prefValues);
                // The firmware-update entry has only a name, so the group click handler reaches it
                // through the name comparison. It is added only when OTA is not forced off and the
                // application accepts this manufacturer and model.
                if(!DeviceData.forceTurnOffOTA && MiogoApplication.getIntence().isAllowedDevice(Build.MANUFACTURER, Build.MODEL)) {
                    Component component = new Component();
                    component.name = getString(R.string.screen_title_firmware_update);
                    componentList.add(component);
                }
                HelpMenuActivityAdapter listAdapter = new HelpMenuActivityAdapter(HelpMenuActivity.this, componentList);
                mExpandableListView.setAdapter(listAdapter);
                mViewRefreshLayout.setVisibility(View.GONE);
            }

            @Override
            public void itemsFetchedFailed() {
                // A failed fetch leaves the list and the refresh panel unchanged.
                Toast.makeText(HelpMenuActivity.this, getString(R.string.toast_msg_error_occured), Toast.LENGTH_SHORT).show();
            }
        });
        fetcherNew.getRequest();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
        super.onCreate(savedInstanceState);

        // Requested before setContentView, because a window feature must be set before content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.help_menu_list);

        // Binding must follow setContentView so the views and strings exist; every later line
        // depends on the bound fields.
        ButterKnife.bind(this);

        mTextViewTitle.setText(R.string.heading_section_help);

        SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // The fallback text is never parsed here, because parsing only happens when the key
        // exists.
        prefValues = sharedpreferences.getString(KEY_HELP_ITEMS, "Unable to Load data");

        if (sharedpreferences.contains(KEY_HELP_ITEMS)) {

            // Cached data exists, so the refresh panel is hidden and the list is built directly
            // from the stored XML.
            mViewRefreshLayout.setVisibility(View.GONE);

            parseComponent(prefValues);

            if(!DeviceData.forceTurnOffOTA && MiogoApplication.getIntence().isAllowedDevice(Build.MANUFACTURER, Build.MODEL)) {
                Timber.d("Enabling the OTA component in the Help Menu");
                Component component = new Component();
                component.name = getString(R.string.screen_title_firmware_update);
                componentList.add(component);
            }

            HelpMenuActivityAdapter listAdapter = new HelpMenuActivityAdapter(this, componentList);
            mExpandableListView.setAdapter(listAdapter);

        }else{

            // No cached XML yet: the refresh panel stays visible, and this method sets no adapter,
            // so the list stays empty until refresh succeeds.
            mViewRefreshLayout.setVisibility(View.VISIBLE);

        }

        mExpandableListView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
            // Groups with children expand normally; childless groups are handled here
            boolean handled = false;
            if (componentList.get(groupPosition).items.isEmpty()){
                handled = true;
                // The checks run in order: a url takes priority over any name match, then come the
                // firmware and workout titles, and anything else is treated as a feedback contact.
                // For example, the appended Range Workout entry has no url and no items, so it
                // reaches the third branch.
                if (componentList.get(groupPosition).url != null){
                    Intent i1 = new Intent(this, HelpWebViewActivity.class);
                    i1.putExtra("url", componentList.get(groupPosition).url);
                    i1.putExtra("name", componentList.get(groupPosition).name);
                    startActivity(i1);
                }else if (componentList.get(groupPosition).name.equals(getString(R.string.screen_title_firmware_update))){
                    startActivity(new Intent(this, FirmwareUpdateScanActivity.class));
                }else if (componentList.get(groupPosition).name.equals(getString(R.string.range_workout_btn))){
                    Intent i = new Intent(this, WorkoutExtractActivity.class);
                    startActivity(i);
                }else {
                    Component item = componentList.get(groupPosition);
                    String recipient = item.emailId;

                    // When a paired device has a show type equal to 2, the recipient switches to
                    // fuseEmailId, but only if that attribute was present and non-empty; otherwise
                    // emailId is kept.
                    if (hasPairedFuse() && item.fuseEmailId != null && !item.fuseEmailId.isEmpty()) {
                        recipient = item.fuseEmailId;
                    }
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("message/rfc822");
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
                    i.putExtra(Intent.EXTRA_SUBJECT, "MIO Feedback");
                    i.putExtra(Intent.EXTRA_TEXT, getEmailTemplate().toString());

                    // The chooser lets the user pick a mail app for the rfc822 intent instead of
                    // sending it straight to one handler.
                    startActivity(Intent.createChooser(i, getString(R.string.msg_title_choose_email_client)));
                }
            }
            return handled;
        });

        mExpandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
            Intent i = new Intent(HelpMenuActivity.this, HelpWebViewActivity.class);
            // The child's own url is opened, but the page title comes from the parent group's
            // name.
            i.putExtra("url", componentList.get(groupPosition).items.get(childPosition).url);
            i.putExtra("name", componentList.get(groupPosition).name);
            startActivity(i);
            return true;
        });

        // Loaded before the drawer adapter below, which displays these labels.
        action_navs = getResources().getStringArray(R.array.action_navs);
        mTextViewVersion.setText(getString(R.string.text_version) + " " + Utils.getVersion(this));

        // Show server url on screen for non-release builds
        if (!BuildConfig.BUILD_TYPE.equals("release")){

            mServerApiUrl.setText(String.format("Server Api Url - %s", ServerUrlResolver.getInstance().getServerApiUrl()));

            URL dbSYncUrl = ServerUrlResolver.getInstance().getDatabaseSyncUrl();
            // The sync URL can be null, and in that case the text view keeps its layout default.
            if (dbSYncUrl != null){
                mDbSyncUrl.setText(String.format("DB sync Url - %s", dbSYncUrl.toExternalForm()));
            }
        }

        DrawerListener = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.nav_burger_icon,
                0, 0);
        mListView.setAdapter(new ArrayAdapter<>(this, R.layout.nav_content_holder, action_navs));
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            mDrawerLayout.closeDrawers();
            // Only the first two drawer rows have actions: row 0 closes this screen and row 1
            // opens the profile; any other position just closes the drawer.
            switch (position) {
                case 0:
                    finish();
                    break;
                case 1:
                    Intent myIntent1 = new Intent(HelpMenuActivity.this, ProfileActivity.class);
                    startActivity(myIntent1);
                    break;
            }
        });
    }

    /**
     * Builds the feedback body: a block of Android build fields in upper case, then the app
     * version name, one Type and Version pair for each device in the model, and finally a prompt
     * for comments.
     */
    private StringBuilder getEmailTemplate() {
        // Version information in feedback
        int numberOfDevices = MiogoApplication.getIntence().dModel.DatasCount();
        StringBuilder mioSb = new StringBuilder();
        for (int i = 0; i < numberOfDevices; i++) {
            DeviceData deviceData = (DeviceData) MiogoApplication.getIntence().dModel.GetData(i);
            mioSb.append("Type: ").append(deviceData.getCurType()).append("\n");
            mioSb.append("Version: ").append(deviceData.getCurVersion()).append("\n");
        }

        // Stays empty if the package manager is unavailable or the lookup throws, so the template
        // is still built.
        String versionName = "";
        try {
            PackageInfo pInfo = null;
            if(this.getPackageManager() != null){
                pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
                versionName =  pInfo.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringBuilder sb = new StringBuilder();
        sb.append("Android Information \n");
        sb.append("------------------- \n");
        sb.append("Brand: ").append(Build.BRAND.toUpperCase()).append("\n");
        sb.append("Device: ").append(Build.DEVICE.toUpperCase()).append("\n");
        sb.append("ID: ").append(Build.ID.toUpperCase()).append("\n");
        sb.append("Manufacturer: ").append(Build.MANUFACTURER.toUpperCase()).append("\n");
        sb.append("Model: ").append(Build.MODEL.toUpperCase()).append("\n");
        sb.append("Product: ").append(Build.PRODUCT.toUpperCase()).append("\n");
        sb.append("Release: ").append(Build.VERSION.RELEASE).append("\n");
        sb.append("Incremental: ").append(Build.VERSION.INCREMENTAL).append("\n");
        sb.append("SDK: ").append(Build.VERSION.SDK_INT).append("\n");
        sb.append("------------------- \n\n");
        sb.append("Mio Information \n");
        sb.append("------------------- \n");
        sb.append("App version: ").append(versionName).append("\n");

        sb.append(mioSb.toString());
        sb.append("------------------- \n\n");
        sb.append("Any additional comments? \n\n");
        return sb;
    }

    /**
     * Walks the XML with a pull parser, adding a new Component for each component start tag and
     * attaching each item start tag to the most recent component; other tags are ignored. The list
     * only grows, because this method never clears it.
     */
    private void parseComponent(String prefValues) {
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(),prefValues);
        try {
            try {
                XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
                XmlPullParser myParser = xmlFactoryObject.newPullParser();

                myParser.setInput(new StringReader(prefValues));

                int event = myParser.getEventType();
                // A placeholder that gives item tags appearing before any component somewhere to
                // go. It is never added to componentList, so those items are dropped.
                Component comp = new Component();
                Component.Item item;
                while (event != XmlPullParser.END_DOCUMENT) {
                    if (event == XmlPullParser.START_TAG) {
                        if (myParser.getName().equals("component")) {
                            comp = new Component();
                            // Added to the list before its attributes and items are read; later
                            // item tags change this same object through comp.
                            componentList.add(comp);
                            comp.name = myParser.getAttributeValue(null, "name");
                            comp.url = myParser.getAttributeValue(null, "url");
                            comp.emailId = myParser.getAttributeValue(null, "emailId");
                            comp.fuseEmailId = myParser.getAttributeValue(null, "fuseEmailId");
                        } else if (myParser.getName().equals("item")) {
                            // Item is an inner class, so it has to be created through its owning
                            // component instance.
                            item =  comp.new Item();
                            item.title = myParser.getAttributeValue(null, "title");
                            item.url= myParser.getAttributeValue(null, "url");
                            comp.items.add(item);
                        }
                    }
                    myParser.next();
                    event = myParser.getEventType();
                }
                // Add the Range Workout entry
                Component comp1 = new Component();
                // Reached only once END_DOCUMENT is seen. A parse error jumps to the empty catch,
                // which keeps the components read so far but adds no workout entry.
                comp1.name = getString(R.string.range_workout_btn);
                componentList.add(comp1);
            } catch (XmlPullParserException e) {}
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean haveInternet() {
        // Returns true only when an active network exists and is connected; a null active network
        // counts as offline.
        ConnectivityManager connManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo connMgr = connManager.getActiveNetworkInfo();
        return connMgr != null && connMgr.isConnected();
    }


    /* ***************************************************************
     *       Additional function section                             *
     *************************************************************** */

    private boolean hasPairedFuse() {
        // Scans the device model and stops at the first device whose show type is 2; an empty
        // model returns false.
        int numberOfDevices = MiogoApplication.getIntence().dModel.DatasCount();
        for (int i = 0; i < numberOfDevices; i++) {
            DeviceData deviceData = (DeviceData) MiogoApplication.getIntence().dModel.GetData(i);
            if (2 == deviceData.getShowType())
                return true;
        }
        return false;
    }

}
