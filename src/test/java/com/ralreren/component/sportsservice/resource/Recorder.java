/*
 * Serves as both callback kinds, so one object can be passed to SportsResource services or to
 * SportsApiWrapper. onSuccess funnels into onResource, and only onResource and onFailure set
 * answered, which await polls.
 */
package com.ralreren.component.sportsservice.resource;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

/**
 * Keeps what a service call, or a call of the API wrapper, hands back, and idles the main looper
 * (where Ion calls back) until the answer is there.
 */
class Recorder<T> implements ResourceLoadingCallback<T>, ResponseHandler<T> {
    /**
     * Set by onCachedResource without counting as an answer; it may be filled before await is
     * called.
     */
    T cached;
    T resource;
    ResourceLoadingFailure failure;
    boolean answered;

    @Override
    public void onCachedResource(T resource) {
        cached = resource;
    }

    @Override
    public void onResource(T resource) {
        this.resource = resource;
        answered = true;
    }

    @Override
    public void onSuccess(T resource) {
        onResource(resource);
    }

    @Override
    public void onFailure(ResourceLoadingFailure failure) {
        this.failure = failure;
        answered = true;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public Handler getHandler() {
        return null;
    }

    Recorder<T> await() throws InterruptedException {
        // Up to 1000 rounds of idling plus 10 ms sleeps, about 10 s, before failing with
        // AssertionError.
        for (int i = 0; i < 1000 && !answered; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!answered) {
            throw new AssertionError("no answer from the backend");
        }
        return this;
    }
}
