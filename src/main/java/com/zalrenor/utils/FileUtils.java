/*
 * Checks whether external storage is mounted, and creates a directory path while reporting whether
 * it already existed, was made, or could not be made.
 */
package com.zalrenor.utils;

import android.os.Environment;

import java.io.File;

/**
 * 存储卡与目录
 */
public class FileUtils {

    public enum PathStatus {
        SUCCESS, EXITS, ERROR
    }

    public static boolean isSDExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static PathStatus createPath(String path) {
        File dir = new File(path);
        // A path that exists as a file is not a directory, so mkdirs is tried and fails, giving
        // ERROR.
        if (dir.isDirectory()) {
            return PathStatus.EXITS;
        }
        return dir.mkdirs() ? PathStatus.SUCCESS : PathStatus.ERROR;
    }
}
