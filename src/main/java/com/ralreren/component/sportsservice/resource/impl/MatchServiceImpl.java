/*
 * Loads match data from the remote API through the SportsApiWrapper singleton. Each public method
 * registers an anonymous ResponseHandler that forwards the result or the failure to the caller's
 * ResourceLoadingCallback. The detail, by-date and paged loads also write the returned matches
 * into the local MatchRepository before delivering them. When they do, they copy the locally
 * stored subscribed flag onto the fresh server data, so a refresh keeps the user's subscription.
 * Paged loads stamp each match with the page's start offset. The status, support and leaderboard
 * calls hand the response over unchanged and never touch storage.
 */
package com.ralreren.component.sportsservice.resource.impl;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ralreren.component.sportsservice.model.AssistsBoardItem;
import com.ralreren.component.sportsservice.model.MatchDetails;
import com.ralreren.component.sportsservice.model.MatchTeamStatus;
import com.ralreren.component.sportsservice.model.ScoreboardItem;
import com.ralreren.component.sportsservice.model.ShooterBoardItem;
import com.ralreren.component.sportsservice.param.Pageable;
import com.ralreren.component.sportsservice.param.PageableDTO;
import com.ralreren.component.sportsservice.persistent.repository.MatchRepository;
import com.ralreren.component.sportsservice.resource.MatchService;
import com.ralreren.component.sportsservice.resource.ResourceLoadingCallback;
import com.ralreren.component.sportsservice.resource.ResourceLoadingFailure;
import com.ralreren.component.sportsservice.resource.ResponseHandler;
import com.ralreren.component.sportsservice.resource.SportsApiWrapper;

import java.util.Date;
import java.util.List;

public class MatchServiceImpl implements MatchService {

    /**
     * 从服务器端加载一场比赛详情。
     *
     * @param context  上下文
     * @param matchID  比赛编号
     * @param callback 加载回调
     */
    @Override
    public void loadMatchDetails(@NonNull final Context context, @NonNull Long matchID, @NonNull ResourceLoadingCallback<MatchDetails> callback) {
        // The save runs before onResource, so anything the callback reads from MatchRepository
        // already sees the refreshed record.
        SportsApiWrapper.getInstance().loadMatchDetails(context, matchID, new ResponseHandler<MatchDetails>() {
            @Override
            public void onSuccess(MatchDetails responseObject) {
                // A null response is passed on as a null resource rather than as a failure, and
                // nothing is written to the repository.
                if (responseObject == null) {
                    callback.onResource(null);
                    return;
                }
                // The single-object upsert copies the stored subscribed flag onto responseObject
                // in place, so the object given to the callback carries the local flag and not the
                // server's value.
                saveOrUpdateMatchDetails(context, responseObject);
                callback.onResource(responseObject);
            }

            @Override
            public void onFailure(ResourceLoadingFailure failure) {
                callback.onFailure(failure);
            }
        });
    }

    /**
     * 加载某一天的比赛列表
     *
     * @param context  上下文
     * @param date     日期
     * @param callback 加载回调
     */
    @Override
    public void loadMatchesByDate(@NonNull final Context context, @NonNull Date date, @NonNull final ResourceLoadingCallback<List<MatchDetails>> callback) {
        // This follows the same flow as loadMatchDetails for a whole day's list, using the list
        // overload of the upsert; the API call it makes is loadLiveMatchesByDate.
        SportsApiWrapper.getInstance().loadLiveMatchesByDate(context, date, new ResponseHandler<List<MatchDetails>>() {
            @Override
            public void onSuccess(List<MatchDetails> responseObject) {
                if (responseObject == null) {
                    callback.onResource(null);
                    return;
                }
                saveOrUpdateMatchDetails(context, responseObject);
                callback.onResource(responseObject);
            }

            @Override
            public void onFailure(ResourceLoadingFailure failure) {
                callback.onFailure(failure);
            }
        });
    }

