/*
 * A scorer row read from JSON; each field takes the key named in its JsonAttribute.
 */
package com.ralreren.component.sportsservice.model;

import com.ralreren.component.sportsservice.json.JsonAttribute;

/**
 * One player's goals entry for an event. It is mapped from JSON only and has no table.
 */
public class ShooterBoardItem extends Entity {
    private static final long serialVersionUID = 1L;
    @JsonAttribute(value = "playerName", comment = "球员名称")
    private String playerName;
    @JsonAttribute(value = "teamName", comment = "球队名称")
    private String teamName;
    @JsonAttribute(value = "goals", comment = "进球数")
    private Integer goals;
    @JsonAttribute(value = "penalties", comment = "点球数")
    private Integer penalties;
    /**
     * playerOrder and viewOrder are separate keys, so the rank and the place in the list may
     * differ.
     */
    @JsonAttribute(value = "playerOrder", comment = "排名")
    private Integer playerRanking;
    /**
     * Boxed, so a missing viewOrder leaves null rather than 0.
     */
    @JsonAttribute(value = "viewOrder", comment = "显示顺序")
    private Integer displayOrder;

    public String getPlayerName() {
        return playerName;
    }

    public String getTeamName() {
        return teamName;
    }

    public Integer getGoals() {
        return goals;
    }

    public Integer getPenalties() {
        return penalties;
    }

    public Integer getPlayerRanking() {
        return playerRanking;
    }

    public Integer getDisplayOrder() {
        return displayOrder;
    }
}
