/*
 * Offers event submission by id, or with play id, URL and title; every body is empty, so calls do
 * nothing.
 */
package com.ralreren.component.airjordanplayer.utils;

import android.content.Context;

public class ORAnalyticsClient {

    public ORAnalyticsClient(Context context) {
    }

    public void submitEvent(String eventId) {
    }

    public void submitEvent(String eventId, String playid, String url, String title) {
    }

}
