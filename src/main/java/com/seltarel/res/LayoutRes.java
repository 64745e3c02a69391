package com.seltarel.res;

/**
 * Layout resource id.
 */
public final class LayoutRes {

	/**
	 * Hard-coded, so it must be kept equal to the id the build assigns.
	 */
	public static final int resId = 0x7f030004;
}
