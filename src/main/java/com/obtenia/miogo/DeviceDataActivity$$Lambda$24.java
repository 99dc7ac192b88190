/*
 * Runnable that calls changeView on a stored DeviceDataActivity, so that call can be passed
 * wherever a Runnable is accepted.
 */
package com.obtenia.miogo;

import java.lang.invoke.LambdaForm$Hidden;

final class DeviceDataActivity$$Lambda$24 implements Runnable {
	private final DeviceDataActivity arg$1;

	private DeviceDataActivity$$Lambda$24(DeviceDataActivity activity) {
		this.arg$1 = activity;
	}

	private static Runnable get$Lambda(DeviceDataActivity activity) {
		return new DeviceDataActivity$$Lambda$24(activity);
	}

	/**
	 * Each call creates a separate wrapper bound to the given activity.
	 */
	public static Runnable lambdaFactory$(DeviceDataActivity activity) {
		return get$Lambda(activity);
	}

	@LambdaForm$Hidden
	public void run() {
		arg$1.changeView();
	}
}
