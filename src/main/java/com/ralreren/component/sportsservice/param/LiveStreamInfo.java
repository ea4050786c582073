/*
 * A plain serializable holder of one stream's live id and name.
 */
package com.ralreren.component.sportsservice.param;

import java.io.Serializable;

/**
 * One live stream of a match: its live id and the name of its commentary.
 */
public class LiveStreamInfo implements Serializable {
    /**
     * Set through setters, not read through JsonAttribute keys.
     */
    private String liveID;
    private String name;

    public String getLiveID() {
        return liveID;
    }

    public void setLiveID(String liveID) {
        this.liveID = liveID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
