/*
 * Gives plugged-in services a shared base: a reflective loader that builds an object from a fully
 * qualified class name, a bridge that forwards a method name and data string to Unity through the
 * app activity, and empty bodies for the lifecycle, consent, login, real-name and permission
 * hooks. Subclasses override only the hooks they need and the rest stay no-ops, so a manager can
 * call every hook on every service without checking which ones a service implements.
 */
package com.pririzo.baseservice;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pririzo.AppActivity;
import com.pririzo.interfaces.LifeCycleInterface;
import com.pririzo.interfaces.ServiceInterface;

public abstract class BaseService  implements ServiceInterface, LifeCycleInterface{
    private static final String TAG = "HG-BaseService";



    /**
     * Uses the class loader that loaded the concrete subclass and the class's no-argument
     * constructor. The cast to T is unchecked, so a class of the wrong type is not caught here.
     * Returns null when the class is missing, not accessible or cannot be instantiated, so callers
     * need to handle a null result.
     */
    protected <T> T loadService(String name, Class<T>  tClass) {
        Log.d(TAG, "loadService " + name);
        //根据Service名称加载类
        ClassLoader loader = this.getClass().getClassLoader();
        try {
            //根据名称加载类
             Class aClass = loader.loadClass(name);
            if(aClass == null) {
                Log.e(TAG, name + " loadService fail");
                return null;
            }
            //同时 实例化类
            return (T) aClass.newInstance();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            Log.e(TAG, name + " loadService fail");
            e.printStackTrace();
        }
        return null;
    }

    protected void SendMessageToUnity(String methodName, String data) {
        AppActivity.appActivity().SendMessageToUnity(methodName, data);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }
    @Override
    public void onApplicationCreate(Application application) {
    }

    @Override
    public void onAttachBaseContext(Application application, Context base) {
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onSDKInit(Activity activity, String name) {

    }

    @Override
    public void onUserAgrees(Activity activity) {

    }

    @Override
    public void onUserLogin(Activity activity, String uid) {

    }

    @Override
    public void doDealRealNameVerified(Activity activity) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }
}
