/*
 * Bundles a DeviceSetupMioDeviceConnectionCallback with one byte into a Runnable, so the call can
 * be passed around as a task and performed later. run hands the stored byte unchanged to
 * _lambda$onSendGpsData$2 on the callback, on whichever thread calls it.
 */
package com.obtenia.miogo;

// Hands the send-GPS-data result back to the connection callback.
final class DrivceSetupActivity$DeviceSetupMioDeviceConnectionCallback$$Lambda$3 implements Runnable {
   private final DrivceSetupActivity.DeviceSetupMioDeviceConnectionCallback callback;
   private final byte value;

   private DrivceSetupActivity$DeviceSetupMioDeviceConnectionCallback$$Lambda$3(DrivceSetupActivity.DeviceSetupMioDeviceConnectionCallback callback, byte value) {
      this.callback = callback;
      this.value = value;
   }

   private static Runnable get(DrivceSetupActivity.DeviceSetupMioDeviceConnectionCallback callback, byte value) {
      return new DrivceSetupActivity$DeviceSetupMioDeviceConnectionCallback$$Lambda$3(callback, value);
   }

   /**
    * Public entry point; like get, it creates a fresh instance per call, with nothing cached
    * between calls.
    */
   public static Runnable lambdaFactory$(DrivceSetupActivity.DeviceSetupMioDeviceConnectionCallback callback, byte value) {
      return new DrivceSetupActivity$DeviceSetupMioDeviceConnectionCallback$$Lambda$3(callback, value);
   }

   @Override
   public void run() {
      this.callback._lambda$onSendGpsData$2(this.value);
   }
}
