/*
 * Stand-in for Tapjoy's connect callbacks, which can't be had here.
 */
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
