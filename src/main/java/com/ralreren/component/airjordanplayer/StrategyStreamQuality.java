/*
 * Chooses the starting quality by walking a fixed preference list against the qualities the
 * metadata holds.
 */
package com.ralreren.component.airjordanplayer;

import com.ralreren.component.airjordanplayer.data.StreamQualityType;

/**
 * Picks the quality a program starts with.
 */
public class StrategyStreamQuality {

    /**
     * Standard first, then the lower qualities, then the higher ones.
     */
    private static final StreamQualityType[] PREFERENCE = {
            StreamQualityType.STANDARD, StreamQualityType.FLUENT, StreamQualityType.FAST,
            StreamQualityType.HIGH_DEFINITION, StreamQualityType.HIGH_720P, StreamQualityType.HIGH_1080P3M,
    };

    /**
     * @return the first quality of the preference order that the metadata holds, or null when it holds none
     */
    public static StreamQualityType getDefalutMediaType(MediaStreamMetadata metadata) {
        // Example: with FAST and HIGH_720P present, STANDARD and FLUENT miss, and FAST is
        // returned.
        for (StreamQualityType type : PREFERENCE) {
            if (metadata.getPlayItems().containsKey(type)) {
                return type;
            }
        }
        // Reached when the metadata holds none of these qualities, for instance when its map is
        // empty.
        return null;
    }
}
