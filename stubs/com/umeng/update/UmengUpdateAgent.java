package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Umeng's UmengUpdateAgent: the newest version it knows is the system property
 * umeng.update.version (absent: the app's own versionCode).
 */
public class UmengUpdateAgent {

    private static UmengUpdateListener listener;

    /**
     * Ignored in this stub, which never shows a dialog by itself, while Umeng's agent pops one up
     * unless this is false.
     */
    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener l) {
        listener = l;
    }

    public static void update(Context context) {
        int current;
        try {
            current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        final int newest = Integer.getInteger("umeng.update.version", current);
        final boolean newer = newest > current;
        final UmengUpdateListener l = listener;
        // 像网络回复一样在主线程回调
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only statuses 0 and 1 come back here, and no server is asked.
                l.onUpdateReturned(newer ? 0 : 1, newer ? new UpdateResponse(newest) : null);
            }
        });
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage("新版本：" + response.versionCode)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
