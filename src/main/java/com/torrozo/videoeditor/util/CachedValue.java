/*
 * Wraps one SharedPreferences key with a lazily loaded in-memory copy: storage is read at most
 * once, and writes update the copy and queue an asynchronous apply. The given Class picks the
 * typed getter and putter, and the instance methods synchronize on the object.
 */
package com.torrozo.videoeditor.util;

import android.content.SharedPreferences;

/**
 * One preference value kept in memory after its first read. Each value is bound to the preferences that the
 * last initialize call named when it was created, so a manager calls initialize before creating its values.
 * delete removes the stored entry (the next read gives the default); clear stores the default.
 */
public class CachedValue<T> {

    /**
     * Set by initialize and copied into sp by each constructor, so values built before initialize
     * keep a null preferences reference.
     */
    private static SharedPreferences sharedPreferences;

    private final SharedPreferences sp;
    private final String key;
    private final T defaultValue;
    private final Class<?> type;
    private T value;
    /**
     * Separates a cached null from a value not yet read, so a missing key is looked up only once.
     */
    private boolean loaded;

    public static void initialize(SharedPreferences sp) {
        sharedPreferences = sp;
    }

    public CachedValue(String key, Class<?> type) {
        this(key, null, type);
    }

    public CachedValue(String key, T defaultValue, Class<?> type) {
        this.sp = sharedPreferences;
        this.key = key;
        this.defaultValue = defaultValue;
        this.type = type;
    }

    /**
     * Same as the key-first constructor; only the argument order differs.
     */
    public CachedValue(T defaultValue, String key, Class<?> type) {
        this(key, defaultValue, type);
    }

    public synchronized T getValue() {
        if (!loaded) {
            value = load();
            loaded = true;
        }
        return value;
    }

    public synchronized void setValue(T value) {
        this.value = value;
        loaded = true;
        SharedPreferences.Editor editor = sp.edit();
        // A null value removes the key, so a later fresh load returns the default.
        if (value == null) {
            editor.remove(key);
        } else if (type == Boolean.class) {
            editor.putBoolean(key, (Boolean) value);
        } else if (type == Integer.class) {
            editor.putInt(key, (Integer) value);
        } else if (type == Long.class) {
            editor.putLong(key, (Long) value);
        } else if (type == Float.class) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any type other than Boolean, Integer, Long and Float is stored with toString and
            // read back by load as a String.
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public synchronized void delete() {
        sp.edit().remove(key).apply();
        value = defaultValue;
        loaded = true;
    }

    /**
     * With a null default this removes the key, the same as delete.
     */
    public void clear() {
        setValue(defaultValue);
    }

    @SuppressWarnings("unchecked")
    private T load() {
        // A missing key yields the default, so the fallback values passed to the getters below are
        // not what a caller sees for an absent entry.
        if (!sp.contains(key)) {
            return defaultValue;
        }
        Object stored;
        if (type == Boolean.class) {
            stored = sp.getBoolean(key, false);
        } else if (type == Integer.class) {
            stored = sp.getInt(key, 0);
        } else if (type == Long.class) {
            stored = sp.getLong(key, 0L);
        } else if (type == Float.class) {
            stored = sp.getFloat(key, 0f);
        } else {
            stored = sp.getString(key, null);
        }
        return (T) stored;
    }
}
