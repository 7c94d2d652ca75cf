package com.torreren.cl.constants;

/**
 * Types of news sections
 */
public interface NewsType {
    int BANNER = 0;
    int LEFT_GRID = 1;
    /**
     * Plain ints; NONE sits between the two grid kinds, at 2.
     */
    int NONE = 2;
    int RIGHT_GRID = 3;
}
