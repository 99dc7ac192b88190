/*
 * Stateless Comparator that hands each comparison to the static
 * DeviceDataActivity._lambda$sortList$24, so one shared instance serves every caller.
 */
package com.obtenia.miogo;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.Comparator;

final class DeviceDataActivity$$Lambda$26 implements Comparator {
	/**
	 * Created once when the class is initialised; lambdaFactory$ returns this same object on every
	 * call.
	 */
	private static final DeviceDataActivity$$Lambda$26 instance = new DeviceDataActivity$$Lambda$26();

	private DeviceDataActivity$$Lambda$26() {

	}

	public static Comparator lambdaFactory$() {
		return instance;
	}

	@LambdaForm$Hidden
	public int compare(Object first, Object second) {
		return DeviceDataActivity._lambda$sortList$24(first, second);
	}
}
