package com.dalrodex.utils.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

    /**
     * Returns the folder of that name on the external storage, shared by the apps that use the
     * same name, creating it when missing. When the external storage is not mounted or the folder
     * cannot be made there, the folder of that name in the app's internal files is used instead.
     */
    public static File getExternalDirectory(Context context, String name) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File directory = new File(Environment.getExternalStorageDirectory(), name);
            if (directory.isDirectory() || directory.mkdirs()) {
                return directory;
            }
        }
        File directory = new File(context.getFilesDir(), name);
        directory.mkdirs();
        return directory;
    }
}
