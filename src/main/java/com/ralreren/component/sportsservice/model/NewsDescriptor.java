/*
 * A news list item read from JSON and stored by ORMLite in the news_descriptors table. Fields
 * carrying DatabaseField become columns; the rest live only in memory.
 */
package com.ralreren.component.sportsservice.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ralreren.component.sportsservice.json.JsonAttribute;

import java.util.Date;

/**
 * One item of a news list. The id comes from the JSON.
 */
@DatabaseTable(tableName = "news_descriptors")
public class NewsDescriptor extends Entity {
    private static final long serialVersionUID = 1L;
    /**
     * The JSON id is the ORMLite primary key, so saving an item with a known id addresses the same
     * row.
     */
    @JsonAttribute(value = "id", comment = "新闻ID")
    @DatabaseField(id = true)
    private Long id;
    @JsonAttribute(value = "title", comment = "标题")
    @DatabaseField(columnName = "title")
    private String title;
    /**
     * Stored as a long of milliseconds, not as text.
     */
    @JsonAttribute(value = "createTime", comment = "发布时间")
    @DatabaseField(columnName = "create_time", dataType = DataType.DATE_LONG)
    private Date createTime;
    /**
     * ENUM_INTEGER stores the constant's ordinal, so reordering NewsType's constants changes what
     * stored rows read back as.
     */
    @JsonAttribute(value = "type", comment = "新闻类型：1 视频新闻，2 普通新闻")
    @DatabaseField(columnName = "type", dataType = DataType.ENUM_INTEGER)
    private NewsType type;
    @JsonAttribute(value = "largeThumbnailUrl", comment = "大图")
    @DatabaseField(columnName = "large_thumbnail_url")
    private String largeThumbnailUrl;
    @JsonAttribute(value = "smallThumbnailUrl", comment = "小图")
    @DatabaseField(columnName = "small_thumbnail_url")
    private String smallThumbnailUrl;
    /**
     * Held only in memory: the start of the page the item came with.
     */
    private int position;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public NewsType getType() {
        return type;
    }

    public String getLargeThumbnailUrl() {
        return largeThumbnailUrl;
    }

    public String getSmallThumbnailUrl() {
        return smallThumbnailUrl;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Set by the caller after parsing, since the JSON item doesn't carry the page start.
     */
    public void setPosition(int position) {
        this.position = position;
    }
}
