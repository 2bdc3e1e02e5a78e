/*
 * Picks the Uri form by SDK level, and from level 24 uses a FileProvider authority made of the
 * package name plus ".fileprovider".
 */
package com.common.app.sd;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileUri {

    /** A Uri another app (the camera) may write: the app's FileProvider from Android 7 on. */
    public static Uri fileToUri(Context context, File file) {
        // From API 24 a file Uri handed to another app throws FileUriExposedException, so a
        // content Uri is used, and the authority must match the provider declared in the manifest.
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
