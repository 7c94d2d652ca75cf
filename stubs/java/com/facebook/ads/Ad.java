package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK's ad type (the ad service is not rebuilt here).
 */
public interface Ad {
}
