/*
 * Adapts a DeviceDataActivity to View.OnClickListener, passing every clicked View unchanged to the
 * activity's _lambda$onCreate$8.
 */
package com.obtenia.miogo;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final class DeviceDataActivity$$Lambda$10 implements View.OnClickListener {
  private final DeviceDataActivity arg$1;

  private DeviceDataActivity$$Lambda$10(DeviceDataActivity activity) {
    this.arg$1 = activity;
  }

  private static View.OnClickListener get$Lambda(DeviceDataActivity activity) {
    return new DeviceDataActivity$$Lambda$10(activity);
  }

  /**
   * Each call returns a fresh listener bound to the given activity, so registering twice creates
   * two distinct objects.
   */
  public static View.OnClickListener lambdaFactory$(DeviceDataActivity activity) {
    return get$Lambda(activity);
  }

  @LambdaForm$Hidden
  public void onClick(View view) {
    arg$1._lambda$onCreate$8(view);
  }
}
