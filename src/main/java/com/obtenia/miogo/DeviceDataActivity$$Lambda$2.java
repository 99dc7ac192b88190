/*
 * Connects AdapterView item clicks to a DeviceDataActivity: onItemClick passes the parent, the
 * clicked view, the position and the id unchanged to _lambda$new$9.
 */
package com.obtenia.miogo;

import android.view.View;
import android.widget.AdapterView;

import java.lang.invoke.LambdaForm$Hidden;

final class DeviceDataActivity$$Lambda$2 implements AdapterView.OnItemClickListener {
	private final DeviceDataActivity arg$1;

	private DeviceDataActivity$$Lambda$2(DeviceDataActivity activity) {
		this.arg$1 = activity;
	}

	private static AdapterView.OnItemClickListener get$Lambda(
			DeviceDataActivity activity) {
		return new DeviceDataActivity$$Lambda$2(activity);
	}

	public static AdapterView.OnItemClickListener lambdaFactory$(
			DeviceDataActivity activity) {
		return get$Lambda(activity);
	}

	@LambdaForm$Hidden
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		arg$1._lambda$new$9(parent, view, position, id);
	}
}
