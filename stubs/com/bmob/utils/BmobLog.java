package com.bmob.utils;

import android.util.Log;

/** Stand-in for the Bmob SDK's BmobLog: writes to the Android log. */
public class BmobLog {

    public static void i(String msg) {
        Log.i("BmobLog", msg);
    }
}
