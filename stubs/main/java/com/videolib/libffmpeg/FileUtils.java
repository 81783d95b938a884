/*
 * Stand-in for the com.videolib.libffmpeg library, which no registry serves: its temporary audio
 * folder and a recursive delete.
 */
package com.videolib.libffmpeg;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    /** Hidden (leading dot), so media listings skip it. */
    public static final File TEMP_DIRECTORY_AUDIO =
            new File(Environment.getExternalStorageDirectory(), ".videolib/audio");

    /** Deletes a file, or a folder with everything in it. Returns true when it is gone. */
    public static boolean deleteFile(File f) {
        if (f == null || !f.exists()) {
            return false;
        }
        boolean ok = true;
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                ok &= deleteFile(child);
            }
        }
        return f.delete() && ok;
    }
}
