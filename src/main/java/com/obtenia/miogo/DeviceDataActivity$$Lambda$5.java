/*
 * Adapts ScrollLayout's page callback to DeviceDataActivity by forwarding each reported page index
 * to setCurPage on the stored activity.
 */
package com.obtenia.miogo;

import com.obtenia.libs.base.view.ScrollLayout;

import java.lang.invoke.LambdaForm$Hidden;

final class DeviceDataActivity$$Lambda$5 implements ScrollLayout.PageListener {
    private final DeviceDataActivity arg$1;

    private DeviceDataActivity$$Lambda$5(DeviceDataActivity deviceDataActivity) {
        this.arg$1 = deviceDataActivity;
    }

    private static ScrollLayout.PageListener get$Lambda(DeviceDataActivity deviceDataActivity) {
        return new DeviceDataActivity$$Lambda$5(deviceDataActivity);
    }

    public static ScrollLayout.PageListener lambdaFactory$(DeviceDataActivity deviceDataActivity) {
        return new DeviceDataActivity$$Lambda$5(deviceDataActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void page(int i) {
        // The index is passed with no range check, so whatever number ScrollLayout reports becomes
        // the argument to setCurPage.
        this.arg$1.setCurPage(i);
    }
}
