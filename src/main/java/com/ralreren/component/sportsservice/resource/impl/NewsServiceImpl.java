/*
 * Loads news content through the SportsApiWrapper singleton and forwards each result or failure to
 * the caller's ResourceLoadingCallback. Nothing here is stored locally. Only the channel listing
 * reshapes the response: it unwraps the paged DTO and stamps each descriptor with the page's start
 * offset. Every other method hands the API's object to the callback unchanged. The two
 * recommended-news overloads differ only in whether a Pageable is sent.
 */
package com.ralreren.component.sportsservice.resource.impl;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ralreren.component.sportsservice.model.HeadlineSummary;
import com.ralreren.component.sportsservice.model.News;
import com.ralreren.component.sportsservice.model.NewsDescriptor;
import com.ralreren.component.sportsservice.model.NewsType;
import com.ralreren.component.sportsservice.param.NewsChannel;
import com.ralreren.component.sportsservice.param.Pageable;
import com.ralreren.component.sportsservice.param.PageableDTO;
import com.ralreren.component.sportsservice.resource.NewsService;
import com.ralreren.component.sportsservice.resource.ResourceLoadingCallback;
import com.ralreren.component.sportsservice.resource.ResourceLoadingFailure;
import com.ralreren.component.sportsservice.resource.ResponseHandler;
import com.ralreren.component.sportsservice.resource.SportsApiWrapper;

import java.util.Date;
import java.util.List;

public class NewsServiceImpl implements NewsService {
    private boolean offlineEnabled = false;

    public NewsServiceImpl(boolean offlineEnabled) {
        this.offlineEnabled = offlineEnabled;
    }

    @Override
    public void loadNewsDescriptorsByChannel(@NonNull Context context, @NonNull NewsChannel newsChannel, @NonNull Pageable page, @NonNull final ResourceLoadingCallback<List<NewsDescriptor>> callback) {
        // The channel supplies both the resource channel ID and its type. The type is cast to long
        // because that is the parameter type this wrapper call takes.
        SportsApiWrapper.getInstance().loadNewsDescriptorsByChannel(context,
                newsChannel.getResourceChannelID(),
                (long) newsChannel.getResourceChannelType(),
                page,
                new ResponseHandler<PageableDTO.NewsDescriptors>() {
                    @Override
                    public void onSuccess(PageableDTO.NewsDescriptors responseObject) {
                        // As with paged matches, every descriptor on the page gets the page's
                        // start offset as its position. For example, a page with start 40 marks
                        // all its descriptors 40. The DTO wrapper is then dropped and only the
                        // list reaches the callback.
                        for (NewsDescriptor newsDescriptor : responseObject.getNewsDescriptors()) {
                            newsDescriptor.setPosition(responseObject.getStart());
                        }
                        callback.onResource(responseObject.getNewsDescriptors());
                    }

                    @Override
                    public void onFailure(ResourceLoadingFailure failure) {
                        callback.onFailure(failure);
                    }
                });
    }

    @Override
    public void loadNewsDetails(Context context, NewsType newsType, Long newsID, final ResourceLoadingCallback<News> callback) {
        // The wrapper takes newsID before newsType, the reverse of this method's parameter order,
        // so keep the order when editing this call.
        SportsApiWrapper.getInstance().loadNewsDetails(context, newsID, newsType, new ResponseHandler<News>() {
            @Override
            public void onSuccess(News responseObject) {
                callback.onResource(responseObject);
            }

            @Override
            public void onFailure(ResourceLoadingFailure failure) {
                callback.onFailure(failure);
            }
        });
    }

    @Override
    public void loadRecommendedNewsDescriptors(Context context, Date date, final ResourceLoadingCallback<List<NewsDescriptor>> callback) {
        // This is the unpaged variant: the API is asked for a date's recommendations with no
        // Pageable.
        SportsApiWrapper.getInstance().loadRecommendedNewsDescriptors(context, date, new ResponseHandler<List<NewsDescriptor>>() {
            @Override
            public void onSuccess(List<NewsDescriptor> responseObject) {
                callback.onResource(responseObject);
            }

            @Override
            public void onFailure(ResourceLoadingFailure failure) {
                callback.onFailure(failure);
            }
        });
    }

    @Override
    public void loadRecommendedNewsDescriptors(Context context, Date date, Pageable page, final ResourceLoadingCallback<List<NewsDescriptor>> callback) {
        // This is the paged variant of the same date-based request; the list is delivered as
        // returned, with no position stamping.
        SportsApiWrapper.getInstance().loadRecommendedNewsDescriptors(context, date, page, new ResponseHandler<List<NewsDescriptor>>() {
            @Override
            public void onSuccess(List<NewsDescriptor> responseObject) {
                callback.onResource(responseObject);
            }

            @Override
            public void onFailure(ResourceLoadingFailure failure) {
                callback.onFailure(failure);
            }
        });
    }

    @Override
    public void loadRelatedNewsDescriptorsByNewsID(Context context, NewsType newsType, Long targetNewsID, final ResourceLoadingCallback<List<NewsDescriptor>> callback) {
        // Related news is looked up by both the type and the id of the target item, since the
        // wrapper call takes both.
        SportsApiWrapper.getInstance().loadRelatedNewsDescriptorsByID(context, newsType, targetNewsID, new ResponseHandler<List<NewsDescriptor>>() {
            @Override
            public void onSuccess(List<NewsDescriptor> responseObject) {
                callback.onResource(responseObject);
            }

            @Override
            public void onFailure(ResourceLoadingFailure failure) {
                callback.onFailure(failure);
            }
        });
    }

    @Override
    public void loadHeadlineSummary(@NonNull Context context, @NonNull final ResourceLoadingCallback<HeadlineSummary> callback) {
        // The headline summary needs no parameters beyond the context and is passed through as
        // received.
        SportsApiWrapper.getInstance().loadHeadlineSummary(context, new ResponseHandler<HeadlineSummary>() {
            @Override
            public void onSuccess(HeadlineSummary responseObject) {
                callback.onResource(responseObject);
            }

            @Override
            public void onFailure(ResourceLoadingFailure failure) {
                callback.onFailure(failure);
            }
        });
    }
}
