package com.pririzo.util;

import com.google.gson.Gson;

/**
 * One Gson shared by the SDK core.
 */
public class GsonLoader {
    /**
     * Gson is thread-safe, so this single instance can serve every caller.
     */
    private static final Gson gson = new Gson();

    public static Gson getInstance() {
        return gson;
    }
}
