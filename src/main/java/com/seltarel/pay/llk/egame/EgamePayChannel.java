/*
 * Gives the PayChannel interface a fixed channel name, egame.
 */
package com.seltarel.pay.llk.egame;

import com.tallbigup.buffett.PayChannel;

/**
 * The carrier channel the game bills through.
 */
public final class EgamePayChannel implements PayChannel {
	public String getName() {
		return "egame";
	}
}
