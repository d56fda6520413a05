// Stand-in for the AppLovin MAX SDK's com.applovin.mediation.MaxError (the ad service is not
// rebuilt here).
package com.applovin.mediation;

/**
 * Why an ad failed to load or to show.
 */
public class MaxError {
    private final String message;

    public MaxError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
