/*
 * A standings row whose fields are filled from the keys named in each JsonAttribute; the field
 * names differ from the keys in several places.
 */
package com.ralreren.component.sportsservice.model;

import com.ralreren.component.sportsservice.json.JsonAttribute;

/**
 * One team's row of an event's standings. It is mapped from JSON only and has no table.
 */
public class ScoreboardItem extends Entity {
    private static final long serialVersionUID = 1L;
    /**
     * Filled from the key teamOrder.
     */
    @JsonAttribute(value = "teamOrder", comment = "排名")
    private Integer teamRanking;
    @JsonAttribute(value = "teamName", comment = "球队名称")
    private String teamName;
    /**
     * Filled from the key matchCount.
     */
    @JsonAttribute(value = "matchCount", comment = "场次")
    private Integer totalMatchStandings;
    /**
     * Boxed Integer fields like this stay null when their key is missing, unlike a primitive that
     * would read 0.
     */
    @JsonAttribute(value = "win", comment = "胜")
    private Integer gamesWon;
    @JsonAttribute(value = "draw", comment = "平")
    private Integer gamesDrawn;
    /**
     * Filled from the key lose.
     */
    @JsonAttribute(value = "lose", comment = "负")
    private Integer gamesFailed;
    @JsonAttribute(value = "goals", comment = "进球")
    private Integer goals;
    /**
     * Filled from the key fumbles.
     */
    @JsonAttribute(value = "fumbles", comment = "失球")
    private Integer fumbles;
    /**
     * Filled from the key points, not from a key named standings.
     */
    @JsonAttribute(value = "points", comment = "积分")
    private Integer teamStandings;
    /**
     * Filled from the key imageWebUrl.
     */
    @JsonAttribute(value = "imageWebUrl", comment = "球队图片url")
    private String baseImageUrl;

    public Integer getTeamRanking() {
        return teamRanking;
    }

    public String getTeamName() {
        return teamName;
    }

    public Integer getTotalMatchStandings() {
        return totalMatchStandings;
    }

    public Integer getGamesWon() {
        return gamesWon;
    }

    public Integer getGamesDrawn() {
        return gamesDrawn;
    }

    public Integer getGamesFailed() {
        return gamesFailed;
    }

    public Integer getGoals() {
        return goals;
    }

    public Integer getFumbles() {
        return fumbles;
    }

    public Integer getTeamStandings() {
        return teamStandings;
    }

    public String getBaseImageUrl() {
        return baseImageUrl;
    }
}
