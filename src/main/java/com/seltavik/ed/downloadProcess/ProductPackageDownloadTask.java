/*
 * Downloads or updates a language product package in two requests. The constructor builds a
 * "getkey" request from the registry entry's secret key and the version cached in
 * LanguageAudioCache (default "0.0"). The background step sends that request and, when the JSON
 * reply has status "false", keeps its token and version and calls verifyAndDownload. That method
 * decrypts the token, checks its hash part against the package's expected hash, and builds the
 * "download" URL from a hash of the token's key part. It then starts the package download and
 * caches the server version so later checks send it as the local version.
 */
package com.seltavik.ed.downloadProcess;

import android.content.Context;
import android.os.AsyncTask;

import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.config.LanguageAudioCache;
import com.seltavik.ed.config.LanguageRegistry;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.IdSource;
import com.seltavik.ed.utils.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductPackageDownloadTask extends AsyncTask<Void, Integer, Void> {

    private LanguageAudioCache packageStore;
    private IdSource packageInfo;
    private String secretKey;
    private String postData;
    private String productId;
    private Context context;
    private String packageId;
    private String expectedHash;
    private boolean isPkgUpdate;
    private String token;
    private boolean needsDownload;
    private String serverVersion;
    private String localVersion;
    /**
     * The token from the server is split on this separator into a download key and a hash.
     */
    private String tokenSeparator;
    private String downloadUrl;
    private String downloadPostData;

    public ProductPackageDownloadTask(Context context, String productId,
                                      boolean isPkgUpdate) {
        this.token = "";
        this.tokenSeparator = "~~";
        if (productId != null) {
            productId = productId.toLowerCase();
        }
        this.context = context;
        this.productId = productId;
        this.isPkgUpdate = isPkgUpdate;
        // Registry keys are the lowercased product id with spaces removed; a null productId fails
        // here, because replaceAll is called on it.
        packageInfo = LanguageRegistry.languages.get(productId.replaceAll(" ", ""));
        try {
            // If the registry has no entry, the NullPointerException is caught and secretKey and
            // expectedHash stay null for the HMAC calls that follow.
            secretKey = packageInfo.getSecretKey();
            expectedHash = packageInfo.getExpectedHash();
        } catch (Exception e) {
            e.printStackTrace();
        }
        packageStore = new LanguageAudioCache(context);
        packageStore.loadFromPrefs(context);
        packageId = "com.seltavik.language.pack."
                + productId.replaceAll(" ", "");
        // The cached version is looked up by the lowercased id; a missing or empty value is sent
        // as "0.0".
        localVersion = packageStore.getValue(productId.toLowerCase());
        if (localVersion == null || localVersion.equalsIgnoreCase(""))
            localVersion = "0.0";
        System.out.println("new url2:-" + productId + " - " + localVersion);
        // The client key is CloudHelper.hmacSha256 of the package secret key with "secret" as the
        // second argument, so the raw secret key is not placed in the query.
        postData = "act=getkey&packageId=" + packageId + "&version="
                + localVersion + "&clientKey="
                + CloudHelper.hmacSha256(secretKey,"secret");
        // This ends with "token=" so that verifyAndDownload can append the hash of the token's key
        // part.
        downloadPostData = "act=download&packageId=" + packageId
                + "&token=";
        System.out.println("postData:-" + postData);
    }

    private void verifyAndDownload() {
        System.out.println("new url2:-" + productId + " - " + serverVersion);

        String serverDlHash = null;
        String decryptAES = null;
        try {
            decryptAES = CloudHelper.decryptAes(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("decryptAES:-" + (decryptAES != null));
        // The decrypted token holds "<download key>~~<hash>"; the hash must match the package's own one
        if (decryptAES != null && decryptAES.contains(tokenSeparator)) {
            // For a decrypted token "abc~~DEF", index 0 is the key "abc" and index 1 is the hash
            // "DEF"; both are trimmed, and the hash is compared case-insensitively.
            serverDlHash = decryptAES.split(tokenSeparator)[1].trim();
            String expectedDlHash = CloudHelper.hmacSha256(expectedHash,"secret");
            // The download request carries a hash of the key part, not the decrypted key itself.
            String downloadedHash = CloudHelper.hmacSha256(decryptAES.split(tokenSeparator)[0].trim(),"secret");
            if (serverDlHash != null
                    && expectedDlHash != null
                    && serverDlHash.equalsIgnoreCase(expectedDlHash)) {
                downloadPostData += downloadedHash;
                // downloadUrl is only set when the hashes match. Otherwise it stays null, the call
                // below throws, and the empty catch swallows that error before the version is
                // cached.
                downloadUrl = "https://pkg-server.example/packagedownloads?" + downloadPostData;
            }
        }
        System.out.println("final url:-" +
                downloadUrl);

        // When there is no network, only a toast is shown, and neither the download nor the
        // version cache is touched.
        if (CloudHelper.isNetworkConnected(context)){
            try {
                CloudHelper.startPackageDownload(context, downloadUrl.replaceAll(" ", "%20"), productId, packageId, false, isPkgUpdate);
                // The server version is cached only once the download has started, so a hash
                // mismatch or a failed start asks for the package again next time.
                if (packageStore.hasKey(productId.toLowerCase())) {
                    // An existing entry is overwritten, while a new product is added, before the
                    // whole store is saved to preferences.
                    packageStore.put(productId, serverVersion);
                } else {
                    packageStore.addIfAbsent(productId, serverVersion);
                }
                packageStore.saveToPrefs(context);
            }catch (Exception e){

            }
        } else {
            CloudHelper.showToast(context, R.string.checknetwork);
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        HttpClient hc = new HttpClient();
        String jsonStr = null;
        try {
            // A failed fetch or read becomes an empty string, which skips parsing, so
            // needsDownload stays false.
            jsonStr = hc.readResponse(hc.fetch("https://pkg-server.example/packagedownloads?" + postData));
        } catch (Exception e) {
            jsonStr = "";
            e.printStackTrace();
        }

        System.out.println("new url2:-" + jsonStr);

        if (jsonStr != null && !jsonStr.equalsIgnoreCase("")) {
            try {
                JSONObject jb = new JSONObject(jsonStr);
                String status = jb.optString("status");
                // Only a status of exactly "false", in any letter case, leads to a download; a
                // missing token or version becomes an empty string through optString.
                if (status != null && status.equalsIgnoreCase("false")) {
                    needsDownload = true;
                    token = jb.optString("token");
                    serverVersion = jb.optString("version");
                    jb.optString("fileName");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // needsDownload is set only by the branch above, so a parse error or any other status ends
        // the task without a download.
        if (needsDownload) {
            verifyAndDownload();
        }
        return null;
    }

}
