// Stand-in for the band SDK's DFUCallbacks (com.renvolix.android.ble.sdk): the steps of a
// firmware update, reported by MioDeviceConnection.DeviceUpdate, Disconnect_MIO and StartDFU.
package com.renvolix.android.ble.sdk;

public interface DFUCallbacks {

    void onEnterDFUModeSuccess();

    void onBTHResetSucceed();

    void onBTHResetFailed();

    void onFileTransferStarted();

    /** Progress in percent. */
    void onFileTranfering(int percent);

    void onFileTransferCompleted();

    void onFileTransferValidation();

    void onUpdateSuccess();

    void onError(String message, int code);
}
