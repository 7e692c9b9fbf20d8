/*
 * Reads and writes single strings in a named private SharedPreferences file; a missing key reads
 * as empty, and writes are saved asynchronously through apply.
 */
package com.zalrenor.utils;

import android.content.Context;

/**
 * SharedPreferences读写, 没有的值为""
 */
public class SharedUtil {

    public static String getString(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
