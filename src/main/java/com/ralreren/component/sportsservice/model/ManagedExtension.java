/*
 * Maps a backend promotion entry from JSON through JsonAttribute keys.
 */
package com.ralreren.component.sportsservice.model;

import com.ralreren.component.sportsservice.json.JsonAttribute;

/**
 * A promotion the backend manages: its banner, its page image and the match it leads to.
 */
public class ManagedExtension extends Entity {
    private static final long serialVersionUID = 1L;
    /**
     * Boxed, so it stays null when the answer has no matchId.
     */
    @JsonAttribute(value = "matchId", comment = "比赛ID")
    private Long matchID;
    @JsonAttribute(value = "imageUrl", comment = "入口图片")
    private String imageDispatchedUrl;
    @JsonAttribute(value = "redirectImageUrl", comment = "页面图片")
    private String redirectImageDispatchedUrl;
    @JsonAttribute(value = "description", comment = "描述")
    private String descritpion;
    /**
     * Turned into the enum by ManagedExtensionStatusAdapter, registered in GsonObjectDeserializer.
     */
    @JsonAttribute(value = "status", comment = "状态：1 有效，2 无效")
    private ManagedExtensionStatus status;

    public Long getMatchID() {
        return matchID;
    }

    public String getImageDispatchedUrl() {
        return imageDispatchedUrl;
    }

    public String getRedirectImageDispatchedUrl() {
        return redirectImageDispatchedUrl;
    }

    public String getDescritpion() {
        return descritpion;
    }

    /**
     * The constants the status adapter produces; UNDEFINED is one of its possible results.
     */
    public enum ManagedExtensionStatus {
        VALID, INVALID, UNDEFINED
    }
}
