/*
 * Runnable bound to a DeviceDataActivity that calls its _lambda$getToday$26 each time run
 * executes.
 */
package com.obtenia.miogo;

import java.lang.invoke.LambdaForm$Hidden;

final class DeviceDataActivity$$Lambda$29 implements Runnable {
	private final DeviceDataActivity arg$1;

	private DeviceDataActivity$$Lambda$29(DeviceDataActivity activity) {
		this.arg$1 = activity;
	}

	private static Runnable get$Lambda(DeviceDataActivity activity) {
		return new DeviceDataActivity$$Lambda$29(activity);
	}

	/**
	 * Returns a fresh wrapper per call, each holding the given activity.
	 */
	public static Runnable lambdaFactory$(DeviceDataActivity activity) {
		return get$Lambda(activity);
	}

	@LambdaForm$Hidden
	public void run() {
		arg$1._lambda$getToday$26();
	}
}
