package com.seltarel.res;

/**
 * View resource id.
 */
public final class ViewRes {

	/**
	 * Hard-coded, so it must be kept equal to the id the build assigns.
	 */
	public static final int resId = 0x7f080000;
}
