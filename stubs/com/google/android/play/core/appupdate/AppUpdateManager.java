// Stand-in for Play Core's in-app update, which belongs to the Play Store: an update is available when
// the store's version code (storeVersionCode, given by the run) is above the installed one; a started
// update flow opens the app's store page and stays in progress.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

public class AppUpdateManager {
    public static long storeVersionCode;
    private static boolean updateInProgress;
    private final Context context;

    AppUpdateManager(Context context) {
        this.context = context;
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        long installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        int availability = updateInProgress ? UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
                : storeVersionCode > installed ? UpdateAvailability.UPDATE_AVAILABLE : UpdateAvailability.UPDATE_NOT_AVAILABLE;
        return Task.forResult(new AppUpdateInfo(availability));
    }

    /**
     * Ignores appUpdateType; Play Core runs a flow of that type, or returns false if it's not
     * allowed.
     */
    public boolean startUpdateFlowForResult(AppUpdateInfo info, int appUpdateType, Activity activity, int requestCode) {
        if (info.updateAvailability() == UpdateAvailability.UPDATE_NOT_AVAILABLE) return false;
        updateInProgress = true;
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())), requestCode);
        return true;
    }
}
