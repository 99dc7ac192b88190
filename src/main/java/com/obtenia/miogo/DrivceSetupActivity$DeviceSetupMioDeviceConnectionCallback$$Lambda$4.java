/*
 * Holds a DeviceSetupMioDeviceConnectionCallback and a single byte as a Runnable, so the call can
 * be queued or passed on as a task and executed later. run forwards the byte unchanged to
 * _lambda$onSetDailyGoal$3 on the callback, on the thread that runs it.
 */
package com.obtenia.miogo;

// Hands the set-daily-goal result back to the connection callback.
final class DrivceSetupActivity$DeviceSetupMioDeviceConnectionCallback$$Lambda$4 implements Runnable {
   private final DrivceSetupActivity.DeviceSetupMioDeviceConnectionCallback callback;
   private final byte value;

   private DrivceSetupActivity$DeviceSetupMioDeviceConnectionCallback$$Lambda$4(DrivceSetupActivity.DeviceSetupMioDeviceConnectionCallback callback, byte value) {
      this.callback = callback;
      this.value = value;
   }

   private static Runnable get(DrivceSetupActivity.DeviceSetupMioDeviceConnectionCallback callback, byte value) {
      return new DrivceSetupActivity$DeviceSetupMioDeviceConnectionCallback$$Lambda$4(callback, value);
   }

   /**
    * Public entry point; like get, every call builds a new instance, so two calls never share a
    * Runnable.
    */
   public static Runnable lambdaFactory$(DrivceSetupActivity.DeviceSetupMioDeviceConnectionCallback callback, byte value) {
      return new DrivceSetupActivity$DeviceSetupMioDeviceConnectionCallback$$Lambda$4(callback, value);
   }

   @Override
   public void run() {
      this.callback._lambda$onSetDailyGoal$3(this.value);
   }
}
