package com.selterix.sdk;

/**
 * Static, so one choice holds for every activity in the process.
 */
public class AppConfig {
    /**
     * Set through Selterix.setServerMode before ServerUrl is first used.
     */
    public static SelterixServerType SERVER_MODE = SelterixServerType.LIVE;
}
