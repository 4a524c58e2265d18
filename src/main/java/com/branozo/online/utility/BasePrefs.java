package com.branozo.online.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences store named by the subclass. putString and putGlobalString write the same key,
 * since every value written with the one is read with the other.
 */
public abstract class BasePrefs {

    protected static final Object LOCK_OBJ = new Object();

    private Context mContext;

    private SharedPreferences mPrefs;

    protected BasePrefs(Context ctx) {
        // The application context is held so this object does not keep an activity alive. The
        // given context is the fallback when that is null.
        mContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    protected abstract String getModuleName();

    /**
     * Must be called before any get or put, since mPrefs stays null until then.
     */
    protected void setNamespace(String namespace) {
        mPrefs = mContext.getSharedPreferences(namespace, Context.MODE_PRIVATE);
    }

    public String getGlobalString(String key) {
        // A missing key reads as "", the same as a stored empty string.
        return mPrefs.getString(key, "");
    }

    public void putGlobalString(String key, String value) {
        // commit writes synchronously, so the caller waits until the value is stored.
        mPrefs.edit().putString(key, value).commit();
    }

    public void putString(String key, String value) {
        putGlobalString(key, value);
    }

    public void removeGlobalString(String key) {
        mPrefs.edit().remove(key).commit();
    }

    public Integer getGlobalInt(String key) {
        // A missing key reads as 0, the same as a stored 0.
        return mPrefs.getInt(key, 0);
    }

    public void putGlobalInt(String key, int value) {
        mPrefs.edit().putInt(key, value).commit();
    }

    public boolean getGlobalBoolean(String key) {
        return getGlobalBoolean(key, false);
    }

    public boolean getGlobalBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public void putGlobalBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).commit();
    }
}
