/*
 * Carries the id and numeric type of a news resource channel, made through a small builder. The
 * enum maps each channel kind to the integer the type field stores.
 */
package com.ralreren.component.sportsservice.param;

import java.io.Serializable;

public class NewsChannel implements Serializable {

    /**
     * Codes are not contiguous: there is no 5, and UNDEFINED is -1.
     */
    public enum ResourceChannelType {
        PLAYER(1),
        TEAM(2),
        TOP_LEVEL_ITEM(3),
        SECONDARY_LEVEL_ITEM(4),
        MATCH(6),
        UNDEFINED(-1);

        private int value;

        ResourceChannelType(int value) {
            this.value = value;
        }

        public int getAsInt() {
            return this.value;
        }
    }

    /**
     * Null until set, so readers must allow for a missing id.
     */
    private Long resourceChannelID = null;
    /**
     * Defaults to 0 on a directly constructed instance, which matches no enum constant, whereas
     * the builder starts at -1.
     */
    private int resourceChannelType;

    public Long getResourceChannelID() {
        return resourceChannelID;
    }

    public void setResourceChannelID(Long resourceChannelID) {
        this.resourceChannelID = resourceChannelID;
    }

    public int getResourceChannelType() {
        return resourceChannelType;
    }

    public void setResourceChannelType(int resourceChannelType) {
        this.resourceChannelType = resourceChannelType;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private Long resourceChannelID = null;
        private int resourceChannelType = -1;

        public Builder channelID(Long id) {
            this.resourceChannelID = id;
            return this;
        }

        public Builder channelType(int type) {
            this.resourceChannelType = type;
            return this;
        }

        /**
         * Stores only the integer code; a null type throws a NullPointerException.
         */
        public Builder channelType(ResourceChannelType type) {
            this.resourceChannelType = type.getAsInt();
            return this;
        }

        /**
         * Each call makes a new instance, so one builder can produce several channels.
         */
        public NewsChannel create() {
            NewsChannel newsChannel = new NewsChannel();
            newsChannel.setResourceChannelID(this.resourceChannelID);
            newsChannel.setResourceChannelType(this.resourceChannelType);
            return newsChannel;
        }

    }

}
