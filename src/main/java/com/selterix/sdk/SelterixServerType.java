package com.selterix.sdk;

/**
 * The game server that the SDK talks to; ServerUrl picks its base url from this.
 */
public enum SelterixServerType {
    /**
     * LIVE unless Selterix.setServerMode picks another.
     */
    DEV,
    STG,
    LIVE,
}
