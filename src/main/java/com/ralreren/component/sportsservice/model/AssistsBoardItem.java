/*
 * Holds one row of an assists ranking: event, player and team ids and names, an assist count, a
 * rank, a display position and a base image URL. The fields are filled from JSON keys that differ
 * from the Java names, for example viewOrder to displayOrder and imageWebUrl to baseImageUrl. The
 * class has no ORMLite annotations, so it is not mapped to a table. equals and hashCode both cover
 * every field, so items with identical values behave as one in hash-based collections.
 */
package com.ralreren.component.sportsservice.model;

import com.ralreren.component.sportsservice.json.JsonAttribute;

import java.util.Objects;

/**
 * equals here never calls Entity's equals, so any state held in Entity plays no part in comparing
 * two items.
 */
public class AssistsBoardItem extends Entity {
    private static final long serialVersionUID = -4250334896373704584L;
    /**
     * The JSON key is eventId, but the field keeps the upper-case ID spelling used throughout this
     * class.
     */
    @JsonAttribute(value = "eventId", comment = "赛事id")
    private Long eventID;
    @JsonAttribute(value = "eventName", comment = "赛事名称")
    private String eventName;
    @JsonAttribute(value = "playerId", comment = "球员id")
    private Long playerID;
    @JsonAttribute(value = "playerName", comment = "球员名称")
    private String playerName;
    @JsonAttribute(value = "teamId", comment = "球队id")
    private Long teamID;
    @JsonAttribute(value = "teamName", comment = "球队名称")
    private String teamName;
    @JsonAttribute(value = "assists", comment = "助攻数")
    private Integer assists;
    /**
     * Filled from the JSON key playerOrder and holds the player's rank. It is a separate value
     * from displayOrder, which comes from viewOrder and sets the position in the shown list.
     */
    @JsonAttribute(value = "playerOrder", comment = "排名")
    private Integer playerRanking;
    @JsonAttribute(value = "viewOrder", comment = "显示顺序")
    private Integer displayOrder;
    /**
     * Stores only the base address. Nothing in this class adds the ratio and size suffix described
     * in the attribute comment, so callers have to build the final image URL.
     */
    @JsonAttribute(value = "imageWebUrl", comment = "球队图片url（ 拼接规则：imageUrl/比例（11或34）_尺寸宽（100）_尺寸高（100）.jpg")
    private String baseImageUrl;


    public Long getEventID() {
        return eventID;
    }

    public void setEventID(Long eventID) {
        this.eventID = eventID;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public Long getPlayerID() {
        return playerID;
    }

    public void setPlayerID(Long playerID) {
        this.playerID = playerID;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public Long getTeamID() {
        return teamID;
    }

    public void setTeamID(Long teamID) {
        this.teamID = teamID;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public Integer getAssists() {
        return assists;
    }

    public void setAssists(Integer assists) {
        this.assists = assists;
    }

    public Integer getPlayerRanking() {
        return playerRanking;
    }

    public void setPlayerRanking(Integer playerRanking) {
        this.playerRanking = playerRanking;
    }

    public Integer getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(Integer displayOrder) {
        this.displayOrder = displayOrder;
    }

    public String getBaseImageUrl() {
        return baseImageUrl;
    }

    public void setBaseImageUrl(String baseImageUrl) {
        this.baseImageUrl = baseImageUrl;
    }

    @Override
    public String toString() {
        return null;
    }

    @Override
    public boolean equals(final Object entity) {
        // Two AssistsBoardItems are equal when all their fields hold equal values.
        if (this == entity) {
            // Identity shortcut: the same object skips the field comparisons.
            return true;
        }
        // instanceof also returns false for null, so equals(null) returns false without a null
        // check. Subclass instances still pass this test.
        if (!(entity instanceof AssistsBoardItem)) {
            return false;
        }
        final AssistsBoardItem other = (AssistsBoardItem) entity;
        // Objects.equals treats two nulls as equal, so two items with the same unset fields
        // compare equal. Any single difference, such as assists 3 against 4, makes the result
        // false.
        return Objects.equals(eventID, other.eventID)
                && Objects.equals(eventName, other.eventName)
                && Objects.equals(playerID, other.playerID)
                && Objects.equals(playerName, other.playerName)
                && Objects.equals(teamID, other.teamID)
                && Objects.equals(teamName, other.teamName)
                && Objects.equals(assists, other.assists)
                && Objects.equals(playerRanking, other.playerRanking)
                && Objects.equals(displayOrder, other.displayOrder)
                && Objects.equals(baseImageUrl, other.baseImageUrl);
    }

    /**
     * Objects.hash accepts null fields, so items with unset values can still be hashed without a
     * check.
     */
    @Override
    public int hashCode() {
        // Built from the same fields as equals(), so equal items share a hash code.
        return Objects.hash(eventID, eventName, playerID, playerName, teamID, teamName, assists,
                playerRanking, displayOrder, baseImageUrl);
    }

}
