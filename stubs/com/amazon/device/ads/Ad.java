/*
 * Stand-in for the Amazon Mobile Ads library: no ad service is reached from here. What the
 * listener is told an answer is about.
 */
package com.amazon.device.ads;

public interface Ad {
}
