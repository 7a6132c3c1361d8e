package com.mivolor.lockscreenclasses;

/**
 * Listener for passing a scroll value and scrolling offset.
 */
public interface OnBlurDataPassListener {
    /**
     * Receives the current scroll value together with its float offset.
     */
    void onScroll(int scrollValue , float scrollingOffset);
}
