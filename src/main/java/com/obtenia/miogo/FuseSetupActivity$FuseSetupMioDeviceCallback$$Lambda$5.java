/*
 * Packages a FuseSetupMioDeviceCallback and one byte as a Runnable. The callback's
 * _lambda$onSetDailyGoal$4 runs only when run() is invoked, and it runs with the byte captured at
 * creation.
 */
package com.obtenia.miogo;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Lambda implementation of {@linkplain Runnable#run()}.
 * Captures the argument for {@link FuseSetupActivity.FuseSetupMioDeviceCallback#_lambda$onSetDailyGoal$4(byte)} .
 */
final class FuseSetupActivity$FuseSetupMioDeviceCallback$$Lambda$5 implements Runnable {
  private final FuseSetupActivity.FuseSetupMioDeviceCallback callback;
  private final byte value;

  private FuseSetupActivity$FuseSetupMioDeviceCallback$$Lambda$5(FuseSetupActivity.FuseSetupMioDeviceCallback callback, byte value) {
    this.callback = callback;
    this.value = value;
  }

  @Override
  @LambdaForm$Hidden
  public void run() {
    // Each run() forwards the same callback and byte, so running the object twice repeats the
    // handler with identical input.
    callback._lambda$onSetDailyGoal$4(value);
  }

  private static Runnable get$Lambda(FuseSetupActivity.FuseSetupMioDeviceCallback callback, byte value) {
    return new FuseSetupActivity$FuseSetupMioDeviceCallback$$Lambda$5(callback, value);
  }

  /**
   * Lambda Factory
   */
  public static Runnable lambdaFactory$(FuseSetupActivity.FuseSetupMioDeviceCallback callback, byte value) {
    // Each call returns a new instance, even for an equal byte.
    return new FuseSetupActivity$FuseSetupMioDeviceCallback$$Lambda$5(callback, value);
  }
}
