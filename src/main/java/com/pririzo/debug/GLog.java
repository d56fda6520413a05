/*
 * Static logging helper switched by one debug flag. Each of i, d, w and e first passes the raw tag
 * and message to DebugDialog.addLog, then writes to Android logcat under the tag prefixed with
 * tagTitle. The flag starts true, so logs appear until init(false) is called.
 */
package com.pririzo.debug;

import android.text.TextUtils;
import android.util.Log;

public class GLog {

    private static boolean isDebug = true;
    private static String tagTitle = "HG-";

    /**
     * 初始化日志
     * @param debug 是否开启日志显示
     */
    public static void init(boolean debug) {
        isDebug = debug;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so such titles leave the current prefix in
     * place.
     */
    public static void setTagTitle(String title){
        if(!TextUtils.isEmpty(title))
            tagTitle = title;
    }

    /**
     * With the default prefix, i("Net", "ok") logs under tag "HG-Net", while the dialog receives
     * the bare tag "Net".
     */
    public static void i(String TAG, String msg) {
        if (isDebug) {
            DebugDialog.addLog(TAG, msg);
            Log.i(tagTitle + TAG, msg);
        }
    }
    public static void d(String TAG, String msg) {
        if (isDebug) {
            DebugDialog.addLog(TAG, msg);
            Log.d(tagTitle + TAG, msg);
        }
    }
    public static void w(String TAG, String msg) {
        if (isDebug) {
            DebugDialog.addLog(TAG, msg);
            Log.w(tagTitle +TAG, msg);
        }
    }
    public static void e(String TAG, String msg) {
        if (isDebug) {
            DebugDialog.addLog(TAG, msg);
            Log.e(tagTitle + TAG, msg);
        }
    }
    private static String getHeader() {
        return tagTitle + getLineInfo();
    }

    /**
     * Reads the caller frame at index level of the current thread's stack. Splitting on dots keeps
     * only the simple name, so "com.pririzo.debug.GLog" becomes "GLog" and the result looks like
     * "GLog.e(line:45):".
     */
    private static String getLineInfo() {
        // 取调用处的堆栈信息
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        int level = 5;
        String callerClazzName = stackTrace[level].getClassName(); // 取出类名
        String[] nameParts = callerClazzName.split("\\.");
        if (nameParts.length > 0) {
            callerClazzName = nameParts[nameParts.length - 1];
        }
        return String.format("%s.%s(line:%s):", callerClazzName, stackTrace[level].getMethodName(), stackTrace[level].getLineNumber());

    }


}
