/*
 * Runnable around a DataAdapter whose run calls notifyDataSetChanged on it; it holds no reference
 * to the activity.
 */
package com.obtenia.miogo;

import java.lang.invoke.LambdaForm$Hidden;

final class DeviceDataActivity$$Lambda$28 implements Runnable {
	private final DataAdapter arg$1;

	private DeviceDataActivity$$Lambda$28(DataAdapter adapter) {
		this.arg$1 = adapter;
	}

	private static Runnable get$Lambda(DataAdapter adapter) {
		return new DeviceDataActivity$$Lambda$28(adapter);
	}

	/**
	 * Every call builds a new wrapper, even when given the same adapter.
	 */
	public static Runnable lambdaFactory$(DataAdapter adapter) {
		return get$Lambda(adapter);
	}

	@LambdaForm$Hidden
	public void run() {
		arg$1.notifyDataSetChanged();
	}
}
