/*
 * Copies the shipped user database and extracts every variant and category zip from the assets
 * into the storage paths set for the given context. It then points the data store at the extracted
 * variant database. Tests call install in setUp so that each one starts from the same shipped
 * content.
 */
package com.seltavik.ed;

import android.content.Context;

import com.seltavik.ed.config.ConfigConstants;
import com.seltavik.ed.database.AppConstants;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.zip.ZipExtractor;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Installs the shipped assets the way SplashScreen.loadData2 does, into this test's storage. */
public final class TestData {
    private TestData() {
    }

    public static void install(Context context) throws Exception {
        // This must run first, because the paths below are read from AppConstants after it sets
        // them for this context.
        CloudHelper.initStoragePaths(context);
        try (InputStream in = context.getAssets().open("user.db");
             OutputStream out = new FileOutputStream(AppConstants.DATA_PATH + "user.db")) {
            byte[] buffer = new byte[1024];
            // read returns -1 at the end of the stream, which ends the copy.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        for (String zip : ConfigConstants.variantPackage) {
            new ZipExtractor(context.getAssets().open(zip), AppConstants.VARIANT_BASE_PATH + "/", zip).extract();
        }
        for (String zip : ConfigConstants.categoryPackage) {
            new ZipExtractor(context.getAssets().open(zip), AppConstants.DATA_PATH + "/", zip).extract();
        }
        // Each test has its own storage folder, while the store's handle and path are static.
        AppDataStore.dbPath = AppConstants.dataPath + "ed_variant/ed_variant.db";
        new AppDataStore(true, false);
    }
}
