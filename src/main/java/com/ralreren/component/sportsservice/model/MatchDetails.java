/*
 * Describes one match for storage in "match_details" and for JSON. It covers state, start time,
 * video ids, live streams, event and round, sport class, and home and away team lists. The team
 * lists and the live-stream map are stored as Java-serialized blobs in single columns rather than
 * in their own tables. getOrderedLiveVideoIDs turns the stored map into LiveStreamInfo objects,
 * keeping the map's order. liveID and position have no DatabaseField, so neither survives a round
 * trip through the database.
 */
package com.ralreren.component.sportsservice.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ralreren.component.sportsservice.json.JsonAttribute;
import com.ralreren.component.sportsservice.param.LiveStreamInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

@DatabaseTable(tableName = "match_details")
public class MatchDetails extends Entity {
    private static final long serialVersionUID = -6906634180921985141L;
    @JsonAttribute(value = "id", comment = "id")
    @DatabaseField(id = true)
    private Long id;
    @JsonAttribute(value = "name", comment = "单场比赛名称")
    @DatabaseField(columnName = "name")
    private String name;
    @JsonAttribute(value = "matchState", comment = "当前比赛状态")
    @DatabaseField(columnName = "state", dataType = DataType.ENUM_INTEGER)
    private MatchDetailsType status;
    @JsonAttribute(value = "matchTime", comment = "比赛开始时间")
    @DatabaseField(columnName = "match_time", dataType = DataType.DATE_LONG)
    private Date startTime;
    @JsonAttribute(value = "pid", comment = "专辑ID")
    @DatabaseField(columnName = "album_id")
    private String albumID;
    @JsonAttribute(value = "recordedId", comment = "记录视频ID")
    @DatabaseField(columnName = "record_video_id")
    private String recordVideoID;
    @JsonAttribute(value = "vid", comment = "集锦ID")
    @DatabaseField(columnName = "collection_video_id")
    private String collectionVideoID;
    @JsonAttribute(value = "isVs", comment = "是否为对阵类型比赛")
    @DatabaseField(columnName = "is_dual_team_competition")
    private Boolean isDualTeamCompetition = false;
    @JsonAttribute(value = "outerUrl", comment = "外部视频URL")
    @DatabaseField(columnName = "external_record_video_url")
    private String externalRecordVideoUrl;
    @JsonAttribute(value = "liveInfo", comment = "直播ID映射，key为ID， value为解说语言")
    @DatabaseField(columnName = "ordered_live_video_ids", dataType = DataType.SERIALIZABLE)
    private LinkedHashMap<String, String> orderedLiveVideoIDs;
    /**
     * Mapped from JSON only. A match read back from the database has this value as null.
     */
    @JsonAttribute(value = "liveId", comment = "直播ID")
    private String liveID;
    @JsonAttribute(value = "eventId", comment = "赛事ID")
    @DatabaseField(columnName = "event_id")
    private Integer eventID;
    @JsonAttribute(value = "groups", comment = "小组名称")
    @DatabaseField(columnName = "groups")
    private String groups;
    @JsonAttribute(value = "stageName", comment = "轮次名称")
    @DatabaseField(columnName = "round_name")
    private String roundName;
    @JsonAttribute(value = "gameFType", comment = "大项key")
    @DatabaseField(columnName = "match_class", dataType = DataType.ENUM_INTEGER)
    private MatchClass matchClass;
    @JsonAttribute(value = "gameSType", comment = "小项名称")
    @DatabaseField(columnName = "subclass_name")
    private String matchSubclassName;
    @JsonAttribute(value = "awayTeam", comment = "客队信息", cascade = true)
    @DatabaseField(columnName = "away_team_info", dataType = DataType.SERIALIZABLE)
    private ArrayList<MatchTeamStatus> awayPlayerTeams;
    @JsonAttribute(value = "homeTeam", comment = "主队信息", cascade = true)
    @DatabaseField(columnName = "home_team_info", dataType = DataType.SERIALIZABLE)
    private ArrayList<MatchTeamStatus> homePlayerTeams;
    @JsonAttribute(value = "matchPic", comment = "比赛焦点图")
    @DatabaseField(columnName = "poster_image_url")
    private String matchPosterImageUrl;
    @JsonAttribute(value = "isSubscribed",comment = "已订阅")
    @DatabaseField(columnName = "isSubscribed")
    private boolean isSubscribed = false;
    /**
     * Held in memory only: it has no column and no JSON key.
     */
    private int position;

    public boolean isSubscribed() {
        return isSubscribed;
    }

