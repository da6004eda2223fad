/*
 * Stands in for the outside reading engine (com.baidu.bdreader): the engine's own database
 * registry (name -> helper class name). The stand-in keeps its state in preferences, so it only
 * remembers the registration.
 */
package com.baidu.bdreader.bdnetdisk.database;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DBManager {

    private static final DBManager INSTANCE = new DBManager();

    private final Map<String, String> mDatabases = new LinkedHashMap<String, String>();

    private DBManager() {
    }

    public static DBManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setDatabase(String name, String helperClassName) {
        mDatabases.put(name, helperClassName);
    }
}
