// Stand-in for Play Core's in-app update AppUpdateManager (app-update 2.x: results as gms Tasks).
package com.google.android.play.core.appupdate;

import com.google.android.gms.tasks.Task;

public interface AppUpdateManager {
    Task<AppUpdateInfo> getAppUpdateInfo();
}
