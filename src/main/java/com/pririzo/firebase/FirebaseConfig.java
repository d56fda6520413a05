/*
 * Extends the shared track config with a pushAdjust flag that decides whether push tokens reach
 * Adjust.
 */
package com.pririzo.firebase;

import com.pririzo.config.BaseTrackConfig;

public class FirebaseConfig extends BaseTrackConfig {
    private boolean pushAdjust;
    public boolean isPushAdjust() {
        return pushAdjust;
    }

    public void setPushAdjust(boolean pushAdjust) {
        this.pushAdjust = pushAdjust;
    }

}
