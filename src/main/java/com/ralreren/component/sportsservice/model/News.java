/*
 * Extends the list item with the article's body fields, read through the same JSON keys scheme.
 */
package com.ralreren.component.sportsservice.model;

import com.ralreren.component.sportsservice.json.JsonAttribute;

import java.util.List;

/**
 * A whole news article: the list item's fields with its text, source, images and video.
 */
public class News extends NewsDescriptor {
    private static final long serialVersionUID = 1L;
    /**
     * The keys here are read along with the list item's keys, since Gson fills fields of
     * superclasses too.
     */
    @JsonAttribute(value = "content", comment = "正文")
    private String content;
    @JsonAttribute(value = "source", comment = "来源")
    private String publishPlatform;
    @JsonAttribute(value = "vid", comment = "视频ID")
    private String videoID;
    /**
     * Gson builds each NewsImageDescriptor with the same naming and adapters.
     */
    @JsonAttribute(value = "images", comment = "图片列表", cascade = true)
    private List<NewsImageDescriptor> imageDescriptors;

    public String getContent() {
        return content;
    }

    public String getPublishPlatform() {
        return publishPlatform;
    }

    public String getVideoID() {
        return videoID;
    }

    public List<NewsImageDescriptor> getImageDescriptors() {
        return imageDescriptors;
    }
}
