/*
 * Gathers every stored daily, today, workout, alpha and sleep entry into one list, shows weekly
 * workout figures on three swipeable pages, and pulls new records from the connected band through
 * the BLE SDK callbacks it implements. A device sync begins when checkState is set and a status
 * request is sent (onResumeDownLoadTask does this); onGetDeviceStatus then builds mSyncHelper, and
 * each record callback reports the stage it finished back through syncNext. Records from the
 * device are written to the DataModel stores first and then added to dataListData on the UI
 * thread, so dataListData, dataAdapter, progressDialog and tempHrmValue are shared between SDK
 * callback threads and the UI. One progress dialog covers a sync and closes after a minute in
 * which no sync step restarts its timer. onResume also runs the one-time cloud consent prompt, the
 * anonymous login and the start or stop of the cloud SyncAdapter.
 */
package com.obtenia.miogo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renvolix.android.ble.sdk.MioDeviceCallBack;
import com.renvolix.android.ble.sdk.MioDeviceConnection;
import com.renvolix.android.ble.sdk.MioDeviceInterface;
import com.renvolix.android.ble.sdk.MioUserSetting;
import com.renvolix.android.miogo.R;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.obtenia.libs.base.BaseActivity;
import com.obtenia.libs.base.BaseData;
import com.obtenia.libs.base.BaseMioDeviceCallback;
import com.obtenia.libs.base.DBModel;
import com.obtenia.libs.base.utils.DateUtils;
import com.obtenia.libs.base.utils.LoggingHelper;
import com.obtenia.libs.base.utils.OnDialogClickListener;
import com.obtenia.libs.base.utils.StringUtils;
import com.obtenia.libs.base.utils.Utils;
import com.obtenia.libs.base.view.InfoDialog;
import com.obtenia.libs.base.view.RefreshableView;
import com.obtenia.libs.base.view.ScrollLayout;
import com.obtenia.miogo.CbModel.CbProfile;
import com.obtenia.miogo.data.DailyData;
import com.obtenia.miogo.data.DeviceData;
import com.obtenia.miogo.data.ProfileData;
import com.obtenia.miogo.data.SleepSessionData;
import com.obtenia.miogo.data.WorkoutData;
import com.obtenia.miogo.model.DataModel;
import com.obtenia.miogo.network.request.AnonymLoginRequest;
import com.obtenia.miogo.network.request.AnonymLoginSpiceRequest;
import com.obtenia.miogo.network.response.AnonymLoginResponse;
import com.obtenia.miogo.sync.SyncAdapter;
import com.obtenia.miogo.utils.FuseSyncHelper;
import com.obtenia.miogo.utils.SleepUtils;
import com.obtenia.miogo.utils.SyncHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

/**
 * Acts at once as the screen, the SDK record callback, the pull-to-refresh listener and the
 * consent dialog listener, so device replies, refresh gestures and consent choices all arrive on
 * the same instance and share its fields. The static dataActivity field holds the instance last
 * created in onCreate and is never cleared in this class.
 */
public class DeviceDataActivity extends BaseActivity implements MioDeviceCallBack, RefreshableView.RefreshListener, TCDialog.TCDialogListener {


    /**
     * Tag for the android.util.Log calls in DidGetSleepTrackList_MIO; everything else logs through
     * Timber.
     */
    private static final String TAG = "DeviceDataActivity";
    /**
     * Filled by ButterKnife.bind in onCreate; afterFirmwareVersionData shows it as the body of the
     * warning dialog raised on API 24 and 25 when the band's hashes match.
     */
    @BindString(R.string.error_android_7_and_above_firmware_update_incompatibility)
    String errorAndroid7AndAboveFirmwareUpdateIncompatibility;

    /**
     * Title of that same warning dialog, bound together with the message above.
     */
    @BindString(R.string.title_android_7_and_above_firmware_update_incompatibility)
    String titleAndroid7AndAboveFirmwareUpdateIncompatibility;

    /**
     * Button label for that warning dialog; the firmware update dialogs in
     * afterFirmwareVersionData fetch their own labels with getString instead.
     */
    @BindString(R.string.ok)
    String ok;

    /* DEBUG FLAGS */
    private static final boolean DELETE_WORKOUT_DATA = true;
    private static final boolean DELETE_ALPHA_DATA = true;
    /* DEBUG FLAGS DONE */

    private static DeviceDataActivity dataActivity = null;

    /**
     * Navigation drawer labels. In the drawer click handler position 1 opens the profile screen,
     * position 2 the help menu, and any other position only closes the drawer.
     */
    private String[] action_navs;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle DrawerListener;
    /**
     * Left drawer list that shows action_navs.
     */
    private ListView listview;

    /**
     * Frame behind the bar pages whose background changeView swaps for a bar drawable chosen from
     * the selected week's zone index.
     */
    private FrameLayout barFrame;
    /**
     * Page indicator dots: setCurPage makes the dot of the current page white and the other two
     * black.
     */
    private ImageView img1, img2, img3;

    /**
     * The only loading dialog. closeProgress dismisses it and sets it to null, showProgress and
     * showProgressEx replace it, and the record callbacks write "record i of n" text into its
     * tipTextView while it is showing.
     */
    private Dialog progressDialog;
    private LayoutInflater inflater;

    /**
     * Three bar_item pages inflated by initBarView; changeView fills them only once all three
     * exist.
     */
    private View page1, page2, page3;
    /**
     * Horizontal pager holding the three pages; its page listener calls setCurPage.
     */
    private ScrollLayout lst_views;
    private ImageView imageView;
    LinearLayout.LayoutParams param;

    /**
     * Today's entry (type 3). onGetTodayADLRecord reuses it across syncs, getToday rebuilds it
     * from the "today" key, and deleteOneData sets it to null.
     */
    private DailyData today = null;
    boolean checkState = false; // This boolean prevents doubling of onGetDeviceStatus callbacks that occur on some devices

    /**
     * Created fresh for each accepted status reply in onGetDeviceStatus when isFuse() is true, and
     * set to null on disconnect or reconnect; syncNext and the record callbacks steer the running
     * sync through it.
     */
    SyncHelper mSyncHelper;

    /**
     * Edit toggle: delData switches its text between edit and done, and setDeviceInfo resets it to
     * edit.
     */
    @BindView(R.id.delBtn)
    Button mDeleteButton;
    @BindView(R.id.weekBtn)
    Button mWeekButton;
    /**
     * Start workout button; enableButtons turns it green and clickable only while the band is
     * connected.
     */
    @BindView(R.id.button_start_workout)
    Button mStartWorkoutButton;
    /**
     * Pull-to-refresh container; onRefresh closes its spinner and may start a sync.
     */
    @BindView(R.id.refresh_root)
    RefreshableView mRefreshableView;
    /**
     * Filter spinner; setupUi maps its positions to entry types.
     */
    @BindView(R.id.spinner_activities)
    Spinner mActivitySpinner;
    /**
     * Drawer child that openDrawer and closeDrawer move in and out.
     */
    @BindView(R.id.list_layout)
    RelativeLayout mListContainer;


    /**
     * Connection taken from the application object in onCreate. It may be null or disconnected,
     * which is why most uses test both first.
     */
    MioDeviceConnection mMIODeviceConnection;

    /**
     * Adapter of the visible list. showFilteredData replaces it with a new adapter, and with a
     * filter active that adapter is built on a separate filtered list which later additions to
     * dataListData do not change.
     */
    public DataAdapter dataAdapter;
    public ListView dataListLayout;
    /**
     * Each model wraps one store: daily and today entries, alpha workouts and sleep sessions;
     * deleteOneData removes sleep rows through dailyModel.
     */
    private DataModel dailyModel, alphaModel, sleepModel;
    /**
     * Store for non-alpha workouts; changeView reads it together with alphaModel for the weekly
     * figures, and alone for elevation.
     */
    public DataModel workoutModel;
    /**
     * Master list of all entries, told apart by BaseData.type: 0 daily, 1 workout, 3 today, 4
     * sleep. Record callbacks add to it through runOnUiThread, so every change reaches the adapter
     * on the UI thread.
     */
    public ArrayList<BaseData> dataListData = new ArrayList<>();
    public ArrayList<BaseData> tempList = new ArrayList<>();

    /**
     * Default shared preferences, fetched in onResume and again in some device callbacks; the
     * consent dialog handlers rely on the value onResume stored before it showed that dialog.
     */
    private SharedPreferences sPref;

    /**
     * Heart rate indicator, updated by hrmStateCallback, setDeviceInfo and closeConnect.
     */
    ImageView heartImg;
    TextView heartTxt;
    /**
     * Selected week passed to the DataModel summary getters: 0 labels the button "this week", 1
     * "last week"; changeWeek flips between the two.
     */
    private int weekIndex = 0;
    /**
     * Edit mode copied into every entry's isEdit so the adapter can show delete controls; delData
     * toggles it and setDeviceInfo clears it.
     */
    private boolean isEdit = false;


    /**
     * Closes the drawer; the view is bound through ButterKnife by a raw numeric id rather than an
     * R.id constant.
     */
    @OnClick(2131624298)
    void closeDrawer() {
        drawerLayout.closeDrawer(mListContainer);
    }

    @OnClick(R.id.toggleBtn)
    void openDrawer() {
        drawerLayout.openDrawer(mListContainer);
    }

    /**
     * Opens the GPS workout screen; the button only reacts while enableButtons(true) has made it
     * clickable.
     */
    @OnClick(R.id.button_start_workout)
    void startWorkout() {
        startActivity(new Intent(this, GPSTrackerActivity.class));
    }

    /**
     * Switches the summary pages between the two weeks through changeWeek.
     */
    @OnClick(R.id.weekBtn)
    void weekButtonClicked() {
        changeWeek();
    }

    /**
     * Toggles edit mode for the list through delData.
     */
    @OnClick(R.id.delBtn)
    void deleteButtonClicked() {
        delData();
    }

    /**
     * Show cannot sync toast.
     */
    final void showCannotSyncToast() {
        // Can be called from SDK threads because the toast and the dialog close are posted to the
        // UI thread; the progress closes without the sync failed toast.
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
        runOnUiThread(() -> {
            InfoDialog.showToast(this, getString(R.string.toast_msg_turn_off_heart_rate_monitoring));
            Timber.d("Closing progress - Cannot sync toast");
            closeProgress(false);
        });
    }

    /**
     * Check if heart rate monitoring is enabled, synchronizing is not possible during the monitoring
     *
     * @return {@code true} if cannot sync, {@code false} otherwise
     */
    final boolean cannotSync() {
        // tempHrmValue is the last heart rate state from hrmStateCallback, so any positive live
        // reading blocks a sync, while zero or a negative value allows one.
        return tempHrmValue > 0;
    }

    /**
     * Gets the converted data activity.
     *
     * @return the converted data activity
     */
    public static DeviceDataActivity getIntence() {
        // Returns the instance stored by the latest onCreate, or null before any has run; onPause
        // does not clear it.
        return dataActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.devicedata);

        ButterKnife.bind(this);

        setupUi();

        // Set before the drawer listener is built, because that listener starts activities through
        // dataActivity.
        dataActivity = this;

        action_navs = getResources().getStringArray(R.array.action_navs);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        TextView verTxt1 = (TextView) findViewById(R.id.ver_text);
        // Version label built from the resource prefix and Utils.getVersion.
        verTxt1.setText(getString(R.string.text_version) + " " + Utils.getVersion(this));
        listview = (ListView) findViewById(R.id.left_drawer);

