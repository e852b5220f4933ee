// Stand-in for Play Core's AppUpdateManagerFactory: without the Play Store no update is ever offered.
package com.google.android.play.core.appupdate;

import android.content.Context;

import com.google.android.gms.tasks.Tasks;

public class AppUpdateManagerFactory {
    private AppUpdateManagerFactory() {
    }

    /**
     * The context is not used in this stub, while Play Core builds its manager from it.
     */
    public static AppUpdateManager create(Context context) {
        return () -> Tasks.forResult(new AppUpdateInfo());
    }
}
