// Stand-in for Couchbase Lite's com.couchbase.lite.android.AndroidContext (Couchbase Lite is served
// only for Android devices: its storage is native code that does not load here).
package com.couchbase.lite.android;

import android.content.Context;

import java.io.File;

/**
 * Wraps the Android context; its files folder names where the manager's databases live.
 */
public class AndroidContext {

    private final Context wrappedContext;

    public AndroidContext(Context wrappedContext) {
        this.wrappedContext = wrappedContext;
    }

    public File getFilesDir() {
        return wrappedContext.getFilesDir();
    }
}
