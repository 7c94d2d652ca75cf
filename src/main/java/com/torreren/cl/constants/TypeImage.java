/*
 * String tags naming image kinds; each value equals its constant name.
 */
package com.torreren.cl.constants;

/**
 * Type of images
 */
public interface TypeImage {
    String  BANNER = "BANNER";
    String  GRID = "GRID";
    String  NEXT_ARTICLE = "NEXT_ARTICLE";
    String  RANKED = "RANKED";
}