    /**
     * 分页加载比赛列表
     * @param context  上下文
     * @param pageable 分页参数
     * @param callback 加载回调
     */
    @Override
    public void loadPagedLiveMatches(@NonNull final Context context, @NonNull Pageable pageable, @NonNull final ResourceLoadingCallback<List<MatchDetails>> callback) {
        SportsApiWrapper.getInstance().loadLiveMatches(context, pageable, new ResponseHandler<PageableDTO.Matches>() {
            @Override
            public void onSuccess(PageableDTO.Matches responseObject) {
                if (responseObject == null) {
                    callback.onResource(null);
                    return;
                }

                // Every match on the page gets the same position, the page's start offset, not its
                // index within the page. For example, a page starting at 20 with 10 matches gives
                // all ten position 20. The position is set before the upsert, so the objects
                // handed to the repository already hold it.
                for (MatchDetails matchDetails : responseObject.getMatches()) {
                    matchDetails.setPosition(responseObject.getStart());
                }
                saveOrUpdateMatchDetails(context, responseObject.getMatches());
                callback.onResource(responseObject.getMatches());
            }

            @Override
            public void onFailure(ResourceLoadingFailure failure) {
                callback.onFailure(failure);
            }
        });
    }

    /**
     * 按比赛状态分页加载比赛列表
     * @param context  上下文
     * @param pageable 分页参数
     * @param matchStatus 比赛状态
     * @param callback 加载回调
     */
    @Override
    public void loadPagedLiveMatches(@NonNull final Context context, @NonNull Pageable pageable, @NonNull final List<MatchDetails.MatchDetailsType> matchStatus, @NonNull final ResourceLoadingCallback<List<MatchDetails>> callback) {
        // This is the same as the unfiltered overload, except that the matchStatus list is sent to
        // the API as a filter; the paging stamp and the upsert are identical.
        SportsApiWrapper.getInstance().loadLiveMatches(context, pageable, matchStatus, new ResponseHandler<PageableDTO.Matches>() {
            @Override
            public void onSuccess(PageableDTO.Matches responseObject) {
                if (responseObject == null) {
                    callback.onResource(null);
                    return;
                }

                for (MatchDetails matchDetails : responseObject.getMatches()) {
                    matchDetails.setPosition(responseObject.getStart());
                }
                saveOrUpdateMatchDetails(context, responseObject.getMatches());
                callback.onResource(responseObject.getMatches());
            }

            @Override
            public void onFailure(ResourceLoadingFailure failure) {
                callback.onFailure(failure);
            }
        });
    }

    /**
     * 根据比赛编号加载比赛状态
     * @param context  上下文
     * @param matchIDs 比赛编号列表
     * @param callback 加载回调
     */
    @Override
    public void loadLiveMatchesStatusByIDs(@NonNull Context context, @NonNull List<Long> matchIDs, @NonNull final ResourceLoadingCallback<List<MatchDetails>> callback) {
        // This is a status-only refresh: the response is neither stored nor null-checked, and the
        // callback gets exactly what the API returned.
        SportsApiWrapper.getInstance().loadLiveMatchesStatusWithIDs(context, matchIDs, new ResponseHandler<List<MatchDetails>>() {
            @Override
            public void onSuccess(List<MatchDetails> responseObject) {
                callback.onResource(responseObject);
            }

            @Override
            public void onFailure(ResourceLoadingFailure failure) {
                callback.onFailure(failure);
            }
        });
    }

    /**
     * Upserts each match by id. If a stored row exists, its subscribed flag is copied onto the
     * incoming object before update, so the server data replaces the row while the user's
     * subscription survives. Otherwise the match is inserted. One repository instance serves the
     * whole list and each match costs one findById lookup. An empty list writes nothing.
     */
    private void saveOrUpdateMatchDetails(@NonNull Context context, @NonNull List<MatchDetails> matchDetailses) {
        assert matchDetailses != null;

        MatchRepository matchDetailRepository = new MatchRepository(context);
        for (MatchDetails matchDetails : matchDetailses) {
            MatchDetails existing = matchDetailRepository.findById(matchDetails.getId());
            if (existing != null) {
                matchDetails.setSubscribed(existing.isSubscribed());
                matchDetailRepository.update(matchDetails);
            } else {
                matchDetailRepository.save(matchDetails);
            }
        }
    }

