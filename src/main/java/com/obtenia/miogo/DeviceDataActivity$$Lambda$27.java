/*
 * Captures a DeviceDataActivity and one BaseData item, and its run passes that item to the
 * activity's _lambda$deleteOneData$25.
 */
package com.obtenia.miogo;

import com.obtenia.libs.base.BaseData;

import java.lang.invoke.LambdaForm$Hidden;

final class DeviceDataActivity$$Lambda$27 implements Runnable {
	private final DeviceDataActivity arg$1;
	/**
	 * Held by reference: the object seen at run time is the one given to the factory, in whatever
	 * state it is then in.
	 */
	private final BaseData arg$2;

	private DeviceDataActivity$$Lambda$27(DeviceDataActivity activity, BaseData data) {
		this.arg$1 = activity;
		this.arg$2 = data;
	}

	private static Runnable get$Lambda(DeviceDataActivity activity, BaseData data) {
		return new DeviceDataActivity$$Lambda$27(activity, data);
	}

	public static Runnable lambdaFactory$(DeviceDataActivity activity,
			BaseData data) {
		return get$Lambda(activity, data);
	}

	@LambdaForm$Hidden
	public void run() {
		arg$1._lambda$deleteOneData$25(arg$2);
	}
}
