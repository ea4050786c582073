/*
 * Callbacks for a page-flipping image layout: touch down, a veto asked before each swipe, and the
 * start and end of each flip.
 */
package com.ralreren.commonlib.banner;

/**
 * Events of a FlipImageLayout.
 */
public interface IFlipListener {

    void onFlipStarted();

    /** doingId: 1 after a flip to the next page, -1 after a flip to the previous one. */
    void onFlipCompleted(int doingId);

    void onDown();

    /** Asked before a swipe towards doingId (1 next, -1 previous) starts; false blocks it. */
    boolean onMove(int doingId);
}
