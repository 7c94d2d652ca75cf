package com.torreren.cl.constants;

/**
 * Kind of menus to use in the differents Lists
 */
public interface MenuType {
    String ARTICLE = "article";
    /**
     * The stored value is "featured", not the constant name.
     */
    String FEATURE = "featured";
    String GRID = "grid";
    String BANNER_AD = "banner_ad";
    String BANNER320X50 = "banner_320x50";
    String NATIVE_AD = "native_ad";
    String RANKING = "ranking";
    String BANNER320 = "banner_320x320_ad";
}
