/*
 * Does the phone's part for the app's spice service, which Robolectric does not create when an
 * activity binds to it: creates AccountSpiceService and hands its binder to every bindService for
 * its component.
 */
package com.obtenia.miogo.server;

import android.app.Application;
import android.content.Intent;

import com.obtenia.miogo.network.AccountSpiceService;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

public final class SpiceServiceBinding {

    private SpiceServiceBinding() {
    }

    /** Call after the app is created. */
    public static AccountSpiceService install(Application app) {
        AccountSpiceService service = Robolectric.setupService(AccountSpiceService.class);
        Intent intent = new Intent(app, AccountSpiceService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
        return service;
    }
}
