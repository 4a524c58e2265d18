/*
 * Static helper around one shared SQLiteDatabase opened on the dx_database file through
 * DXDatabase. Every operation reopens the connection through initialDB. doInsert closes it itself,
 * but doSelect leaves it open, so the caller must pass the returned cursor to doClose when
 * finished.
 */
package com.branozo.online.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DXDBHelper {

    public static SQLiteDatabase sqliteDatabase;

    public static void initialDB(Context context) {

        DXDatabase myDB = new DXDatabase(context, "dx_database", null);
        sqliteDatabase = myDB.getReadableDatabase();

    }

    public static void doInsert(String tableName, ContentValues values, Context context) {
        initialDB(context);
        sqliteDatabase.insert(tableName, null, values);
        doClose(null);
    }

    public static Cursor doSelect(String sql, Context context) {
        initialDB(context);
        Cursor cursor = sqliteDatabase.rawQuery(sql,null);
        return cursor;
    }

    public static void doClose(Cursor cursor) {
        if (null != cursor)
            cursor.close();
        sqliteDatabase.close();
    }

}