    /**
     * This is the same upsert for one match; a null argument is skipped without error, despite the
     * annotation.
     */
    private void saveOrUpdateMatchDetails(@NonNull Context context, @NonNull MatchDetails matchDetails) {
        if (matchDetails != null) {
            MatchRepository matchDetailRepository = new MatchRepository(context);
            MatchDetails existing = matchDetailRepository.findById(matchDetails.getId());
            if (existing != null) {
                matchDetails.setSubscribed(existing.isSubscribed());
                matchDetailRepository.update(matchDetails);
            } else {
                matchDetailRepository.save(matchDetails);
            }
        }
    }

    private void saveOrUpdateMatchDetailsList(@NonNull Context context, @NonNull List<MatchDetails> MatchDetailsList) {
        MatchRepository matchDetailsRepository = new MatchRepository(context);
        for (MatchDetails matchDetails : MatchDetailsList) {
            MatchDetails existing = matchDetailsRepository.findById(matchDetails.getId());
            existing.setStatus(matchDetails.getStatus());

            if(existing.isDualTeamCompetition()){
                for(MatchTeamStatus matchTeamStatus : existing.getHomePlayerTeams()){
                    for(MatchTeamStatus returnMatchTeamStatus : matchDetails.getHomePlayerTeams()){
                        if(matchTeamStatus.getId().equals(returnMatchTeamStatus.getId())){
                            matchTeamStatus.setCurrentScore(returnMatchTeamStatus.getCurrentScore());
                        }
                    }
                }


                for(MatchTeamStatus matchTeamStatus : existing.getAwayPlayerTeams()){
                    for(MatchTeamStatus returnMatchTeamStatus : matchDetails.getAwayPlayerTeams()){
                        if(matchTeamStatus.getId().equals(returnMatchTeamStatus.getId())){
                            matchTeamStatus.setCurrentScore(returnMatchTeamStatus.getCurrentScore());
                        }
                    }
                }
            }

            matchDetailsRepository.update(existing);
        }
    }

    @Override
    public void loadAllMatches(@NonNull final Context context, List<Long> eventIDs, Pageable page, @NonNull final ResourceLoadingCallback<List<MatchDetails>> callback) {
        SportsApiWrapper.getInstance().loadAllMatches(context, eventIDs, page, new ResponseHandler<PageableDTO.Matches>() {
            @Override
            public void onSuccess(PageableDTO.Matches responseObject) {
                if (responseObject == null) {
                    callback.onResource(null);
                    return;
                }

                for (MatchDetails matchDetails : responseObject.getMatches()) {
                    matchDetails.setPosition(responseObject.getStart());
                }
                saveOrUpdateMatchDetails(context, responseObject.getMatches());
                callback.onResource(responseObject.getMatches());
            }

            @Override
            public void onFailure(ResourceLoadingFailure failure) {
                callback.onFailure(failure);
            }
        });
    }

    @Override
    public void loadAllMatches(@NonNull final Context context, List<Long> eventIDs, Pageable page, @NonNull final List<MatchDetails.MatchDetailsType> matchStatus, @NonNull final ResourceLoadingCallback<List<MatchDetails>> callback) {
        // This overload adds the matchStatus filter to the request; everything after the response
        // matches the overload above.
        SportsApiWrapper.getInstance().loadAllMatches(context, eventIDs, page, matchStatus, new ResponseHandler<PageableDTO.Matches>() {
            @Override
            public void onSuccess(PageableDTO.Matches responseObject) {
                if (responseObject == null) {
                    callback.onResource(null);
                    return;
                }

                for (MatchDetails matchDetails : responseObject.getMatches()) {
                    matchDetails.setPosition(responseObject.getStart());
                }
                saveOrUpdateMatchDetails(context, responseObject.getMatches());
                callback.onResource(responseObject.getMatches());
            }

            @Override
            public void onFailure(ResourceLoadingFailure failure) {
                callback.onFailure(failure);
            }
        });

    }

    /**
     * 加载某一天的比赛状态
     *
     * @param context  上下文
     * @param date     日期
     * @param callback 加载回调
     */
    @Override
    @Deprecated
    public void loadLiveMatchesStatus(@NonNull Context context, @NonNull Date date, @NonNull final ResourceLoadingCallback<List<MatchDetails>> callback) {
        // A deprecated date-based status load: the list goes straight to the callback with no
        // storage step.
        SportsApiWrapper.getInstance().loadLiveMatchesStatusOfDate(context, date, new ResponseHandler<List<MatchDetails>>() {
            @Override
            public void onSuccess(List<MatchDetails> responseObject) {
                callback.onResource(responseObject);
            }

            @Override
            public void onFailure(ResourceLoadingFailure failure) {
                callback.onFailure(failure);
            }
        });
    }

