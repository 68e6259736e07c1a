/*
 * Finds or creates an "UPSDK" folder, on external storage when it is mounted and under the system
 * root directory otherwise, and returns its absolute path, or null when the folder cannot be
 * created.
 */
package com.dalritra.sdk.upay_inland.base.upaytopcore;

import android.os.Environment;

import java.io.File;

public class FileHelper {

    private static final String APP_DIR = "UPSDK";

    public static String getAppPath() {
        final String sdstate = Environment.getExternalStorageState();
        File appDir;
        // Only the exact MEDIA_MOUNTED state selects external storage; a read-only or missing card
        // falls through to the root directory.
        if (Environment.MEDIA_MOUNTED.equals(sdstate)) {
            final File sdcardDir = Environment.getExternalStorageDirectory();
            appDir = new File(sdcardDir.getAbsolutePath() + "/" + APP_DIR);
        } else {
            final File rootDir = Environment.getRootDirectory();
            appDir = new File(rootDir.getAbsolutePath() + "/" + APP_DIR);
        }
        if (!appDir.exists()) {
            if (!appDir.mkdirs()) {//如果创建目录失败
                // Callers take null to mean there is no usable folder, and LogHelper and the crash
                // handler both skip writing in that case.
                return null;
            }
        }
        return appDir.getAbsolutePath();
    }
}
