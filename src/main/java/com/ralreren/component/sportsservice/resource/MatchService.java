/*
 * Lists the match data a caller can load: details, paged and dated lists, live status, standings
 * and player boards, and a team-support vote. Every method answers through a
 * ResourceLoadingCallback rather than a return value, and each takes a Context.
 */
package com.ralreren.component.sportsservice.resource;

import android.content.Context;

import com.ralreren.component.sportsservice.model.AssistsBoardItem;
import com.ralreren.component.sportsservice.model.MatchDetails;
import com.ralreren.component.sportsservice.model.ScoreboardItem;
import com.ralreren.component.sportsservice.model.ShooterBoardItem;
import com.ralreren.component.sportsservice.param.Pageable;

import java.util.Date;
import java.util.List;

/**
 * The match service.
 */
public interface MatchService {

    /**
     * Delivers one match's details for the given id.
     */
    void loadMatchDetails(Context context, Long matchID, ResourceLoadingCallback<MatchDetails> callback);

    /**
     * Delivers the matches of the given date as a list.
     */
    void loadMatchesByDate(Context context, Date date, ResourceLoadingCallback<List<MatchDetails>> callback);

    /**
     * The overload without statuses leaves the filtering by match status to the implementation.
     */
    void loadPagedLiveMatches(Context context, Pageable pageable, ResourceLoadingCallback<List<MatchDetails>> callback);

    /**
     * matchStatus limits the page to matches in the listed MatchDetailsType states.
     */
    void loadPagedLiveMatches(Context context, Pageable pageable, List<MatchDetails.MatchDetailsType> matchStatus, ResourceLoadingCallback<List<MatchDetails>> callback);

    /**
     * Asks for many matches' live status in one call, by id.
     */
    void loadLiveMatchesStatusByIDs(Context context, List<Long> matchIDs, ResourceLoadingCallback<List<MatchDetails>> callback);

    /**
     * eventIDs limits the matches to those events; page picks the slice.
     */
    void loadAllMatches(Context context, List<Long> eventIDs, Pageable page, ResourceLoadingCallback<List<MatchDetails>> callback);

    void loadAllMatches(Context context, List<Long> eventIDs, Pageable page, List<MatchDetails.MatchDetailsType> matchStatus, ResourceLoadingCallback<List<MatchDetails>> callback);

    /**
     * Marked deprecated; the paged live calls take a Pageable instead of a date.
     */
    @Deprecated
    void loadLiveMatchesStatus(Context context, Date date, ResourceLoadingCallback<List<MatchDetails>> callback);

    /**
     * Delivers the live details of one match.
     */
    void loadLiveMatchDetails(Context context, Long matchID, ResourceLoadingCallback<MatchDetails> callback);

    /**
     * Sends both teams' ids with their support counts; the callback receives a String.
     */
    void supportSportsTeam(Context context, Long matchID, Long homeTeamID, Long homeSupportCount, Long awayTeamID, Long awaySupportCount, ResourceLoadingCallback<String> callback);

    /**
     * Delivers one event's standings rows.
     */
    void loadScoreboardFromMatchEvent(Context context, Long eventID, ResourceLoadingCallback<List<ScoreboardItem>> callback);

    /**
     * Delivers one event's scorer rows.
     */
    void loadShooterboardFromMatchEvent(Context context, Long eventID, ResourceLoadingCallback<List<ShooterBoardItem>> callback);

    /**
     * Delivers one event's assist rows.
     */
    void loadAssistsboardFromMatchEvent(Context context, Long eventID, ResourceLoadingCallback<List<AssistsBoardItem>> callback);
}
