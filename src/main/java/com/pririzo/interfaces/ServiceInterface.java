package com.pririzo.interfaces;

import com.pririzo.config.ServiceConfig;

/**
 * A service or manager that is configured from one entry of g_sdk_config.
 */
public interface ServiceInterface {

    /**
     * In the managers, this loads the entry's class and passes the entry on to it.
     */
    void initServiceConfig(ServiceConfig serviceConfig);
}
