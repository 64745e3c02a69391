// Stand-in for the outside billing SDK's channel type (com.tallbigup.buffett), which cannot be had here.
package com.tallbigup.buffett;

/**
 * The carrier channel a game bills through, handed to PayCenter.setPayChannel.
 */
public interface PayChannel {
	String getName();
}
