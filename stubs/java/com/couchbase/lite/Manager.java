// Stand-in for Couchbase Lite's Manager (Couchbase Lite is served only for Android devices: its
// storage is native code that does not load here).
package com.couchbase.lite;

import com.couchbase.lite.android.AndroidContext;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens databases by name under the context's files folder. Databases are kept in memory for the
 * process's life: a later manager on the same folder opens the same database again, as it would
 * open the same files.
 */
public class Manager {

    public static final ManagerOptions DEFAULT_OPTIONS = new ManagerOptions();

    private static final Map<String, Database> cOpenDatabases = new HashMap<>();

    private final File directory;

    public Manager(AndroidContext context, ManagerOptions options) throws IOException {
        directory = context.getFilesDir();
        if (directory == null) {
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
        String path = new File(directory, name + ".cblite2").getAbsolutePath();
        synchronized (cOpenDatabases) {
            Database database = cOpenDatabases.get(path);
            if (database == null) {
                database = new Database(name);
                cOpenDatabases.put(path, database);
            }
            return database;
        }
    }
}