        DrawerListener = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.nav_burger_icon, weekIndex, weekIndex);
        listview.setAdapter(new ArrayAdapter<>(this, R.layout.nav_content_holder, action_navs));
        // Any click closes the drawers first; positions other than 1 and 2 leave navIntent null,
        // so nothing starts.
        listview.setOnItemClickListener((parent, view, position, id) -> {
            drawerLayout.closeDrawers();
            Intent navIntent = null;

            switch (position) {
                case 1:
                    navIntent = new Intent(dataActivity, ProfileActivity.class);
                    break;
                case 2:
                    navIntent = new Intent(dataActivity, HelpMenuActivity.class);
                    break;
                default:
                    break;

            }
            if (navIntent != null) {
                dataActivity.startActivity(navIntent);
            }
        });

        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // This activity receives the pull-to-refresh callback in onRefresh.
        mRefreshableView.setRefreshListener(this);
        barFrame = (FrameLayout) findViewById(R.id.barFrame);
        img1 = (ImageView) findViewById(R.id.imageView1);
        img2 = (ImageView) findViewById(R.id.imageView2);
        img3 = (ImageView) findViewById(R.id.imageView3);
        lst_views = (ScrollLayout) findViewById(R.id.barView);

        param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Ten pixel side margins are kept in param.
        param.rightMargin = 10;
        param.leftMargin = 10;

        // The pager is emptied first so initBarView adds exactly three pages.
        lst_views.removeAllViews();
        lst_views.setPageListener(curPage -> setCurPage(curPage));
        // The connection belongs to the application object and outlives this screen; this activity
        // only registers callbacks on it.
        mMIODeviceConnection = MiogoApplication.getIntence().deviceConnection;

        dataListLayout = (ListView) findViewById(R.id.dataList);
        // dataAdapter is an instance field, so on a fresh activity this branch always runs and
        // binds the master list with the item click listener.
        if (dataAdapter == null) {
            dataAdapter = new DataAdapter(this, dataListData);
            dataListLayout.setAdapter(dataAdapter);
            dataListLayout.setOnItemClickListener(dataClickListener);
        }

        dailyModel = new DataModel();
        dailyModel.initDailyData(getApplicationContext());
        // Stored today entries (type 3) take the current profile goal. For a distance goal (type
        // 2) the value is scaled by 1610 when unit is 0, which changeView labels as miles, and by
        // 1000 otherwise: goalValue1 5 gives 8050. The last type 3 entry in the store becomes the
        // app's todayData.
        for (int i = 0; i < dailyModel.DatasCount(); i++) {
            DailyData dd = (DailyData) dailyModel.GetData(i);
            if (dd.type == 3) {
                dd.setDailyGoalType(MiogoApplication.getIntence().pModel.profileData.goalType);
                if (dd.dailyGoalType == 2) {//distance
                    if (MiogoApplication.getIntence().pModel.profileData.unit == 0) {
                        dd.setDailyGoalValue(MiogoApplication.getIntence().pModel.profileData.goalValue1 * 1610);
                    } else {
                        dd.setDailyGoalValue(MiogoApplication.getIntence().pModel.profileData.goalValue2 * 1000);
                    }
                } else {
                    dd.setDailyGoalValue(MiogoApplication.getIntence().pModel.profileData.goalValue);
                }
                MiogoApplication.getIntence().todayData = dd;
            }
            dataListData.add(dd);
        }

        workoutModel = new DataModel();
        workoutModel.initWorkoutData(getApplicationContext());


        // Workout and alpha entries are both WorkoutData and go into the same list; workOutTypeEx
        // later tells them apart when deleting or updating.
        for (int i = 0; i < workoutModel.DatasCount(); i++) {
            WorkoutData dd = (WorkoutData) workoutModel.GetData(i);
            dataListData.add(dd);
        }

        alphaModel = new DataModel();
        alphaModel.initAlphaData(getApplicationContext());

        for (int i = 0; i < alphaModel.DatasCount(); i++) {
            WorkoutData dd = (WorkoutData) alphaModel.GetData(i);
            dataListData.add(dd);
        }

        // Started after both workout stores are loaded, since it is handed both models.
        new HeartRatesMigrationTask(this, workoutModel, alphaModel).execute();

        sleepModel = new DataModel();
        sleepModel.initSleepData(getApplicationContext());
        Timber.e("Sleep Data Count: " + sleepModel.DatasCount());

        // Sleep sessions go in last; sortList below puts all four kinds into one date order.
        for (int i = 0; i < sleepModel.DatasCount(); i++) {
            SleepSessionData sleepSessionData = (SleepSessionData) sleepModel.GetData(i);
            dataListData.add(sleepSessionData);
            Timber.e("Initalize Sleep Data: " + sleepSessionData.toString());
        }

        sortList();
        // The adapter was already bound to dataListData, so one refresh after sorting shows the
        // whole list.
        dataAdapter.notifyDataSetChanged();

        if (mMIODeviceConnection != null && mMIODeviceConnection.isConnected()) {
            String str = getIntent().getStringExtra("sysc");

            // Since && binds tighter than ||, this branch runs when there is no "sysc" extra and
            // todayData exists, or when no device is linked. Both branches do the same thing for a
            // linked device, so whenever a linked device of show type 2 or 3 has its isFuseNew or
            // isAlphaNew flag set, that flag is cleared and a dialog offers to sync.
            if (StringUtils.isEmpty(str) && MiogoApplication.getIntence().todayData != null
                    || MiogoApplication.getIntence().dModel.linkDevice == null) {
                if (MiogoApplication.getIntence().dModel.linkDevice != null) {
                    if (MiogoApplication.getIntence().dModel.linkDevice.getShowType() == 2) {
                        if (MiogoApplication.getIntence().isFuseNew) {
                            // The flag is cleared before the dialog opens, so the prompt appears
                            // once per setting of the flag even if the user ignores it.
                            MiogoApplication.getIntence().isFuseNew = false;
                            InfoDialog.showInfoDialog(this, (dialog, which) -> {
                                initiateSync();
                            }, getString(R.string.info_msg_sync_your_fuse_mio_go_app_daily));
                        }
                    } else if (MiogoApplication.getIntence().dModel.linkDevice.getShowType() == 3) {
                        if (MiogoApplication.getIntence().isAlphaNew) {
                            MiogoApplication.getIntence().isAlphaNew = false;
                            InfoDialog.showInfoDialog(this, (dialog, which) -> {
                                initiateSync();
                            }, getString(R.string.info_msg_sync_your_alpha2_mio_go_app_daily));
                        }
                    }
                }
            } else {
                if (MiogoApplication.getIntence().dModel.linkDevice.getShowType() == 2) {
                    if (MiogoApplication.getIntence().isFuseNew) {
                        MiogoApplication.getIntence().isFuseNew = false;
                        InfoDialog.showInfoDialog(this, (dialog, which) -> {
                            initiateSync();
                        }, getString(R.string.info_msg_sync_your_fuse_mio_go_app_daily));
                    }
                } else if (MiogoApplication.getIntence().dModel.linkDevice.getShowType() == 3) {
                    if (MiogoApplication.getIntence().isAlphaNew) {
                        MiogoApplication.getIntence().isAlphaNew = false;
                        InfoDialog.showInfoDialog(this, (dialog, which) -> {
                            initiateSync();
                        }, getString(R.string.info_msg_sync_your_alpha2_mio_go_app_daily));
                    }
                }
            }
        }


        heartTxt = (TextView) findViewById(R.id.heartTxt);
        heartImg = (ImageView) findViewById(R.id.heartImg);

        LinearLayout setupLayout = (LinearLayout) findViewById(R.id.setupLayout);
        // Device setup opens with flag 2 and this activity finishes, so returning means starting a
        // new data screen.
        setupLayout.setOnClickListener(v -> {
            Intent intent = new Intent(DeviceDataActivity.this, DrivceSetupActivity.class);
            intent.putExtra("flag", 2);
            startActivity(intent);
            finish();
        });
        initBarView();
        changeView();
    }

    private void setupUi() {
        // Fills the filter spinner; its selection listener maps position 0 to every entry, 1 to
        // type 1, 2 to types 0 and 3, and 3 to type 4, so daily activity covers both past days and
        // today.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.workout_activity_options, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        mActivitySpinner.setAdapter(adapter);
        mActivitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0: // All
                        showFilteredData(null);
                        break;
                    case 1: // Workouts
                        showFilteredData(new int[]{1});
                        break;
                    case 2: // Daily activity
                        showFilteredData(new int[]{0, 3});
                        break;
                    case 3: // Sleep
                        showFilteredData(new int[]{4});
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void showFilteredData(int[] baseDataTypes) {
        // A null or empty type list shows the master list. Otherwise a new list is built in master
        // order; each entry matches at most one of the distinct types given, so it appears once.
        // Either way a new adapter is set, which is what the item click listener then reads
        // positions from.
        if(baseDataTypes == null || baseDataTypes.length == 0) {
            dataAdapter = new DataAdapter(this, dataListData);
            dataListLayout.setAdapter(dataAdapter);
        } else {
            List<BaseData> filteredList = new ArrayList<>();
            for(BaseData baseData : dataListData) {
                for(int baseDataType : baseDataTypes) {
                    if(baseData.type == baseDataType) {
                        filteredList.add(baseData);
                    }
                }
            }
            dataAdapter = new DataAdapter(this, filteredList);
            dataListLayout.setAdapter(dataAdapter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        sPref = PreferenceManager.getDefaultSharedPreferences(this);

        boolean hasConsentedToCloud;
        boolean hasSeenCloudConsentPopup = sPref.getBoolean(getString(R.string.key_has_seen_cloud_consent_popup), false);
        hasConsentedToCloud = sPref.getBoolean(getString(R.string.key_cloud_consent), false);

        Timber.d("Has seen cloud consent popup: " + hasSeenCloudConsentPopup);
        Timber.d("Has consented to cloud: " + hasConsentedToCloud);

        // The seen flag is saved before the dialog opens, so the prompt never returns even if it
        // is dismissed without a choice; the user then stays without cloud consent.
        if(!hasSeenCloudConsentPopup && !hasConsentedToCloud) {
            Timber.d("Showing cloud consent popup");
            sPref.edit()
                    .putBoolean(getString(R.string.key_has_seen_cloud_consent_popup), true)
                    .apply();
            TCDialog tcDialog = new TCDialog();
            tcDialog.show(getFragmentManager(), null);
        }

        // Cloud sync needs consent, a stored user id and a sync gateway session; without all three
        // any running sync is stopped.
        boolean hasUserId = sPref.getString("userId", null) != null;
        boolean hasSyncGatewaySession = sPref.getString("SyncGatewaySession", null) != null;

        if(hasConsentedToCloud && hasUserId && hasSyncGatewaySession) {
            Timber.d("User has consented to cloud sync, starting sync process");
            // Profile data is migrated once before the first cloud sync; migratedDataSync sets
            // this flag and starts the sync itself when it finishes.
            boolean isSynced = sPref.getBoolean(getString(R.string.key_data_was_migrated), false);
            if(isSynced) {
                SyncAdapter.startSync();
            } else {
                migratedDataSync();
            }
        } else {
            SyncAdapter.stopSync();
        }

        setDeviceInfo();
    }

    @Override
    protected void onPause() {
        // Detaches from the setup activity while hidden; setDeviceInfo attaches this activity
        // again on the next onResume.
        super.onPause();
        try {
            if (DrivceSetupActivity.getIntence() != null)
                DrivceSetupActivity.getIntence().setDataActivity(null);
        } catch (Exception e) {
            Timber.d("Exception during onPause()");
            e.printStackTrace();
        }
    }

    /*
     * bar(page) view
     */
    private void initBarView() {
        // Three identical page layouts; changeView fills page1 with counts, zone and heart rate,
        // page2 with time, distance and calories, and page3 with zone time and elevation.
        page1 = inflater.inflate(R.layout.bar_item, null);
        page2 = inflater.inflate(R.layout.bar_item, null);
        page3 = inflater.inflate(R.layout.bar_item, null);
        lst_views.addView(page1);
        lst_views.addView(page2);
        lst_views.addView(page3);
    }


    /**
     * Sets the device info.
     */
    final void setDeviceInfo() {
        try {
            if (mMIODeviceConnection != null && mMIODeviceConnection.isConnected()
                    && MiogoApplication.getIntence().dModel.linkDevice != null
                    && MiogoApplication.getIntence().dModel.linkDevice.isLinking) {
                // A connected, linking device shows "---" until hrmStateCallback delivers a value.
                heartTxt.setText("---");
                heartTxt.setTextColor(getResources().getColor(R.color.text_gray));
                heartImg.setImageResource(R.drawable.w_heart);
            }
            if (DrivceSetupActivity.getIntence() != null) {
                DrivceSetupActivity.getIntence().setDataActivity(this);
            }

            if (mMIODeviceConnection != null) {
                // Registering again here returns record callbacks to this activity after
                // handleDeviceReady has swapped in its device name callback.
                mMIODeviceConnection.SetMioDeviceHRMCallback_MIO(hrmStateCallback);
                mMIODeviceConnection.setMioDeviceCallBack(this);

                // Keeps this activity informed about connection status changes.
                mMIODeviceConnection.SetMioDeviceConnectionCallback_MIO(getMioDeviceConnectionCallback());
                if (mMIODeviceConnection.isConnected()) {
                    enableButtons(true);
                } else {
                    enableButtons(false);
                }
            } else {
                enableButtons(false);
            }

            Intent intent = getIntent();
            if (intent != null) {
                // getIntent returns the starting intent on every resume, so a non-empty "download"
                // extra triggers this each time the screen resumes while connected: a progress
                // dialog, then ResumeDownloadTask two seconds later.
                String str = intent.getStringExtra("download");
                if (!StringUtils.isEmpty(str)) {
                    if (mMIODeviceConnection != null && mMIODeviceConnection.isConnected()) {
                        showProgress(false, 0, 2);
                        new Timer().schedule(new ResumeDownloadTask(this), 2000); //delay is in milliseconds
                    } else {
                        closeProgress(false);
                    }
                }
            }

            // Without a connected, linking device the indicator shows a blank value and the grey
            // heart, and any progress dialog closes.
            if (mMIODeviceConnection == null || !mMIODeviceConnection.isConnected()
                    || MiogoApplication.getIntence().dModel.linkDevice == null
                    || !MiogoApplication.getIntence().dModel.linkDevice.isLinking) {
                heartTxt.setText("");
                heartTxt.setTextColor(getResources().getColor(R.color.text_gray));
                heartImg.setImageResource(R.drawable.blue_heart0);
                closeProgress(false);
            }
            changeView();
            mDeleteButton.setText(getString(R.string.button_edit));
            isEdit = false;
            // Every entry leaves edit mode so the list matches the reset button text.
            for (int i = 0; i < dataListData.size(); i++) {
                BaseData bd = (BaseData) dataListData.get(i);
                bd.isEdit = isEdit;
            }
            dataAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            Timber.d("Exception during setDeviceInfo()");
            e.printStackTrace();
        }
    }

    /**
     * Change view.
     */
    final void changeView() {

        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());

        if (page1 != null && page2 != null && page3 != null) {
            TextView txt11 = (TextView) page1.findViewById(R.id.text11);
            TextView txt12 = (TextView) page1.findViewById(R.id.text12);
            txt11.setText(DataModel.getWorkoutsEx(workoutModel, alphaModel, weekIndex));
            txt12.setText(R.string.text_workouts);

            TextView txt21 = (TextView) page1.findViewById(R.id.text21);
            TextView txt22 = (TextView) page1.findViewById(R.id.text22);
            txt21.setText(DataModel.getMostZoneEx(workoutModel, alphaModel, weekIndex, 1));
            txt22.setText(R.string.text_most_freq_zone);

            TextView txt31 = (TextView) page1.findViewById(R.id.text31);
            TextView txt32 = (TextView) page1.findViewById(R.id.text32);
            txt31.setText(DataModel.getAvgHREx(workoutModel, alphaModel, weekIndex));
            txt32.setText(getString(R.string.text_average) + " " + getString(R.string.text_title_hr));

            TextView txt111 = (TextView) page2.findViewById(R.id.text11);
            TextView txt121 = (TextView) page2.findViewById(R.id.text12);
            txt111.setText(DataModel.getTotleTimeEx(workoutModel, alphaModel, weekIndex));
            txt121.setText(R.string.text_title_time);

            TextView txt211 = (TextView) page2.findViewById(R.id.text21);
            TextView txt221 = (TextView) page2.findViewById(R.id.text22);
            txt211.setText(DataModel.getDistEx(workoutModel, alphaModel, MiogoApplication.getIntence().pModel.profileData.unit, weekIndex));
            // Unit 0 labels distance in miles and anything else in km; the same unit value is
            // passed to getDistEx.
            if (MiogoApplication.getIntence().pModel.profileData.unit == 0) {
                txt221.setText(getString(R.string.text_title_distance) + " " + getString(R.string.miles_parenthesis));
            } else {
                txt221.setText(getString(R.string.text_title_distance) + " " + getString(R.string.km_parenthesis));
            }

            TextView txt311 = (TextView) page2.findViewById(R.id.text31);
            TextView txt321 = (TextView) page2.findViewById(R.id.text32);
            txt311.setText(DataModel.getCalEx(workoutModel, alphaModel, weekIndex));
            txt321.setText(R.string.text_title_cals);

            page3.findViewById(R.id.layoutLeft).setVisibility(View.GONE);
            TextView txt212 = (TextView) page3.findViewById(R.id.text21);
            TextView txt222 = (TextView) page3.findViewById(R.id.text22);
            txt212.setText(DataModel.getMostZoneEx(workoutModel, alphaModel, weekIndex, 0));
            txt222.setText(R.string.text_freq_zone_time);

            TextView txt312 = (TextView) page3.findViewById(R.id.text31);
            TextView txt322 = (TextView) page3.findViewById(R.id.text32);
            // Elevation is labelled in feet for unit 0 and in meters otherwise, and only
            // workoutModel feeds getElevation.
            if (MiogoApplication.getIntence().pModel.profileData.unit == 0) {
                txt322.setText(getString(R.string.text_elevation_gain) + " " + getString(R.string.feet_parenthesis));
            } else {
                txt322.setText(getString(R.string.text_elevation_gain) + " " + getString(R.string.meters_parenthesis));
            }
            txt312.setText(DataModel.getElevation(workoutModel, MiogoApplication.getIntence().pModel.profileData.unit, weekIndex));
            // The workout count text "0" picks the empty bar. Otherwise zone index 0 maps to bar6,
            // 1 to 4 map to bar1 to bar4, and any other index to bar5.
            if (DataModel.getWorkoutsEx(workoutModel, alphaModel, weekIndex).equals("0")) {
                barFrame.setBackgroundResource(R.drawable.bar0);
            } else {
                switch (DataModel.getZoneIndexEx(workoutModel, alphaModel, weekIndex)) {
                    case 0:
                        barFrame.setBackgroundResource(R.drawable.bar6);
                        break;
                    case 1:
                        barFrame.setBackgroundResource(R.drawable.bar1);
                        break;
                    case 2:
                        barFrame.setBackgroundResource(R.drawable.bar2);
                        break;
                    case 3:
                        barFrame.setBackgroundResource(R.drawable.bar3);
                        break;
                    case 4:
                        barFrame.setBackgroundResource(R.drawable.bar4);
                        break;
                    default:
                        barFrame.setBackgroundResource(R.drawable.bar5);
                        break;

                }
            }

        }

    }

    /**
     * Closes the progress without the failure toast; the heart indicator is blanked only when the
     * band is not connected or not linking.
     */
    public void closeConnect() {
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());

        closeProgress(false);
        if (mMIODeviceConnection == null || !mMIODeviceConnection.isConnected()
                || MiogoApplication.getIntence().dModel.linkDevice == null
                || !MiogoApplication.getIntence().dModel.linkDevice.isLinking) {
            heartTxt.setText("");
            heartTxt.setTextColor(getResources().getColor(R.color.text_gray));
            heartImg.setImageResource(R.drawable.blue_heart0);
        }
    }

    /**
     * Closes the progress dialog once a minute has passed without progress.
     */
    private CountDownTimer progressDismissalTimer = new CountDownTimer(1000 * 60, 1000 * 60) {
        public void onTick(long millisUntilFinished) {
            //Do nothing
        }

        // syncNext, showProgress, showProgressEx and the record progress updates cancel and
        // restart this timer, so it fires only after a full minute with none of them, and it
        // closes without the failure toast.
        public void onFinish() {
            Timber.d("Closing progress - DialogDismiss Timer");
            closeProgress(false);
        }
    };
    /**
     * Main thread handler that runs the timed close for showProgress and showProgressEx.
     */
    Handler conHandler = new Handler();
    private Runnable conRunnable = () -> {
        // Closes with the sync failed toast. It is posted with a delay of m seconds when m is
        // greater than 0, and every closeProgress removes it first, so it fires only if nothing
        // replaced or closed the dialog sooner: DFU_CONNECTING_TO_MIO_DEVICE uses m of 10, giving
        // a failure toast after 10 seconds.
        runOnUiThread(() -> closeProgress(true));
    };

    public void closeProgress(boolean flag) {
        // The pending timed close is removed first, so a dialog closed normally cannot later raise
        // a failure toast. With flag true the failure toast is shown even when no dialog was open,
        // and each part runs in its own try so a failing dismiss does not stop the toast.
        try {
            conHandler.removeCallbacks(conRunnable);
        } catch (Exception e) {
            Timber.d("Exception during closeProgress() - 1");
            e.printStackTrace();
        }

        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
            }
            if (flag) {
                InfoDialog.showToast(getApplicationContext(), getString(R.string.toast_msg_sync_failed));
            }
        } catch (Exception e) {
            Timber.d("Exception during closeProgress() - 2");
            e.printStackTrace();
        }
    }

    public void showProgress(boolean flag, int m, int id) {
        Timber.d("Closing progress - Show Progress");
        // Closing first also removes any pending timed close, so only the new dialog's timeout
        // counts.
        closeProgress(false);

        // A timeout of m seconds means the timed close fires m * 1000 ms later unless another
        // close or show comes first.
        if (m > 0) {
            //Sets showing progress dialog for m seconds.
            try {
                //Runs the conRunnable after m number of seconds
                conHandler.postDelayed(conRunnable, m * 1000);
            } catch (Exception e) {
                Timber.d("Exception during showProgress() - 1");
                e.printStackTrace();
            }
        }

        progressDialog = InfoDialog.createLoadingDialog(this, getString(R.string.loadingDialog_msg_please_wait), flag);

        progressDialog.show();
        // Cancel then start restarts the one minute timer from zero instead of keeping an earlier
        // deadline.
        progressDismissalTimer.cancel();
        progressDismissalTimer.start();
    }

    public void showProgressEx(boolean flag, int m, String msg) {
        Timber.d("Closing progress - Show progressex");
        // Same sequence as showProgress but with a custom message and the whole body inside one
        // try, so an exception leaves no dialog open.
        closeProgress(false);

        try {
            if (m > 0) {
                conHandler.postDelayed(conRunnable, m * 1000);
            }
            progressDialog = InfoDialog.createLoadingDialog(this, msg, flag);

            progressDialog.show();
            progressDismissalTimer.cancel();
            progressDismissalTimer.start();
        } catch (Exception e) {
            Timber.d("Exception during showProgressEx");
            e.printStackTrace();
        }
    }


    /**
     * Change progress message.
     *
     * @param message
     */
    public void changeProgressMsg(String message) {
        // Does nothing unless a dialog is showing. It swaps in a new dialog with the message and
        // no timeout, so it also removes a pending timed close and restarts the minute timer.
        if (progressDialog != null && progressDialog.isShowing()) {
            showProgressEx(false, 0, message);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.renvolix.android.ble.sdk.MioDeviceCallBack#onDeleteRecord(com.renvolix.android.ble.sdk.MioUserSetting.RType, com.renvolix.android.ble.sdk.MioUserSetting.DelOPType, byte)
     */
    @Override
    public void onDeleteRecord(MioUserSetting.RType type, MioUserSetting.DelOPType argOpType, byte response) {
        // A finished activity record deletion is reported as the DeleteSleep stage and a workout
        // deletion as the DeleteWorkouts stage; other record types report no stage.
        Timber.e("onDeleteRecord with type=" + type.toString() + ", delType=" + argOpType.toString() + ", and response=" + response);
        switch (type) {
            case TYPE_ACTIVITY:
                syncNext(SyncHelper.SyncState.DeleteSleep);
                break;
            case TYPE_WORKOUT_EXERCISE:
                syncNext(SyncHelper.SyncState.DeleteWorkouts);
                break;
        }
    }

    /*
     * (non-Javadoc)
     * @see com.renvolix.android.ble.sdk.MioDeviceCallBack#onGetDeviceStatus(byte, com.renvolix.android.ble.sdk.MioUserSetting.FuseDeviceStatus)
     */
    @Override
    public void onGetDeviceStatus(byte response, MioUserSetting.FuseDeviceStatus fuseStatus) {
        // Accepts only the first reply after checkState was set and clears the flag, so a repeated
        // status reply starts nothing. A success shows progress when the heart rate state is
        // exactly 0 and, when isFuse() is true, builds a new FuseSyncHelper, hooks its state
        // changes to progress messages and begins with the Start stage. For other device types a
        // success only shows the progress dialog; a failed or empty reply closes it.
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), response, fuseStatus);
        Timber.d("onGetDeviceStatus response=%d fuseStatus=%s", response, fuseStatus);

        if (checkState) { // CheckState prevents multiple callbacks if a device that has been connected has status updated twice in a row
            Timber.d("onGetDeviceStatus checkState is true");
            checkState = false;

            tempList.clear();
            if (response == 0 && fuseStatus != null) {
                runOnUiThread(() -> {
                    // Only a heart rate state of exactly 0 shows progress; a negative or positive
                    // state skips the dialog but the sync itself still goes on.
                    if (tempHrmValue == 0) {
                        showProgress(false, 0, 3);
                    }
                });

                if (isFuse()) {
                    mSyncHelper = new FuseSyncHelper(mMIODeviceConnection, this);

                    DeviceData deviceData = MiogoApplication.getIntence().dModel.linkDevice;
                    if (deviceData == null ||
                            deviceData.getCurFirmwareVersion() == null ||
                            deviceData.getCurFirmwareVersion().isLessThan(1, 19)) {
                        // Sleep is not synced or deleted for unknown or older firmware
                        mSyncHelper.setShouldSyncSleep(false);
                        mSyncHelper.setShouldDeleteSleep(false);
                    }
                    // The message id is chosen on whatever thread reports the state and the dialog
                    // change is posted to the UI thread. The delete stages reuse the finishing
                    // text, and any state not listed also sorts the list before showing it.
                    mSyncHelper.setOnStateChanged(currentSyncState -> {
                        int stringId;
                        switch (currentSyncState) {
                            case TodayADL:
                                stringId = R.string.progress_msg_sync_today_record;
                                break;
                            case DailyADL:
                                stringId = R.string.progress_msg_sync_daily_records;
                                break;
                            case Workout:
                                stringId = R.string.progress_msg_sync_workout_records;
                                break;
                            case Sleep:
                                stringId = R.string.progress_msg_sync_sleep_records;
                                break;
                            case DeleteWorkouts:
                                stringId = R.string.progress_msg_sync_finishing;
                                break;
                            case DeleteSleep:
                                stringId = R.string.progress_msg_sync_finishing;
                                break;
                            default:
                                sortList();
                                stringId = R.string.progress_msg_sync_finishing;
                                break;
                        }
                        runOnUiThread(() -> {
                            changeProgressMsg(getString(stringId));
                        });
                    });
                    syncNext(SyncHelper.SyncState.Start);
                }
            } else {
                Timber.d("Closing progress - Response is %s, FuseStatus is %s", response, fuseStatus);
                runOnUiThread(() -> closeProgress(false));
            }
        }
    }

    /**
     * Each finished stage counts as progress, so the minute timer restarts before mSyncHelper is
     * told which stage just ended.
     */
    final void syncNext(SyncHelper.SyncState currentState) {
        Timber.d("SyncNext called with currentState = " + currentState.toString());
        progressDismissalTimer.cancel();
        progressDismissalTimer.start();
        mSyncHelper.syncNext(currentState);
    }
    /*
     * (non-Javadoc)
     * @see com.renvolix.android.ble.sdk.MioDeviceCallBack#onGetRTCTime(com.renvolix.android.ble.sdk.MioUserSetting.RTCSetting, byte)
     */
    @Override
    public void onGetRTCTime(MioUserSetting.RTCSetting arg0, byte arg1) {
        // A clock reply closes the progress and redraws the sorted list and summaries on the UI
        // thread.
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), arg0, arg1);

        runOnUiThread(() -> {
            Timber.d("Closing progress - onGetRTCTime");
            closeProgress(false);
            sortList();
            dataAdapter.notifyDataSetChanged();
            changeView();
        });
    }

    @Override
    public void onSendGpsData(byte response) {

    }

    @Override
    public void onGetRecordOfDailyADL(MioUserSetting.ADLDailyData adlDailyData, short numberOfRecords, short recordIndex, byte responseCode) {
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), adlDailyData, numberOfRecords, recordIndex, responseCode);
        Timber.d("onGetRecordOfDailyADL - ResponseCode: %d, NumberOfRecords: %d, RecordIndex: %d, adlDailyData: %s",
                responseCode,
                numberOfRecords,
                recordIndex,
                adlDailyData);
        // Each daily callback turns off the deletion of daily records for the running sync.
        mSyncHelper.setShouldDeleteDaily(false);

        if (responseCode == 0) {

            if(recordIndex > 0) {
                runOnUiThread(() -> {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDismissalTimer.cancel();
                        progressDismissalTimer.start();
                        TextView tipTextView = (TextView) progressDialog.findViewById(R.id.tipTextView);
                        if (tipTextView != null) {
                            tipTextView.setText(String.format(getString(R.string.text_tip_daily_records), recordIndex, numberOfRecords));
                        }
                    }
                });
            }

            if (adlDailyData != null && recordIndex > 0) {
                // Days without a real month and day, or with no steps, calories and distance, are
                // not stored, but they still count towards the record total.
                if (adlDailyData.month > 0 && adlDailyData.day > 0
                        && (adlDailyData.step != 0 || adlDailyData.calorie != 0 || adlDailyData.dist != 0)) {
                    DailyData bd = new DailyData();
                    bd.setType(0);

                    bd.setDay(adlDailyData.day);
                    bd.setMonth(adlDailyData.month);
                    // Device years count from 1900, so 1900 is added before storing.
                    bd.setYear(adlDailyData.year + 1900);

                    bd.setStep(adlDailyData.step);
                    bd.setDist(adlDailyData.dist);
                    bd.setCalorie(adlDailyData.calorie);
                    bd.setRmr(adlDailyData.rmr);
                    bd.setActTimeOfWalk(adlDailyData.actTimeOfWalk);
                    bd.setActTimeOfRun(adlDailyData.actTimeOfRun);
                    bd.setDailyGoalType(adlDailyData.dailyGoalType);
                    bd.setDailyGoalValue(adlDailyData.dailyGoalValue);

                    // The entry reaches the list only when the store accepted it, and the list
                    // change is posted to the UI thread.
                    if (dailyModel.insertDailyData(this, bd)) {
                        Timber.d("insertDailyData " + bd.toString());
                        runOnUiThread(() -> {
                            dataListData.add(bd);
                            dataAdapter.notifyDataSetChanged();
                        });
                    }
                }

                // Earlier records end here without a stage, so the sync waits for the next
                // callback; only the last one, where the index equals the count, moves it on.
                if (numberOfRecords == recordIndex) {
                    Timber.d("Number of records == recordIndex");
                    syncNext(SyncHelper.SyncState.DailyADL);
                }
            } else {
                Timber.d("adlDailyData is null or record index is 0");
                syncNext(SyncHelper.SyncState.DailyADL);
            }
        } else {
            Timber.d("Response code was non-zero - " + responseCode);
            syncNext(SyncHelper.SyncState.DailyADL);
        }
    }

    @Override
    public void onGetTodayADLRecord(MioUserSetting.ADLTodayData adlTodayData, byte responseCode) {
        Timber.d("onGetTodayADLRecord - ResponseCode: %d, adlTodayData: %s", responseCode, adlTodayData);
        if (adlTodayData != null && responseCode == 0) {
            if (today == null) {
                today = new DailyData();
            }

            today.setType(3);

            today.setDay(DateUtils.getCurDay());
            today.setMonth(DateUtils.getCurMonth());
            today.setYear(DateUtils.getCurYear());

            today.setStep(adlTodayData.step);
            today.setDist(adlTodayData.dist);
            today.setCalorie(adlTodayData.calorie);
            today.setRmr(adlTodayData.rmr);
            today.setActTimeOfWalk(adlTodayData.actTimeOfWalk);
            today.setActTimeOfRun(adlTodayData.actTimeOfRun);
            today.setSyscTime(DateUtils.getStringDateFormatEx());

            // Goal types 1 to 3 are copied; any other value leaves the entry's previous goal type,
            // which a reused today object keeps from the last sync.
            switch (MiogoApplication.getIntence().pModel.profileData.goalType) {
                case 1:
                    today.setDailyGoalType(1);
                    break;
                case 2:
                    today.setDailyGoalType(2);
                    break;
                case 3:
                    today.setDailyGoalType(3);
                    break;
            }

            // Same distance scaling as onCreate: unit 0 multiplies goalValue1 by 1610, otherwise
            // goalValue2 by 1000, so a goalValue2 of 10 gives 10000.
            if (today.dailyGoalType == 2) {
                if (MiogoApplication.getIntence().pModel.profileData.unit == 0) {
                    today.setDailyGoalValue(MiogoApplication.getIntence().pModel.profileData.goalValue1 * 1610);
                } else {
                    today.setDailyGoalValue(MiogoApplication.getIntence().pModel.profileData.goalValue2 * 1000);
                }
            } else {
                today.setDailyGoalValue(MiogoApplication.getIntence().pModel.profileData.goalValue);
            }

            MiogoApplication.getIntence().todayData = today;

            if (dailyModel.insertOrUpdateDailyData(this, today)) {
                // A local copy is posted, so the runnable uses the object saved here even if the
                // today field is set to null by deleteOneData or changed before it runs.
                DailyData todayEntry = today;
                runOnUiThread(() -> {
                    // An existing entry for today is replaced. Otherwise the entry is added at
                    // index 0.
                    int todayIndex = -1;
                    // Today's row is matched by type 3 and the same year, month and day; only the
                    // first match is replaced.
                    for (int i = 0; i < dataListData.size(); i++) {
                        BaseData bd = dataListData.get(i);
                        if (bd.type == 3 && ((DailyData) bd).year == todayEntry.year
                                && ((DailyData) bd).month == todayEntry.month && ((DailyData) bd).day == todayEntry.day) {
                            todayIndex = i;
                            break;
                        }
                    }
                    if (todayIndex < 0) {
                        dataListData.add(0, todayEntry);
                    } else {
                        dataListData.set(todayIndex, todayEntry);
                    }
                    dataAdapter.notifyDataSetChanged();
                });
            }
        }
        syncNext(SyncHelper.SyncState.TodayADL);
    }


    /**
     * On get workout record.
     *
     * @param workoutRecord  the workout record
     * @param numberOfRecord the number of records
     * @param recordIndex    the record index
     * @param responseCode   the response code
     */
    @Override
    public void onGetWorkoutRecord(MioUserSetting.WorkoutRecord workoutRecord, short numberOfRecord, short recordIndex, byte responseCode) {
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), workoutRecord, numberOfRecord, recordIndex, responseCode);

        Timber.d(String.format("onGetWorkoutRecord - ResponseCode: %d, NumberOfRecords: %d, RecordIndex: %d, workoutRecord: %s",
                responseCode,
                numberOfRecord,
                recordIndex,
                workoutRecord));

        if (mSyncHelper != null) {
            if (numberOfRecord == 0) {
                // No records means nothing is deleted from the band in this sync.
                mSyncHelper.setShouldDeleteWorkouts(false);
                syncNext(SyncHelper.SyncState.Workout);
            } else {
                mSyncHelper.setShouldDeleteWorkouts(true);
                if (responseCode == 0) {

                    if(recordIndex > 0) {
                        runOnUiThread(() -> {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDismissalTimer.cancel();
                                progressDismissalTimer.start();
                                TextView tipTextView = (TextView) progressDialog.findViewById(R.id.tipTextView);
                                if (tipTextView != null) {
                                    tipTextView.setText(String.format(getString(R.string.text_tip_workout_records), recordIndex, numberOfRecord));
                                }
                            }
                        });
                    }

                    if (workoutRecord != null && recordIndex > 0) {
                        Timber.d("onGetWorkoutRecord - workoutRecord: %s", workoutRecord.toString());

                        try {
                            if (workoutRecord.workoutRecordSummary != null) {
                                WorkoutData bd = new WorkoutData();

                                bd.setType(1);

                                if (workoutRecord.workoutRecordSummary.time != null) {
                                    bd.setSecond(workoutRecord.workoutRecordSummary.time.second);
                                    bd.setMinute(workoutRecord.workoutRecordSummary.time.minute);
                                    bd.setHour(workoutRecord.workoutRecordSummary.time.hour);
                                    bd.setDay(workoutRecord.workoutRecordSummary.time.day);
                                    bd.setMonth(workoutRecord.workoutRecordSummary.time.month);
                                    // Device years count from 1900, so 1900 is added here too.
                                    bd.setYear(workoutRecord.workoutRecordSummary.time.year + 1900);
                                }

                                if (workoutRecord.workoutRecordSummary.exerciseTime != null) {
                                    bd.setExerciseSecond(workoutRecord.workoutRecordSummary.exerciseTime.second);
                                    bd.setExerciseMinute(workoutRecord.workoutRecordSummary.exerciseTime.minute);
                                    bd.setExerciseHour(workoutRecord.workoutRecordSummary.exerciseTime.hour);
                                }

                                bd.setStep(workoutRecord.workoutRecordSummary.step);
                                bd.setDist(workoutRecord.workoutRecordSummary.dist);
                                bd.setCalorie(workoutRecord.workoutRecordSummary.calorie);

                                // The summary max speed is stored multiplied by 100, so 12 becomes
                                // 1200; alpha records are stored multiplied by 1000 instead.
                                bd.setMaxSpeed(workoutRecord.workoutRecordSummary.maxSpeed * 100);

                                bd.setTimeInZone(workoutRecord.workoutRecordSummary.timeInZone);
                                bd.setTimeInZone1(workoutRecord.workoutRecordSummary.timeInZone1);
                                bd.setTimeInZone2(workoutRecord.workoutRecordSummary.timeInZone2);
                                bd.setTimeInZone3(workoutRecord.workoutRecordSummary.timeInZone3);
                                bd.setTimeInZone4(workoutRecord.workoutRecordSummary.timeInZone4);
                                bd.setTimeInZone5(workoutRecord.workoutRecordSummary.timeInZone5);

                                bd.setaHR(workoutRecord.workoutRecordSummary.aHR);
                                if (workoutRecord.logData != null) {
                                    // The heart rate samples are passed to the shared WorkoutData
                                    // recorder before the entry is stored.
                                    WorkoutData.addHRSampleRecorder(workoutRecord.logData.hrArray);
                                }

                                // Profile mode 0 stores three zone limits (0, lowerLimit,
                                // upperLimit); any other mode stores all five configured limits.
                                if (MiogoApplication.getIntence().pModel.profileData.modeType == 0) {
                                    bd.setZone1LowerLimit(0);
                                    bd.setZone2LowerLimit(MiogoApplication.getIntence().pModel.profileData.lowerLimit);
                                    bd.setZone3LowerLimit(MiogoApplication.getIntence().pModel.profileData.upperLimit);
                                } else {
                                    bd.setZone1LowerLimit(MiogoApplication.getIntence().pModel.profileData.limit1);
                                    bd.setZone2LowerLimit(MiogoApplication.getIntence().pModel.profileData.limit2);
                                    bd.setZone3LowerLimit(MiogoApplication.getIntence().pModel.profileData.limit3);
                                    bd.setZone4LowerLimit(MiogoApplication.getIntence().pModel.profileData.limit4);
                                    bd.setZone5LowerLimit(MiogoApplication.getIntence().pModel.profileData.limit5);
                                }

                                if (workoutRecord.logData != null) {
                                    bd.setHrs(workoutRecord.logData.hrArray);
                                    bd.setSpeeds(workoutRecord.logData.speedArray);
                                    bd.setPaces(workoutRecord.logData.paceArray);

                                }
                                // WorkoutData.contains is checked against the listed entries
                                // first, so a workout already in the list is neither stored nor
                                // added again.
                                if (!WorkoutData.contains(bd, dataListData)) {
                                    if (workoutModel.insertWorkoutData(this, bd)) {
                                        Timber.d("onGetWorkoutRecord Inserting workout data");
                                        // saveToCB runs only after the local insert succeeded.
                                        bd.saveToCB();
                                        runOnUiThread(() -> {
                                            dataListData.add(bd);
                                            dataAdapter.notifyDataSetChanged();
                                            changeView();
                                        });
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            Timber.e(ex.toString());
                        }

                        // Sorting and the stage report happen only after the last record, where
                        // recordIndex equals numberOfRecord.
                        if (numberOfRecord == recordIndex) {
                            Timber.d("onGetWorkoutRecord numberOfRecords == recordIndex");
                            runOnUiThread(() -> {
                                sortList();
                                dataAdapter.notifyDataSetChanged();
                                changeView();
                            });
                            syncNext(SyncHelper.SyncState.Workout);
                        }
                    } else {
                        Timber.d("onGetWorkoutRecord Workout record null or recordIndex == 0");
                        runOnUiThread(() -> {
                            sortList();
                            dataAdapter.notifyDataSetChanged();
                            changeView();
                        });
                        syncNext(SyncHelper.SyncState.Workout);
                    }
                } else {
                    Timber.d("onGetWorkoutRecord Response code != 0... It = " + responseCode);
                    runOnUiThread(() -> {
                        sortList();
                        dataAdapter.notifyDataSetChanged();
                        changeView();
                    });
                    syncNext(SyncHelper.SyncState.Workout);
                }
            }
        }
    }


    /**
     * The dots always follow lst_views.getPage(): the second branch runs only when curPage equals
     * it. Page 0 lights img1, page 1 lights img2, and any other page img3.
     */
    public void setCurPage(int curPage) {
        if (curPage != lst_views.getPage()) {
            if (lst_views.getPage() == 0) {
                img1.setImageResource(R.drawable.white_point);
                img2.setImageResource(R.drawable.black_point);
                img3.setImageResource(R.drawable.black_point);
            } else if (lst_views.getPage() == 1) {
                img1.setImageResource(R.drawable.black_point);
                img2.setImageResource(R.drawable.white_point);
                img3.setImageResource(R.drawable.black_point);
            } else {
                img1.setImageResource(R.drawable.black_point);
                img2.setImageResource(R.drawable.black_point);
                img3.setImageResource(R.drawable.white_point);
            }
        } else {
            if (curPage == 0) {
                img1.setImageResource(R.drawable.white_point);
                img2.setImageResource(R.drawable.black_point);
                img3.setImageResource(R.drawable.black_point);
            } else if (curPage == 1) {
                img1.setImageResource(R.drawable.black_point);
                img2.setImageResource(R.drawable.white_point);
                img3.setImageResource(R.drawable.black_point);
            } else {
                img1.setImageResource(R.drawable.black_point);
                img2.setImageResource(R.drawable.black_point);
                img3.setImageResource(R.drawable.white_point);
            }
        }
    }

    @Override
    public void onDeleteAlpha2Record(MioUserSetting.DelOPType arg0, byte arg1) {
        Timber.d("onDeleteAlpha2Record arg0=%s arg1=%d", arg0, arg1);
    }

    @Override
    public void onGetAlpha2Record(MioUserSetting.ExerciseRecord exerciseRecord, short numberOfRecords, short recordIndex, byte responseCode) {
        Timber.d("onGetAlpha2Record exerciseRecord=%s numberOfRecords=%d recordIndex=%d responseCode=%d", exerciseRecord, numberOfRecords, recordIndex, responseCode);

        if (responseCode == 0) {
            if(recordIndex > 0) {
                runOnUiThread(() -> {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDismissalTimer.cancel();
                        progressDismissalTimer.start();
                        TextView tipTextView = (TextView) progressDialog.findViewById(R.id.tipTextView);
                        if (tipTextView != null) {
                            tipTextView.setText(String.format(getString(R.string.text_tip_workout_records), recordIndex, numberOfRecords));
                        }
                    }
                });
            }

            if (exerciseRecord != null && recordIndex > 0) {
                try {
                    if (exerciseRecord.exerciseSummary != null) {
                        WorkoutData bd = new WorkoutData();
                        // workOutTypeEx 2 marks an alpha workout; deleteOneData and updateOneData
                        // pick alphaModel by this value.
                        bd.setWorkOutTypeEx(2);

                        bd.setType(1);

                        if (exerciseRecord.exerciseSummary.startTime != null) {
                            bd.setSecond(exerciseRecord.exerciseSummary.startTime.second);
                            bd.setMinute(exerciseRecord.exerciseSummary.startTime.minute);
                            bd.setHour(exerciseRecord.exerciseSummary.startTime.hour);
                            bd.setDay(exerciseRecord.exerciseSummary.startTime.day);
                            bd.setMonth(exerciseRecord.exerciseSummary.startTime.month);
                            bd.setYear(exerciseRecord.exerciseSummary.startTime.year + 1900);
                        }

                        if (exerciseRecord.exerciseSummary.workoutTime != null) {
                            bd.setExerciseSecond(exerciseRecord.exerciseSummary.workoutTime.second);
                            bd.setExerciseMinute(exerciseRecord.exerciseSummary.workoutTime.minute);
                            bd.setExerciseHour(exerciseRecord.exerciseSummary.workoutTime.hour);
                        }

                        bd.setStep(exerciseRecord.exerciseSummary.step);
                        bd.setDist(exerciseRecord.exerciseSummary.dist);

                        bd.setWorkoutType(exerciseRecord.exerciseSummary.workoutType);
                        bd.setRecordType(exerciseRecord.exerciseSummary.recordType);
                        bd.setTotalLapAmount(exerciseRecord.exerciseSummary.totalLapAmount);

                        WorkoutData.addHRSampleRecorder(exerciseRecord.logData.hrArray);

                        if (MiogoApplication.getIntence().pModel.profileData.modeType == 0) {
                            bd.setZone1LowerLimit(0);
                            bd.setZone2LowerLimit(MiogoApplication.getIntence().pModel.profileData.lowerLimit);
                            bd.setZone3LowerLimit(MiogoApplication.getIntence().pModel.profileData.upperLimit);
                        } else {
                            bd.setZone1LowerLimit(MiogoApplication.getIntence().pModel.profileData.limit1);
                            bd.setZone2LowerLimit(MiogoApplication.getIntence().pModel.profileData.limit2);
                            bd.setZone3LowerLimit(MiogoApplication.getIntence().pModel.profileData.limit3);
                            bd.setZone4LowerLimit(MiogoApplication.getIntence().pModel.profileData.limit4);
                            bd.setZone5LowerLimit(MiogoApplication.getIntence().pModel.profileData.limit5);
                        }

                        // The best time is the shortest lap in seconds among laps that carry a
                        // time. With laps of 0:05:10 (310 s) and 0:04:50 (290 s) it is 290. If no
                        // lap has a time it stays at -1, and with no laps bestTime is not set and
                        // the lap count is 0.
                        if (exerciseRecord.LapSummaryArray != null && exerciseRecord.LapSummaryArray.size() > 0) {
                            bd.setLapSummary(exerciseRecord.LapSummaryArray.size());
                            int temp = -1;
                            for (int i = 0; i < exerciseRecord.LapSummaryArray.size(); i++) {
                                MioUserSetting.ExerciseOrLapSummary lap = exerciseRecord.LapSummaryArray.get(i);
                                if (lap.workoutTime != null) {
                                    int tempTime = lap.workoutTime.hour * 3600 + lap.workoutTime.minute * 60 + lap.workoutTime.second;
                                    if (temp == -1) {
                                        temp = tempTime;
                                        // For workout type 4 only the first timed lap counts and
                                        // the loop stops there.
                                        if (bd.workoutType == 4) {
                                            break;
                                        }
                                    } else {
                                        if (tempTime < temp) {
                                            temp = tempTime;
                                        }
                                    }
                                }


                            }
                            bd.setBestTime(temp);
                        } else {
                            bd.setLapSummary(0);
                        }
                        bd.setLapIndex(exerciseRecord.exerciseSummary.lapIndex);

                        bd.setCalorie(exerciseRecord.exerciseSummary.calorie);

                        // Speeds are kept as ints scaled by 1000, so 2.5 becomes 2500; the
                        // fraction beyond that is cut off by the cast.
                        bd.setMaxSpeed((int) (exerciseRecord.exerciseSummary.maxSpeed * 1000));

                        bd.setTimeInZone(exerciseRecord.exerciseSummary.timeInUpLowZone);
                        bd.setTimeInZone1(exerciseRecord.exerciseSummary.timeInZone1);
                        bd.setTimeInZone2(exerciseRecord.exerciseSummary.timeInZone2);
                        bd.setTimeInZone3(exerciseRecord.exerciseSummary.timeInZone3);
                        bd.setTimeInZone4(exerciseRecord.exerciseSummary.timeInZone4);
                        bd.setTimeInZone5(exerciseRecord.exerciseSummary.timeInZone5);

                        bd.setaHR(exerciseRecord.exerciseSummary.averageHR);
                        bd.setAvghrs(exerciseRecord.exerciseSummary.averageHR);
                        bd.setMaxhrs(exerciseRecord.exerciseSummary.maxHR);
                        if (exerciseRecord.exerciseSummary.averagePace != null) {
                            // Paces are stored in seconds: 5 minutes 30 seconds gives 330.
                            bd.setAvgpaces(exerciseRecord.exerciseSummary.averagePace.minutes * 60 + exerciseRecord.exerciseSummary.averagePace.seconds);
                        }
                        if (exerciseRecord.exerciseSummary.maxPace != null) {
                            bd.setMaxpaces(exerciseRecord.exerciseSummary.maxPace.minutes * 60 + exerciseRecord.exerciseSummary.maxPace.seconds);
                        }
                        bd.setAvgspeeds((int) (exerciseRecord.exerciseSummary.averageSpeed * 1000));
                        bd.setMaxspeeds((int) (exerciseRecord.exerciseSummary.maxSpeed * 1000));

                        // A record already in the list is not stored again.
                        if (WorkoutData.contains(bd, dataListData)) {
                            runOnUiThread(() -> {
                                sortList();
                                dataAdapter.notifyDataSetChanged();
                                changeView();
                            });
                        } else {
                            if (alphaModel.insertAlphaData(this, bd)) {
                                bd.saveToCB();
                                runOnUiThread(() -> {
                                    dataListData.add(bd);
                                    dataAdapter.notifyDataSetChanged();
                                    changeView();
                                });
                            }
                        }
                    }

                    // As with other records, only the last one, where the index equals the count,
                    // moves the sync to its next stage.
                    if (recordIndex == numberOfRecords) {
                        Timber.d("recordIndex equals to numberOfRecords");
                        syncNext(SyncHelper.SyncState.Workout);

                    }
                } catch (Exception ex) {
                    Timber.e(ex, "Exception in onGetAlpha2Record");
                    // A failure while building or saving a record reports the Workout stage at
                    // once, even before the last record arrives.
                    syncNext(SyncHelper.SyncState.Workout);
                }
            } else {
                Timber.d("exerciseRecord is null or response code<=0 exerciseRecord=%s responseCode=%d", exerciseRecord, responseCode);
                syncNext(SyncHelper.SyncState.Workout);
            }
        } else {
            Timber.d("Response code was non-zero - " + responseCode);
            syncNext(SyncHelper.SyncState.Workout);
        }
    }

    @Override
    public void onSendRunCmd_MIO(byte response) {
        // A zero response schedules RunCmdTimerTask two seconds later on a Timer thread; other
        // responses, 0x21 included, start nothing here.
        Timber.d("onSendRunCmd_MIO with response=%d", response);
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), response);
        if (response == 0) {
            Timer timer = new Timer();
            timer.schedule(new RunCmdTimerTask(this), 2000); //delay is in milliseconds
        } else if (response == 0x21) {
            Timber.e("Received a failed Stream response, re-trying");
        }
    }

    public void changeWeek() {
        // Flips weekIndex between 0 and 1, updates the button label to match and redraws the
        // summaries for that week.
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());

        if (weekIndex == 0) {
            weekIndex = 1;
        } else {
            weekIndex = 0;
        }

        if (weekIndex == 0) {
            mWeekButton.setText(R.string.button_this_week);
        } else {
            mWeekButton.setText(R.string.button_last_week);
        }
        changeView();
    }

    public void delData() {
        // Does nothing on an empty list. Otherwise it flips edit mode, sets the button text and
        // copies the new state into every entry for the adapter to show.
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());

        if (dataListData.size() == 0)
            return;

        isEdit = !isEdit;

        if (isEdit) {
            mDeleteButton.setText(getString(R.string.str_done));
        } else {
            mDeleteButton.setText(getString(R.string.button_edit));
        }

        for (int i = 0; i < dataListData.size(); i++) {
            BaseData bd = (BaseData) dataListData.get(i);
            bd.isEdit = isEdit;
        }
        dataAdapter.notifyDataSetChanged();
    }


    /**
     * Sorts the list entries by their date and time.
     */
    public void sortList() {
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());

        Comparator comp = (o1, o2) -> {
            String first = null;
            String second = null;
            int result = 0;

            BaseData d1 = (BaseData) o1;
            BaseData d2 = (BaseData) o2;

            // Sort DailyData by 23:59:59 and TodayData by 24:00:00
            if (d1.type == 0 || d1.type == 3) {
                DailyData dd = (DailyData) d1;
                if(d1.type == 3) {
                    first = String.format("%d-%d-%d 24:00:00", dd.year, dd.month, dd.day);
                } else {
                    first = String.format("%d-%d-%d 23:59:59", dd.year, dd.month, dd.day);
                }
            } else if(d1.type == 4) {
                SleepSessionData sleepSessionData = (SleepSessionData) d1;
                first = String.format("%d-%d-%d %d:%d:%d", sleepSessionData.getStartTime().getYear(),
                        sleepSessionData.getStartTime().getMonthOfYear(), sleepSessionData.getStartTime().getDayOfMonth(),
                        sleepSessionData.getStartTime().getHourOfDay(), sleepSessionData.getStartTime().getMinuteOfHour(),
                        sleepSessionData.getStartTime().getSecondOfMinute());
            }
            else {
                WorkoutData dd = (WorkoutData) d1;
                first = String.format("%d-%d-%d %d:%d:%d", dd.year, dd.month, dd.day, dd.hour, dd.minute, dd.second);
            }

            if (d2.type == 0 || d2.type == 3) {
                DailyData dd = (DailyData) d2;
                if(d2.type == 3) {
                    second = String.format("%d-%d-%d 24:00:00", dd.year, dd.month, dd.day);
                } else {
                    second = String.format("%d-%d-%d 23:59:59", dd.year, dd.month, dd.day);
                }
            } else if(d2.type == 4) {
                SleepSessionData sleepSessionData = (SleepSessionData) d2;
                second = String.format("%d-%d-%d %d:%d:%d", sleepSessionData.getStartTime().getYear(),
                        sleepSessionData.getStartTime().getMonthOfYear(), sleepSessionData.getStartTime().getDayOfMonth(),
                        sleepSessionData.getStartTime().getHourOfDay(), sleepSessionData.getStartTime().getMinuteOfHour(),
                        sleepSessionData.getStartTime().getSecondOfMinute());
            } else {
                WorkoutData dd = (WorkoutData) d2;
                second = String.format("%d-%d-%d %d:%d:%d", dd.year, dd.month, dd.day, dd.hour, dd.minute, dd.second);
            }

            if (first != null && second != null) {
                if (d2.type == 0 || d2.type == 3) {
                    int tt = 0;
                    tt = DateUtils.getTwoHour(first, second);
                    if (tt < 0) {
                        result = 1;
                    } else if (tt == 0) {
                        result = 0;
                    } else if (tt > 0) {
                        result = -1;
                    }
                } else {
                    int tt = 0;
                    tt = DateUtils.getTwoHour(first, second);
                    if (tt < 0) {
                        result = 1;
                    } else if (tt == 0) {
                        result = 0;
                    } else if (tt > 0) {
                        result = -1;
                    }
                }
            }
            return result;

        };
        try {
            Collections.sort(dataListData, comp);
        } catch (Exception e) {
            Timber.d("Exception during sorting");
            e.printStackTrace();
        }
    }

    protected void deleteOneData(BaseData bd) {
        // Runs on the UI thread so the stores, the list and the adapter change together. Past days
        // (type 0) and sleep sessions (type 4) are removed through dailyModel, and workouts
        // through the alpha or workout model chosen by workOutTypeEx. An emptied list also leaves
        // edit mode, and changeView runs because the weekly totals may have changed.
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), bd);

        runOnUiThread(() -> {
            // Today's entry (type 3) is held as a daily row, as the "today" key in DBModel and as
            // the app's todayData, so all three are cleared.
            if (bd.type == 3) {
                today = null;
                MiogoApplication.getIntence().todayData = null;
                dailyModel.delDailyData(this, (DailyData) bd);
                dataListData.remove(bd);
                DBModel db = new DBModel(this);
                db.deleteKeyValue("today", null);
                db.close();
            } else {
                if (bd.type == 0) {
                    dailyModel.delDailyData(this, (DailyData) bd);
                } else if(bd.type == 4) {
                    dailyModel.deleteSleepData(this, (SleepSessionData) bd);
                } else {
                    // workOutTypeEx 2 marks an alpha workout, stored in alphaModel; every other
                    // workout lives in workoutModel.
                    if (((WorkoutData) bd).workOutTypeEx == 2) {
                        alphaModel.deleteWorkout((WorkoutData) bd);
                        alphaModel.delAlphatData(this, (WorkoutData) bd);
                    } else {
                        workoutModel.deleteWorkout((WorkoutData) bd);
                        workoutModel.delWorkoutData(this, (WorkoutData) bd);
                    }
                }

                dataListData.remove(bd);
            }
            if (dataListData.size() == 0) {
                mDeleteButton.setText(getString(R.string.button_edit));
                isEdit = false;
            }
            changeView();
            dataAdapter.notifyDataSetChanged();
        });
    }

    public void updateOneData(WorkoutData bd) {
        // Saves the workout to the store its workOutTypeEx points to, as deleteOneData does, then
        // refreshes the list on the UI thread.
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), bd);

        if (bd.workOutTypeEx == 2) {
            alphaModel.updateAlphaData(this, bd);
        } else {
            workoutModel.updateWorkoutData(this, bd);
        }
        runOnUiThread(dataAdapter::notifyDataSetChanged);
    }

    /**
     * The two-second delay lets the progress dialog show before SyncStartTask starts the sync: an
     * Alpha 2 at once, a Fuse from the status reply.
     */
    final void initiateSync() {
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
        Timber.d("Initiating Sync");
        // The dialog gets no timeout, so only the one minute timer closes it if no sync step
        // follows.
        showProgress(false, 0, 4);
        Timer timer = new Timer();
        timer.schedule(new SyncStartTask(this), 2000); //delay is in milliseconds
    }

    /**
     * Is HRM Alpha 2 Device
     *
     * @return true if it is HRM Alpha 2
     */
    final boolean isAlpha2() {
        // Reads the linked device's show type directly, so callers need a linked device; show type
        // 3 matches the isAlphaNew prompt in onCreate.
        return MiogoApplication.getIntence().dModel.linkDevice.getShowType() == 3;
    }

    /**
     * Is Fuse Device
     *
     * @return true if it is Fuse
     */
    final boolean isFuse() {
        // Show type 2; like isAlpha2 it expects dModel.linkDevice to be set.
        return MiogoApplication.getIntence().dModel.linkDevice.getShowType() == 2;
    }

    /**
     * Last heart rate state from hrmStateCallback. It is written from the callback and read on the
     * UI thread and by cannotSync and onGetDeviceStatus; 0 means no live reading.
     */
    int tempHrmValue = 0;
    /**
     * hrmStateCallback
     * callback received whenever hrm_state value is changed on the band
     */
    private MioDeviceConnection.MioDeviceHRMCallback hrmStateCallback = hrm_state -> {

        // The raw state is stored before the UI post, so cannotSync sees it at once. On the UI
        // thread isFuse() devices leave the indicator alone. A positive state shows its bpm in
        // red; a negative state sets 0 and blanks the text for the DEVICE_TYPE_FUSE device type,
        // or sets 120 and shows it for DEVICE_TYPE_ALPHA; a state of 0 shows "0 bpm".
        tempHrmValue = hrm_state;

        runOnUiThread(() -> {
            if (isFuse()) {
                return;
            }
            if (tempHrmValue > 0) {
                heartTxt.setText(tempHrmValue + " " + getString(R.string.text_bpm));
                heartTxt.setTextColor(Color.RED);
                heartImg.setImageResource(R.drawable.red_heart);
            } else if (tempHrmValue < 0) {
                switch (MiogoApplication.getIntence().deviceType) {
                    case MioDeviceConnection.DEVICE_TYPE_FUSE:
                        tempHrmValue = 0;
                        heartTxt.setText("");
                        heartTxt.setTextColor(Color.RED);
                        heartImg.setImageResource(R.drawable.blue_heart0);
                        break;
                    case MioDeviceConnection.DEVICE_TYPE_ALPHA:
                        tempHrmValue = 120;
                        heartTxt.setText(tempHrmValue + " " + getString(R.string.text_bpm));
                        heartTxt.setTextColor(Color.RED);
                        heartImg.setImageResource(R.drawable.red_heart);
                        break;
                }
            } else {
                heartTxt.setText(tempHrmValue + " " + getString(R.string.text_bpm));
                heartTxt.setTextColor(Color.RED);
                heartImg.setImageResource(R.drawable.red_heart);
            }
        });
    };

    private AdapterView.OnItemClickListener dataClickListener = (adapterView, view, position, id) -> {

        // The item comes from the current adapter, so positions match a filtered list too, and it
        // is handed to the next screen through the app's tempData. Types 0 and 3 open the daily
        // screen, type 4 opens sleep review with the session as an extra, and anything else opens
        // the run data screen.
        if (position < dataAdapter.getCount()) {
            MiogoApplication.getIntence().tempData = dataAdapter.getItem(position);
            if (((BaseData) MiogoApplication.getIntence().tempData).type == 3 || ((BaseData) MiogoApplication.getIntence().tempData).type == 0) {
                startActivity(new Intent(DeviceDataActivity.this, DailyDataAcitvity.class));
            } else if(((BaseData) MiogoApplication.getIntence().tempData).type == 4) {
                SleepSessionData sleepSession = ((SleepSessionData) MiogoApplication.getIntence().tempData);
                Intent intent = new Intent(this, SleepReviewActivity.class);
                intent.putExtra(getString(R.string.extra_sleep_session), sleepSession);
                startActivity(intent);
            }
            else {
                startActivity(new Intent(DeviceDataActivity.this, RunDataActivity.class));
            }
        }
    };

    public void getToday() {
        // Rebuilds today's entry from the "today" key, whose "|" separated fields are year, month,
        // day, step, dist, calorie, rmr, walk time, run time and an optional sync time. It is used
        // only when the stored date is the phone's current date, and then it is put first in the
        // list on the UI thread. A non-numeric field ends the method through the
        // NumberFormatException catch.
        try {
            DBModel db = new DBModel(this);
            String strToday = db.getValueByKey("today");
            db.close();

            if (!StringUtils.isEmpty(strToday)) {
                String[] todayList = StringUtils.StringToArray("|", strToday, "");
                if (DateUtils.getCurYear() == Integer.parseInt(todayList[0])
                        && DateUtils.getCurMonth() == Integer.parseInt(todayList[1])
                        && DateUtils.getCurDay() == Integer.parseInt(todayList[2])) {
                    today = new DailyData();
                    today.setType(3);

                    today.setDay(DateUtils.getCurDay());
                    today.setMonth(DateUtils.getCurMonth());
                    today.setYear(DateUtils.getCurYear());

                    today.setStep(Integer.parseInt(todayList[3]));
                    today.setDist(Integer.parseInt(todayList[4]));
                    today.setCalorie(Integer.parseInt(todayList[5]));
                    today.setRmr(Integer.parseInt(todayList[6]));
                    today.setActTimeOfWalk(Integer.parseInt(todayList[7]));
                    today.setActTimeOfRun(Integer.parseInt(todayList[8]));

                    try {
                        if (todayList.length > 9) {
                            today.setSyscTime(todayList[9]);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Profile goal types 0, 1 and 2 map to daily goal types 3, 2 and 1; any other
                    // value leaves the default.
                    switch (MiogoApplication.getIntence().pModel.profileData.goalType) {
                        case 0:
                            today.setDailyGoalType(3);
                            break;
                        case 1:
                            today.setDailyGoalType(2);
                            break;
                        case 2:
                            today.setDailyGoalType(1);
                            break;
                    }

                    // Same distance scaling as elsewhere: unit 0 multiplies goalValue1 by 1610,
                    // otherwise goalValue2 by 1000.
                    if (today.dailyGoalType == 2) {
                        if (MiogoApplication.getIntence().pModel.profileData.unit == 0) {
                            today.setDailyGoalValue(MiogoApplication.getIntence().pModel.profileData.goalValue1 * 1610);
                        } else {
                            today.setDailyGoalValue(MiogoApplication.getIntence().pModel.profileData.goalValue2 * 1000);
                        }
                    } else {
                        today.setDailyGoalValue(MiogoApplication.getIntence().pModel.profileData.goalValue);
                    }

                    MiogoApplication.getIntence().todayData = today;
                    runOnUiThread(() -> {
                        dataListData.add(0, today);
                        dataAdapter.notifyDataSetChanged();
                    });
                }
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResumeDownLoadTask() {
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());

        if (mMIODeviceConnection != null && mMIODeviceConnection.isConnected() && !isFinishing()) {
            runOnUiThread(() -> {
                showProgress(false, 0, 5);
            });

            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    checkState = true;
                    mMIODeviceConnection.getDeviceStatus();
                }
            }, 2000); //delay is in milliseconds

        }
    }

    @Override
    public void onSyncRecordTimeOut(int type) {
        // A record timeout ends the sync view with the failure toast.
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), type);
        Timber.d("Closing progress - onSyncRecordTimeout - type=" + type);
        runOnUiThread(() -> {
            closeProgress(true);
        });
    }

    @Override
    public void onRefresh(RefreshableView view) {
        runOnUiThread(mRefreshableView::closeProgress);
        if (mMIODeviceConnection != null && mMIODeviceConnection.isConnected() && MiogoApplication.getIntence().dModel.linkDevice != null) {
            runOnUiThread(this::initiateSync);
        }

    }

    /**
     * Only the start workout button is affected: green and clickable when enabled, grey and not
     * clickable otherwise.
     */
    final void enableButtons(boolean enable) {
        if (enable) {
            mStartWorkoutButton.setBackgroundResource(R.drawable.green_btn);
            mStartWorkoutButton.setClickable(true);
        } else {
            mStartWorkoutButton.setBackgroundResource(R.drawable.gray_btn);
            mStartWorkoutButton.setClickable(false);
        }
    }
    /*
     *  Description:key down callback method
     *  @param int keyCode
     *  @param KeyEvent event
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            InfoDialog.showExitDialog(this, null, getString(R.string.dialog_msg_exit_mio), new OnDialogClickListener() {
                public void doThing(int index, int type, String param) {
                    if (index == 0) {
                        if (DrivceSetupActivity.getIntence() != null) {
                            DrivceSetupActivity.getIntence().finish();
                        }
                        finish();
                    }
                }

                public void doThingByView(int index, int type, View param) {
                }
            }, 1);
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * setDeviceInfo registers this listener on the connection.
     */
    public MioDeviceConnection.MioDeviceConnectionCallback getMioDeviceConnectionCallback() {
        return mioDeviceConnectionCallback;
    }

    private MioDeviceConnection.MioDeviceConnectionCallback mioDeviceConnectionCallback = new DeviceConnectionListener(this) {

        @Override
        public void onMioDeviceConnected_MIO() {
            // On connect a set of experimental SDK calls is switched off by OR-ing their flags;
            // afterFirmwareVersionData later calls disableExperimentalAPI with 0.
            Timber.e("onMioDeviceConnected_MIO");
            if (mMIODeviceConnection != null) {
                mMIODeviceConnection.disableExperimentalAPI(MioDeviceConnection.DISABLE_API_ADL_TODAY |
                        MioDeviceConnection.DISABLE_API_ADL_DAILY |
                        MioDeviceConnection.DISABLE_API_OPTIONS |
                        MioDeviceConnection.DISABLE_API_BL_DEBUG |
                        MioDeviceConnection.DISABLE_API_GET_STRID_CAL |
                        MioDeviceConnection.DISABLE_API_HR_CAL |
                        MioDeviceConnection.DISABLE_API_GET_SLEEP_TRACK_LIST |
                        MioDeviceConnection.DISABLE_API_MISC1);
            }
        }

        @Override
        public void onMioDeviceReady_MIO(MioDeviceConnection.BandDeviceState arg0, boolean arg1) {
            // The device type is stored in the app and in preferences before anything else. The
            // status request sent here does not set checkState, so its reply starts a sync only if
            // a sync request had already set that flag.
            int deviceType = mMIODeviceConnection.getDeviceType();
            Timber.d("onMioDeviceReady_MIO with arg0=%s and arg1=%b deviceType=%d", arg0, arg1, deviceType);
            MiogoApplication.getIntence().deviceType = deviceType;
            sPref = PreferenceManager.getDefaultSharedPreferences(DeviceDataActivity.this);
            sPref.edit().putInt(SharedData.DEVICE_TYPE_EX, deviceType).apply();
            if (mMIODeviceConnection.getNeedPair()) {
                InfoDialog.showToast(getApplicationContext(), "Disconnect from device and reboot");
            }

            mMIODeviceConnection.getDeviceStatus();
            handleDeviceReady(arg0, arg1);
        }

        @Override
        public void onMioDeviceDisconnected_MIO() {
            Timber.e("onMioDeviceDisconnected_MIO");
            SyncAdapter.stopSync();//stop sync
            mSyncHelper = null;
            closeConnect();
            enableButtons(false);
            dataAdapter.notifyDataSetChanged();
            onReconnectDevice();
        }

        @Override
        public void onMioDeviceReconnecting_MIO() {
            Timber.e("onMioDeviceReconnecting_MIO");
            SyncAdapter.stopSync();//stop sync
            mSyncHelper = null;
            closeProgress(false);
            runOnUiThread(() -> {
                enableButtons(false);
                InfoDialog.showInfoDialog(DeviceDataActivity.this, (dialog, which) -> {
                    dialog.dismiss();
                }, getString(R.string.reconnect_device_info));
            });
        }

        @Override
        public void onErrorPairDeviceFailed_MIO() {
            Timber.e("Device pair to MIO Data activity failed");
        }

        @Override
        public void onErrorBluetoothPoweredOff() {
            Timber.e("MIO Data activity onErrorBluetoothPoweredOff");
            Intent intent = new Intent();
            intent.setAction(DrivceSetupActivity.bluetooth_poweroff);
            intent.putExtra(DrivceSetupActivity.isPowerOffEx, true);
            sendBroadcast(intent);
        }

        @Override
        public void afterFirmwareVersionData(boolean upgradePossible, MioDeviceConnection.FirmwareVersionData firmwareVersionData, int i) {
            mMIODeviceConnection.disableExperimentalAPI(0);

            Timber.e("Firmware version data callback received, installed=" + firmwareVersionData.installedVersion + " available=" + firmwareVersionData.availableVersion);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                    Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 &&
                    firmwareVersionData != null && firmwareVersionData.installedVersion != null &&
                    firmwareVersionData.installedVersion.isLessThan(2, 0)) {

                String masterHash = MioDeviceConnection.MIO_FUSE_SW123_MASTER_HASH;
                String slaveHash = mMIODeviceConnection.getSlaveHashString();
                Timber.e("Fuse Master Hash: " + masterHash);
                Timber.e("Fuse Slave Hash: " + slaveHash);

                if (masterHash != null && slaveHash != null &&
                        masterHash.equals(slaveHash)) {
                    InfoDialog dialog = InfoDialog.showDialogNew(DeviceDataActivity.this, (dialog1, which) -> {
                        dialog1.dismiss();
                    }, errorAndroid7AndAboveFirmwareUpdateIncompatibility, titleAndroid7AndAboveFirmwareUpdateIncompatibility, ok);
                }

            } else if (firmwareVersionData != null && !upgradePossible) {
                switch (firmwareVersionData.updateRequirement) {
                    case CRITICAL:
                        if (!firmwareVersionData.installedVersion.isEqualTo(2, 0)) {
                            InfoDialog firmwareDialog = InfoDialog.showDialogNew(DeviceDataActivity.this, (dialog1, which) -> {
                                dialog1.dismiss();
                            }, getString(R.string.info_msg_critical_firmware_update, firmwareVersionData.installedVersion.toString(), MioDeviceConnection.MIO_FUSE_REQUIRED_FIRM_VERSION_STRING, firmwareVersionData.availableVersion.toString()), "Critical Firmware Update!", getString(R.string.ok));

                            firmwareDialog.setCancelable(false);
                            firmwareDialog.setCanceledOnTouchOutside(false);
                        }
                        break;
                    case MANDATORY:
                        if (!firmwareVersionData.installedVersion.isEqualTo(2, 0)) {
                            InfoDialog firmwareDialog = InfoDialog.showDialogNew(DeviceDataActivity.this, (DialogInterface.OnClickListener) (dialog12, which) -> {
                                dialog12.dismiss();
                            }, getString(R.string.info_msg_mandatory_firmware_update, getString(R.string.fuse_mandatory_critical_firmware_update_1),
                                    MioDeviceConnection.MIO_FUSE_REQUIRED_FIRM_VERSION_STRING, firmwareVersionData.availableVersion));
                        }
                        break;
                    case OPTIONAL:
                        if (!firmwareVersionData.installedVersion.isEqualTo(2, 0)) {
                            InfoDialog firmwareDialog = InfoDialog.showDialogNew(DeviceDataActivity.this, (DialogInterface.OnClickListener) (dialog12, which) -> {
                                dialog12.dismiss();
                            }, getString(R.string.info_msg_optional_firmware_update, getString(R.string.fuse_optional_firmware_update_1),
                                    MioDeviceConnection.MIO_FUSE_REQUIRED_FIRM_VERSION_STRING, firmwareVersionData.availableVersion));
                        }
                        break;

                }
            }
        }

        @Override
        public void onError_MIO(int errorType) {
            Timber.d("------- Error ---------- Type = " + errorType);
            // A master DFU error starts an over-the-air firmware upgrade, toasting a file error if
            // one is thrown. Two seconds later, as for any other error straight away, the
            // indicator and buttons reset and, if the band is no longer connected, a reconnect
            // dialog closes the connection and finishes this activity.
            if (errorType == MioDeviceConnection.FUSE_MASTER_DFU_ERROR) {
                try {
                    if (mMIODeviceConnection != null) {
                        mMIODeviceConnection.performBandFWUpgradeOverBT();
                    }
                } catch (MioDeviceConnection.InvalidFirmwareFileException e) {
                    InfoDialog.showToast(DeviceDataActivity.this, getString(R.string.error_firmware_upgrade_file_error_invalid));
                } catch (MioDeviceConnection.FirmwareFileNotFoundException e) {
                    InfoDialog.showToast(DeviceDataActivity.this, getString(R.string.error_firmware_upgrade_file_error_not_found));
                }


                new Handler().postDelayed(() -> {
                    closeConnect();
                    enableButtons(false);
                    if (mMIODeviceConnection == null || !mMIODeviceConnection.isConnected()) {
                        InfoDialog.showErrorReconnectDialog(DeviceDataActivity.this, dialog -> {
                            MioDeviceConnection mMioDeviceConnection = MiogoApplication.getIntence().deviceConnection;
                            if (mMioDeviceConnection != null) {
                                mMioDeviceConnection.closeMioDeviceConnection_MIO();
                            }
                            finish();
                        });
                    }
                }, 2000);

            } else {
                closeConnect();
                enableButtons(false);
                if (mMIODeviceConnection == null || !mMIODeviceConnection.isConnected()) {
                    InfoDialog.showErrorReconnectDialog(DeviceDataActivity.this, dialog -> {
                        MioDeviceConnection mMioDeviceConnection = MiogoApplication.getIntence().deviceConnection;
                        if (mMioDeviceConnection != null) {
                            mMioDeviceConnection.closeMioDeviceConnection_MIO();
                        }
                        finish();
                    });
                }
            }

        }

        @Override
        public void afterCheckFirmwareVersionUpdate_MIO(MioDeviceConnection.currentVersionStruct versionStruct) {

        }

        @Override
        public void onProgressNotification_MIO_RELEASE(MioDeviceConnection.ConnectionState connectionState) {
            Timber.d(connectionState.toString());
        }

        @Override
        public void onProgressNotification_MIO(String s, float v, String s1) {
            Timber.d("onProgressNotification_MIO - s: " + s + ", v: " + v + ", s1: " + s1);
            // s names the DFU step and s1 carries its detail or percentage. Uploading shows a
            // dialog that swallows Back, because the key listener returns true for it; an upload
            // error closes and reports; finishing cancels the minute timer and closes; connecting
            // gives a 10 second timeout; any other step shows s1 as a percentage.
            switch (s) {
                case MioDeviceConnection.DFU_UPLOADING:
                    runOnUiThread(() -> {
                        showProgressEx(false, 0, getString(R.string.loadingDialog_msg_updating_firmware));
                        DeviceDataActivity.this.progressDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

                    });
                    break;
                case MioDeviceConnection.DFU_UPLOADING_ERROR:
                    runOnUiThread(() -> {
                        closeProgress(false);
                        InfoDialog.showInfoDialog(DeviceDataActivity.this, (dialog, which) -> closeConnect(), getString(R.string.error_firmware_upload_error_generic, s, s1));
                    });
                    break;
                case MioDeviceConnection.DFU_FINISHED:
                    runOnUiThread(() -> {
                        progressDismissalTimer.cancel();
                        closeProgress(false);
                        closeConnect();
                    });
                    break;
                case MioDeviceConnection.DFU_CONNECTING_TO_MIO_DEVICE:
                    runOnUiThread(() -> {
                        showProgressEx(false, 10, s1);
                    });

                    break;
                case MioDeviceConnection.DFU_CONNECTED_TO_MIO_DEVICE:
                    runOnUiThread(() -> {
                        showProgressEx(false, 0, getString(R.string.loadingDialog_msg_connected_checking_connection_quality));
                    });
                    break;
                default: // DFU in progress
                    runOnUiThread(() -> {
                        showProgressEx(false, 0, String.format(getString(R.string.loadingDialog_msg_updating_firmware_percentage), s1));
                    });
                    break;
            }
        }

        @Override
        public void onPairResponse_MIO(int b, String s) {

        }

        private void handleDeviceReady(MioDeviceConnection.BandDeviceState type, boolean ready) {
            // In app mode with the device ready, it enables the workout button, broadcasts a
            // config reset, asks for firmware checks, starts a first sync for a new device, loads
            // user preferences and fetches the device name when they are empty, then trims the
            // list. In firmware update mode while not ready, it checks the installed versions and
            // shows the update required dialog; a ready update mode state returns with no action.
            Timber.d("onMioDeviceReady_MIO");

            if (type.equals(MioDeviceConnection.BandDeviceState.MIO_BAND_DEVICE_STATE_APP_MODE) && ready) {
                Timber.d("onMioDeviceReady_MIO with config mode");
                runOnUiThread(() -> {
                    enableButtons(true);
                    Intent configIntent = new Intent();
                    configIntent.setAction(ConfigMioDeviceActivity.resetconfig);
                    sendBroadcast(configIntent);
                });

                mMIODeviceConnection.enableExerciseTimerSendDataCallBack();

                if (mMIODeviceConnection != null) {
                    Timber.d("Current firmware version update");
                    mMIODeviceConnection.checkFirmwareVersionUpdate_MIO();
                }

                // The first sync flag for this device name is cleared before the sync starts, so
                // it runs once per device.
                if (MiogoApplication.getIntence().isNew()) {
                    if (MiogoApplication.getIntence().isFTTS) {
                        sPref = PreferenceManager.getDefaultSharedPreferences(DeviceDataActivity.this);
                        sPref.edit().putBoolean(SharedData.FIRST_TIME_TO_SYNC + MiogoApplication.getIntence().deviceName, false).apply();
                        initiateSync();
                    }
                }

                if (MiogoApplication.getIntence().userPreferences == null) {
                    DataModel dataModel = new DataModel();
                    MiogoApplication.getIntence().userPreferences = dataModel.getUserPreferences(DeviceDataActivity.this);
                }

                if (MiogoApplication.getIntence().userPreferences != null &&
                        MiogoApplication.getIntence().userPreferences.isEmpty() &&
                        mMIODeviceConnection != null) {
                    // Replacing the SDK callback means this activity gets no record callbacks
                    // until setDeviceInfo registers it again. The name is saved on a zero
                    // response; any other response asks for the name again.
                    mMIODeviceConnection.setMioDeviceCallBack(new BaseMioDeviceCallback() {
                        @Override
                        public void onGetDeviceName(String s, byte b) {
                            Timber.d("onGetDeviceName with b=%d and s=%s", b, s);
                            if (b == 0) {
                                Timber.d("Got device name...Saving userPreferences");
                                MiogoApplication.getIntence().userPreferences = MioUserPreferences.from(MioUserPreference.devicename, s);

                                sPref = PreferenceManager.getDefaultSharedPreferences(DeviceDataActivity.this);
                                sPref.edit().putString(SharedData.DEVICE_NAME_EX, s).apply();
                            } else {
                                mMIODeviceConnection.getDeviceName();
                            }
                        }

                        @Override
                        public void onSetStrideCali(byte b) {
                        }

                        @Override
                        public void onGetStrideCali(byte b, MioUserSetting.StridCaliData stridCaliData) {
                        }
                    });

                    mMIODeviceConnection.getDeviceName();
                }
                if (MioDeviceConnection.REQ_FWUP) {
                    mMIODeviceConnection.checkFirmwareVersionUpdate_MIO();
                }

                // Only the displayed list is trimmed; the stores are not touched. For isFuse()
                // devices the entries before the first daily row are scanned and everything up to
                // the last workout among them is removed: [today, workout, workout, daily,
                // workout] loses its first three entries.
                if (isFuse()) {

                    int removalWorkoutIndex = -1;
                    for (int i = 0; dataListData != null && i < dataListData.size(); i++) {
                        BaseData bd = dataListData.get(i);
                        if (bd.type == 0) {
                            break;
                        }
                        if (bd.type == 1) {
                            removalWorkoutIndex = i;
                        }
                    }

                    if (removalWorkoutIndex > -1) {
                        dataListData.subList(0, removalWorkoutIndex + 1).clear();
                    }

                } else {

                    // For other devices everything up to the last daily entry is removed: in
                    // [today, workout, daily, sleep, daily, workout] the last daily is at index 4,
                    // so only the final workout remains.
                    int removalDailyIndex = -1;
                    for (int i = 0; dataListData != null && i < dataListData.size(); i++) {
                        BaseData bd = (BaseData) dataListData.get(i);
                        if (bd.type == 0) {
                            removalDailyIndex = i;
                        }
                    }

                    if (removalDailyIndex > -1) {
                        dataListData.subList(0, removalDailyIndex + 1).clear();
                    }

                }

                dataAdapter.notifyDataSetChanged();

            } else if (type.equals(MioDeviceConnection.BandDeviceState.MIO_BAND_DEVICE_STATE_UPDFW)) {
                if (!ready) {
                    List<MioDeviceConnection.FirmwareVersionData> versionData = mMIODeviceConnection.getAllOldFirmwareVersion();
                    if (versionData != null) {
                        checkFirmwareVersionData(versionData);
                    }
                } else {
                    return;
                }
                runOnUiThread(() -> {
                    closeProgress(false);
                    closeConnect();

                    try {
                        String error;
                        // IS_IOS selects which update required message text is shown.
                        if (MioDeviceConnection.IS_IOS) {
                            error = getString(R.string.error_firmware_update_required);
                        } else {
                            error = getString(R.string.error_fuse_firmware_update_required_android);
                        }
                        InfoDialog.showDialogNew(DeviceDataActivity.this, (dialog, which) -> dialog.dismiss(), error);
                    } catch (WindowManager.BadTokenException e) {
                        Timber.d("Failed to open firmware upgrade mandatory dialog");
                        e.printStackTrace();
                    }
                });

            }
        }


        // Works out whether a firmware update is required across all reported versions; later
        // entries can overwrite the result of earlier ones, and only the last value is broadcast,
        // and only while the setup activity exists. Mandatory and critical updates mark trouble
        // and require an update unless IS_IOS is set and the available version is the required
        // one. Optional updates require one only without IS_IOS and when the available version is
        // the required one. On API 24 and 25 with installed firmware below 2.0, trouble is marked
        // and the requirement is dropped unless the slave hash equals the master hash.
        private void checkFirmwareVersionData(List<MioDeviceConnection.FirmwareVersionData> firmwareMapList) {
            if (firmwareMapList == null) return;
            boolean FW_REQ = false;
            for (int i = 0; i < firmwareMapList.size(); i++) {
                MioDeviceConnection.FirmwareVersionData firmwareVersion = firmwareMapList.get(i);
                if (firmwareVersion != null && firmwareVersion.installedVersion != null) {

                    Timber.d("Before firmware check: isTroubleDetected = " + MiogoApplication.getIntence().isTroubleDetected + ", required firmware version = " + MioDeviceConnection.alpha2_required_version_string);

                    switch (firmwareVersion.updateRequirement) {
                        case MANDATORY:
                        case CRITICAL: {
                            MiogoApplication.getIntence().isTroubleDetected = true; // Once isTroubleDetected is set, the band device is shown as having a problem
                            FW_REQ = true;
                            if (MioDeviceConnection.IS_IOS)
                                if (firmwareVersion.availableVersion.isEqualTo(MioDeviceConnection.alpha2_required_version))
                                    FW_REQ = false;
                            break;
                        }
                        case OPTIONAL:
                            if (MioDeviceConnection.IS_IOS)
                                FW_REQ = false;
                            else {
                                if (firmwareVersion.availableVersion.isEqualTo(MioDeviceConnection.alpha2_required_version)) {
                                    FW_REQ = true;
                                }
                            }
                            break;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                            Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 &&
                            mMIODeviceConnection != null &&
                            firmwareVersion.installedVersion.isLessThan(2, 0)) {

                        MiogoApplication.getIntence().isTroubleDetected = true; // Once isTroubleDetected is set, the band device is shown as having a problem
                        String masterHash = MioDeviceConnection.MIO_FUSE_SW123_MASTER_HASH;
                        String slaveHash = mMIODeviceConnection.getSlaveHashString();
                        Timber.e("Fuse Master Hash: " + masterHash);
                        Timber.e("Fuse Slave Hash: " + slaveHash);
                        if (masterHash == null || slaveHash == null ||
                                !masterHash.equals(slaveHash)) {
                            FW_REQ = false;
                        }
                    }
                }
            }
            Timber.d("Firmware required check " + FW_REQ);
            if (DrivceSetupActivity.getIntence() != null) {
                Intent intent2 = new Intent();
                intent2.setAction(DrivceSetupActivity.UPDATE_TROUBLE);
                intent2.putExtra(DrivceSetupActivity.fw_required, FW_REQ);
                sendBroadcast(intent2);
                Timber.d("After firmware check: isTroubleDetected = " + MiogoApplication.getIntence().isTroubleDetected + ", required firmware version = " + MioDeviceConnection.alpha2_required_version_string);
            }


        }

        // The reconnect dialog finishes this activity when confirmed, after the indicator is
        // reset.
        private void onReconnectDevice() {
            runOnUiThread(() -> {
                closeConnect();
                InfoDialog.showInfoDialog(DeviceDataActivity.this, (dialog, which) -> DeviceDataActivity.this.finish(),
                        getString(R.string.reconnect_device_info));
            });
        }
    };

    @Override
    public void onGetStrideCali(byte arg0, MioUserSetting.StridCaliData arg1) {

    }

    @Override
    public void onGetVeloDeviceStatus(byte response, MioUserSetting.VeloDeviceStatus velo) {

    }

    @Override
    public void onGetVeloRecord(MioUserSetting.VeloRecordData arg0, short arg1, short arg2, byte arg3) {

    }

    @Override
    public void onDeleteVeloRecord(MioUserSetting.RType argType, MioUserSetting.DelOPType argOpType, byte response) {

    }

    @Override
    public void DidGetSleepTrackList_MIO(List<MioUserSetting.OneHourSleepTracking> sleep, byte b) {
        Log.e(TAG, "Calling DidGetSleepTrackList_MIO with respCode = " + b);

        if(b == 0) {
            // Store sleep session data
            List<SleepSessionData> sleepSessionDataList = SleepUtils.convertRawSleepToSleepSessions(sleep);
            Log.e(TAG, sleepSessionDataList.size() + " sleep sessions generated");
            for(SleepSessionData sleepSessionData : sleepSessionDataList) {
                if (sleepModel.insertSleepData(this, sleepSessionData)) {
                    runOnUiThread(() -> {
                        dataListData.add(sleepSessionData);
                        dataAdapter.notifyDataSetChanged();
                        changeView();
                        sortList();
                    });
                }
            }
        }

        // Continue Syncing (Delete Stage)
        mSyncHelper.setShouldDeleteSleep(true);
        syncNext(SyncHelper.SyncState.Sleep);

    }

    @Override
    public void DidDeleteAllActivityRecord_MIO(MioUserSetting.RType type, MioUserSetting.DelOPType delType, byte response) {
        // Only logged; no stage is reported from this reply.
        Timber.e("DidDeleteAllActivityRecord_MIO with type=" + type.toString() + ", delType=" + delType.toString() + ", and response=" + response);
    }

    @Override
    public void DidSetDeviceOption_MIO(byte b) {

    }

    @Override
    public void DidGetDeviceOption_MIO(byte b, byte b1) {
        Timber.d("DidGetDeviceOption_MIO b=%d b1=%d", b, b1);
        if (b1 == 0) {
            // Continue Syncing (Sleep Stage)
            syncNext(SyncHelper.SyncState.Sleep);
        } else {
            // Continue Syncing (Today ADL Stage)
            syncNext(SyncHelper.SyncState.TodayADL);
        }
    }

    @Override
    public void DidSendCMDTimeOut_MIO() {

    }

    @Override
    public void DidEndSYNC(byte b) {
        // The end byte is only logged; the follow-up work runs in EndSyncTask two seconds later on
        // a Timer thread.
        Timber.d("DidEndSYNC b=%d", b);
        // Delay for continue of UI
        Timer timer = new Timer();
        timer.schedule(new EndSyncTask(this), 2000); //delay is in milliseconds
    }

    @Override
    public void onSendCMD(MioDeviceInterface.CMD_TYPE type, byte response) {

    }

    @Override
    public void DidSetMisc1_MIO(byte response) {
        Timber.d("DidSetMisc1 with response = " + response);
    }

    @Override
    public void DidGetMisc1_MIO(MioUserSetting.MIOMisc1Data miomisc1data, byte b) {
        if (miomisc1data == null) {
            Timber.d("DidGetMisc1_MIO with response = %d mioMisc1Data is null", b);
        } else {
            Timber.d("DidGetMisc1_MIO with response = " + b + " and data = " + miomisc1data.toString());
            if (miomisc1data.RHRMeasCtrl_SLP != 1 || miomisc1data.RHRMeasCtrl_SLP_NUM != 10) {
                // Turn on resting heart rate measurement
                miomisc1data.RHRMeasCtrl_SLP = 1; // Enable
                miomisc1data.RHRMeasCtrl_SLP_NUM = 10; // Average over 10 data points
                mMIODeviceConnection.SetMisc1_MIO(miomisc1data);
            }
        }
    }

    @Override
    public void onSetStrideCali(byte response) {

    }

    @Override
    public void onSyscTimerSenserData_MIO(int type, MioUserSetting.ExerciseTimerSyncData exerciseTimerSyncData) {

    }

    @Override
    public void OnSyscDeviceSensorData_MIO(int typeHRCAL, MioUserSetting.ExerciseTimerSyncData exerciseTimerSyncData)
    {

    }

    @Override
    public void onGetUserScreen(MioUserSetting.UserScreenData userScreenData, byte response) {

    }

    @Override
    public void onSetDailyGoal(byte arg0) {

    }

    @Override
    public void onGetTotalNumbersOfWorkoutRecord(short numberOfRecords, byte response) {

    }

    @Override
    public void onAirplaneModeEnable(byte response) {

    }

    @Override
    public void onGetExerciseSetting(MioUserSetting.ExerciseSetting args1, byte response) {

    }

    @Override
    public void onGetDailyGoal(MioUserSetting.GoalSetting args1, byte response) {

    }

    @Override
    public void onSetRTCTime(byte arg0) {

    }

    @Override
    public void onSetDeviceName(byte response) {

    }

    @Override
    public void onGetDeviceName(String arg0, byte response) {

    }

    @Override
    public void onGetUserInfo(MioUserSetting.UserInfo args1, byte response) {

    }

    @Override
    public void onGetDisplay(MioUserSetting.FuseDisplay args1, byte response) {

    }

    @Override
    public void onResetTodayADLRecord(byte arg0) {

    }

    @Override
    public void onSetExerciseSetting(byte arg0) {

    }

    @Override
    public void onSetDisplay(byte arg0) {

    }

    @Override
    public void onSetUserScreen(byte arg0) {

    }

    @Override
    public void onSetUserInfo(byte arg0) {

    }

    @Override
    public void onPositiveBtnClick(DialogInterface dialogInterface) {
        sPref.edit()
                .putBoolean(getString(R.string.key_cloud_consent), true)
                .apply();
        dialogInterface.dismiss();
        performAnonymLoginRequest();
    }

    @Override
    public void onNegativeBtnClick(DialogInterface dialogInterface) {
        sPref.edit()
                .putBoolean(getString(R.string.key_cloud_consent), false)
                .apply();
        dialogInterface.dismiss();
    }

    private void performAnonymLoginRequest() {
        // The request object doubles as the RoboSpice cache key, with -1 as the cache duration,
        // and LoginRequestListener receives the result.
        AnonymLoginRequest request = new AnonymLoginRequest(sPref);
        getSpiceManager().execute(new AnonymLoginSpiceRequest(request), request, -1L, new LoginRequestListener());
    }

    /**
     * Failures are only logged by kind; nothing here retries the login.
     */
    private class LoginRequestListener implements RequestListener<AnonymLoginResponse> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {

            if(spiceException instanceof NoNetworkException) {
                Timber.i(spiceException, "no network available for sharing.");
            }
            else if(spiceException instanceof RequestCancelledException) {
                Timber.d(spiceException, "sharing request cancelled");
            }
            else {
                Timber.e(spiceException, "unknown error during sharing");
            }
        }

        @Override
        public void onRequestSuccess(AnonymLoginResponse anonymLoginResponse) {
            if(anonymLoginResponse.getStatus() >= 400) {
                switch (anonymLoginResponse.getStatus()) {
                    case 409:
                        Timber.d("Conflict");
                        break;
                }
            } else {

                sPref.edit()
                        .putString(getString(R.string.userId), anonymLoginResponse.getUser().getId())
                        .apply();

                boolean isSynced = sPref.getBoolean(getString(R.string.key_data_was_migrated), false);
                if(isSynced) {
                    SyncAdapter.startSync();
                } else {
                    migratedDataSync();
                }
            }
        }
    }

    private void migratedDataSync() {
        // Populate MIO profile information
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    /* PROFILE DATA SYNCING */
                    ProfileData profileData = MiogoApplication.getIntence().pModel.profileData;

                    CbProfile cbProfile = CbProfile.factory();
                    cbProfile.givenName = profileData.firstName;
                    cbProfile.familyName = profileData.lastName;
                    // Height is truncated to whole centimetres, so 175.8 becomes 175.
                    cbProfile.heightCm = Double.valueOf(profileData.height).intValue();
                    cbProfile.weightKg = Double.valueOf(profileData.weight);
                    cbProfile.dateOfBirth = profileData.birthday;
                    cbProfile.gender = profileData.gender;
                    cbProfile.displayUnits = profileData.unit;
                    cbProfile.woDisplayMode = profileData.on;
                    CbProfile.ZoneSettings zSettings = cbProfile.zoneSettings;
                    zSettings.HRAlertAudioEnable = profileData.audioAlert == 1 ? true : false;
                    zSettings.LEDAlert = profileData.alphaLed == 1 ? true : false;
                    zSettings.HRAlertAudioEnable = profileData.audioAlert == 1 ? true : false;
                    zSettings.LEDAlert = profileData.led == 1 || profileData.alphaLed == 1 ? true : false;
                    // 1 - modeType swaps the two zone modes: profile mode 0 becomes 1 and mode 1
                    // becomes 0.
                    zSettings.HRZoneMode = 1 - profileData.modeType;
                    zSettings.HRAlertVibroEnable = profileData.haptic == 1 ? true : false;
                    CbProfile.ExerciseSettings eSettings = cbProfile.exerciseSettings;
                    // The same hour and minute fill the down count, countdown and repeat timers;
                    // timerType 2 marks the repeat timer as active.
                    eSettings.DownCountHour = profileData.timerHour;
                    eSettings.DownCountMinute = profileData.timerMins;
                    eSettings.CountDownTimerHour = profileData.timerHour;
                    eSettings.CountDownTimerMinute = profileData.timerMins;
                    eSettings.RepeatTimerHour = profileData.timerHour;
                    eSettings.RepeatTimerMinute = profileData.timerMins;
                    eSettings.IsRepeatTimer = profileData.timerType == 2 ? true : false;
                    CbProfile.GoalSettings gSettings = cbProfile.goalSettings;
                    gSettings.SelectedGoal = profileData.goalType;
                    gSettings.Calorie = profileData.goalValue;
                    // The distance goal takes goalValue1 for unit 0 and goalValue2 otherwise,
                    // unscaled, while calories and steps both take goalValue.
                    gSettings.Distance = profileData.unit == 0 ? profileData.goalValue1 : profileData.goalValue2;
                    gSettings.Steps = profileData.goalValue;
                    CbProfile.DisplaySettings dSettings = cbProfile.displaySettings;
                    dSettings.ScreenLock = profileData.isLock == 1 ? true : false;
                    dSettings.WorkoutScreenLock = profileData.woLock == 1 ? true : false;
                    CbProfile.ZoneSettings hrZoneSettings = cbProfile.zoneSettings;
                    hrZoneSettings.HR5Zones = new ArrayList<Integer>();
                    hrZoneSettings.HR5Zones.add(Integer.valueOf(profileData.limit1));
                    hrZoneSettings.HR5Zones.add(Integer.valueOf(profileData.limit2));
                    hrZoneSettings.HR5Zones.add(Integer.valueOf(profileData.limit3));
                    hrZoneSettings.HR5Zones.add(Integer.valueOf(profileData.limit4));
                    hrZoneSettings.HR5Zones.add(Integer.valueOf(profileData.limit5));
                    hrZoneSettings.HR3Zones = new ArrayList<Integer>();
                    hrZoneSettings.HR3Zones.add(Integer.valueOf(profileData.lowerLimit));
                    hrZoneSettings.HR3Zones.add(Integer.valueOf(profileData.upperLimit));
                    hrZoneSettings.HRZoneMode = profileData.mhrType;
                    hrZoneSettings.HRMax = profileData.mhr;
                    // Only entries of dModel that are DeviceData become cloud devices, with name,
                    // show type and MAC address as uuid.
                    for (int i = 0; i < MiogoApplication.getIntence().dModel.DatasCount(); i++) {
                        BaseData dd = MiogoApplication.getIntence().dModel.GetData(i);
                        if (dd instanceof DeviceData) {
                            CbProfile.Device cbDevice = new CbProfile.Device();
                            cbDevice.name = ((DeviceData) dd).deviceName;
                            cbDevice.type = ((DeviceData) dd).getShowType();
                            cbDevice.uuid = ((DeviceData) dd).deviceMac;
                            cbProfile.devices.add(cbDevice);
                        }
                    }
                    cbProfile.toDocument();
                    sPref.edit().putBoolean(getString(R.string.key_data_was_migrated), true).apply();
                    SyncAdapter.startSync();
                } catch(Exception e) {
                    Timber.d("Exception during migratedDataSync()");
                    e.printStackTrace();
                }
                return null;
            }
        };
        task.execute();
    }

}
