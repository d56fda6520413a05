package com.pririzo.config;

/**
 * Settings shared by the analytics services.
 */
public class BaseTrackConfig {
    /**
     * Taken from the key "debug"; false when the JSON leaves it out.
     */
    private boolean debug;

    public boolean isDebug() {
        return debug;
    }
}
