/*
 * Adapts a DrivceSetupActivity into a SwipeRefreshLayout.OnRefreshListener. When the layout
 * reports a pull-to-refresh, onRefresh forwards to the activity's _lambda$onCreate$2 with no
 * arguments.
 */
package com.obtenia.miogo;

import android.support.v4.widget.SwipeRefreshLayout;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class DrivceSetupActivity$$Lambda$2 implements SwipeRefreshLayout.OnRefreshListener {
    private final DrivceSetupActivity arg$1;

    private DrivceSetupActivity$$Lambda$2(DrivceSetupActivity drivceSetupActivity) {
        this.arg$1 = drivceSetupActivity;
    }

    private static SwipeRefreshLayout.OnRefreshListener get$Lambda(DrivceSetupActivity drivceSetupActivity) {
        return new DrivceSetupActivity$$Lambda$2(drivceSetupActivity);
    }

    public static SwipeRefreshLayout.OnRefreshListener lambdaFactory$(DrivceSetupActivity drivceSetupActivity) {
        return new DrivceSetupActivity$$Lambda$2(drivceSetupActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void onRefresh() {
        // This listener never touches the layout, so stopping the refresh indicator is left to the
        // activity method.
        this.arg$1._lambda$onCreate$2();
    }
}
