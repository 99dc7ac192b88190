/*
 * Implements OnStateChangedListener for a DeviceDataActivity: each SyncHelper.SyncState given to
 * onStateChanged is forwarded unchanged to the activity's _lambda$onGetDeviceStatus$12.
 */
package com.obtenia.miogo;

import com.obtenia.miogo.utils.OnStateChangedListener;
import com.obtenia.miogo.utils.SyncHelper;

import java.lang.invoke.LambdaForm$Hidden;

final class DeviceDataActivity$$Lambda$12 implements OnStateChangedListener {
  private final DeviceDataActivity arg$1;

  private DeviceDataActivity$$Lambda$12(DeviceDataActivity activity) {
    this.arg$1 = activity;
  }

  private static OnStateChangedListener get$Lambda(DeviceDataActivity activity) {
    return new DeviceDataActivity$$Lambda$12(activity);
  }

  public static OnStateChangedListener lambdaFactory$(DeviceDataActivity activity) {
    return get$Lambda(activity);
  }

  /**
   * The state is passed through with no filtering, so a null or repeated state reaches the
   * activity exactly as delivered.
   */
  @LambdaForm$Hidden
  public void onStateChanged(SyncHelper.SyncState state) {
    arg$1._lambda$onGetDeviceStatus$12(state);
  }
}
