/*
 * Chooses a writable root directory and a download folder under it, creating both if missing.
 * Shared external storage is used only when it is emulated and this app holds write permission.
 * Otherwise it uses the app-specific external files directory, or the internal files directory
 * when that is unavailable.
 */
package com.miui.zeus.mimo.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Process;

import java.io.File;

public final class AppStorage {

    public static String getDownloadDir(Context context) {
        String rootDir = getSdRootDir(context);
        File file = new File(rootDir, "mimoDownload");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    private static boolean hasPermission(Context context, String permission) {
        // Checks the calling process's own pid and uid.
        int perm = context.checkPermission(permission,Process.myPid(),Process.myUid());
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    public static String getSdRootDir(Context context) {
        String rootDir = "";
        try {
            if (Environment.isExternalStorageEmulated() && hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            } else {
                File dir = context.getExternalFilesDir(null);
                // getExternalFilesDir returns null when external storage is not available, hence
                // the internal fallback.
                if (dir == null) {
                    dir = context.getFilesDir();
                }
                rootDir = dir.getPath();
            }
            File file = new File(rootDir);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            Logger.errorWithThrowable("AppEnv", "GetSdRootDir exception", e);
        }
        return rootDir;
    }
}
