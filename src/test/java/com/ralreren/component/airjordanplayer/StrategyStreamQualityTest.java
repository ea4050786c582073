/*
 * Builds stream metadata holding empty VOD items for chosen qualities and checks which quality
 * getDefalutMediaType picks.
 */
package com.ralreren.component.airjordanplayer;

import static org.junit.Assert.assertEquals;

import com.ralreren.component.airjordanplayer.data.StreamQualityType;
import com.ralreren.component.airjordanplayer.data.VODStreamItem;

import org.junit.Test;

public class StrategyStreamQualityTest {

    private static MediaStreamMetadata with(StreamQualityType... qualities) {
        MediaStreamMetadata metadata = new MediaStreamMetadata();
        for (StreamQualityType quality : qualities) {
            metadata.playItems.put(quality, new VODStreamItem());
        }
        return metadata;
    }

    @Test
    public void withoutStandardALowerQualityComesBeforeAHigherOne() {
        // Given only HIGH_DEFINITION and FAST, the expected pick is FAST, although HIGH_DEFINITION
        // was put first.
        assertEquals(StreamQualityType.FAST, StrategyStreamQuality.getDefalutMediaType(
                with(StreamQualityType.HIGH_DEFINITION, StreamQualityType.FAST)));
    }
}
