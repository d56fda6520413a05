package com.pririzo.debug;

import android.text.TextUtils;
import android.util.Log;

/**
 * Static logging front end: each level writes to DebugDialog and to logcat, and only while isDebug
 * is set.
 */
public class GLog {

    private static boolean isDebug = true;
    private static String TAG_T = "HG-";

    /**
     * 初始化日志
     * @param isD 是否开启日志显示
     */
    public static void init(boolean isD) {
        isDebug = isD;
    }

    /**
     * Empty or null input leaves the current prefix unchanged.
     */
    public static void setTagTitle(String d){
        if(!TextUtils.isEmpty(d))
            TAG_T = d;
    }

    public static void i(String TAG, String msg) {
        if (isDebug) {
            DebugDialog.addLog(TAG, msg);
            // The logcat tag is the prefix plus the caller's tag, e.g. "HG-" + "Ads" gives
            // "HG-Ads".
            Log.i(TAG_T + TAG, msg);
        }
    }
    public static void d(String TAG, String msg) {
        if (isDebug) {
            DebugDialog.addLog(TAG, msg);
            Log.d(TAG_T + TAG, msg);
        }
    }
    public static void w(String TAG, String msg) {
        if (isDebug) {
            DebugDialog.addLog(TAG, msg);
            Log.w(TAG_T +TAG, msg);
        }
    }
    public static void e(String TAG, String msg) {
        if (isDebug) {
            DebugDialog.addLog(TAG, msg);
            Log.e(TAG_T + TAG, msg);
        }
    }
    private static String getHeader() {
        return TAG_T + getLineInfo();
    }

    private static String getLineInfo() {
        // 取调用处的堆栈信息
        StackTraceElement[] qaStack = Thread.currentThread().getStackTrace();
        // Fixed stack depth to reach the caller; adding or removing a wrapper method between the
        // caller and this point shifts it to the wrong frame.
        int level = 5;
        String caller = qaStack[level].getClassName();
        String callerClazzName = caller; // 取出类名
        String[] cals = callerClazzName.split("\\.");
        if (cals.length > 0) {
            // Keeps only the simple class name, e.g. "com.a.Foo" becomes "Foo".
            callerClazzName = cals[cals.length - 1];
        }
        return String.format("%s.%s(line:%s):", callerClazzName, qaStack[level].getMethodName(), qaStack[level].getLineNumber());

    }


}
