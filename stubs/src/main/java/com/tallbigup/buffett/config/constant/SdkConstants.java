// Stand-in for the outside billing SDK's constants (com.tallbigup.buffett.config.constant).
package com.tallbigup.buffett.config.constant;

public final class SdkConstants {
	/** The version this stand-in reports. */
	public static final String version = "0";
}
