package com.seltavik.ed.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.seltavik.ed.activity.FlyerActivity;
import com.seltavik.ed.config.ConfigConstants;
import com.seltavik.ed.database.CloudHelper;

public class DialogNotificationReceiver extends BroadcastReceiver {

    public DialogNotificationReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Storage paths are set up before anything else, since this receiver can run in a fresh
        // process where the app has not initialised them.
        CloudHelper.initStoragePaths(context);
        Intent intent1=new Intent(context,FlyerActivity.class);
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The flyer is shown only while ConfigConstants.TRUE_FLAG is false.
        if(!ConfigConstants.TRUE_FLAG)
            context.startActivity(intent1);
    }
}
