/*
 * Mutable static globals shared by the whole process. They hold path strings, many table-name
 * fields that all start as the same table name, and launch, sync, dialog and permission flags.
 */
package com.seltavik.ed.database;

/**
 * App-wide paths, table names and process state. Every path names the one data folder (with a
 * trailing "/", except VARIANT_BASE_PATH); CloudHelper.initStoragePaths sets them.
 */
public class AppConstants {
    /**
     * These have no initializer, so each path is null until assigned; concatenating earlier gives,
     * for example, basePath + "category/" as "nullcategory/".
     */
    public static String BASE_PATH, basePath, storagePath, dataPath, DATA_PATH, DB_FOLDER, userDbPath, baseDirectory,
            imageBasePath, IMAGE_BASE_PATH, imageFolderPath, imageDirectory, imageSaveLocation, IMAGE_BASE_URL, baseUrl;
    public static String VARIANT_BASE_PATH;

    public static String tableName = "art_gallery";
    public static String searchTable = "art_gallery";
    public static String placesTableName = "art_gallery";
    public static String ENTITY_TABLE = "art_gallery";
    public static String currentTableName = "art_gallery";
    public static String DEFAULT_TABLE = "art_gallery";
    public static String DEFAULT_TABLE_NAME = "art_gallery";
    public static String defaultTableName = "art_gallery";
    public static String PARENT_CATEGORY = "art_gallery";
    public static String categoryTable = "art_gallery";

    public static int screenState = 0;
    /**
     * Without initializers, these six flags all start false.
     */
    public static boolean isAppLaunched, isFreshLaunch, isLaunchPending, isAppUpdated, refreshAfterUpdate, relaunchAfterPurchase;
    /**
     * Unlike the flags above, the dialog and permission switches below start true.
     */
    public static boolean hasPendingSync = false;
    public static boolean edubankSyncDone = false;
    public static boolean showInAppDialog = true;
    public static boolean inAppDialogEnabled = true;
    public static boolean askStoragePermission = true;
    public static boolean permissionRequested = true;
    public static boolean canRequestPermission = true;
}
