/*
 * The text and link of an update notice, read through JsonAttribute keys.
 */
package com.ralreren.component.sportsservice.model;

import com.ralreren.component.sportsservice.json.JsonAttribute;

import java.io.Serializable;

/**
 * The notice shown with an update: its title, text, button and the new app's address.
 */
public class UpdateInfoWatchBall implements Serializable {
    private static final long serialVersionUID = 1L;
    @JsonAttribute(value = "title", comment = "标题")
    private String title;
    @JsonAttribute(value = "buttonName", comment = "按钮文字")
    private String buttonName;
    @JsonAttribute(value = "content", comment = "内容")
    private String content;
    /**
     * Filled from the key updateUrl.
     */
    @JsonAttribute(value = "updateUrl", comment = "下载地址")
    private String updateUrl;

    public String getTitle() {
        return title;
    }

    public String getButtonName() {
        return buttonName;
    }

    public String getContent() {
        return content;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }
}
