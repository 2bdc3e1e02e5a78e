/*
 * Resolves a named subfolder of the app's external files folder, creating it when needed. Callers
 * get a usable directory or a CustomExce, never a missing folder.
 */
package com.common.app.sd;

import com.common.app.MyApplication;
import com.common.app.degexce.CustomExce;

import java.io.File;

public class SDCardUtils {

    /** The app's folder on the external storage, made when missing; throws when there is no storage. */
    public static File getDirFile(Enum_Dir dir) throws CustomExce {
        File root = MyApplication.getInstance().getExternalFilesDir(null);
        // getExternalFilesDir gives null when shared storage is not mounted, so this is the
        // no-storage case.
        if (root == null) {
            throw new CustomExce("no external storage");
        }
        File file = new File(root, dir.name);
        // An existing folder is reused. If a plain file already has that name, isDirectory is
        // false and mkdirs fails, so it throws.
        if (!file.isDirectory() && !file.mkdirs()) {
            throw new CustomExce("cannot make " + file);
        }
        return file;
    }
}
