/*
 * Starts a view intent for an APK file with the package-archive MIME type, sends event 16 through
 * the callback, then finishes the calling activity. From API 24 the file is exposed through a
 * FileProvider whose authority is the package name plus ".fileprovider", which the app manifest
 * has to declare; older versions pass a plain file URI.
 */
package com.dm.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.dm.sdk.core.AdsCallback;
import com.dm.sdk.core.AdsConfig;

import java.io.File;

public final class ApkInstaller {
    public static void installApk(Activity context, String filePath, AdsCallback callback) {
        Uri uri;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File file = new File(filePath);
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                // Grants read permission on the URI to the installer.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                uri = Uri.fromFile(file);
            }

            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // If no activity handles the intent or the provider rejects the file, the catch
            // reports it and neither the callback nor finish runs.
            context.startActivity(intent);
            CallbackDispatcher.dispatchCallback(callback, context, 16);
            context.finish();
        } catch (Exception e) {
            Logger.reportEvent(String.format("install apk failed, info: %s", e.toString()), 40027, AdsConfig.getInstance().getSessionId(), 4);
        }

    }
}
