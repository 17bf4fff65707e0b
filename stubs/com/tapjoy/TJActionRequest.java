/*
 * Stand-in for Tapjoy's purchase or reward request, which can't be had here; Tapjoy hands it to
 * the placement's listener.
 */
package com.tapjoy;

public interface TJActionRequest {
    String getRequestId();

    String getToken();

    void completed();
}
