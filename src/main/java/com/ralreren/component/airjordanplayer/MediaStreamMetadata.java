/*
 * Holds the playable streams of one program keyed by quality; StreamProvider fills it and
 * StrategyStreamQuality picks from it.
 */
package com.ralreren.component.airjordanplayer;

import com.ralreren.component.airjordanplayer.data.StreamItem;
import com.ralreren.component.airjordanplayer.data.StreamQualityType;

import java.util.EnumMap;
import java.util.Map;

/**
 * The streams of one program, one item per quality: VODStreamItem for VOD, LiveStreamItem for LIVE.
 */
public class MediaStreamMetadata {

    /**
     * Kept in quality order, so the qualities reach the listener from low to high.
     */
    Map<StreamQualityType, StreamItem> playItems = new EnumMap<StreamQualityType, StreamItem>(StreamQualityType.class);

    /**
     * Returns the map itself, so changes made through it change this metadata.
     */
    public Map<StreamQualityType, StreamItem> getPlayItems() {
        return playItems;
    }
}
