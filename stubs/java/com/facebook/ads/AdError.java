package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK's load error. The stand-in NativeAd's only error is a
 * missing placement id.
 */
public class AdError {
}
