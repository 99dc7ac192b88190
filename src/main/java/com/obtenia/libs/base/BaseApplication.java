/*
 * Sets up process-wide services at startup: crash reporting, date-time support, an analytics
 * tracker kept in static fields, and a crash handler that adds the linked device's type and
 * firmware version to reports before passing the crash on. Callers register activities with
 * appendActivity and removeActivity, so finishActivity can close all that remain, newest first.
 * The activity lifecycle callbacks are all empty.
 */
package com.obtenia.libs.base;

import android.app.Activity;
import android.app.Application;
import android.app.Application.ActivityLifecycleCallbacks;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.couchbase.lite.R;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.obtenia.miogo.CbModel.CbManager;
import com.obtenia.miogo.MiogoApplication;

import io.fabric.sdk.android.Fabric;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.ArrayList;
import java.util.List;

import net.danlew.android.joda.JodaTimeAndroid;

import timber.log.Timber;

public class BaseApplication extends Application implements ActivityLifecycleCallbacks {
	public  static GoogleAnalytics analytics;
	public  static Tracker tracker;
	public static Context AppContext;
	/**
	 * Activities in the order they were appended; finishActivity treats the end of the list as the
	 * newest.
	 */
	private List<Activity> activitylist = new ArrayList<Activity>();
	/**
	 * The handler that was in place before this app's own; captured in onCreate so a crash can be
	 * handed on.
	 */
	private static UncaughtExceptionHandler mDefaultUEH;
	/**
	 * Adds the linked device's type and firmware version to the crash report, then passes the
	 * crash to the earlier handler so normal crash handling still runs.
	 */
	private static UncaughtExceptionHandler mCaughtExceptionHandler = new UncaughtExceptionHandler(){

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			
			Timber.d("MiogoApplication.getIntence().dModel.linkDevice.curType => " + MiogoApplication.getIntence().dModel.linkDevice.curType);
			Timber.d("MiogoApplication.getIntence().dModel.linkDevice.curVersion => " + MiogoApplication.getIntence().dModel.linkDevice.curVersion);
			Crashlytics.setString("Device Type", MiogoApplication.getIntence().dModel.linkDevice.curType);
			Crashlytics.setString("Device Firmware Version", MiogoApplication.getIntence().dModel.linkDevice.curVersion);
			mDefaultUEH.uncaughtException(thread, ex);
		}};

	@Override
	public void onCreate() {
		super.onCreate();
		Fabric.with(this, new Crashlytics());
		JodaTimeAndroid.init(this);
		AppContext = this;
		analytics = GoogleAnalytics.getInstance(this);
		// Batches analytics hits and sends them every 1800 seconds, that is every 30 minutes.
		analytics.setLocalDispatchPeriod(1800);
		tracker = analytics.newTracker("UA-XXXXXXXX-X");
		tracker.setAppName(getString(R.string.app_name));
		tracker.enableExceptionReporting(true);
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableAutoActivityTracking(true);
		CbManager.getInstance();
		// Must be read before the next line replaces it, or the custom handler would delegate to
		// itself.
		mDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(mCaughtExceptionHandler);
	}



	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Loads the secondary dex files before any class in them is needed, which is why it runs
		// this early.
		MultiDex.install(this);
	}


	public void appendActivity(Activity activity) {
		activitylist.add(activity);
	}

	public void removeActivity(Activity activity) {
		activitylist.remove(activity);
	}
	
	/**
	 * Finishes from the end of the list backward and empties it; for [A, B, C], C finishes first,
	 * then B, then A.
	 */
	public void finishActivity() {
		Activity curActivity;
		while (activitylist.size() > 0) {
			curActivity = activitylist.get(activitylist.size() - 1);
			curActivity.finish();
			activitylist.remove(curActivity);
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		
	}

	@Override
	public void onActivityStarted(Activity activity) {
		
	}

	@Override
	public void onActivityResumed(Activity activity) {
		
	}

	@Override
	public void onActivityPaused(Activity activity) {
		
	}

	@Override
	public void onActivityStopped(Activity activity) {
		
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		
	}
}
