/*
 * One team's side of a match, read from JSON; its score can be changed after parsing.
 */
package com.ralreren.component.sportsservice.model;

import com.ralreren.component.sportsservice.json.JsonAttribute;

import java.io.Serializable;

/**
 * One side of a match: the team and its current score.
 */
public class MatchTeamStatus implements Serializable {
    private static final long serialVersionUID = 1L;
    @JsonAttribute(value = "id", comment = "球队ID")
    private Long id;
    @JsonAttribute(value = "name", comment = "球队名称")
    private String name;
    @JsonAttribute(value = "imageUrl", comment = "球队图标")
    private String imageUrl;
    /**
     * A primitive, so a missing score key leaves 0.
     */
    @JsonAttribute(value = "score", comment = "当前比分")
    private int currentScore;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getCurrentScore() {
        return currentScore;
    }

    /**
     * The only setter, letting live status updates change the score in place.
     */
    public void setCurrentScore(int currentScore) {
        this.currentScore = currentScore;
    }
}
