/*
 * Binds a DeviceDataActivity to one DailyData object and passes that object to
 * _lambda$onGetRecordOfDailyADL$16 when the Runnable runs.
 */
package com.obtenia.miogo;

import com.obtenia.miogo.data.DailyData;

import java.lang.invoke.LambdaForm$Hidden;

final class DeviceDataActivity$$Lambda$16 implements Runnable {
	private final DeviceDataActivity arg$1;
	/**
	 * Only the reference is stored, so any change made to this DailyData after creation is visible
	 * when run executes.
	 */
	private final DailyData arg$2;

	private DeviceDataActivity$$Lambda$16(DeviceDataActivity activity, DailyData data) {
		this.arg$1 = activity;
		this.arg$2 = data;
	}

	private static Runnable get$Lambda(DeviceDataActivity activity, DailyData data) {
		return new DeviceDataActivity$$Lambda$16(activity, data);
	}

	public static Runnable lambdaFactory$(DeviceDataActivity activity,
			DailyData data) {
		return get$Lambda(activity, data);
	}

	@LambdaForm$Hidden
	public void run() {
		arg$1._lambda$onGetRecordOfDailyADL$16(arg$2);
	}
}
