/*
 * Stand-in for Tapjoy's request error, which can't be had here; the app reads nothing of it.
 */
package com.tapjoy;

/**
 * Has no code or message fields, unlike Tapjoy's.
 */
public class TJError {
}
