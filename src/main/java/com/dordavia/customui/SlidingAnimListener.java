/*
 * Callback fired once a sliding drag reaches the screen's edge.
 */
package com.dordavia.customui;

public interface SlidingAnimListener{
    void onSlideComplete();
}
