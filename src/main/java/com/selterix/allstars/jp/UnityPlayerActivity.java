/*
 * Adds nothing; it behaves exactly like UnityPlayerNativeActivity.
 */
package com.selterix.allstars.jp;

public class UnityPlayerActivity extends UnityPlayerNativeActivity 
{
}
