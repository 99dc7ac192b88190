/*
 * Holds a DeviceDataActivity and turns its _lambda$onGetDeviceStatus$13 into a Runnable task with
 * no arguments.
 */
package com.obtenia.miogo;

import java.lang.invoke.LambdaForm$Hidden;

final class DeviceDataActivity$$Lambda$13 implements Runnable {
	private final DeviceDataActivity arg$1;

	private DeviceDataActivity$$Lambda$13(DeviceDataActivity activity) {
		this.arg$1 = activity;
	}

	private static Runnable get$Lambda(DeviceDataActivity activity) {
		return new DeviceDataActivity$$Lambda$13(activity);
	}

	/**
	 * Builds the wrapper via get$Lambda; the activity reference is fixed at construction and
	 * cannot be changed.
	 */
	public static Runnable lambdaFactory$(DeviceDataActivity activity) {
		return get$Lambda(activity);
	}

	@LambdaForm$Hidden
	public void run() {
		arg$1._lambda$onGetDeviceStatus$13();
	}
}
