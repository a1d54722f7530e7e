/*
 * Stand-in for the Amazon Mobile Ads library: no ad service is reached from here. The banner
 * size asked for.
 */
package com.amazon.device.ads;

public class AdSize {

	public static final AdSize SIZE_320x50 = new AdSize();
}
