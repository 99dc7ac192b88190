// Stand-in for Couchbase Lite's Manager (Couchbase Lite is served only for Android devices: its
// storage is native code that does not load here).
package com.couchbase.lite;

import com.couchbase.lite.android.AndroidContext;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens databases by name. Databases are kept in memory for the process's life: a later manager
 * opens the same database again, as it would open the same files. They are kept by name alone, as
 * an app has one files folder: under Robolectric each test gets a new folder while the app's static
 * fields (CbModel's database) live on.
 */
public class Manager {

    public static final ManagerOptions DEFAULT_OPTIONS = new ManagerOptions();

    private static final Map<String, Database> cOpenDatabases = new HashMap<>();

    public Manager(AndroidContext context, ManagerOptions options) throws IOException {
        if (context.getFilesDir() == null) {
            throw new IOException("The context has no files folder");
        }
    }

    /**
     * Names must start with a lowercase letter and hold only lowercase letters, digits and _$()+-/.
     */
    public Database getDatabase(String name) throws CouchbaseLiteException {
        if (name == null || !name.matches("[a-z][a-z0-9_$()+/-]*")) {
            throw new CouchbaseLiteException("Invalid database name: " + name, 400);
        }
        synchronized (cOpenDatabases) {
            Database database = cOpenDatabases.get(name);
            if (database == null) {
                database = new Database(name);
                cOpenDatabases.put(name, database);
            }
            return database;
        }
    }
}
