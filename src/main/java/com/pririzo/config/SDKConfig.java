package com.pririzo.config;

import java.util.HashMap;

/**
 * One SDK entry of g_sdk_config: its settings as JSON text and its services by kind.
 */
public class SDKConfig {
    public String params;
    private HashMap<String, ServiceConfig> services;

    public HashMap<String, ServiceConfig> getServices() {
        // Never null: when services is missing, each call returns a new empty map, so additions to
        // it are not kept.
        return services == null ? new HashMap<>() : services;
    }
}
