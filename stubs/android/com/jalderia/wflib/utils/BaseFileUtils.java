/*
 * Stand-in for the wflib library's BaseFileUtils: file paths in the app's storage.
 */
package com.jalderia.wflib.utils;

import android.os.Environment;

import java.io.File;

public class BaseFileUtils {

    /** The path of that file in that folder of the storage; the folder is made when missing. */
    public static String getFilePathName(String folder, String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        return new File(dir, name).getPath();
    }
}
