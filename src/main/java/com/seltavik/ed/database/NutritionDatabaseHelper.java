/*
 * Opening helper for a database at schema version 2 whose create and upgrade hooks are empty, so
 * it never builds or migrates tables.
 */
package com.seltavik.ed.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NutritionDatabaseHelper extends SQLiteOpenHelper {
    public NutritionDatabaseHelper(Context context, String name) {
        super(context, name, null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Each open turns write-ahead logging off for the connection.
        db.disableWriteAheadLogging();
    }
}
