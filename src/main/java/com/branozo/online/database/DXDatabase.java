/*
 * Defines the local SQLite schema at version 3: an airport and city table and a frequent-customer
 * table, each keyed by an autoincrement Id.
 */
package com.branozo.online.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DXDatabase extends SQLiteOpenHelper {

    public DXDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        // Version 3 is passed to SQLiteOpenHelper, and raising it makes existing installs run
        // onUpgrade.
        super(context, name, factory, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = " create table air_port ([Id] INTEGER PRIMARY KEY AUTOINCREMENT,[CityCode] VARCHAR(6), [CityName] nvarchar(20), [AptCode] VARCHAR(10)," +
                " [AptName] nvarchar(20), [AptEName] nvarchar(50)); ";
        db.execSQL(sql);

        String frequentCustomer = " create table frequent_customer ([Id] INTEGER PRIMARY KEY AUTOINCREMENT,[memberId] INTEGER," +
                "[customerId] INTEGER,[customerName] NVARCHAR(20), [certType] nvarchar(20), [certCode] VARCHAR(10), [birthday] Long); ";
        db.execSQL(frequentCustomer);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops both tables and rebuilds them through onCreate, so stored rows are not
        // carried across versions.
        db.execSQL("DROP TABLE IF EXISTS air_port");
        db.execSQL("DROP TABLE IF EXISTS frequent_customer");
        onCreate(db);
    }

}
