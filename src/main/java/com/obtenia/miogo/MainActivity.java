/*
 * Launch screen that shows the app version and sets the sync filter from login state and cloud
 * consent. When online, it fetches OTA and allowed-device data in the background into the
 * application singleton. onCreate does this once. Each onResume then schedules a task 1.5 s later
 * that either opens the device screens or, on the UI thread, swaps the splash image for the main
 * layout. onPause cancels that pending task through the shared mTimer field. Both click handlers
 * leave for the profile screen and close this one.
 */
package com.obtenia.miogo;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.renvolix.android.miogo.R;
import com.obtenia.libs.base.utils.LoggingHelper;
import com.obtenia.libs.base.utils.Utils;
import com.obtenia.miogo.CbModel.CbManager;
import com.obtenia.miogo.data.ConfigData;
import com.obtenia.miogo.network.OtaClient;
import com.obtenia.miogo.network.response.AllowedDevicesResponse;
import com.obtenia.miogo.network.response.OtaInformationResponse;
import com.obtenia.miogo.util.ConfigurationUtils;
import com.obtenia.miogo.utils.NetworkUtils;

import io.fabric.sdk.android.Fabric;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class MainActivity extends Activity {
    public static boolean isOTAReminderEnable = true;
    /**
     * Debug builds list scanned bands with unknown names too.
     */
    public static boolean isDebug = false;
    public static final String OTA_POPUP_REMINDER_EXTRA = "OTA_POPUP_REMINDER_EXTRA";

    /**
     * Holds the timer of the latest onResume; onPause cancels it and sets it back to null.
     */
    private Timer mTimer;

    @BindView(R.id.firstImg)
    ImageView mImageView;
    @BindView(R.id.twoLayout)
    LinearLayout mLayout;
    @BindView(R.id.verTxt)
    TextView mVersionText;

    @OnClick(R.id.goBtn)
    void goToProfile() {
        // Both handlers open ProfileActivity and finish this activity, so it is removed from the
        // back stack.
        Intent intent = new Intent(MainActivity.this, ProfileActivity.class);
        startActivity(intent);
        finish();
    }
    @OnClick(R.id.setupProfileLayout)
    void editProfile() {
        Intent intent = new Intent(MainActivity.this, ProfileActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting starts before the early-exit check, so it also covers a launch that
        // finishes at once.
        Fabric.with(this, new Crashlytics());
        //Started again from the launcher while the task already exists: just close.
        if (!isTaskRoot()
                && this.getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && this.getIntent().getAction() != null
                && this.getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            return;
        }

        // The layout must be set before ButterKnife.bind, because the binder finds the ids in it;
        // mVersionText is used right after.
        setContentView(R.layout.main_activity);

        ButterKnife.bind(this);

        LoggingHelper.initLogging();

        ConfigData.initVariables(this);

        String version = Utils.getVersion(this);
        mVersionText.setText(String.format("Ver: %s", version));

        /**
         * fall back to English when the device language is not supported
         */
        String LanguageCode = ConfigurationUtils.getCurrentLanguageOfDevice(this);
        if (!ConfigurationUtils.isLanguageSupported(LanguageCode)) {
            LanguageCode = "en";
        }

        // The OTA and allowed-device requests below send this fixed version string, not the one
        // shown in mVersionText.
        version = "2.7.4";

        /**
         * sync data if user is login and agree on consent
         */

        boolean isUserLoggedIn = false;

        AccountManager am = AccountManager.get(this);
        Account[] acc = am.getAccountsByType(getString(R.string.ACCOUNT_TYPE));
        // Any account of the app's account type counts as logged in.
        if (acc.length > 0) {
            isUserLoggedIn = true;
        }

        boolean userConsentedToShareWorkouts = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean(this.getString(R.string.key_cloud_consent), false);

        final String syncCookie = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("SyncGatewaySession", "");
        // Example: consent with no account gives WORKOUT_ONLY, and an account without consent
        // gives PROFILE_ONLY. With neither, the replicator cookie is not updated at all.
        if (userConsentedToShareWorkouts && isUserLoggedIn) {
            CbManager.getInstance().updateReplicatorCookie(syncCookie
                    , CbManager.PushReplicationFilter.PROFILE_AND_WORKOUT);
        } else if (userConsentedToShareWorkouts) {
            CbManager.getInstance().updateReplicatorCookie(syncCookie
                    , CbManager.PushReplicationFilter.WORKOUT_ONLY);
        } else if (isUserLoggedIn) {
            CbManager.getInstance().updateReplicatorCookie(syncCookie
                    , CbManager.PushReplicationFilter.PROFILE_ONLY);
        }

	    /*
         * Get OTA info
	     */
        if (NetworkUtils.isOnline(MainActivity.this)) {
            // enqueue returns at once, and the result is stored in the application singleton
            // later, not in this activity.
            Call<OtaInformationResponse> call = OtaClient.getOtaApiClient().getOtaInfo(version, LanguageCode);
            call.enqueue(new Callback<OtaInformationResponse>() {
                @Override
                public void onResponse(Call<OtaInformationResponse> call, Response<OtaInformationResponse> otaInformationResponse) {
                    // Retrofit's body() is null for an unsuccessful HTTP status. setOtaInformation
                    // treats that like a failure and leaves the OTA menu off.
                    MiogoApplication.getIntence().setOtaInformation(otaInformationResponse.body());
                }

                @Override
                public void onFailure(Call<OtaInformationResponse> call, Throwable t) {
                    Timber.d("Get OTA Info failed with error: ");
                    // Passing null still runs setOtaInformation, which forces the OTA menu off.
                    MiogoApplication.getIntence().setOtaInformation(null);
                }
            });

            // The help menu items are fetched only when online, together with the OTA info.
            new HelpMenuItemsFetcher(this).getRequest();
        }

        /*
         * Get Allowed OTA Devices
         */
        if (NetworkUtils.isOnline(MainActivity.this)) {
            Call<AllowedDevicesResponse> call = OtaClient.getOtaApiClient().getAllowedDevices(version, LanguageCode);
            call.enqueue(new Callback<AllowedDevicesResponse>() {
                @Override
                public void onResponse(Call<AllowedDevicesResponse> call, Response<AllowedDevicesResponse> allowedDevicesResponse) {
                    // A null body leaves the allowed-device maps as they were.
                    MiogoApplication.getIntence().setAllowedDevices(allowedDevicesResponse.body());
                }

                @Override
                public void onFailure(Call<AllowedDevicesResponse> call, Throwable t) {
                    MiogoApplication.getIntence().setAllowedDevices(null);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume schedules a new one-shot task 1.5 s later. onPause cancels it if the
        // activity pauses or finishes first.
        mTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, not the UI thread. When isFirstSetup is false, it
                // starts device setup and then DeviceDataActivity.
                if (MiogoApplication.getIntence().pModel.isFirstSetup() == false) {
                    Intent intent = new Intent(MainActivity.this, DrivceSetupActivity.class);
                    startActivity(intent);

                    Intent intentAct = new Intent(MainActivity.this, DeviceDataActivity.class);

                    startActivity(intentAct);
                } else {
                    // View changes must happen on the UI thread, so the splash swap and profile
                    // save are posted there.
                    runOnUiThread(()->{
                        mImageView.setVisibility(View.GONE);
                        mLayout.setVisibility(View.VISIBLE);
                        MiogoApplication.getIntence().pModel.saveData(MainActivity.this, false);
                    });
                }
            }
        };
        // The 1500 ms delay is dropped if onPause cancels the timer before it fires.
        mTimer.schedule(task, 1500);
    }

    @Override
    protected void onPause() {
        if (mTimer != null) {
            // Cancelling stops a task that has not run yet; the null marks that no timer is
            // active.
            mTimer.cancel();
            mTimer = null;
        }
        super.onPause();
    }
}
