package com.pririzo.interfaces;

import android.app.Activity;
import android.view.KeyEvent;

public interface AppInterface {

    /**
     * Ordering value for this implementation; how it is ranked is decided by the caller.
     */
    int Priority();

    /**
     * Android返回键回调接口
     *
     * @param activity 当前activity
     * @param keyCode  键盘
     * @param event    事件
     * @return 是否拦截事件
     */
    boolean onKeyDown(Activity activity, int keyCode, KeyEvent event);

    /**
     * 是否需要通过登录界面
     *
     * @param activity 当前activity
     * @return 是否需要登录
     */
    boolean Login(Activity activity);

    /**
     * 退出游戏接口
     *
     * @param activity 当前activity
     */
    void QuitApp(Activity activity);

}
