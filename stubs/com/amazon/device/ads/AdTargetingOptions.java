/*
 * Stand-in for the Amazon Mobile Ads library: no ad service is reached from here. Targeting
 * options for a request; the stand-in takes none into account.
 */
package com.amazon.device.ads;

public class AdTargetingOptions {
}
