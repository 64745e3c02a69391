// Stand-in for the outside billing SDK's app info (com.tallbigup.buffett.config.info).
package com.tallbigup.buffett.config.info;

/**
 * The ids the billing side gives a game. None were issued for this stand-in, so they are empty.
 */
public final class AppInfo {
	public static String gameId = "";
	public static String channelId = "";
	public static int versionCode = 0;
}
