/*
 * Keeps one shared read-write handle to user.db under basePath and reads and updates its
 * installed_audio_package table, which DownloadTask uses to mark audio packages installed and to
 * pick the next one to fetch or update.
 */
package com.seltavik.ed.downloadProcess;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.seltavik.ed.database.AppConstants;
import com.seltavik.ed.model.AppConfig;

/**
 * DB to track downloaded/installed audio packages.
 */

public class InstalledPackageDb {
	
	private static InstalledPackageDb instance;
	public static SQLiteDatabase database;

    public static synchronized InstalledPackageDb getInstance(Context context) {
        // A null database also triggers a reopen, so a failed open is tried again on the next
        // call; the error is only printed.
        if (instance == null || database == null) {
            instance = new InstalledPackageDb();
			try{
				openDatabase(context);
			}catch (Exception e){
				e.printStackTrace();
			}
        }
        return instance;
    }
	
	private static void openDatabase(Context context) throws SQLException {
	    context.getSharedPreferences("myPref", Context.MODE_PRIVATE);
        String userDb = (AppConstants.basePath + "user.db");
		database = SQLiteDatabase.openDatabase(userDb,null,SQLiteDatabase.OPEN_READWRITE);
	}
	
	public void markInstalled(String name){
		ContentValues ins = new ContentValues();
		ins.put("installed", true);
		database.update("installed_audio_package", ins, "name=?", new String[]{String.valueOf(name)});
	}
	
	public String getNextUninstalledName(){
		Cursor c;
		try{
		 // Returns column 2 of the first row with installed=0; with no rows getString throws and
		 // "" is returned, which DownloadTask treats as nothing left.
		 c = database.rawQuery("select * from installed_audio_package where installed=0 limit 1",null);
		c.moveToFirst();
		return c.getString(2);
		}catch(Exception e){ return "";}
		
	}

	public AppConfig getUpdatablePackage(){
		try{
			// SQLite's "is not" also compares NULLs, so a row with exactly one null version counts
			// as updatable; any failure, including no matching row, yields null.
			Cursor c = database.rawQuery("select * from installed_audio_package where installed = 1 and version is not latest_version limit 1",null);
			c.moveToFirst();
			AppConfig packageInstalled = new AppConfig(c.getString(0),c.getString(1),c.getString(2),c.getString(5));
			packageInstalled.setEnabled(c.getInt(9)>0);
			return packageInstalled;

		}catch (Exception e){
			e.printStackTrace();
			return null;
		}

	}
}
