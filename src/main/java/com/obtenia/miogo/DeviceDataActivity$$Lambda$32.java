/*
 * Runnable that holds a RefreshableView rather than the activity and calls its finishRefresh when
 * run.
 */
package com.obtenia.miogo;

import com.obtenia.libs.base.view.RefreshableView;

import java.lang.invoke.LambdaForm$Hidden;

final class DeviceDataActivity$$Lambda$32 implements Runnable {
	private final RefreshableView arg$1;

	private DeviceDataActivity$$Lambda$32(RefreshableView view) {
		this.arg$1 = view;
	}

	private static Runnable get$Lambda(RefreshableView view) {
		return new DeviceDataActivity$$Lambda$32(view);
	}

	/**
	 * Each call wraps the given view in a new object; every wrapper ends the refresh on that same
	 * view.
	 */
	public static Runnable lambdaFactory$(RefreshableView view) {
		return get$Lambda(view);
	}

	@LambdaForm$Hidden
	public void run() {
		arg$1.finishRefresh();
	}
}
