/*
 * Holds a live stream's playability flag and URL as read from the JSON keys code and url.
 */
package com.ralreren.component.airjordanplayer.data;

import com.ralreren.component.sportsservice.json.JsonAttribute;

public class LiveStreamItem implements StreamItem {

    @JsonAttribute(comment = "是否可播放", value = "code")
    private int isPlayable;

    @JsonAttribute(comment = "直播G3地址", value = "url")
    private String streamUrl;

    @Override
    public boolean isPlayable() {
        // Only a code of exactly 1 counts as playable; 0, 2 or a missing key (default 0) all give
        // false.
        return isPlayable == 1;
    }

    public void setIsPlayable(boolean playable) {
        if (playable) {
            isPlayable = 1;
        } else {
            isPlayable = 0;
        }
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

}
