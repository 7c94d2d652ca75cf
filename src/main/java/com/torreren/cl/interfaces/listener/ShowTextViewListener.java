package com.torreren.cl.interfaces.listener;

/**
 * Listener to show/hide text view
 */

public interface ShowTextViewListener {

    /**
     * Show or hide the view
     * @param showHide True for show the view, false for hide
     */

    void showHideTextView(boolean showHide);

    /**
     * Cancels pending image loading. Called when the host activity is destroyed.
     */
    void destroyGlide();
}
