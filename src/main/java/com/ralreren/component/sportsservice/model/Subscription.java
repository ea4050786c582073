/*
 * Maps one row of the subscriptions table through ORMLite, linking a username to a match and the
 * time of subscribing. The match is held as a foreign key and loaded with the row, so reading a
 * subscription also fills in its match details. Equality depends on the generated id alone.
 */
package com.ralreren.component.sportsservice.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "subscriptions")
public class Subscription extends Entity {

    private static final long serialVersionUID = -8297111123980271610L;

    @DatabaseField(columnName = "username")
    private String username;

    /**
     * Foreign auto-refresh loads the referenced match whenever a subscription is read, and nested
     * foreign fields are followed at most three levels deep.
     */
    @DatabaseField(columnName = "match", foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3)
    private MatchDetails subscribedMatch;

    /**
     * Stored as a long of epoch milliseconds rather than as a date string.
     */
    @DatabaseField(columnName = "subscribed_date", dataType = DataType.DATE_LONG)
    private Date subscribedDateTime;

    /**
     * ORMLite assigns this id when the row is created, so it is null on a subscription that has
     * not yet been saved.
     */
    @DatabaseField(generatedId = true, id = false)
    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Date getSubscribedDateTime() {
        return subscribedDateTime;
    }

    public void setSubscribedDateTime(Date subscribedDateTime) {
        this.subscribedDateTime = subscribedDateTime;
    }

    public MatchDetails getSubscribedMatch() {
        return subscribedMatch;
    }

    public void setSubscribedMatch(MatchDetails subscribedMatch) {
        this.subscribedMatch = subscribedMatch;
    }

    @Override
    public String toString() {
        // Expects subscribedMatch to be set; with no match the getName call throws a
        // NullPointerException.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{ id : ").append(id)
                .append(" username : ").append(username)
                .append(" date: ").append(subscribedDateTime)
                .append(" match: ").append(" " + subscribedMatch.getName());
        return stringBuilder.toString();
    }

    @Override
    public boolean equals(Object entity) {
        // Subscriptions compare by id only: two null ids count as equal, so any two unsaved
        // subscriptions are equal, and two with id 5 match whatever their username or match.
        return  entity instanceof Subscription
                && (this.getId() == null ? ((Subscription) entity).getId() == null
                        : this.getId().equals(((Subscription) entity).getId()));
    }

    @Override
    public int hashCode() {
        return 0;
    }

}
