/*
 * Resolves Android resources by name through the SDK's Application, converts between dp and px,
 * reads manifest meta-data and asset files, and invokes static methods by reflection. Most helpers
 * are static and call SdkManager.getInstance().getApplication() each time. The instance methods
 * instead use the application field, which getInstance refreshes on every call.
 */
package com.pririzo.util;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.TypedValue;

import com.pririzo.core.SdkManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 辅助类
 */
public class RUtil {
    private static final String TAG = "HG-RUtil";

    private static RUtil instance;
    private Application application;

    public static RUtil getInstance() {
        if (instance == null) {
            instance = new RUtil();
        }

        instance.application = SdkManager.getInstance().getApplication();
        return instance;
    }

    /**
     * 根据手机的分辨率将 dp 的单位转成为px
     */
    public int dpToPx(Activity act, int dp) {
        // The result is truncated toward zero, e.g. 3 dp at density 1.5 gives 4.5 and returns 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, act.getResources().getDisplayMetrics());
    }

    /**
     * 根据手机的分辨率将 px(像素) 的单位转成为 dp
     */
    public int pxToDp(Activity act, int px) {
        float scale = act.getResources().getDisplayMetrics().density;
        // Rounds up because scale is a float, so the division is in floating point: 5 px at
        // density 2 gives 2.5 and returns 3.
        return (int) Math.ceil(px / scale);
    }

    public static void callStaticFunc(String cls, String func) throws ClassNotFoundException, InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        // getMethod finds only public methods, and the null target works only for static ones. The
        // return value is printed to standard output, so a void method prints null.
        Method method = Class.forName(cls).getMethod(func);
        System.out.println(method.invoke(null));
    }

    public static void callStaticFunc(String cls, String func, String str) throws ClassNotFoundException, InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        Method method = Class.forName(cls).getMethod(func, String.class);
        System.out.println(method.invoke(null, str));
    }


    /**
     * 获取xml中的配置参数
     */
    public String GetMetaString(String key) {
        try {
            // Any exception, including a missing metaData bundle, yields "not found!"; a bundle
            // that lacks the key returns null from getString instead.
            ApplicationInfo info = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.getString(key);
        } catch (Exception e) {
        }
        return "not found!";
    }

    public String getString(Activity that, String resName) {
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException to the caller.
        return that.getString(that.getResources().getIdentifier(resName, "string", that.getPackageName()));
    }


    public static String getString(String resKey) {
        try {
            // Unlike the Activity overload, a lookup failure is caught here and yields an empty
            // string.
            return SdkManager.getInstance().getApplication().getString(getStringResId(resKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * xml/R中的layout文件
     */
    public static int getLayoutResId(String resName) {

        return getResId("layout", resName);
    }

    /**
     * xml/R中的string文件
     */
    public static int getStringResId(String resName) {
        return getResId("string", resName);
    }

    /**
     * xml/R中的drawable
     */
    public static int getDrawableResId(String resName) {
        return getResId("drawable", resName);
    }

    public static int getColorResId(String resName) {
        return getResId("color", resName);
    }

    /**
     * xml/R中的id
     */
    public static int getIdRes(String resName) {
        return getResId("id", resName);
    }

    public static int getArrayResId(String resName) {
        return getResId("array", resName);
    }

    public static int getStyleResId(String resName) {
        return getResId("style", resName);
    }

    private static int getResId(String type, String resName) {
        // getIdentifier returns 0 when no resource of that type and name exists in the
        // application's package; every typed helper above forwards here.
        return SdkManager.getInstance().getApplication().getResources().getIdentifier(resName, type, SdkManager.getInstance().getApplication().getPackageName());
    }

    public static String getFromAssets(Activity act, String fileName) {
        try (InputStreamReader inputReader = new InputStreamReader(act.getResources().getAssets().open(fileName));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line = "";
            String result = "";
            while ((line = bufReader.readLine()) != null)
                result += line + "\n";
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
