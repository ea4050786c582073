/*
 * Holds the fields of one push message behind getters only. Fields missing from the JSON keep
 * Java's defaults: 0 for the numbers and null for title and content. A message without a type
 * therefore matches neither 1 nor 2.
 */
package com.letv.watchball.message;

/**
 * A push message's content, read from JSON by MessageReceiver: type 1 is a match (matchId), type
 * 2 a news item (newsId, newsType 1 video or 2 normal), with the notification's title and content.
 */
public class MessageEntity {

    private int type;
    private long matchId;
    private long newsId;
    private int newsType;
    private String title;
    private String content;

    public int getType() {
        return type;
    }

    public long getMatchId() {
        return matchId;
    }

    public long getNewsId() {
        return newsId;
    }

    public int getNewsType() {
        return newsType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
