/*
 * Pairs a DeviceDataActivity with one SleepSessionData and, when run, passes that session to the
 * activity's _lambda$DidGetSleepTrackList_MIO$29.
 */
package com.obtenia.miogo;

import com.obtenia.miogo.data.SleepSessionData;

import java.lang.invoke.LambdaForm$Hidden;

final class DeviceDataActivity$$Lambda$34 implements Runnable {
	private final DeviceDataActivity arg$1;
	/**
	 * Held by reference, not copied, so any change to the session before run executes is what the
	 * activity receives.
	 */
	private final SleepSessionData arg$2;

	private DeviceDataActivity$$Lambda$34(DeviceDataActivity activity,
			SleepSessionData data) {
		this.arg$1 = activity;
		this.arg$2 = data;
	}

	private static Runnable get$Lambda(DeviceDataActivity activity,
			SleepSessionData data) {
		return new DeviceDataActivity$$Lambda$34(activity, data);
	}

	public static Runnable lambdaFactory$(DeviceDataActivity activity,
			SleepSessionData data) {
		return get$Lambda(activity, data);
	}

	@LambdaForm$Hidden
	public void run() {
		arg$1._lambda$DidGetSleepTrackList_MIO$29(arg$2);
	}
}
