package com.ralreren.component.airjordanplayer.data;

/**
 * Base video stream item
 */
public interface StreamItem {
    /**
     * Whether this item can be played, as decoded from its JSON fields.
     */
    boolean isPlayable();
}
