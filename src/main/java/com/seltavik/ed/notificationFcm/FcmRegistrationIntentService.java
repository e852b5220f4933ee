/*
 * Runs as queued background work that fetches the current FCM token and saves it in the "myPref"
 * preferences. It reports the token to a registration web endpoint and subscribes to the app's
 * topics only after the endpoint answers "success". onHandleWork sets prefs, editor and appVersion
 * before storeRegistrationId, subscribeTopics and registerDevice read them. Any failure along that
 * chain sets REG_ID to "" and appVersionForReg to Integer.MIN_VALUE, which marks registration as
 * not done.
 */
package com.seltavik.ed.notificationFcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.seltavik.ed.utils.HttpClient;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;

public class FcmRegistrationIntentService extends JobIntentService {

    private String deviceType = "NA";
    public static String PLATFORM = "and";
    private HttpClient httpClient;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private int appVersion;

    private int getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
            // This is called before the try in onHandleWork, so the RuntimeException below is not
            // caught there.
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    @Override
    protected void onHandleWork(Intent intent) {
        FirebaseInstanceId instanceID = FirebaseInstanceId.getInstance();
        prefs = getSharedPreferences("myPref", Context.MODE_PRIVATE);
        editor = prefs.edit();
        appVersion = getAppVersion(this);
        try {
            String token = instanceID.getToken();  //fcm registration token
            Log.d("RegIntentService", "fcmtoken received");
            if(token != null && !token.equalsIgnoreCase("")) {
                editor.putBoolean("fcm_token_generated_new", true).apply();
                // The topic is reset to "1.0" before registering, so both the reported topic and
                // the subscriptions are built from it, for example "468.1.0".
                editor.putString("subscribed_topic", "1.0").apply();
                storeRegistrationId(token);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void storeRegistrationId(String regId) {
        Log.i("RegIntentService", "Saving regId on app version " + appVersion);
        // The id is saved before the server call and cleared afterwards if registration or
        // subscription fails.
        editor.putString("REG_ID", regId).
                putInt("appVersionForReg", appVersion).apply();
        try {
            subscribeTopics(regId);
        } catch (IOException e) {
            editor.putString("REG_ID", "").
                    putInt("appVersionForReg", Integer.MIN_VALUE).apply();
            e.printStackTrace();
        }

    }

    private void subscribeTopics(String token) throws IOException {
        try {
            String deviceRegJson = registerDevice(token).trim();
            if (deviceRegJson == null) {
                editor.putString("REG_ID", "").
                        putInt("appVersionForReg", Integer.MIN_VALUE).apply();
                return;
            }
            // Only a trimmed response body equal to "success", ignoring case, counts as
            // registered.
            if(!deviceRegJson.equalsIgnoreCase("success")) {
                editor.putString("REG_ID", "").
                        putInt("appVersionForReg", Integer.MIN_VALUE).apply();
                return;
            }
            String topic = "468." + prefs.getString("subscribed_topic", "1.0");
            // subscribeToTopic returns at once and its outcome is not checked here. The second
            // call subscribes the platform-prefixed name, for example "and.468.1.0".
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
            FirebaseMessaging.getInstance().subscribeToTopic(PLATFORM+"."+topic);
        } catch (JSONException e) {
            editor.putString("REG_ID", "").
                    putInt("appVersionForReg", Integer.MIN_VALUE).apply();
            e.printStackTrace();
        }
        catch (Exception e) {
            // Any other failure clears the saved registration the same way as a rejected response.
            editor.putString("REG_ID", "").
                    putInt("appVersionForReg", Integer.MIN_VALUE).apply();
            e.printStackTrace();
        }
    }

    /**
     * Sends the token to the registration endpoint as a GET query and returns the raw response
     * body. Only spaces in the app name are escaped; the token and the short time zone name are
     * inserted as they are.
     */
    public String registerDevice(String regId) throws JSONException {

        httpClient = new HttpClient();
        String displayName = Calendar.getInstance().getTimeZone()
                .getDisplayName(false, TimeZone.SHORT);
        String url = "http://registration.example/deviceRegistration?appid=?appid=468&appname="
                + "Art Galleries".replaceAll(" ", "%20")+"&platform=android&devicetoken="+regId+"&devicetype="+deviceType+"&server=prod&devicezone="+displayName
                +"&topic=468."+prefs.getString("subscribed_topic", "1.0");

        return httpClient.getResponse(url).toString();
    }
}
