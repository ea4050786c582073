/*
 * Persists a named block of headlines. The summary is stored in "headline_summaries" and each
 * Headline in "headlines", with a link back through summary_id. The summary's foreign collection
 * gathers the Headline rows whose summary field points at it. Ids for both tables are supplied by
 * the caller rather than generated. getHeadlines turns the collection into a plain list, and that
 * list is empty when no collection has been set.
 */
package com.ralreren.component.sportsservice.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.ralreren.component.sportsservice.json.JsonAttribute;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DatabaseTable(tableName = "headline_summaries")
public class HeadlineSummary extends Entity {
    private static final long serialVersionUID = 6075981302686089984L;

    @JsonAttribute(value = "id")
    @DatabaseField(id = true)
    private Long id;

    @JsonAttribute(value = "name", comment = "版块信息汇总名称，如：移动_体育_焦点图")
    @DatabaseField(columnName = "name")
    private String name;

    @JsonAttribute(value = "blockContent")
    @ForeignCollectionField(columnName = "column_infos")
    private Collection<Headline> headlines;


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Headline> getHeadlines() {
        // Copying iterates the collection, which pulls every linked headline row at once for a
        // lazy collection. A null collection yields an empty list rather than null.
        List<Headline> infoSet = new ArrayList<Headline>();
        if (headlines != null) {
            infoSet.addAll(headlines);
        }
        return infoSet;
    }

    @Override
    public String toString() {
        return null;
    }

    @DatabaseTable(tableName = "headlines")
    public static class Headline implements Serializable {
        @JsonAttribute(value = "id", comment = "ID")
        @DatabaseField(id = true)
        private Long id;

        /**
         * Only the owning summary's id is written to summary_id. Without foreignAutoRefresh, a
         * headline read back has a summary with just its id filled. This field links each row to
         * its summary's collection.
         */
        @DatabaseField(foreign = true, columnName = "summary_id")
        private HeadlineSummary summary;

        @JsonAttribute(value = "mobilePic", comment = "手机用图")
        @DatabaseField(columnName = "phone_image_url")
        private String phoneImageUrl;

        @JsonAttribute(value = "padPic", comment = "平板用图")
        @DatabaseField(columnName = "tablet_image_url")
        private String tabletImageUrl;

        @JsonAttribute(value = "pushflag", comment = "推送平台")
        @DatabaseField(columnName = "push_flag")
        private String pushFlag;

        @JsonAttribute(value = "title", comment = "版块内容标题")
        @DatabaseField(columnName = "title")
        private String title;

        @JsonAttribute(value = "subTitle", comment = "副标题（看点）")
        @DatabaseField(columnName = "subtitle")
        private String subtitle;

        @JsonAttribute(value = "url", comment = "版块内容URL")
        @DatabaseField(columnName = "details_url")
        private String detailsUrl;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getPhoneImageUrl() {
            return phoneImageUrl;
        }

        public void setPhoneImageUrl(String phoneImageUrl) {
            this.phoneImageUrl = phoneImageUrl;
        }

        public String getTabletImageUrl() {
            return tabletImageUrl;
        }

        public void setTabletImageUrl(String tabletImageUrl) {
            this.tabletImageUrl = tabletImageUrl;
        }

        public String getPushFlag() {
            return pushFlag;
        }

        public void setPushFlag(String pushFlag) {
            this.pushFlag = pushFlag;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getDetailsUrl() {
            return detailsUrl;
        }

        public void setDetailsUrl(String detailsUrl) {
            this.detailsUrl = detailsUrl;
        }
    }
}
