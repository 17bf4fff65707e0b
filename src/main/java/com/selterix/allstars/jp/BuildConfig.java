package com.selterix.allstars.jp;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
