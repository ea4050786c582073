/*
 * Describes one image in a news item: base URL, title, description text and a cover flag. It is
 * mapped to JSON keys and is Java-serializable. The cover flag is kept as the integer the JSON
 * carries but is exposed to callers as a boolean.
 */
package com.ralreren.component.sportsservice.model;

import com.ralreren.component.sportsservice.json.JsonAttribute;

import java.io.Serializable;

public class NewsImageDescriptor implements Serializable {

    private static final long serialVersionUID = -6223326296589504419L;

    // 0 don't mark it as cover, 1 mark it as cover
    @JsonAttribute(value = "isCover")
    private int isCover;
    @JsonAttribute(value = "imagePathWeb")
    private String imageBaseUrl;
    @JsonAttribute(value = "title")
    private String title;
    @JsonAttribute(value = "context")
    private String description;

    public boolean isCover() {
        // Only exactly 1 counts as a cover. Any other value, such as 2 or -1, reads as false.
        return isCover == 1;
    }

    public void setCover(boolean isCover) {
        // Converts back to the integer form, 1 for true and 0 for false.
        this.isCover = isCover ? 1 : 0;
    }

    public String getImageBaseUrl() {
        return imageBaseUrl;
    }

    public void setImageBaseUrl(String imageBaseUrl) {
        this.imageBaseUrl = imageBaseUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(" title : ").append(title)
                .append(" imageBaseUrl : ").append(imageBaseUrl)
                .append(" description : ").append(description).append(" ]");
        return sb.toString();
    }
}
