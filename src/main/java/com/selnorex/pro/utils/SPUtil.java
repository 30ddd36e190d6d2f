/*
 * Opens the preferences file named after the package, in private mode. getAll returns every stored
 * key with its value.
 */
package com.selnorex.pro.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SPUtil {

    private static SharedPreferences sp;

    /**
     * 在 onCreate 中调用一次，之后才能读取
     */
    public static void init(Context context) {
        sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static Map<String, ?> getAll() {
        return sp.getAll();
    }
}
