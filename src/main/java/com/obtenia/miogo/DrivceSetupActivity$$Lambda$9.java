/*
 * Adapts a DrivceSetupActivity into a BaseActivity.PermissionListener: when onPermissionResult
 * fires, its boolean goes unchanged to the activity's _lambda$scanList$10.
 */
package com.obtenia.miogo;

import com.obtenia.libs.base.BaseActivity;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class DrivceSetupActivity$$Lambda$9 implements BaseActivity.PermissionListener {
    private final DrivceSetupActivity arg$1;

    private DrivceSetupActivity$$Lambda$9(DrivceSetupActivity drivceSetupActivity) {
        this.arg$1 = drivceSetupActivity;
    }

    private static BaseActivity.PermissionListener get$Lambda(DrivceSetupActivity drivceSetupActivity) {
        return new DrivceSetupActivity$$Lambda$9(drivceSetupActivity);
    }

    public static BaseActivity.PermissionListener lambdaFactory$(DrivceSetupActivity drivceSetupActivity) {
        return new DrivceSetupActivity$$Lambda$9(drivceSetupActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void onPermissionResult(boolean z) {
        // No filtering here: both a true and a false result reach the activity, which has to
        // handle each.
        this.arg$1._lambda$scanList$10(z);
    }
}
