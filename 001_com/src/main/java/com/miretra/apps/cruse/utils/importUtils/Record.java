/*
 * A string-to-string map of column values plus an inSync flag, which readRecords sets when a row
 * already exists in the database. Key iteration order is that of HashMap, so it is unspecified.
 * The copy constructor copies the map and resets inSync.
 */
package com.miretra.apps.cruse.utils.importUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Record {
    Map<String, String> recordMap;
    private boolean inSync;

    public Record() {
        recordMap = new HashMap<String, String>();
        inSync = false;
    }

    public Record(Record rec) {
        this.recordMap = new HashMap<String, String>(rec.recordMap);
        this.inSync = false;
    }

    public String get(String key) {
        return recordMap.get(key);
    }

    /**
     * Returns the previous value for the key, or null.
     */
    public String put(String key, String value) {
        return recordMap.put(key, value);
    }

    public Iterator<String> iterator() {
        return recordMap.keySet().iterator();
    }

    public boolean isEmpty() {
        return recordMap.isEmpty();
    }

    public void remove(String key) {
        recordMap.remove(key);
    }

    public void inSync(boolean inSync) {
        this.inSync = inSync;
    }

    public boolean isInSync() {
        return this.inSync;
    }
}
