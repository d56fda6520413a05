package com.pririzo.config;

/**
 * One service of an SDK entry in g_sdk_config; type and config are filled in from the entry.
 */
public class ServiceConfig {
    private String className;
    private boolean open;
    private String type;
    private String config;

    /**
     * True when the class name, the type and the config are all given.
     */
    public boolean isConfigSuccess() {
        // open is not part of this check, so a complete but closed service still passes.
        return !isEmpty(className) && !isEmpty(type) && !isEmpty(config);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public String getClassName() {
        return className;
    }

    public boolean isOpen() {
        return open;
    }

    public String getType() {
        return type;
    }

    /**
     * type and config are set from the surrounding entry after parsing, so isConfigSuccess is
     * meaningful only after that.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }
}