    public void setSubscribed(boolean isSubscribed) {
        this.isSubscribed = isSubscribed;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRoundName() {
        return roundName;
    }

    public void setRoundName(String roundName) {
        this.roundName = roundName;
    }

    public String getMatchSubclassName() {
        return matchSubclassName;
    }

    public void setMatchSubclassName(String matchSubclassName) {
        this.matchSubclassName = matchSubclassName;
    }

    public List<MatchTeamStatus> getAwayPlayerTeams() {
        // null stays null. Otherwise the caller gets a new list holding the same MatchTeamStatus
        // objects, so adding or removing entries does not change the match, but editing an element
        // does.
        return awayPlayerTeams == null ? null : new ArrayList<MatchTeamStatus>(awayPlayerTeams);
    }

    /**
     * Takes an ArrayList rather than a List because the field must stay a concrete Serializable
     * type for blob storage.
     */
    public void setAwayPlayerTeams(ArrayList<MatchTeamStatus> awayPlayerTeams) {
        this.awayPlayerTeams = awayPlayerTeams;
    }

    public List<MatchTeamStatus> getHomePlayerTeams() {
        return homePlayerTeams == null ? null : new ArrayList<MatchTeamStatus>(homePlayerTeams);
    }

    public void setHomePlayerTeams(ArrayList<MatchTeamStatus> homePlayerTeams) {
        this.homePlayerTeams = homePlayerTeams;
    }

    public MatchClass getMatchClass() {
        return matchClass;
    }

    public void setMatchClass(MatchClass matchClass) {
        this.matchClass = matchClass;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getEventID() {
        return eventID;
    }

    public void setEventID(Integer eventID) {
        this.eventID = eventID;
    }

    public String getGroups() {
        return groups;
    }

    public void setGroups(String groups) {
        this.groups = groups;
    }

    public MatchDetailsType getStatus() {
        return status;
    }

    public void setStatus(MatchDetailsType status) {
        this.status = status;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }


    public String getAlbumID() {
        return albumID;
    }

    public void setAlbumID(String albumID) {
        this.albumID = albumID;
    }

    public String getRecordVideoID() {
        return recordVideoID;
    }

    public void setRecordVideoID(String recordVideoID) {
        this.recordVideoID = recordVideoID;
    }

    public String getCollectionVideoID() {
        return collectionVideoID;
    }

    public void setCollectionVideoID(String collectionVideoID) {
        this.collectionVideoID = collectionVideoID;
    }


    public String getExternalRecordVideoUrl() {
        return externalRecordVideoUrl;
    }

    public void setExternalRecordVideoUrl(String externalRecordVideoUrl) {
        this.externalRecordVideoUrl = externalRecordVideoUrl;
    }

    public List<LiveStreamInfo> getOrderedLiveVideoIDs() {
        // Returns null rather than an empty list when the map is null or empty. The list is
        // created on the first key only.
        List<LiveStreamInfo> liveStreams = null;
        if (orderedLiveVideoIDs != null && !orderedLiveVideoIDs.isEmpty()) {
            Iterator<String> i = orderedLiveVideoIDs.keySet().iterator();
            while (i.hasNext()) {
                if (liveStreams == null) {
                    liveStreams = new ArrayList<LiveStreamInfo>();
                }
                // Walking the LinkedHashMap's key set keeps insertion order. For example, the map
                // {"a"→"x", "b"→"y"} yields [a/x, b/y].
                String liveID = i.next();
                LiveStreamInfo liveStreamInfo = new LiveStreamInfo();
                liveStreamInfo.setLiveID(liveID);
                // A second lookup per key fetches the name. A null value gives a stream with a
                // null name.
                liveStreamInfo.setName(orderedLiveVideoIDs.get(liveID));
                liveStreams.add(liveStreamInfo);
            }
        }
        return liveStreams;
    }

    public void setOrderedLiveVideoIDs(LinkedHashMap<String, String> orderedLiveVideoIDs) {
        this.orderedLiveVideoIDs = orderedLiveVideoIDs;
    }

    public String getLiveID() {
        return liveID;
    }

    public void setLiveID(String liveID) {
        this.liveID = liveID;
    }

    /**
     * Returns the boxed value, which can be null if the setter was given null.
     */
    public Boolean isDualTeamCompetition() {
        return isDualTeamCompetition;
    }

    public void setIsDualTeamCompetition(Boolean isDualTeamCompetition) {
        this.isDualTeamCompetition = isDualTeamCompetition;
    }

    public String getMatchPosterImageUrl() {
        return matchPosterImageUrl;
    }

    public void setMatchPosterImageUrl(String matchPosterImageUrl) {
        this.matchPosterImageUrl = matchPosterImageUrl;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String toString() {
        return "id: " + id + " name: " + name;
    }

    /**
     * getAsInt exposes the explicit code. Storage uses the ordinal, which equals that code for
     * these three constants.
     */
    public enum MatchDetailsType {
        UNSTARTED(0), PLAYING(1), FINISHED(2);

        private int value;

        MatchDetailsType(int value) {
            this.value = value;
        }

        public int getAsInt() {
            return this.value;
        }

    }

    /**
     * Has no explicit codes, so the ordinal stored by ENUM_INTEGER is its only numeric identity.
     */
    public enum MatchClass {
        FOOTBALL, BASKETBALL, BASEBALL, TENNIS, GOLF, BILLIARDS, VOLLEYBALL, PINGPONG, FTG, BOXING, ATHLETICS, BICYCLE, ESPORTS, UNKNOWN
    }

}
