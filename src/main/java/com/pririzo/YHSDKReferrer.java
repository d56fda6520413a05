package com.pririzo;

import com.pririzo.util.UserData;

/**
 * Tells the services whether they may use the user's data yet.
 */
public class YHSDKReferrer {
    private static YHSDKReferrer instance;

    /**
     * Created on first call, with no locking.
     */
    public static YHSDKReferrer getInstance() {
        if (instance == null) {
            instance = new YHSDKReferrer();
        }
        return instance;
    }

    /**
     * True until the user has agreed to the privacy terms.
     */
    public boolean notAvailable() {
        // Read on every call, not cached here, so it changes as soon as agreement is recorded.
        return !UserData.getInstance().isAgreement();
    }
}
