/*
 * Declares the news loaders. Each takes an Android Context and returns nothing, and hands its
 * list, article or headline summary to a ResourceLoadingCallback. Every result and every failure
 * therefore reaches the caller only through that callback.
 */
package com.ralreren.component.sportsservice.resource;

import android.content.Context;

import com.ralreren.component.sportsservice.model.HeadlineSummary;
import com.ralreren.component.sportsservice.model.News;
import com.ralreren.component.sportsservice.model.NewsDescriptor;
import com.ralreren.component.sportsservice.model.NewsType;
import com.ralreren.component.sportsservice.param.NewsChannel;
import com.ralreren.component.sportsservice.param.Pageable;

import java.util.Date;
import java.util.List;

/**
 * The news service.
 */
public interface NewsService {

    void loadNewsDescriptorsByChannel(Context context, NewsChannel newsChannel, Pageable page, ResourceLoadingCallback<List<NewsDescriptor>> callback);

    /**
     * An article is looked up by its NewsType together with its ID, so the same ID under another
     * type names a different request.
     */
    void loadNewsDetails(Context context, NewsType newsType, Long newsID, ResourceLoadingCallback<News> callback);

    void loadRecommendedNewsDescriptors(Context context, Date date, ResourceLoadingCallback<List<NewsDescriptor>> callback);

    /**
     * Same as the overload above, but with a Pageable that selects one page of the recommendations
     * for that date.
     */
    void loadRecommendedNewsDescriptors(Context context, Date date, Pageable page, ResourceLoadingCallback<List<NewsDescriptor>> callback);

    void loadRelatedNewsDescriptorsByNewsID(Context context, NewsType newsType, Long targetNewsID, ResourceLoadingCallback<List<NewsDescriptor>> callback);

    void loadHeadlineSummary(Context context, ResourceLoadingCallback<HeadlineSummary> callback);
}
