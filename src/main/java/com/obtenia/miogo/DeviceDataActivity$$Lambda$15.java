/*
 * Captures a DeviceDataActivity together with two short values and, when run, calls
 * _lambda$onGetRecordOfDailyADL$15 with those shorts in the order they were supplied.
 */
package com.obtenia.miogo;

import java.lang.invoke.LambdaForm$Hidden;

final class DeviceDataActivity$$Lambda$15 implements Runnable {
	private final DeviceDataActivity arg$1;
	/**
	 * The shorts are stored as primitive values at creation, so factory arguments (3, 7) make
	 * every run pass 3 then 7, whatever later happens to the caller's variables.
	 */
	private final short arg$2;
	private final short arg$3;

	private DeviceDataActivity$$Lambda$15(DeviceDataActivity activity, short first,
			short second) {
		this.arg$1 = activity;
		this.arg$2 = first;
		this.arg$3 = second;
	}

	private static Runnable get$Lambda(DeviceDataActivity activity, short first,
			short second) {
		return new DeviceDataActivity$$Lambda$15(activity, first, second);
	}

	public static Runnable lambdaFactory$(DeviceDataActivity activity, short first,
			short second) {
		return get$Lambda(activity, first, second);
	}

	@LambdaForm$Hidden
	public void run() {
		arg$1._lambda$onGetRecordOfDailyADL$15(arg$2, arg$3);
	}
}