    /**
     * 加载一场比赛的实时详情。
     *
     * @param context  上下文
     * @param matchID  比赛编号
     * @param callback 加载回调
     */
    @Override
    public void loadLiveMatchDetails(@NonNull Context context, @NonNull Long matchID, @NonNull final ResourceLoadingCallback<MatchDetails> callback) {
        // The upsert is written inline here rather than through saveOrUpdateMatchDetails, but with
        // the same carry-over of the stored subscribed flag before update or save.
        SportsApiWrapper.getInstance().loadLiveMatchDetails(context, matchID, new ResponseHandler<MatchDetails>() {
            @Override
            public void onSuccess(MatchDetails responseObject) {
                MatchRepository matchDetailsRepository = new MatchRepository(context);
                final MatchDetails existing = matchDetailsRepository.findById(responseObject.getId());
                if (existing != null) {
                    responseObject.setSubscribed(existing.isSubscribed());
                    matchDetailsRepository.update(responseObject);
                } else {
                    matchDetailsRepository.save(responseObject);
                }
                callback.onResource(responseObject);
            }

            @Override
            public void onFailure(ResourceLoadingFailure failure) {
                callback.onFailure(failure);
            }
        });
    }

    @Override
    public void supportSportsTeam(@NonNull Context context, @NonNull Long matchID, @NonNull Long homeTeamID, @NonNull Long homeSupportCount, @NonNull Long awayTeamID, @NonNull Long awaySupportCount, @NonNull final ResourceLoadingCallback<String> callback) {
        // Both teams' ids and support counts go out in one request, and the String reply is
        // delivered as received.
        SportsApiWrapper.getInstance().supportTeams(context, matchID, homeTeamID, homeSupportCount, awayTeamID, awaySupportCount, new ResponseHandler<String>() {
            @Override
            public void onSuccess(String responseObject) {
                callback.onResource(responseObject);
            }

            @Override
            public void onFailure(ResourceLoadingFailure failure) {
                callback.onFailure(failure);
            }
        });
    }

    @Override
    public void loadScoreboardFromMatchEvent(@NonNull Context context, @NonNull Long eventID, @NonNull final ResourceLoadingCallback<List<ScoreboardItem>> callback) {
        // Scoreboard items for one event are passed through without caching.
        SportsApiWrapper.getInstance().loadScoreboardFromMatchEvent(context, eventID, new ResponseHandler<List<ScoreboardItem>>() {
            @Override
            public void onSuccess(List<ScoreboardItem> responseObject) {
                callback.onResource(responseObject);
            }

            @Override
            public void onFailure(ResourceLoadingFailure failure) {
                callback.onFailure(failure);
            }
        });
    }

    @Override
    public void loadShooterboardFromMatchEvent(@NonNull Context context, @NonNull Long eventID, @NonNull final ResourceLoadingCallback<List<ShooterBoardItem>> callback) {
        // Scorer leaderboard for an event, passed through without caching.
        SportsApiWrapper.getInstance().loadShooterBoardFromMatchEvent(context, eventID, new ResponseHandler<List<ShooterBoardItem>>() {
            @Override
            public void onSuccess(List<ShooterBoardItem> responseObject) {
                callback.onResource(responseObject);
            }

            @Override
            public void onFailure(ResourceLoadingFailure failure) {
                callback.onFailure(failure);
            }
        });
    }

    @Override
    public void loadAssistsboardFromMatchEvent(@NonNull Context context, @NonNull Long eventID, @NonNull final ResourceLoadingCallback<List<AssistsBoardItem>> callback) {
        // Assists leaderboard for an event, passed through without caching.
        SportsApiWrapper.getInstance().loadAssistsBoardFromMatchEvent(context, eventID, new ResponseHandler<List<AssistsBoardItem>>() {
            @Override
            public void onSuccess(List<AssistsBoardItem> responseObject) {
                callback.onResource(responseObject);
            }

            @Override
            public void onFailure(ResourceLoadingFailure failure) {
                callback.onFailure(failure);
            }
        });
    }
}
