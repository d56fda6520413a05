/*
 * Forwards a successful login to Unity through AppActivity, passing the callback's message string
 * unchanged as the parameter.
 */
package com.pririzo.notify;

import com.pririzo.AppActivity;
import com.pririzo.interfaces.callback.AppCallbackInterface;

/**
 * Sends the app callbacks to Unity.
 */
public class UnityAppCallback implements AppCallbackInterface {

    @Override
    public void onLoginSucceedCallback(String msg) {
        AppActivity.appActivity().SendMessageToUnity("callback_loginSucceed", msg);
    }
}
