package com.pririzo.interfaces.callback;

/**
 * UnityAppCallback forwards this to Unity as callback_loginSucceed, with msg unchanged.
 */
public interface AppCallbackInterface {

    /**
     * The user has logged in; msg is the user id.
     */
    void onLoginSucceedCallback(String msg);
}
