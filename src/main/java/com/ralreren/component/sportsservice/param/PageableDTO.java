/*
 * Holds the paged answer shapes for news and matches, whose list getters never return null.
 */
package com.ralreren.component.sportsservice.param;

import com.ralreren.component.sportsservice.json.JsonAttribute;
import com.ralreren.component.sportsservice.model.MatchDetails;
import com.ralreren.component.sportsservice.model.NewsDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a paged answer: where it starts, and its items (never null).
 */
public class PageableDTO {

    /**
     * One page of news items and the index of its first item.
     */
    public static class NewsDescriptors {
        @JsonAttribute(value = "start", comment = "本页第一条的序号")
        private int start;
        @JsonAttribute(value = "newsList", comment = "新闻列表", cascade = true)
        private List<NewsDescriptor> newsDescriptors;

        public int getStart() {
            return start;
        }

        public List<NewsDescriptor> getNewsDescriptors() {
            // When the key is missing a fresh empty list is returned each call, so items added to
            // it are not kept.
            return newsDescriptors == null ? new ArrayList<NewsDescriptor>() : newsDescriptors;
        }
    }

    /**
     * One page of matches and where the page starts.
     */
    public static class Matches {
        @JsonAttribute(value = "start", comment = "本页的位置")
        private int start;
        @JsonAttribute(value = "matches", comment = "比赛列表", cascade = true)
        private List<MatchDetails> matches;

        public int getStart() {
            return start;
        }

        public List<MatchDetails> getMatches() {
            // Like the news getter, a missing list gives a new empty list rather than null.
            return matches == null ? new ArrayList<MatchDetails>() : matches;
        }
    }
}
