/*
 * Pairs a DeviceDataActivity with a WorkoutData and, when run, gives that record to
 * _lambda$onGetAlpha2Record$23.
 */
package com.obtenia.miogo;

import com.obtenia.miogo.data.WorkoutData;

import java.lang.invoke.LambdaForm$Hidden;

final class DeviceDataActivity$$Lambda$25 implements Runnable {
	private final DeviceDataActivity arg$1;
	/**
	 * Only the reference is stored, so any change to the WorkoutData between creation and run is
	 * seen by the activity.
	 */
	private final WorkoutData arg$2;

	private DeviceDataActivity$$Lambda$25(DeviceDataActivity activity,
			WorkoutData data) {
		this.arg$1 = activity;
		this.arg$2 = data;
	}

	private static Runnable get$Lambda(DeviceDataActivity activity,
			WorkoutData data) {
		return new DeviceDataActivity$$Lambda$25(activity, data);
	}

	public static Runnable lambdaFactory$(DeviceDataActivity activity,
			WorkoutData data) {
		return get$Lambda(activity, data);
	}

	@LambdaForm$Hidden
	public void run() {
		arg$1._lambda$onGetAlpha2Record$23(arg$2);
	}
}
